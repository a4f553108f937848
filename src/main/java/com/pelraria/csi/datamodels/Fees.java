/*
 * Holds one fee or invoice record as Gson reads it from JSON. Every value, including the amounts,
 * timestamps and year, is kept as a raw String. Each private field is bound to its JSON key by
 * @SerializedName and exposed through plain getters and setters. Nothing here parses, checks or
 * converts a value, so any numeric or date handling falls to the caller.
 */
package com.pelraria.csi.datamodels;

import com.google.gson.annotations.SerializedName;

public class Fees {
    @SerializedName("amount")
    private String amount;
    /**
     * amount_paid and amount are both text, so comparing them needs parsing first. As strings,
     * "500" compares greater than "1000", because the characters are compared one by one.
     */
    @SerializedName("amount_paid")
    private String amount_paid;
    @SerializedName("creation_timestamp")
    private String creation_timestamp;
    @SerializedName("description")
    private String description;
    @SerializedName("due")
    private String due;
    @SerializedName("invoice_id")
    private String invoice_id;
    @SerializedName("payment_details")
    private String payment_details;
    @SerializedName("payment_method")
    private String payment_method;
    @SerializedName("payment_timestamp")
    private String payment_timestamp;
    @SerializedName("status")
    private String status;
    @SerializedName("student_id")
    private String student_id;
    @SerializedName("title")
    private String title;
    @SerializedName("year")
    private String year;

    public String getAmount() {
        return amount;
    }

    public String getAmount_paid() {
        return amount_paid;
    }

    public String getCreation_timestamp() {
        return creation_timestamp;
    }

    public String getDescription() {
        return description;
    }

    public String getDue() {
        return due;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getPayment_details() {
        return payment_details;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getPayment_timestamp() {
        return payment_timestamp;
    }

    public String getStatus() {
        return status;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    /**
     * Gson writes fields directly by reflection and does not call these setters. Logic added to a
     * setter therefore runs only for code that calls it, not when JSON is parsed.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmount_paid(String amount_paid) {
        this.amount_paid = amount_paid;
    }

    public void setCreation_timestamp(String creation_timestamp) {
        this.creation_timestamp = creation_timestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public void setPayment_details(String payment_details) {
        this.payment_details = payment_details;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public void setPayment_timestamp(String payment_timestamp) {
        this.payment_timestamp = payment_timestamp;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
