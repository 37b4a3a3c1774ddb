/*
 * Converts dp to pixels, rounded to nearest; 10dp at density 1.5 gives 15.
 */
package com.wellevel.ytk.util;

import android.content.Context;

public class DpAndPx {
    public static int dpToPixel(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
