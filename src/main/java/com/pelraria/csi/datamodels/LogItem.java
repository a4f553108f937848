/*
 * Represents one activity log entry read by Gson: text fields for ids, names, device and ip, plus
 * a numeric timestamp in seconds. Items compare by that timestamp, so Collections.sort puts a list
 * of them oldest first. getFormattedDate turns the same timestamp into a readable date string.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogItem  implements Comparable<LogItem>{
    @SerializedName("class_id")
    private String class_id;
    @SerializedName("date")
    private String date;
    @SerializedName("description")
    private String description;
    @SerializedName("device")
    private String device;
    @SerializedName("ip")
    private String ip;
    @SerializedName("log_id")
    private String log_id;
    @SerializedName("name")
    private String name;
    @SerializedName("section_id")
    private String section_id;
    @SerializedName("status")
    private String status;
    /**
     * A boxed Long, so a missing JSON key leaves it null rather than zero.
     */
    @SerializedName("timestamp")
    private Long timestamp;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("year")
    private String year;

    /**
     * Delegates to Long.compareTo, so 100 sorts before 200. A null timestamp on either item throws
     * NullPointerException, so every item being sorted needs one.
     */
    public int compareTo(LogItem other)  {
        return getTimestamp().compareTo(other.getTimestamp());
    }
    public String getClass_id() {
        return class_id;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDevice() {
        return device;
    }
    /**
     * Multiplies the seconds by 1000 to get epoch milliseconds, writes them as "dd/MM/yyyy hh:mm
     * a", parses that text back and reformats it with the month name, which drops the seconds.
     * Both formats use the default time zone and locale. In a UTC zone with an English locale,
     * timestamp 0 gives "01 January 1970 12:00 AM " with a trailing space. Any exception, such as
     * a null timestamp, yields "xx".
     */
    public String getFormattedDate() {
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            String date = sdf2.format(new Date(getTimestamp() * 1000l));
            Date parsedDate = sdf2.parse(date);
            SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm a ");
            return writeFormat.format(parsedDate);
        }catch (Exception e){
            return "xx";
        }
    }

    public String getIp() {
        return ip;
    }

    public String getLog_id() {
        return log_id;
    }

    public String getName() {
        return name;
    }

    public String getSection_id() {
        return section_id;
    }

    public String getStatus() {
        return status;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getYear() {
        return year;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(Long timestamp) {

        this.timestamp = timestamp;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
