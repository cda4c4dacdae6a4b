/*
 * Receives a JSON reply holding a data string and an integer status; with no setters or
 * constructor, only Gson fills these fields.
 */
package com.pelrolio.personalaccounting.database.AnalysisData;

import com.google.gson.annotations.SerializedName;

public class GeneralOutput {

    @SerializedName("data")
    public String data;

    @SerializedName("status")
    public int status;

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
