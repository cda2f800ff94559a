/*
 * Defers one of two static calls that each take an event dispatcher and a DecoderCounters, so one
 * Runnable class covers both; actionId 0 selects i and any other value selects f.
 */
package io.bidmachine.media3.exoplayer.video;

import io.bidmachine.media3.exoplayer.DecoderCounters;

public final class DecoderCountersDispatchRunnable implements Runnable {

    public final int actionId;

    public final VideoRendererEventListener.EventDispatcher eventDispatcher;

    public final DecoderCounters decoderCounters;

    /**
     * The constructor takes actionId last, unlike the field order.
     */
    public DecoderCountersDispatchRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, DecoderCounters decoderCounters, int actionId) {
        this.actionId = actionId;
        this.eventDispatcher = eventDispatcher;
        this.decoderCounters = decoderCounters;
    }

    @Override
    public final void run() {
        int actionId = this.actionId;
        DecoderCounters decoderCounters = this.decoderCounters;
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.eventDispatcher;
        switch (actionId) {
            case 0:
                VideoRendererEventListener.EventDispatcher.i(eventDispatcher, decoderCounters);
                return;
            // Every non-zero id, negatives included, lands here.
            default:
                VideoRendererEventListener.EventDispatcher.f(eventDispatcher, decoderCounters);
                return;
        }
    }
}
