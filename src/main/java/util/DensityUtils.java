/*
 * Converts density-independent pixels to pixels at the display density, truncating the fraction:
 * 1.5dp at density 3 gives 4.
 */
package util;

import android.content.Context;
import android.util.TypedValue;

/**
 * desc   : 尺寸换算
 */
public final class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
