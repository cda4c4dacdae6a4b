/*
 * Gson maps an update description into this: a nested ActiveAppStore, a Boolean, two string lists
 * and three strings. Each field is read from the snake_case JSON key named in its SerializedName
 * annotation.
 */
package com.pelrolio.personalaccounting.database.model.retrofitModel

import com.google.gson.annotations.SerializedName

data class ForceUpdate(
    @SerializedName("active_app_store")
    val active_app_store: ActiveAppStore,
    @SerializedName("all_version_force")
    val all_version_force: Boolean,
    @SerializedName("force_version_list")
    val force_version_list: List<String>,
    @SerializedName("new_features")
    val new_features: List<String>,
    @SerializedName("release_date")
    val release_date: String,
    @SerializedName("release_version")
    val release_version: String,
    @SerializedName("version_name")
    val version_name: String
)
