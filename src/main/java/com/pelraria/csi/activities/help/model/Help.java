/*
 * Gson model for a help reply: the help_table array becomes a list of HelpTable, each holding the
 * type, name and mob_number of one contact.
 */
package com.pelraria.csi.activities.help.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Help contacts from the server: one HelpTable entry per contact.
 */
public class Help {
    @SerializedName("help_table")
    private List<HelpTable> helpTable;

    public List<HelpTable> getHelpTable() {
        return helpTable;
    }

    /**
     * Returns the same list as getHelpTable; both are null when the reply has no help_table.
     */
    public List<HelpTable> getHelpTables() {
        return helpTable;
    }

    public static class HelpTable {
        @SerializedName("type")
        private String type;
        @SerializedName("name")
        private String name;
        @SerializedName("mob_number")
        private String mobNumber;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getMobNumber() {
            return mobNumber;
        }
    }
}
