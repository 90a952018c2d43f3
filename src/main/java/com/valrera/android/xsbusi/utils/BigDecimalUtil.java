package com.valrera.android.xsbusi.utils;

import java.math.BigDecimal;

public class BigDecimalUtil {
    /**
     * v1 - v2 without the binary rounding of double, e.g. 300 - 120.1 = 179.9.
     */
    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
