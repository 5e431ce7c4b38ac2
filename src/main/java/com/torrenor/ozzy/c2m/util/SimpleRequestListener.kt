/*
 * Base for Fresco image pipeline listeners that gives each RequestListener callback shown here an
 * empty body, so a subclass overrides only the events it cares about. The class stays abstract,
 * and no request-success callback is defined here.
 */
package com.torrenor.ozzy.c2m.util

import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest

abstract class SimpleRequestListener : RequestListener {
  override fun onRequestStart(
    request: ImageRequest,
    callerContext: Any,
    requestId: String,
    isPrefetch: Boolean
  ) = Unit

  /**
   * Returning false reports that this listener needs no producer extra map for any request id, so
   * the extraMap arguments below may be null.
   */
  override fun requiresExtraMap(requestId: String): Boolean = false

  override fun onUltimateProducerReached(
    requestId: String,
    producerName: String,
    successful: Boolean
  ) = Unit

  override fun onProducerFinishWithCancellation(
    requestId: String,
    producerName: String,
    extraMap: Map<String, String>?
  ) = Unit

  override fun onRequestCancellation(requestId: String) = Unit

  override fun onProducerFinishWithFailure(
    requestId: String,
    producerName: String,
    t: Throwable,
    extraMap: Map<String, String>?
  ) = Unit

  override fun onProducerEvent(requestId: String, producerName: String, eventName: String) = Unit

  override fun onRequestFailure(
    request: ImageRequest,
    requestId: String,
    throwable: Throwable,
    isPrefetch: Boolean
  ) = Unit

  override fun onProducerFinishWithSuccess(
    requestId: String,
    producerName: String,
    extraMap: Map<String, String>?
  ) = Unit

  override fun onProducerStart(requestId: String, producerName: String) = Unit
}
