// Stand-in for FloatBall's DensityUtil (com.huxq17.floatball.utils): dp to pixel conversion.
package com.huxq17.floatball.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
