package ru.bp.vp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * A surface with the size of its view that GameThread can draw on, about 60 frames a second, as on
 * a device, keeping the last frame and the strings drawn on it. Robolectric's own holder has no
 * frame and no canvas.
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
        private Bitmap bitmap;
        private StringBuilder text;

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }

        @Override
        public Canvas lockCanvas() {
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return null;
            }
            if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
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
            frame = bitmap;
        }
    }
}
