/*
 * Converts dp values to whole pixels; dip2px is only an alias of dp2px.
 */
package britenex.ydniu.common;

import android.content.res.Resources;

/**
 * dp 与 px 转换（使用系统屏幕密度，无需 Context）
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }
}
