/*
 * Holds one required song and an optional second song that can be set later.
 */
package com.torrenor.ozzy.c2m.data.mysongs

data class DoubleSongs(val song1: Song, var song2: Song? = null)
