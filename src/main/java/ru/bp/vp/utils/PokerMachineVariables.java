/*
 * Reads and writes the credit held in a stored machine state: a JSON object, Base64-encoded,
 * guarded by a check sum over its fields. load decodes it, rebuilds the five cards, recomputes the
 * sum and keeps the credit only when the sums match; save writes a fresh state with the cards of a
 * new Cards, the game-over step, bet 1 and no win, so only the credit carries over.
 */
package ru.bp.vp.utils;

import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.game.Constants;
import ru.bp.vp.game.objects_game.Card;
import ru.bp.vp.game.objects_game.Cards;

/**
 * The machine's credit outside the machine: the "pokerMachine" entry of the MY_PREFS preferences
 * that PokerMachine.load() reads, with the check sum that game.Utils writes. Saving stores a machine
 * at game over with this credit.
 */
public class PokerMachineVariables {
    /**
     * The bet written by save; it must enter the check sum with the same value that is stored
     * beside it.
     */
    private static final int BET = 1;
    private final Context context;
    /**
     * Stays 0 until load or the second constructor sets it.
     */
    private int credit;

    public PokerMachineVariables(Context context) {
        this.context = context;
    }

    public PokerMachineVariables(Context context, int credit) {
        this.context = context;
        this.credit = credit;
    }

    /**
     * Reads the credit of the stored machine; a missing or tampered entry gives 0.
     */
    public void load() {
        // Reset first so that every early return or caught failure leaves 0 rather than an earlier
        // value.
        credit = 0;
        try {
            String stored = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getString("pokerMachine", "");
            // An empty string is the default given to getString, so a missing entry returns here
            // with credit 0.
            if ("".equals(stored)) return;
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // turns into a credit of 0.
            JSONObject json = new JSONObject(new String(Base64.decode(stored, 0)));
            Cards cards = new Cards();
            JSONObject playingCards = json.getJSONObject("playingCards");
            cards.setCombination(playingCards.getInt("combination"));
            JSONArray array = playingCards.getJSONArray("cards");
            // Exactly five cards are read; an array with fewer than five makes getJSONObject throw
            // JSONException.
            for (int i = 0; i < 5; i++) {
                Card card = cards.getCard(i);
                card.setValue(array.getJSONObject(i).getInt("value"));
                card.setSelected(array.getJSONObject(i).getBoolean("selected"));
                card.setHidden(array.getJSONObject(i).getBoolean("hidden"));
            }
            int checkSum = checkSum(json.getInt("credit"), json.getInt("step"), json.getInt("bet"), json.getInt("win"),
                    json.getBoolean("doublingMode"), cards, json.getBoolean("isBrokenScreen"));
            // A stored sum that differs from the recomputed one leaves credit at 0.
            if (checkSum == json.getInt("checkSum")) credit = json.getInt("credit");
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public int getCredit() {
        return credit;
    }

    public void save() {
        try {
            // The cards come from a new Cards, not from any stored machine, and the same object
            // feeds both the JSON and the check sum.
            Cards cards = new Cards();
            JSONArray array = new JSONArray();
            for (int i = 0; i < 5; i++) {
                Card card = cards.getCard(i);
                array.put(new JSONObject().put("value", card.getValue()).put("selected", card.isSelected()).put("hidden", card.isHidden()));
            }
            JSONObject json = new JSONObject();
            json.put("credit", credit);
            json.put("step", Constants.STEP_GAME_OVER_CHECKPOINT);
            json.put("bet", BET);
            json.put("win", 0);
            json.put("doublingMode", false);
            json.put("isBrokenScreen", false);
            json.put("playingCards", new JSONObject().put("cards", array).put("combination", cards.getCombination()));
            json.put("checkSum", checkSum(credit, Constants.STEP_GAME_OVER_CHECKPOINT, BET, 0, false, cards, false));
            context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).edit()
                    .putString("pokerMachine", Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT)).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static int checkSum(int credit, int step, int bet, int win, boolean doublingMode, Cards cards, boolean isBrokenScreen) {
        // The operands are joined as text, not added, because the chain starts with a string:
        // credit 100, step 3, bet 1 and win 0 give "500" + "12" + "3" + "0", then "false", the
        // cards' sum and "false", and the result is that string's hashCode. Changing this order or
        // these factors makes every stored entry fail its check.
        return ("" + credit * 5 + step * 4 + bet * 3 + win * 2 + doublingMode + cards.getCheckSum() + isBrokenScreen).hashCode();
    }
}
