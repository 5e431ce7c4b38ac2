/*
 * Mutable holder for a frame's image URIs, selection and ownership flags, name, time left, price
 * and product id.
 */
package com.torrenor.ozzy.c2m.data

class Frame {
  var id = 0
  var imageUri: String? = null
  var userImageUri: String? = null
  var isSelected = false
  var isOwned = false
  var name: String? = null
  var timeLeft: String? = "0 days left"
  var price: String? = "..."
  var productId: String? = null
}
