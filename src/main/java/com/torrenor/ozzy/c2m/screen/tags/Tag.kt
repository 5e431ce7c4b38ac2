/*
 * Holds a tag's text and whether it is drawn in the common style.
 */
package com.torrenor.ozzy.c2m.screen.tags

data class Tag(
    val tag: String,
    val isCommon: Boolean
)
