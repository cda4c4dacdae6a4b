package com.pelrolio.personalaccounting.database.model

import unnamed.o32

/**
 * Each o32 string equals its property name; keep the string when renaming the property.
 */
data class Charge(
    @o32("age")
    val age: Int,
    @o32("discount")
    val discount: Int,
    @o32("id")
    val id: Int,
    @o32("name")
    val name: String,
    @o32("plan")
    val plan: String,
    @o32("points")
    val points: Int
)
