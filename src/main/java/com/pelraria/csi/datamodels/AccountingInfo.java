/*
 * Immutable value holder for one accounting entry with four string fields, written to and read
 * from a Parcel in the same order.
 */
package com.pelraria.csi.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One income, expense or payment entry: title, amount, a description and its date. Parcelable, so
 * a list of them can go in a fragment's arguments.
 */
public class AccountingInfo implements Parcelable {
    private String title;
    private String amount;
    private String description;
    private String timestamp;

    public AccountingInfo(String title, String amount, String description, String timestamp) {
        this.title = title;
        this.amount = amount;
        this.description = description;
        this.timestamp = timestamp;
    }

    protected AccountingInfo(Parcel in) {
        // Reads the strings in the exact order writeToParcel writes them: title, amount,
        // description, timestamp. Changing one order without the other shifts every field.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a Parcel, so
     * it must stay public static final.
     */
    public static final Creator<AccountingInfo> CREATOR = new Creator<AccountingInfo>() {
        @Override
        public AccountingInfo createFromParcel(Parcel in) {
            return new AccountingInfo(in);
        }

        @Override
        public AccountingInfo[] newArray(int size) {
            return new AccountingInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(amount);
        dest.writeString(description);
        dest.writeString(timestamp);
    }
}
