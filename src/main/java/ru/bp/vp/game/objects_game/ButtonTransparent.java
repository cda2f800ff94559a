/*
 * An invisible touch area that keeps Button's hit testing and state but draws nothing, so it needs
 * no bitmaps.
 */
package ru.bp.vp.game.objects_game;

import android.graphics.Canvas;

public class ButtonTransparent extends Button {

    public ButtonTransparent(String nameButton, float x, float y, float width, float height) {
        super(nameButton, x, y, width, height);
    }

    @Override
    public void draw(Canvas canvas){}
}
