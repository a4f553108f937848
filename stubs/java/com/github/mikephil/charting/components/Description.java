/*
 * Stand-in for MPAndroidChart's Description (see PieChart): the chart's description text, which the
 * stand-in chart doesn't draw.
 */
package com.github.mikephil.charting.components;

public class Description {
}
