/*
 * Builds an analytics event request: the token and time go to GeneralParameters through super, and
 * this class adds the event name and its metadata, which Gson writes under "event_name" and
 * "metadata".
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel.AnalysisData;

import com.google.gson.annotations.SerializedName;

public class Event extends GeneralParameters {

    @SerializedName("event_name")
    public String eventName;

    @SerializedName("metadata")
    public String metaData;

    public Event(String token, String time, String eventName, String metaData) {
        super(token, time);
        this.eventName = eventName;
        this.metaData = metaData;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }
}
