/*
 * Empty overrides let a subclass of the FFmpeg binary handler implement only the callbacks it
 * needs.
 */
package com.torrenor.ozzy.c2m.util.simplifiedcallback

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler

abstract class SimpleExecuteBinaryResponseHandler : ExecuteBinaryResponseHandler() {
    override fun onStart() {}

    override fun onFailure(message: String) {}

    override fun onFinish() {}
}
