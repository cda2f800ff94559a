/*
 * Draws the same red-triangle scale as a plain View, but with dx accelerating. onDraw paints the
 * triangle, covers it in blue from dx rightward, then calls update(), which advances dx and calls
 * postInvalidate, so once drawn the view keeps redrawing itself. UpdateThreadView may also call
 * update() from a background thread. Setting isBreak freezes dx, and getImpactForce turns the
 * current dx into a percentage of the width.
 */
package ru.bp.vp.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ru.bp.vp.R;

public class PowerScaleView extends View {

    Paint paintRed, paintBlue;
    Path pathRed;

    int dx;
    /**
     * Step size, growing by one on each update, so dx after n steps is n(n+1)/2.
     */
    int dxValue;
    int height, width;

    public static int COLOR_RED, COLOR_BLUE;



    public PowerScaleView(Context context) {
        this(context, null);
    }

    public PowerScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        COLOR_RED = ContextCompat.getColor(getContext(), R.color.red);
        COLOR_BLUE = ContextCompat.getColor(getContext(), R.color.colorBlue);

        // Установка контейнера и придание цвета красному треугольнику
        paintRed = new Paint();
        paintRed.setAntiAlias(true);
        paintRed.setColor(COLOR_RED);

        // Установка пути для заполнения красным цветом
        pathRed = new Path();


        // Установка контейнера и придание цвета синему контейнеру
        paintBlue = new Paint();
        paintBlue.setAntiAlias(true);
        paintBlue.setColor(COLOR_BLUE);


    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("onAttachedToWindow", "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("onDetachedFromWindow", "onDetachedFromWindow");
    }


    @Override
    // Прорисовка canvas
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(pathRed, paintRed);
        canvas.drawRect(dx, 0, width, height, paintBlue);
        update();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        this.width = w;
        this.height = h;

        // задаём стартовые координаты для пути, которым будем закрашивать canvas красным цветом
        pathRed.reset();
        pathRed.moveTo(0, height / 2);
        pathRed.lineTo(width, 0);
        pathRed.lineTo(width, height);
        pathRed.close();
    }


    // лучше использовать postInvalidate(); (вызовет onDraw на ui thread)
    public void update() {
        // Returns before postInvalidate, which also ends the onDraw and update cycle and leaves dx
        // where it stopped.
        if (isBreak) return;

        if (dx < width) {
            // With width 100, dx goes 1, 3, 6, …, 91, 105; 105 is not below 100, so the next call
            // resets both values to 0, and meanwhile dx can exceed width.
            dx += ++dxValue;
        } else {
            dxValue = 0;
            dx = 0;
        }
        postInvalidate();

        Log.d("update", "update");
    }

    public boolean isBreak = false;

    public int getImpactForce() {
        // Integer division truncates before Math.round: dx 50 with width 300 gives 16, dx 105 with
        // width 100 gives 105, and width 0 before the first onSizeChanged throws
        // ArithmeticException.
        return Math.round(dx * 100 / width);
    }
}
