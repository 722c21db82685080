/*
 * Adds doubles in decimal, so the binary rounding of each operand does not show in the sum.
 */
package com.albenix.ai.utils;

import java.math.BigDecimal;

/**
 * 功能：精确的浮点数运算
 */
public class DoubleOperationUtil {

    /**
     * Adds through BigDecimal of the decimal strings, so 0.1 + 0.2 gives 0.3.
     */
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal that maps back to v1. NaN or infinity makes
        // the BigDecimal constructor throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }
}
