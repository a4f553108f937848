/*
 * Gathers shared string keys, integer type codes and server addresses as static constants, so
 * other classes refer to one spelling of each value. The three web addresses for ebooks and videos
 * are built from SERVER_ADDRESS when the class loads.
 */
package com.pelraria.csi.utils;

public class AppConstants {
    public static final String DESCRIPTION = "description";
    public static final String STUDYMATERAIL_URL = "studymaterail_url";
    public static final String VIDEOLIST = "videolist";
    public static final String SYSTEM_YEAR = "year";


    public static final String YOUTUBE_URL = "youtube_url";
    public static final String IMAGE_URL = "image";
    public static final String RESOURCE_URL = "resource_domain";
    public static final String FILETYPE = "filetype";
    public static final String ABOUT_URL = "about";
    public static final String TYPE = "type";
    public static final String STATUS = "status";
    public static final String DATE = "date";
    public static final String INCOME = "income";
    public static final String EXPENSE = "expense";
    public static final String SUBJECT_NAME = "SUBJECT_NAME";
    public static final String BOARD_ID = "board_id";
    public static final String FROM_TYPE_PROFILE = "profile";
    public static final String FROM_TYPE_ATTENDANCE = "attendance";
    public static final String FROM_TYPE_MARKS = "marks";
    public static final String MAIN_TITLE = "main_title";
    public static final String TITLE = "title";
    public static final String TITLE_2 = "title_2";
    public static final String POSITION = "position";
    public static final String ENTERED_TOTAL_MARK = "entered_total_mark";
    /**
     * These four integer codes are distinct, so one code never stands for two of the named kinds;
     * 21 lies outside the run 0 to 2.
     */
    public static final int PELRARIA_QPAPERS = 0;
    public static final int PELRARIA_NOTES = 1;
    public static final int PELRARIA_VIDEOS = 2;
    public static final int EBOOK_TEXTBOOK = 21;



    public static final String COMMUNITY = "community";

    public static final String SERVER_ADDRESS = "https://campus.example/";
    /**
     * Both this value and VIDEO_URL are SERVER_ADDRESS with one more path segment added. Changing
     * SERVER_ADDRESS moves both of them.
     */
    public static final String EBOOK_URL = SERVER_ADDRESS + "ebook/";
    public static final String VIDEO_URL = SERVER_ADDRESS + "video/";
    /**
     * Unlike the two values above, this address is written in full and does not follow
     * SERVER_ADDRESS.
     */
    public static final String REGISTER_URL = "https://campus-register.example/register/";

}
