/*
 * Draws outlined text in three passes. The shadow goes first, offset by dy on both axes, then the
 * fill, then the stroke on top so the outline stays visible over the fill.
 */
package ru.bp.vp.game.objects_game;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextWithStroke {
    private String labelText, text;
    float x, y, dy;
    Paint paintShadow, paintFill, paintStroke;

    public TextWithStroke(String labelText, String text, float x, float y, float dy, Paint paintFill, Paint paintStroke, Paint paintShadow){
        this.labelText = labelText;
        this.text = text;
        this.x = x;
        this.y = y;
        this.dy = dy;
        this.paintFill = paintFill;
        this.paintStroke = paintStroke;
        this.paintShadow = paintShadow;
    }

    public void draw(Canvas canvas){
        canvas.drawText(this.text, this.x+dy, this.y+dy, this.paintShadow);
        canvas.drawText(this.text, this.x, this.y, this.paintFill);
        canvas.drawText(this.text, this.x, this.y, this.paintStroke);
    }

    /**
     * Runs the same three passes with a string from the caller, leaving the stored text unchanged.
     */
    public void draw(Canvas canvas, String text){
        canvas.drawText(text, this.x+dy, this.y+dy, this.paintShadow);
        canvas.drawText(text, this.x, this.y, this.paintFill);
        canvas.drawText(text, this.x, this.y, this.paintStroke);
    }
}
