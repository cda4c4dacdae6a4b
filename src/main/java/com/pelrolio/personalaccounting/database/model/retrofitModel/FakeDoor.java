/*
 * Gson model holding one active flag, which is false unless JSON or code sets it.
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FakeDoor {

    @SerializedName("active")
    @Expose
    public boolean active=false;

    public boolean isActive() {
        return active;
    }

}
