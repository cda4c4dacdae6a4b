package com.pelrolio.personalaccounting.database.AnalysisData;

import unnamed.sk1;

/**
 * Adds an event name and metadata to the token and time held by GeneralParameters.
 */
public class Event extends GeneralParameters{
    @sk1("event_name")
    public String eventName;

    @sk1("metadata")
    public String metaData;


    /**
     * Arguments go token, time, event name, then metadata. The first two go straight to the
     * superclass.
     */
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
