/*
 * Callback for named game buttons, with one call on press and one on release.
 */
package ru.bp.vp.game.listeners_game;

public interface GameOnClickListener {
    public void onClick(String nameButton);
    public void onActionUp(String nameButton);
}
