package com.brirenix.hanju.model2.data.parse.json;

import com.brirenix.hanju.model2.data.parse.SvrStar;

/**
 * The fan count shown for a star; a star without fan info counts 0.
 */
public class FansCountCalculator {

    public static int calculate(SvrStar star) {
        if (star == null) {
            return 0;
        }
        // A negative count from the server shows as 0; for example -5 becomes 0.
        return Math.max(star.getFansCount(), 0);
    }
}
