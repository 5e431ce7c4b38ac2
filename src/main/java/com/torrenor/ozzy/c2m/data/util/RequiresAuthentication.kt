package com.torrenor.ozzy.c2m.data.util

import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FUNCTION
import kotlin.annotation.MustBeDocumented

/**
 * Marks a method that requires an authenticated user.
 * */
@Target(FUNCTION)
@Retention(RUNTIME)
@MustBeDocumented
annotation class RequiresAuthentication(
    val postponeUserCanRequest: Boolean = false
)
