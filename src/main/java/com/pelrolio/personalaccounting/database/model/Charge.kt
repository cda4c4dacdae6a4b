package com.pelrolio.personalaccounting.database.model

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName string equals its property name; keep the string when renaming the property.
 */
data class Charge(
    @SerializedName("age")
    val age: Int,
    @SerializedName("discount")
    val discount: Int,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("plan")
    val plan: String,
    @SerializedName("points")
    val points: Int
)
