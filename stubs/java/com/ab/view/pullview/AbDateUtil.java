// Stand-in for the AndBase library's AbDateUtil: formats a time for display.
package com.ab.view.pullview;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AbDateUtil {
	/** The time (ms since 1970) in the given SimpleDateFormat pattern, in the default time zone. */
	public static String getStringByFormat(long milliseconds, String format) {
		return new SimpleDateFormat(format).format(new Date(milliseconds));
	}
}
