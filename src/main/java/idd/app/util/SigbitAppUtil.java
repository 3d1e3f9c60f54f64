/*
 * Converts dp to whole pixels, rounding to the nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which
 * is 5.
 */
package idd.app.util;

import android.content.Context;

public class SigbitAppUtil {
	public static int dpTopx(Context c, float dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}
}
