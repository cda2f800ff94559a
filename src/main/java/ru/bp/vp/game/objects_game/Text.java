/*
 * Draws a string at a fixed point with an optional drop shadow. The shadow is drawn first, offset
 * by dy on both axes, so the main text paints over it.
 */
package ru.bp.vp.game.objects_game;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Text {
    private String labelText, text;
    float x, y, dy;
    Paint paintShadow, paintText;
    boolean shadow;

    /**
     * This constructor leaves dy at 0, the shadow paint null and shadow off, so draw never uses
     * the shadow paint.
     */
    public Text(String labelText, String text, float x, float y, Paint paintText){
        this.labelText = labelText;
        this.text = text;
        this.x = x;
        this.y = y;
        this.paintText = paintText;
        shadow = false;
    }

    public Text(String labelText, String text, float x, float y, float dy, Paint paintText, Paint paintShadow, boolean shadow){
        this.labelText = labelText;
        this.text = text;
        this.x = x;
        this.y = y;
        this.dy = dy;
        this.paintText = paintText;
        this.paintShadow = paintShadow;
        this.shadow = shadow;
    }

    public void draw(Canvas canvas){
        if (shadow)
            canvas.drawText(this.text, this.x + dy, this.y + dy, this.paintShadow);
        canvas.drawText(this.text, this.x, this.y, this.paintText);
    }

    /**
     * Draws the given string in place of the stored one, leaving the stored text unchanged.
     */
    public void draw(Canvas canvas, String text){
        if (shadow)
            canvas.drawText(text, this.x + dy, this.y + dy, this.paintShadow);
        canvas.drawText(text, this.x, this.y, this.paintText);
    }
}
