/*
 * Draws a scale on a SurfaceView: a red triangle pointing left from the middle of the left edge to
 * a base along the right edge, with everything right of a moving edge dx painted blue, so the
 * visible red wedge grows as dx moves right. surfaceCreated measures the surface, builds the
 * triangle and starts an UpdateThread that repeatedly calls update() then draw() on a locked
 * canvas, and surfaceDestroyed stops that thread. dx is advanced only from that thread.
 */
package ru.bp.vp.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import ru.bp.vp.R;

public class PowerScale extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Static, so each new PowerScale overwrites the colours shared by all instances.
     */
    public static int COLOR_RED, COLOR_BLUE;
    Paint paintRed, paintBlue;

    Path pathRed;
    Matrix matrix;

    UpdateThread updateThread;

    float height, width;

    /**
     * Right edge of the visible red part in pixels; climbs from 0 to width, then wraps to 0.
     */
    float dx;



    public PowerScale(Context context) {
        super(context);

        // фокусировка на SurfaceView
        setFocusable(true);
        getHolder().addCallback(this);

        COLOR_RED = ContextCompat.getColor(getContext(), R.color.red);
        COLOR_BLUE = ContextCompat.getColor(getContext(), R.color.colorBlue);

        // Установка контейнера и придание цвета красному треугольнику
        paintBlue = new Paint();
        paintBlue.setAntiAlias(true);
        paintBlue.setColor(COLOR_BLUE);

        paintRed = new Paint();
        paintRed.setAntiAlias(true);
        paintRed.setColor(COLOR_RED);

        // Установка пути для заполнения красным цветом
        pathRed = new Path();
        matrix = new Matrix();
    }


    @Override
    @SuppressLint("MissingSuperCall")
    // Прорисовка canvas
    public void draw(Canvas canvas) {
        try {
            // закрашиваем canvas синим цветом
            canvas.drawColor(COLOR_BLUE);

            canvas.drawPath(pathRed, paintRed);
            // Covers the triangle from dx to the right edge, leaving red only left of dx; with dx
            // at 0 the whole surface shows blue.
            canvas.drawRect(dx, 0, width, height, paintBlue);

            Log.d("dx", dx + "");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        width = holder.getSurfaceFrame().width();
        height = holder.getSurfaceFrame().height();

        // задаём стартовые координаты для пути, которым будем закрашивать canvas красным цветом
        pathRed.reset();
        // The path uses the size captured here; surfaceChanged ignores later size changes, so the
        // triangle keeps these first dimensions.
        pathRed.moveTo(0, height / 2);
        pathRed.lineTo(width, 0);
        pathRed.lineTo(width, height);
        pathRed.close();

        // Started only after width, height and the path are set, because its first update() and
        // draw() read them.
        updateThread = new UpdateThread(this, holder);
        updateThread.setRunning(true);
        updateThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // завершаем работу потока
        boolean retry = true;


        while (retry) {
            try {
                // running must be cleared before join, or run() never leaves its loop and join
                // blocks forever; join is retried if interrupted.
                updateThread.setRunning(false);
                updateThread.join();
                retry = false;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public PowerScale(Context context, AttributeSet attrs) {
        super(context, attrs);

        // фокусировка на SurfaceView
        setFocusable(true);
        getHolder().addCallback(this);


        COLOR_RED = ContextCompat.getColor(getContext(), R.color.red);
        COLOR_BLUE = ContextCompat.getColor(getContext(), R.color.colorBlue);

        // Установка контейнера и придание цвета красному треугольнику
        paintBlue = new Paint();
        paintBlue.setAntiAlias(true);
        paintBlue.setColor(COLOR_BLUE);

        paintRed = new Paint();
        paintRed.setAntiAlias(true);
        paintRed.setColor(COLOR_RED);

        // Установка пути для заполнения красным цветом
        pathRed = new Path();
        matrix = new Matrix();
    }

    public void update() {
        // One pixel per frame: with width 300, dx counts 0, 1, …, 300 and the next call resets it
        // to 0.
        if (dx < width) {
            dx++;
        } else {
            dx = 0;
        }
    }


}
