package ru.bp.vp;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A surface with the size of its view that GameThread can draw on, about 60 frames a second, as on
 * a device, keeping the last frame and the strings drawn on it. Robolectric's own holder has no
 * frame and no canvas. Once the test that made the surface is over, its drawing thread waits for
 * good instead of drawing on.
 */
@Implements(SurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
    @RealObject
    SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** Tells the view's callbacks that the surface has the view's size, as Android does after layout. */
    public void emitSurfaceChanged() {
        holder.emitSurfaceChanged(0, view.getWidth(), view.getHeight());
    }

    /** The last frame posted, or null. */
    public volatile Bitmap frame;
    /** The strings drawn on the last frame, one line each. */
    public volatile String frameText = "";

    class Holder extends FakeSurfaceHolder {
        private final Application application = RuntimeEnvironment.getApplication();
        private Bitmap bitmap, spare;
        private StringBuilder text;

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        @Override
        public Canvas lockCanvas() {
            try {
                Thread.sleep(RuntimeEnvironment.getApplication() == application ? 16 : Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return null;
            }
            if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
            if (spare == null || spare.getWidth() != view.getWidth() || spare.getHeight() != view.getHeight()) {
                spare = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            bitmap = spare;
            text = new StringBuilder();
            return new Canvas(bitmap) {
                @Override
                public void drawText(String string, float x, float y, Paint paint) {
                    text.append(string).append('\n');
                    super.drawText(string, x, y, paint);
                }
            };
        }

        /** The older version's machines ask with a dirty rectangle (null): the whole surface. */
        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            frameText = text.toString();
            spare = frame;
            frame = bitmap;
        }
    }
}
