/*
 * Stand-in for MPAndroidChart's PercentFormatter (see PieChart): a value with one decimal and a
 * percent sign, 75 as "75.0 %".
 */
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
