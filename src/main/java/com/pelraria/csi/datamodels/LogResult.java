/*
 * Wraps a log response read by Gson: the logs array becomes a list of LogItem, with the status
 * kept as a string beside it.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LogResult {
    @SerializedName("logs")
    private ArrayList<LogItem> logs;
    @SerializedName("status")
    private String status;
    public ArrayList<LogItem> getLogs() {
        return logs;
    }

    public String getStatus() {
        return status;
    }

    public void setLogs(ArrayList<LogItem> logs) {
        this.logs = logs;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
