/*
 * Keeps the game's buttons in a list and a name-keyed map. On a touch release it passes the name
 * of the pressed button to GameView.onActionUp. A button must go through addButton before it can
 * be found or released. The fixed name arrays hold the names of the five-slot held, card and
 * changer buttons.
 */
package ru.bp.vp.game;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

import ru.bp.vp.game.objects_game.Button;

/**
 * Класс управления кнопками
 */
public final class ButtonManager {
    public static final String[] heldNames = {"held_0", "held_1", "held_2", "held_3", "held_4"};
    public static final String[] cardNames = {"card_0", "card_1", "card_2", "card_3", "card_4"};
    public static final String[] changerNames = {"changer_0", "changer_1", "changer_2", "changer_3", "changer_4"};
    public final ArrayList buttons;
    /**
     * A later button with the same name replaces the earlier one here, while both stay in the
     * list.
     */
    public final HashMap buttonsByName;
    public final GameView gameView;

    /**
     * Конструкотор класса управления кнопками
     */
    public ButtonManager(GameView gameView) {
        buttons = new ArrayList();
        buttonsByName = new HashMap();
        this.gameView = gameView;
    }

    /**
     * Функция добавления кнопки
     */
    public final void addButton(Button button) {
        buttons.add(button);
        buttonsByName.put(button.getNameButton(), button);
    }

    /**
     * Функция отслеживания нажатий
     */
    public final void onMotionUp(MotionEvent motionEvent) {
        int count = 0;
        while (true) {
            // No button passes both isUnSelected and isSelected, so the release does nothing.
            if (count >= buttons.size()) return;
            if (((Button) buttons.get(count)).isUnSelected() && ((Button) buttons.get(count)).isSelected()) break;
            count++;
        }
        ((Button) buttons.get(count)).setSelected(false);
        if (((Button) buttons.get(count)).checkSelectedUp(motionEvent)) {
            String nameButton = ((Button) buttons.get(count)).getNameButton();
            gameView.onActionUp(nameButton);
        }
    }
}
