/*
 * Pairs a string key with a default value, which value starts from and can replace.
 */
package com.torrenor.ozzy.c2m.data

data class Feature<T>(val key: String, val default: T?, var value: T? = default)
