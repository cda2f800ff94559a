/*
 * Routes decoded video through a VideoFrameProcessor when effects have been set, and decides when
 * each processed frame is shown or dropped. maybeEnable builds the processor from the stored
 * effects, surface and first format. Once it is enabled, maybeRegisterFrame registers each decoded
 * buffer, and releaseProcessedFrames pops timestamps from processedFramesTimestampsUs oldest
 * first. Format changes are queued with their timestamps and adopted as release reaches them.
 * flush drops queued frames but keeps the processor, while reset releases it so maybeEnable can
 * run again.
 */
package io.bidmachine.media3.exoplayer.video;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import io.bidmachine.media3.common.C;
import io.bidmachine.media3.common.ColorInfo;
import io.bidmachine.media3.common.DebugViewProvider;
import io.bidmachine.media3.common.Effect;
import io.bidmachine.media3.common.Format;
import io.bidmachine.media3.common.FrameInfo;
import io.bidmachine.media3.common.SurfaceInfo;
import io.bidmachine.media3.common.VideoFrameProcessor;
import io.bidmachine.media3.common.VideoSize;
import io.bidmachine.media3.common.util.Assertions;
import io.bidmachine.media3.common.util.Size;
import io.bidmachine.media3.common.util.Util;
import io.bidmachine.media3.exoplayer.ExoPlaybackException;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class VideoFrameProcessingManager {

  /** Processed frames are only released when they are at most this early, in microseconds. */
  private static final long EARLY_THRESHOLD_US = 50000L;

  private final MediaCodecVideoRenderer renderer;
  private final VideoFrameReleaseHelper frameReleaseHelper;
  /**
   * Timestamps of processed frames awaiting release, oldest first; each release removes the head,
   * and flush and reset empty it. It is not private, so other classes in the package can reach it.
   */
  final ArrayDeque<Long> processedFramesTimestampsUs;
  /**
   * Format changes not yet reached during release, keyed by the buffer timestamp at which each was
   * registered.
   */
  private final ArrayDeque<Pair<Long, Format>> pendingFrameFormats;

  private boolean canEnableFrameProcessing;
  /**
   * C.TIME_UNSET until maybeEnable succeeds; getCorrectedFramePresentationTimeUs asserts that it
   * is set.
   */
  private long initialStreamOffsetUs;
  @Nullable
  private VideoFrameProcessor videoFrameProcessor;
  /**
   * -1 until onCodecInitialized sets it; maybeRegisterFrame asserts it is no longer -1, so a codec
   * must be initialized before any frame is registered.
   */
  private int videoFrameProcessorMaxPendingFrameCount;
  private Handler handler;
  @Nullable
  private CopyOnWriteArrayList<Effect> videoEffects;
  @Nullable
  private Pair<Surface, Size> currentSurfaceAndSize;
  /**
   * Format of the frames now being released; null until the first frame is registered.
   */
  private Pair<Long, Format> currentFrameFormat;
  private boolean releasedLastFrame;

  /**
   * Presentation timestamp of the last frame of the stream, recorded when that frame is registered
   * with {@link #videoFrameProcessor}.
   */
  long lastCodecBufferPresentationTimestampUs;
  @Nullable
  Format inputFormat;
  VideoSize processedFrameSize;
  boolean processedLastFrame;
  /** Whether the last frame of the stream has been registered with {@link #videoFrameProcessor}. */
  boolean registeredLastFrame;
  long pendingOutputSizeChangeNotificationTimeUs;
  boolean pendingOutputSizeChange;

  public VideoFrameProcessingManager(VideoFrameReleaseHelper vfrh, MediaCodecVideoRenderer renderer) {
    this.frameReleaseHelper = vfrh;
    this.renderer = renderer;
    processedFramesTimestampsUs = new ArrayDeque<>();
    pendingFrameFormats = new ArrayDeque<>();
    videoFrameProcessorMaxPendingFrameCount = -1;
    canEnableFrameProcessing = true;
    lastCodecBufferPresentationTimestampUs = C.TIME_UNSET;
    processedFrameSize = VideoSize.UNKNOWN;
    pendingOutputSizeChangeNotificationTimeUs = C.TIME_UNSET;
    initialStreamOffsetUs = C.TIME_UNSET;
  }

  @CanIgnoreReturnValue
  public boolean maybeEnable(Format firstInputFormat, long initialStreamOffsetUs) throws ExoPlaybackException {
    // Enabling twice without reset in between fails this check.
    Assertions.checkState(!isEnabled());
    if (!canEnableFrameProcessing) {
      return false;
    }
    // With no effects the processor is not needed; clearing the flag makes every later call return
    // false at once until reset sets it back to true.
    if (videoEffects == null) {
      canEnableFrameProcessing = false;
      return false;
    }
    // Processor callbacks run on a handler for the calling thread's looper, so this must be called
    // on a thread that has a Looper.
    handler = Util.createHandlerForCurrentLooper();
    Pair<ColorInfo, ColorInfo> videoFrameProcessorColors = renderer.experimentalGetVideoFrameProcessorColorConfiguration(firstInputFormat.colorInfo);
    try {
      // When the codec does not rotate, a rotation effect is inserted at index 0 so it runs before
      // the caller's effects; e.g. rotationDegrees 90 adds one rotation ahead of the list. This
      // changes the stored effects list itself.
      if (!MediaCodecVideoRenderer.codecAppliesRotation() && firstInputFormat.rotationDegrees != 0) {
        videoEffects.add(0, FrameProcessorHelper.createRotationEffect(firstInputFormat.rotationDegrees));
      }
      VideoFrameProcessor.Factory videoFrameProcessorFactory = FrameProcessorHelper.getFrameProcessorFactory();
      Context context = renderer.context;
      List<Effect> list = Assertions.checkNotNull(videoEffects);
      DebugViewProvider debugViewProvider = DebugViewProvider.NONE;
      ColorInfo colorInfo = videoFrameProcessorColors.first;
      ColorInfo colorInfo2 = videoFrameProcessorColors.second;
      Handler handler = this.handler;
      Objects.requireNonNull(handler);
      videoFrameProcessor = videoFrameProcessorFactory.create(context, list, debugViewProvider, colorInfo, colorInfo2, false, new androidx.emoji2.text.a_2(handler, 6), new FrameProcessorListener(this, firstInputFormat));
      videoFrameProcessor.registerInputStream(1);
      this.initialStreamOffsetUs = initialStreamOffsetUs;
    } catch (Exception e) {
      // Any failure while building the processor becomes a renderer exception carrying the first
      // input format and error code 7000.
      throw this.renderer.createRendererException(e, firstInputFormat, 7000);
    }
    // A surface set before enabling is applied now, because setOutputSurfaceInfo only forwards to
    // the processor while it is enabled.
    Pair<Surface, Size> pair = this.currentSurfaceAndSize;
    if (pair != null) {
      Size size = pair.second;
      videoFrameProcessor.setOutputSurfaceInfo(new SurfaceInfo(pair.first, size.getWidth(), size.getHeight()));
    }
    // Also clears any last-frame flags left from an earlier end of stream.
    setInputFormat(firstInputFormat);
    return true;
  }

  public void clearOutputSurfaceInfo() {
    Assertions.checkNotNull(videoFrameProcessor).setOutputSurfaceInfo(null);
    currentSurfaceAndSize = null;
  }

  public void flush() {
    // The processor is kept; only queued output timestamps and pending handler callbacks are
    // dropped, so callbacks posted before the flush never run.
    Assertions.checkStateNotNull(videoFrameProcessor).flush();
    processedFramesTimestampsUs.clear();
    handler.removeCallbacksAndMessages(null);
    // The last-frame flags are reset only if the end had been registered, so playback can end
    // again after the flush.
    if (registeredLastFrame) {
      registeredLastFrame = false;
      processedLastFrame = false;
      releasedLastFrame = false;
    }
  }

  /**
   * Moves a buffer time onto the processor's timeline by removing the offset captured in
   * maybeEnable. Example: buffer 2,000,000 with offset 1,500,000 and initial offset 1,000,000
   * gives 2,500,000.
   */
  public long getCorrectedFramePresentationTimeUs(long bufferPresentationTimeUs, long offsetUs) {
    Assertions.checkState(initialStreamOffsetUs != C.TIME_UNSET);
    return (bufferPresentationTimeUs + offsetUs) - initialStreamOffsetUs;
  }

  public Surface getInputSurface() {
    return Assertions.checkNotNull(videoFrameProcessor).getInputSurface();
  }

  public boolean isReady() {
    // Not ready only when a surface is set but its size is still Size.UNKNOWN; with no surface at
    // all it reports ready.
    return currentSurfaceAndSize == null || !currentSurfaceAndSize.second.equals(Size.UNKNOWN);
  }

  public boolean isEnabled() {
    return videoFrameProcessor != null;
  }

  public boolean maybeRegisterFrame(Format format, long presentationTimeUs, boolean isLastFrame) {
    Assertions.checkStateNotNull(videoFrameProcessor);
    Assertions.checkState(videoFrameProcessorMaxPendingFrameCount != -1);
    // Backpressure: when the processor already holds the decoder's maximum pending frames, e.g. 5
    // of 5, nothing is registered and false is returned.
    if (videoFrameProcessor.getPendingInputFrameCount() >= videoFrameProcessorMaxPendingFrameCount) {
      return false;
    }
    videoFrameProcessor.registerInputFrame();
    // The first frame sets the current format directly; a later frame queues a change only when
    // its format differs from the current one, not from the last queued one.
    if (currentFrameFormat == null) {
      currentFrameFormat = Pair.create(presentationTimeUs, format);
    } else if (!Util.areEqual(format, currentFrameFormat.second)) {
      pendingFrameFormats.add(Pair.create(presentationTimeUs, format));
    }
    if (isLastFrame) {
      registeredLastFrame = true;
      lastCodecBufferPresentationTimestampUs = presentationTimeUs;
    }
    return true;
  }

  public void onCodecInitialized(String codecName) {
    // Must run before maybeRegisterFrame, which asserts that this count is set.
    videoFrameProcessorMaxPendingFrameCount = Util.getMaxPendingFramesCountForMediaCodecDecoders(this.renderer.context, codecName, false);
  }

  public void releaseProcessedFrames(long positionUs, long elapsedRealtimeUs) {
    Assertions.checkStateNotNull(videoFrameProcessor);
    while (!processedFramesTimestampsUs.isEmpty()) {
      int state = this.renderer.getState();
      boolean isStarted = true;
      // Only renderer state 2 counts as started; this feeds the early-time calculation and, if
      // false, stops release below.
      if (state != 2) {
        isStarted = false;
      }
      long bufferPresentationTimeUs = Assertions.checkNotNull(processedFramesTimestampsUs.peek()).longValue();
      // Adds the initial stream offset to the queued timestamp to get bufferTimeUs, the time
      // compared with positions and format changes below.
      long bufferTimeUs = initialStreamOffsetUs + bufferPresentationTimeUs;
      long elapsedRealtimeNowUs = SystemClock.elapsedRealtime() * 1000;
      long earlyUs = this.renderer.calculateEarlyTimeUs(positionUs, elapsedRealtimeUs, elapsedRealtimeNowUs, bufferTimeUs, isStarted);
      // The final frame is the only one left once the end has been processed.
      boolean isLastFrame = this.processedLastFrame && this.processedFramesTimestampsUs.size() == 1;
      // A forced render releases the head with -1 and ends the loop, so at most one frame is
      // forced per call.
      if (this.renderer.shouldForceRender(positionUs, earlyUs)) {
        releaseProcessedFrameInternal(-1L, isLastFrame);
        return;
      } else if (!isStarted || positionUs == this.renderer.initialPositionUs) {
        return;
      } else {
        // Frames more than 50 ms early wait for a later call; e.g. earlyUs 30,000 is released now,
        // while 80,000 ends the loop with the frame still queued.
        if (earlyUs <= EARLY_THRESHOLD_US) {
          this.frameReleaseHelper.onNextFrame(bufferTimeUs);
          // The early time becomes a wall-clock release time in nanoseconds, adjusted by the
          // release helper and converted back into an adjusted early time for the drop decision.
          long adjustedReleaseTimeNs = this.frameReleaseHelper.adjustReleaseTime((1000 * earlyUs) + System.nanoTime());
          long adjustedEarlyUs = (adjustedReleaseTimeNs - System.nanoTime()) / 1000;
          if (this.renderer.shouldDropOutputBuffer(adjustedEarlyUs, elapsedRealtimeUs, isLastFrame)) {
            // A dropped frame passes -2 instead of a release time and gets no metadata or size
            // notification.
            releaseProcessedFrameInternal(-2L, isLastFrame);
          } else if (this.pendingFrameFormats.isEmpty() || bufferTimeUs <= this.pendingFrameFormats.peek().first.longValue()) {
            this.renderer.notifyFrameMetadataListener(bufferPresentationTimeUs, adjustedReleaseTimeNs, this.currentFrameFormat.second);
            if (this.pendingOutputSizeChangeNotificationTimeUs >= bufferTimeUs) {
              this.pendingOutputSizeChangeNotificationTimeUs = C.TIME_UNSET;
              this.renderer.maybeNotifyVideoSizeChanged(this.processedFrameSize);
            }
            releaseProcessedFrameInternal(adjustedReleaseTimeNs, isLastFrame);
          } else {
            // Only one queued change is consumed per frame, even if several are already due.
            this.currentFrameFormat = this.pendingFrameFormats.remove();
            this.renderer.notifyFrameMetadataListener(bufferPresentationTimeUs, adjustedReleaseTimeNs, this.currentFrameFormat.second);
            if (this.pendingOutputSizeChangeNotificationTimeUs >= bufferTimeUs) {
              this.pendingOutputSizeChangeNotificationTimeUs = C.TIME_UNSET;
              this.renderer.maybeNotifyVideoSizeChanged(this.processedFrameSize);
            }
            releaseProcessedFrameInternal(adjustedReleaseTimeNs, isLastFrame);
          }
        } else {
          return;
        }
      }
    }
  }

  public void reset() {
    // Releases the processor, clears the stored effects in place and allows maybeEnable again.
    Assertions.checkNotNull(videoFrameProcessor).release();
    videoFrameProcessor = null;
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (videoEffects != null) {
      videoEffects.clear();
    }
    processedFramesTimestampsUs.clear();
    canEnableFrameProcessing = true;
  }

  public MediaFormat amendMediaFormatKeys(MediaFormat mediaFormat) {
    // Both the device and the app's target SDK must be 29 or newer; setting allow-frame-drop to 0
    // asks the codec not to drop frames it sends to its output surface.
    if (Util.SDK_INT >= 29 && this.renderer.context.getApplicationContext().getApplicationInfo().targetSdkVersion >= 29) {
      mediaFormat.setInteger("allow-frame-drop", 0);
    }
    return mediaFormat;
  }

  public void setInputFormat(Format inputFormat) {
    Assertions.checkNotNull(videoFrameProcessor).setInputFrameInfo(new FrameInfo.Builder(inputFormat.width, inputFormat.height).setPixelWidthHeightRatio(inputFormat.pixelWidthHeightRatio).build());
    this.inputFormat = inputFormat;
    // Clearing the flags after a registered end lets the end of stream be detected again.
    if (this.registeredLastFrame) {
      this.registeredLastFrame = false;
      this.processedLastFrame = false;
      this.releasedLastFrame = false;
    }
  }

  public void setOutputSurfaceInfo(Surface surface, Size size) {
    // An unchanged surface and size are ignored, so repeated calls do not reconfigure the
    // processor.
    if (this.currentSurfaceAndSize == null || !this.currentSurfaceAndSize.first.equals(surface) || !this.currentSurfaceAndSize.second.equals(size)) {
      this.currentSurfaceAndSize = Pair.create(surface, size);
      if (isEnabled()) {
        Assertions.checkNotNull(this.videoFrameProcessor).setOutputSurfaceInfo(new SurfaceInfo(surface, size.getWidth(), size.getHeight()));
      }
    }
  }

  public void setVideoEffects(List<Effect> videoEffects) {
    // The first call copies the effects into a new CopyOnWriteArrayList; later calls refill that
    // same list instead of replacing it.
    if (this.videoEffects == null) {
      this.videoEffects = new CopyOnWriteArrayList<>(videoEffects);
      return;
    }
    this.videoEffects.clear();
    this.videoEffects.addAll(videoEffects);
  }

  public boolean releasedLastFrame() {
    return this.releasedLastFrame;
  }

  /**
   * Hands the head frame to the processor with the given release time, then dequeues its
   * timestamp; the render time is recorded even for drops, but drops skip the first-frame
   * notification.
   */
  private void releaseProcessedFrameInternal(long releaseTimeNs, boolean isLastFrame) {
    Assertions.checkStateNotNull(videoFrameProcessor);
    videoFrameProcessor.renderOutputFrame(releaseTimeNs);
    processedFramesTimestampsUs.remove();
    this.renderer.lastRenderRealtimeUs = SystemClock.elapsedRealtime() * 1000;
    if (releaseTimeNs != VideoFrameProcessor.DROP_OUTPUT_FRAME) {
      this.renderer.maybeNotifyRenderedFirstFrame();
    }
    if (isLastFrame) {
      this.releasedLastFrame = true;
    }
  }
}
