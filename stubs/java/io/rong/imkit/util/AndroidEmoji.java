// Stand-in for the Rong IM SDK's AndroidEmoji: the stand-in has no emoji images, so text stays as it is.
package io.rong.imkit.util;

import android.text.Spannable;

public class AndroidEmoji {
	public static void ensure(Spannable text) {
	}
}
