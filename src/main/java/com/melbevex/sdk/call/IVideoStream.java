/*
 * Video stream contract that exposes an id and a source type and lets callers attach or detach
 * WebRTC VideoSink renderers, each with a VideoScaleType and optional RendererEvents.
 */
package com.melbevex.sdk.call;

import org.webrtc.RendererCommon;
import org.webrtc.VideoSink;

import app.call.VideoScaleType;
import app.call.VideoSourceType;

public interface IVideoStream {

    String getVideoStreamId();

    VideoSourceType getVideoStreamType();

    void addVideoRenderer(VideoSink videoRenderer,
                           VideoScaleType scalingType);

    void addVideoRenderer(VideoSink videoRenderer,
                           VideoScaleType scalingType,
                           RendererCommon.RendererEvents rendererEvents);

    void removeVideoRenderer(VideoSink videoRenderer);
}
