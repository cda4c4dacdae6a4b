/*
 * Wraps a payload with a Status and an optional message so observers can tell loading, start,
 * empty, success and error apart. Each factory method fixes the status, and only error sets the
 * message.
 */
package com.pelrolio.personalaccounting.mvvm.utils

data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {

        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null)
        }

        fun <T> empty(data: T?): Resource<T> {
            return Resource(Status.EMPTY, data, null)
        }

        fun <T> start(data: T?): Resource<T> {
            return Resource(Status.START, data, null)
        }

        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }
}
