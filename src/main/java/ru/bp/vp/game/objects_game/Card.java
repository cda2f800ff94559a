/*
 * Holds one card's numeric value with its selected and hidden flags, and supports copying,
 * resetting and a string fingerprint of that state.
 */
package ru.bp.vp.game.objects_game;

public class Card {
    private int value;
    private boolean selected, hidden;

    public Card(int value, boolean selected, boolean hidden){
        this.value = value;
        this.selected = selected;
        this.hidden = hidden;
    }

    public Card(){
        value = 0;
        selected = false;
        hidden = true;
    }

    public int getValue() {
        return value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Restores the same state as the no-argument constructor: value 0, unselected and hidden.
     */
    public void reset(){
        value = 0;
        selected = false;
        hidden = true;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Concatenates the three fields in order. For example, value 7, selected and not hidden gives
     * "7truefalse".
     */
    public String getCheckSum(){
        return "" + value + selected + hidden;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setCard(Card card){
        value = card.getValue();
        selected = card.isSelected();
        hidden = card.isHidden();
    }
}
