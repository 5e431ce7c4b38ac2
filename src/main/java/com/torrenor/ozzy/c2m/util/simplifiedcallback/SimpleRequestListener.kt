/*
 * Gives Fresco request and producer callbacks empty bodies, so a subclass overrides only the
 * events it cares about. Any RequestListener member not overridden here stays abstract and must be
 * supplied by the subclass. Start, failure, cancellation and every producer event are ignored by
 * default. A subclass overriding the failure callback is the only way to observe the throwable the
 * pipeline passes in.
 */
package com.torrenor.ozzy.c2m.util.simplifiedcallback

import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.request.ImageRequest

abstract class SimpleRequestListener : RequestListener {
    override fun onRequestStart(
        request: ImageRequest,
        callerContext: Any,
        requestId: String,
        isPrefetch: Boolean
    ) {
    }

    override fun onRequestFailure(
        request: ImageRequest,
        requestId: String,
        throwable: Throwable,
        isPrefetch: Boolean
    ) {
    }

    override fun onRequestCancellation(requestId: String) {
    }

    override fun onUltimateProducerReached(
        requestId: String,
        producerName: String,
        successful: Boolean
    ) {
    }

    override fun onProducerFinishWithSuccess(
        requestId: String,
        producerName: String,
        extraMap: Map<String, String>?
    ) {
    }

    override fun onProducerFinishWithFailure(
        requestId: String,
        producerName: String,
        t: Throwable,
        extraMap: Map<String, String>?
    ) {
    }

    override fun onProducerFinishWithCancellation(
        requestId: String,
        producerName: String,
        extraMap: Map<String, String>?
    ) {
    }

    override fun onProducerEvent(
        requestId: String,
        producerName: String,
        eventName: String
    ) {
    }

    override fun onProducerStart(
        requestId: String,
        producerName: String
    ) {
    }

    /**
     * Returning false tells the pipeline this listener needs no extra map for the request. The
     * producer-finish callbacks must therefore accept extraMap as null.
     */
    override fun requiresExtraMap(requestId: String): Boolean = false
}
