/*
 * Holds a status code and a data string read by Gson; keys missing from the JSON leave 0 and null.
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel.AnalysisData;

import com.google.gson.annotations.SerializedName;

public class GeneralOutput {
    @SerializedName("status")
    public int status;

    @SerializedName("data")
    public String data;

    public String getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
