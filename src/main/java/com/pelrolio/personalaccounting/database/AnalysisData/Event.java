/*
 * Describes one named analytics event with free-form metadata, adding the event_name and metadata
 * JSON keys to the token and time inherited from GeneralParameters. The constructor takes token
 * first and then time, the same order as the parent's constructor.
 */
package com.pelrolio.personalaccounting.database.AnalysisData;

import com.google.gson.annotations.SerializedName;

public class Event extends GeneralParameters{
    @SerializedName("event_name")
    public String eventName;

    @SerializedName("metadata")
    public String metaData;


    public Event(String token, String time,String eventName, String metaData) {
        super(token,time);
        this.eventName = eventName;
        this.metaData = metaData;
    }

    public String getEventName() {
        return eventName;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }
}
