/*
 * Draws a stored rectangle with a stored Paint. When rounded is set, it uses r as the corner
 * radius on both axes.
 */
package ru.bp.vp.game.objects_game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Rect {
    float r; boolean rounded; Paint paint; RectF rectF;

    public Rect(RectF rectF, Paint paint, boolean rounded, float r){
        this.rectF = rectF;
        this.paint = paint;
        this.rounded = rounded;
        this.r = r;
    }

    public void draw(Canvas canvas) {
        if (rounded)
            canvas.drawRoundRect(this.rectF, this.r, this.r, this.paint);
        else
            canvas.drawRect(this.rectF, this.paint);
    }
}
