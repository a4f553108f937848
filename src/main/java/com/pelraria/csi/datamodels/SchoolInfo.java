/*
 * Holds one school record as Gson builds it from JSON. Each field is filled from the key named in
 * its @SerializedName, and the getters and setters read and replace those strings without any
 * checking.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

public class SchoolInfo {
    /**
     * Every field stays null when its key is absent from the parsed JSON.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("school_name")
    private String school_name;

    @SerializedName("unique_id")
    private String unique_id;

    @SerializedName("url")
    private String url;

    public String getId()
    {
        return this.id;
    }

    public String getSchool_name()
    {
        return this.school_name;
    }

    public String getUnique_id()
    {
        return this.unique_id;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setSchool_name(String school_name)
    {
        this.school_name = school_name;
    }

    public void setUnique_id(String unique_id)
    {
        this.unique_id = unique_id;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
