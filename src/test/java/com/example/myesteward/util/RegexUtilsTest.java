/*
 * Unit tests of RegexUtils that run without Android: the length and character rule for a Chinese
 * name, the 18-character ID number with its date and check digit, and the detailed-address rule.
 */
package com.example.myesteward.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks of step 2 of the application: Chinese name, ID card number, detailed address. */
public class RegexUtilsTest {

	@Test
	public void nameIsTwoToTenChineseCharacters() {
		// Two and ten characters are the bounds; one or eleven fail, as do Latin letters, a digit
		// or a middle dot.
		assertTrue(RegexUtils.checkNameChese("李四"));
		assertTrue(RegexUtils.checkNameChese("欧阳娜娜娜娜娜娜娜娜"));
		assertFalse(RegexUtils.checkNameChese("李"));
		assertFalse(RegexUtils.checkNameChese("欧阳娜娜娜娜娜娜娜娜娜"));
		assertFalse(RegexUtils.checkNameChese("Li Si"));
		assertFalse(RegexUtils.checkNameChese("李4"));
		assertFalse(RegexUtils.checkNameChese("李·四"));
	}

	@Test
	public void idCardNeedsItsBirthDateAndCheckDigit() {
		// Both numbers pass, and changing only the last digit of the first from 9 to 8 below makes
		// it fail.
		assertTrue(RegexUtils.IDCardValidate("320102199003071239"));
		assertTrue(RegexUtils.IDCardValidate("110101198001010010"));
		// check digit 10 is written x; the form lowercases the number before the check
		assertTrue(RegexUtils.IDCardValidate("11010519491231002x"));
		assertFalse(RegexUtils.IDCardValidate("11010519491231002X"));
		assertFalse(RegexUtils.IDCardValidate("320102199003071238"));
		// Seventeen and nineteen characters fail on length, and a letter among the digits fails on
		// form.
		assertFalse(RegexUtils.IDCardValidate("32010219900307123"));
		assertFalse(RegexUtils.IDCardValidate("3201021990030712390"));
		assertFalse(RegexUtils.IDCardValidate("32010219900a071239"));
		// a date that does not exist, or lies ahead
		assertFalse(RegexUtils.IDCardValidate("320102199002301231"));
		assertFalse(RegexUtils.IDCardValidate("32010219901301123x"));
		assertFalse(RegexUtils.IDCardValidate("320102209901011234"));
	}

	@Test
	public void addressIsUpToFiftyLettersDigitsAndStarHashDash() {
		assertTrue(RegexUtils.checkAddressDetails("中山路1号"));
		assertTrue(RegexUtils.checkAddressDetails("ZhongshanLu3栋*2单元#501-1"));
		// Fifty characters is the upper bound; fifty-one fail, as do a space, a full-width comma
		// or parentheses.
		assertTrue(RegexUtils.checkAddressDetails("路".repeat(50)));
		assertFalse(RegexUtils.checkAddressDetails("路".repeat(51)));
		assertFalse(RegexUtils.checkAddressDetails("中山路 1号"));
		assertFalse(RegexUtils.checkAddressDetails("中山路1号，3栋"));
		assertFalse(RegexUtils.checkAddressDetails("中山路(1号)"));
	}
}
