/*
 * Models a rectangular on-screen button that hit-tests touch events and draws one of three bitmaps
 * depending on its state. A touch handler calls checkSelected on press, which changes selection
 * only on a visible, enabled button. It calls checkSelectedUp on release. draw then picks the
 * bitmap from the visibility, enabled and selected flags. Buttons made with the short constructor
 * have no bitmaps until setBitmaps is called.
 */
package ru.bp.vp.game.objects_game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class Button {
    private String nameButton;
    //unSelected - кнопка не переключаемая (при нажатии всегда становится выбранной)
    private boolean enabled, selected, visibility, unSelected;
    private float x, y, width, height;
    private Bitmap bitmapUnselected, bitmapSelected, bitmapDisabled;

    public Button(String nameButton, float x, float y, float width, float height){
        this.nameButton = nameButton;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Both constructors start the button visible, enabled, unselected and in the mode where a
        // press always selects.
        unSelected = true;
        visibility = true;
        enabled = true;
        selected = false;
    }

    public Button(String nameButton, float x, float y, float width, float height, Bitmap bitmapUnselected, Bitmap bitmapSelected, Bitmap bitmapDisabled){
        this.nameButton = nameButton;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        unSelected = true;
        visibility = true;
        enabled = true;
        selected = false;
        this.bitmapUnselected = bitmapUnselected;
        this.bitmapSelected = bitmapSelected;
        this.bitmapDisabled = bitmapDisabled;
    }

    /**
     * Returns true only for a hit on a visible, enabled button. Edges are excluded because the
     * comparisons are strict: with x=10 and width=100, a touch at x=10 or x=110 misses, while x=50
     * hits if y is inside. In the non-toggle mode a hit always sets selected; otherwise each hit
     * flips it.
     */
    public boolean checkSelected(MotionEvent event){
        if (isVisibility() & isEnabled()){
            if ((event.getX() > x) & (event.getY() > y) & (event.getX() < x + width) & (event.getY() < y + height)){
                if (unSelected){
                    setSelected(true);
                } else {
                    setSelected(!isSelected());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same strict bounds test but ignores visibility and enabled, so a release can still
     * match after the button was hidden or disabled during the press. It changes no state.
     */
    public boolean checkSelectedUp(MotionEvent event){
        return ((event.getX() > x) & (event.getY() > y) & (event.getX() < x + width) & (event.getY() < y + height));
    }

    /**
     * A disabled button shows bitmapDisabled whatever its selected flag, and a hidden button draws
     * nothing. The chosen bitmap must already be set.
     */
    public void draw(Canvas canvas){
        if (isVisibility()){
            if (isEnabled()){
                if (isSelected())
                    canvas.drawBitmap(this.bitmapSelected, this.x, this.y, null);
                else
                    canvas.drawBitmap(this.bitmapUnselected, this.x, this.y, null);
            } else
                canvas.drawBitmap(this.bitmapDisabled, this.x, this.y, null);
        }
    }

    public String getNameButton(){
        return nameButton;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUnSelected() {
        return unSelected;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setBitmaps(Bitmap bitmapUnselected, Bitmap bitmapSelected, Bitmap bitmapDisabled){
        this.bitmapUnselected = bitmapUnselected;
        this.bitmapSelected = bitmapSelected;
        this.bitmapDisabled = bitmapDisabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the three display flags at once and leaves the unSelected mode unchanged.
     */
    public void setProperties(boolean visibility, boolean enabled, boolean selected){
        this.visibility = visibility;
        this.enabled = enabled;
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUnSelected(boolean unSelected) {
        this.unSelected = unSelected;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }
}
