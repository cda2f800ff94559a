/*
 * Keeps a snapshot of the poker machine's state and writes it, with a checksum, to
 * SharedPreferences as Base64-encoded JSON. The constructor or update fills the snapshot from
 * PokerMachine, and one of the save overloads changes it. The private save(Context) then
 * serialises it. The nine-argument save first resolves the action under way on the snapshot,
 * moving step forward where that action finishes a stage.
 */
package ru.bp.vp.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.game.objects_game.Card;
import ru.bp.vp.game.objects_game.Cards;

/**
 * Класс утилит
 */
public class Utils {

    private int credit;
    private int step;
    private int bet;
    private int win;
    private boolean doublingMode;
    private Cards playingCards;
    private boolean isBrokenScreen;
    PokerMachine pokerMachine;

    public Utils(PokerMachine pokerMachine) {
        this.pokerMachine = pokerMachine;
        credit = pokerMachine.credit;
        step = pokerMachine.step;
        bet = pokerMachine.bet;
        win = pokerMachine.win;
        doublingMode = pokerMachine.doublingMode;
        playingCards = new Cards();
        playingCards.setValues(this.pokerMachine.playingCards);
        isBrokenScreen = this.pokerMachine.isBrokenScreen;
    }

    /**
     * Функция удвоения
     */
    public void functionDoubleUp() {
        // Card 0 is the dealer's card. The player's card is the first selected one among positions
        // 1 to 4, or 0 if none is selected.
        int cn = playingCards.getCard(0).getValue();
        int c = 0;
        for (int count = 1; count < 5; count++)
            if (playingCards.getCard(count).isSelected()) {
                c = playingCards.getCard(count).getValue();
                break;
            }
        // Each division keeps the leading part of a large value: 1203 becomes 12 at the last step,
        // and a value below 100 stays as it is. The dealer's card is reduced the same way below.
        int u1 = c / 1000000;
        if (u1 >= 1) c = u1;
        u1 = c / 10000;
        if (u1 >= 1) c = u1;
        u1 = c / 100;
        if (u1 >= 1) c = u1;
        u1 = cn / 1000000;
        if (u1 >= 1) cn = u1;
        u1 = cn / 10000;
        if (u1 >= 1) cn = u1;
        u1 = cn / 100;
        if (u1 >= 1) cn = u1;
        // 1 outranks every other value: the player loses with a lower value, or against a dealer 1
        // unless also holding 1. For example, c 5 against cn 1 loses, c 1 against cn 1 ties, and c
        // 1 against cn 13 wins.
        if ((c != 1) & ((c < cn) | (cn == 1))) {
            win = 0;
            step = Constants.STEP_GAME_OVER_CHECKPOINT;
        } else if (cn == c) step = Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT;
        else {
            // Only a win doubles the payout, for example 10 becomes 20. A tie keeps win and also
            // returns to the double-up choice.
            win = win * 2;
            step = Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT;
        }
    }

    /**
     * Функция подсчета контрольной суммы
     */
    public int getCheckSum() {
        String checkSumStr = "";
        // Starting from a string makes every term text, so the parts are joined, not added. For
        // example, credit 10, step 200, bet 1 and win 0 give the prefix 5080030, and the hash of
        // the joined text is the checksum.
        checkSumStr = checkSumStr + credit * 5 + step * 4 + bet * 3 + win * 2 + doublingMode + playingCards.getCheckSum() + isBrokenScreen;
        return checkSumStr.hashCode();
    }

    /**
     * Функция сохранения
     */
    public void save(Context context, int credit, int step, int bet, int win, boolean doublingMode, Cards playingCards, boolean isBrokenScreen, int action) throws JSONException {
        // The passed values replace the whole snapshot first; the branches below then adjust it
        // from its step and the pending action.
        this.credit = credit;
        this.step = step;
        this.bet = bet;
        this.win = win;
        this.doublingMode = doublingMode;
        this.playingCards.setValues(playingCards);
        this.isBrokenScreen = isBrokenScreen;
        // From game over, any action other than another game over or a cash-out starts a hand:
        // step moves to card selection, the combination is evaluated and all five cards are shown.
        if (this.step == Constants.STEP_GAME_OVER_CHECKPOINT) {
            if (action != Constants.STEP_GAME_OVER_CHECKPOINT && action != Constants.STEP_CASH_OUT) {
                this.step = Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT;
                this.playingCards.setCombination(pokerMachine.sortCardsAndGame(this.playingCards));
                for (int count = 0; count < 5; count++) this.playingCards.getCard(count).setHidden(false);
            }
        } else if (this.step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
            // A deal only evaluates and reveals the hand; the step stays on card selection.
            if (action == Constants.STEP_DEAL_CARDS) {
                this.playingCards.setCombination(pokerMachine.sortCardsAndGame(this.playingCards));
                for (int count = 0; count < 5; count++) this.playingCards.getCard(count).setHidden(false);
            } else {
                this.playingCards.setCombination(pokerMachine.sortCardsAndGame(this.playingCards));
                if (this.playingCards.getCombination() == 0) {
                    this.step = Constants.STEP_GAME_OVER_CHECKPOINT;
                } else {
                    // Combination n pays PAY_TABLE[9 - n] per bet: combination 2 with bet 5 reads
                    // index 7 and wins 10.
                    this.win = this.bet * Constants.PAY_TABLE[8 - (this.playingCards.getCombination() - 1)];
                    this.step = Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT;
                }
                for (int count = 0; count < 5; count++) this.playingCards.getCard(count).setHidden(false);
            }
        } else if (this.step == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) {
            // Taking the win ends the round. Any other action starts the double-up by showing the
            // dealer's card 0 as selected.
            if (action == Constants.STEP_MOVE_COINS_TO_CREDIT) {
                this.step = Constants.STEP_GAME_OVER_CHECKPOINT;
            } else {
                this.playingCards.getCard(0).setSelected(true);
                this.playingCards.getCard(0).setHidden(false);
                this.step = Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT;
            }
        } else if (this.step == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
            // Opening the dealer card only reveals it. Any other action reveals every card and
            // settles the double-up on the snapshot.
            if (action == Constants.STEP_OPEN_CARD_DEALER) {
                this.playingCards.getCard(0).setSelected(true);
                this.playingCards.getCard(0).setHidden(false);
            } else {
                for (int count = 0; count < 5; count++) this.playingCards.getCard(count).setHidden(false);
                functionDoubleUp();
            }
        }
        // A step that matches none of the four checkpoints is stored unchanged.
        save(context);
    }

    /**
     * Функция обновления данных
     */
    public void update() {
        // Refreshes every snapshot field from PokerMachine, replacing anything set by earlier save
        // calls.
        credit = pokerMachine.credit;
        step = pokerMachine.step;
        bet = pokerMachine.bet;
        win = pokerMachine.win;
        doublingMode = pokerMachine.doublingMode;
        playingCards.setValues(pokerMachine.playingCards);
        isBrokenScreen = pokerMachine.isBrokenScreen;
    }

    /**
     * Функция сохранения разбитого экрана
     */
    public void save(Context context, boolean isBrokenScreen) throws JSONException {
        // Only the flag changes; every other field keeps its last snapshot value.
        this.isBrokenScreen = isBrokenScreen;
        save(context);
    }

    /**
     * Функция сохранения карты
     */
    public void save(Context context, int position, Card card) throws JSONException {
        // Replaces the card at position 0 to 4, and the checksum is then recomputed over the new
        // card.
        playingCards.getCard(position).setCard(card);
        save(context);
    }

    /**
     * Функция сохранения данных в локальное хранилище
     */
    private void save(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("credit", credit);
        jsonObject.put("step", step);
        jsonObject.put("bet", bet);
        jsonObject.put("win", win);
        jsonObject.put("doublingMode", doublingMode);
        jsonObject.put("isBrokenScreen", isBrokenScreen);
        JSONArray cards = new JSONArray();
        for (int count = 0; count < 5; count++) {
            JSONObject jsonCard = new JSONObject();
            jsonCard.put("value", playingCards.getCard(count).getValue());
            jsonCard.put("selected", playingCards.getCard(count).isSelected());
            jsonCard.put("hidden", playingCards.getCard(count).isHidden());
            cards.put(jsonCard);
        }
        JSONObject jsonCards = new JSONObject();
        jsonCards.put("cards", cards);
        jsonCards.put("combination", playingCards.getCombination());
        jsonObject.put("playingCards", jsonCards);
        // The checksum is computed last, over the same values just written, so a later change to
        // any field would no longer match it.
        jsonObject.put("checkSum", getCheckSum());
        SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Base64 with DEFAULT flags breaks long output into lines, and the result shares the
        // MY_PREFS file with the volume setting.
        editor.putString("pokerMachine", Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT));
        editor.apply();
    }
}
