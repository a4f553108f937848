package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the attendance monitor: the sections whose attendance is still pending on the date.
 */
public class AttendanceMonitorMain {
    @SerializedName("monitor")
    private ArrayList<MonitorItems> monitorItems;

    public ArrayList<MonitorItems> getMonitorItems() {
        return monitorItems;
    }

    public void setMonitorItems(ArrayList<MonitorItems> monitorItems) {
        this.monitorItems = monitorItems;
    }
}
