/*
 * Wraps an operation's outcome as success with data, error with a message and optional data, or
 * loading with optional partial data.
 */
package com.torrenor.ozzy.c2m.service

sealed class Result<T> {
    data class Success<T>(val data: T) : Result<T>()
    data class Error<T>(val message: String, val data: T?) : Result<T>()
    data class Loading<T>(val data: T? = null, val loadMore: Boolean = false) : Result<T>()

    companion object {
        fun <T> success(data: T): Success<T> = Success(data)
        fun <T> error(message: String, data: T? = null): Error<T> = Error(message, data)
        fun <T> loading(data: T? = null): Loading<T> = Loading(data)
    }
}
