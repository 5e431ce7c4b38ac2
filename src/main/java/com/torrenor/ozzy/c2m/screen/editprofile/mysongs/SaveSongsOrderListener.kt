/*
 * Receives whether saveSongsOrder got a successful response with status OK.
 */
package com.torrenor.ozzy.c2m.screen.editprofile.mysongs

interface SaveSongsOrderListener {
    fun onOrderSaveResult(result: Boolean)
}
