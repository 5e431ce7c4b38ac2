/*
 * Holds endpoint events in a thread-safe queue until an endpoint listener is reachable, then
 * delivers them on the shared callback executor. Setting a listener, or adding an event while one
 * is reachable, schedules a drain task. The listener is held only weakly, so events queued before
 * one is set, or after it is collected, wait for a later setEndpointListener call.
 */
package com.melbevex.sdk.internal.callbacks;

import com.melbevex.sdk.call.IEndpointListener;
import com.melbevex.sdk.internal.Logger;
import com.melbevex.sdk.internal.SharedData;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class EndpointCallbackController {
    private ConcurrentLinkedQueue<Callback> mEndpointCallCallbackQueue = new ConcurrentLinkedQueue<>();
    /**
     * Null until setEndpointListener is first called, which is why addEndpointCallbackToQueue
     * checks it before calling get.
     */
    private WeakReference<IEndpointListener> mEndpointListener;
    private Executor mCallbackExecutor = SharedData.getCallbackExecutor();

    /**
     * Replaces any earlier listener; a null argument gives an empty reference, so no drain is
     * scheduled and queued events stay.
     */
    public void setEndpointListener(IEndpointListener listener) {
        this.mEndpointListener = new WeakReference<>(listener);
        if (mEndpointListener.get() != null) {
            runEndpointCallbackQueue();
        }
    }

    public void addEndpointCallbackToQueue(Callback callback) {
        mEndpointCallCallbackQueue.add(callback);
        if (mEndpointListener != null && mEndpointListener.get() != null) {
            runEndpointCallbackQueue();
        }
    }

    private void runEndpointCallbackQueue() {
        // Each call schedules its own task. The loop rereads the listener on every pass, so if it
        // is collected midway the task returns and the rest of the queue waits.
        mCallbackExecutor.execute(() -> {
            while (!mEndpointCallCallbackQueue.isEmpty()) {
                IEndpointListener listener = mEndpointListener.get();
                if (listener == null) {
                    return;
                }

                // poll returns null if another drain task emptied the queue after the isEmpty
                // check, and null matches no branch below; a callback of any other type is also
                // removed without a call.
                Callback callback = mEndpointCallCallbackQueue.poll();
                if (callback instanceof OnRemoteVideoStreamAdded) {
                    Logger.i("Invoke onRemoteVideoStreamAdded");
                    OnRemoteVideoStreamAdded onRemoteVideoStreamAdded = (OnRemoteVideoStreamAdded) callback;
                    listener.onRemoteVideoStreamAdded(onRemoteVideoStreamAdded.getEndpoint(), onRemoteVideoStreamAdded.getVideoStream());
                }
                if (callback instanceof OnRemoteVideoStreamRemoved) {
                    Logger.i("Invoke onRemoteVideoStreamRemoved");
                    OnRemoteVideoStreamRemoved onRemoteVideoStreamRemoved = (OnRemoteVideoStreamRemoved) callback;
                    listener.onRemoteVideoStreamRemoved(onRemoteVideoStreamRemoved.getEndpoint(), onRemoteVideoStreamRemoved.getVideoStream());
                }
                if (callback instanceof OnEndpointInfoUpdated) {
                    Logger.i("Invoke onEndpointInfoUpdated");
                    OnEndpointInfoUpdated onEndpointInfoUpdated = (OnEndpointInfoUpdated) callback;
                    listener.onEndpointInfoUpdated(onEndpointInfoUpdated.getEndpoint());
                }
                if (callback instanceof OnEndpointRemoved) {
                    Logger.i("Invoke onEndpointRemoved");
                    OnEndpointRemoved onEndpointRemoved = (OnEndpointRemoved) callback;
                    listener.onEndpointRemoved(onEndpointRemoved.getEndpoint());
                }
            }
        });

    }
}
