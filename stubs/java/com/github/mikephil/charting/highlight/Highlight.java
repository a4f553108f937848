/*
 * Stand-in for MPAndroidChart's Highlight (see PieChart): a highlighted value; the stand-in chart
 * highlights none.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
