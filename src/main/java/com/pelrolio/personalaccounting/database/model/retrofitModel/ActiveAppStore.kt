/*
 * Holds three Boolean flags that Gson reads from the JSON keys bazaar, google_play and myket.
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel

import com.google.gson.annotations.SerializedName

data class ActiveAppStore(
    @SerializedName("bazaar")
    val bazaar: Boolean,
    @SerializedName("google_play")
    val google_play: Boolean,
    @SerializedName("myket")
    val myket: Boolean
)
