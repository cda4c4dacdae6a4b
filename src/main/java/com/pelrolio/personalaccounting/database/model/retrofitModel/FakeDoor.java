package com.pelrolio.personalaccounting.database.model.retrofitModel;

import unnamed.Expose;
import unnamed.SerializedName;

/**
 * Carries a single serialized flag, which stays false until it is set.
 */
public class FakeDoor {

    @SerializedName("active")
    @Expose
    public boolean active=false;

    public boolean isActive() {
        return active;
    }

}
