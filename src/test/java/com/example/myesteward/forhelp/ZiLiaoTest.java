/*
 * Opens ZiLiao, checks its header title 逸帮手资料, and checks that the left header button closes the
 * page.
 */
package com.example.myesteward.forhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.myesteward.AppTestBase;
import com.seldatra.myesteward.R;

import org.junit.Test;

public class ZiLiaoTest extends AppTestBase {

	@Test
	public void opensWithItsHeader() {
		ZiLiao page = launch(ZiLiao.class);
		assertEquals("逸帮手资料", text(page, R.id.title_layout));
		click(page, R.id.left_layout);
		assertTrue(page.isFinishing());
	}
}
