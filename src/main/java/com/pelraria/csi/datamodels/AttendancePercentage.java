package com.pelraria.csi.datamodels;

/**
 * A student's attendance totals: the percentage present, the attendances marked present and all
 * attendances taken.
 */
public class AttendancePercentage {
    private double total_percent;
    private int present_total;
    private int total_working;

    public double getTotal_percent() {
        return total_percent;
    }

    public int getPresent_total() {
        return present_total;
    }

    public int getTotal_working() {
        return total_working;
    }
}
