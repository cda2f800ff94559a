/*
 * Drives MainActivity's poker machine end to end. Each test makes an account on the GameServer,
 * writes the app's profile and the machine's credit, launches the activity and waits for the
 * GameView to build its objects. It then plays by dispatching touches at button positions and
 * clicking views in dialogs. Some tests skip the random parts by writing cards, wins and steps
 * straight into the PokerMachine. The assertions compare three sides: the machine's state, the
 * app's profile and statistics, and the account fields the server changed.
 */
package ru.bp.vp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import ru.bp.vp.AppTestCase;
import ru.bp.vp.R;
import ru.bp.vp.ShadowGameSurface;
import ru.bp.vp.game.objects_game.Button;
import ru.bp.vp.game.objects_game.Card;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.utils.PokerMachineVariables;
import ru.melsaro.ui.MainActivity;
import ru.melsaro.ui.ProfileActivity;
import ru.melsaro.ui.ShopActivity;
import standin.GameServer.Account;

/** Each job of the machine, through MainActivity, touches on its GameView and its dialogs. */
public class MachineTest extends AppTestCase {
    /**
     * Indexes into an account's 52 card counts. In the tests below, index 12 comes out as card
     * value 13 and index 0 as value 1.
     */
    private static final int KING_OF_CLUBS = 12, ACE_OF_CLUBS = 0;
    /**
     * Set by start and used by every helper below.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private GameView view;
    private PokerMachine machine;

    /** A signed-in player of the stand-in, whose daily bonus is already taken today. */
    private static Account player() {
        Account account = server.newAccount();
        account.accessToken = "token-" + account.id;
        // Today's date marks the bonus as already taken, so no bonus dialog appears; dailyBonus
        // clears the date to get one.
        account.dailyBonusDate = LocalDate.now().toString();
        // One count per card, all zero, so only the cards a test sets to 1 are owned.
        for (int i = 0; i < 52; i++) account.cards.add(0);
        return account;
    }

    /** Saves the app's profile of the account (none: not signed in) and the machine's credit, then opens the machine. */
    private void start(Account account, int credit) {
        Context app = RuntimeEnvironment.getApplication();
        // With no account nothing is saved, and the app starts signed out.
        if (account != null) {
            Profile profile = new Profile(app);
            profile.set(true, account.accessToken, "", "Player", account.level, account.coins, account.magnifiers,
                    account.changers, 0, account.protections, account.brokenScreen, 0);
            profile.labelTimeMillis = 0;
            profile.save();
        }
        // The machine's credit is stored apart from the profile; play relies on it being there
        // when the activity starts.
        new PokerMachineVariables(app, credit).save();
        // setup takes the activity through create, start and resume and makes its window visible.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = controller.get();
        view = main.findViewById(R.id.gameView);
        machine = view.pokerMachine;
        View progress = main.findViewById(R.id.linearLayoutProgressBar);
        // The progress overlay is still up before the surface has a size.
        assertEquals(View.VISIBLE, progress.getVisibility());
        ((ShadowGameSurface) Shadow.extract(view)).emitSurfaceChanged();
        waitUntil("the machine is drawn", () -> view.isCreatedObjects && progress.getVisibility() == View.GONE);
        // start expects an alert dialog to be up by now and throws if none was shown; closing it
        // lets each test begin with no dialog in front.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Touches the button as a finger would: at a point where the GameView gives the touch to it. */
    private void touch(String name) throws Exception {
        Button target = (Button) view.buttons.buttonsByName.get(name);
        float x0 = get(target, "x"), y0 = get(target, "y"), w = get(target, "width"), h = get(target, "height");
        // Starts one pixel inside each edge and steps by two pixels. For example, a button 10 wide
        // at x 100 is tried at 101, 103, 105, 107 and 109.
        for (float y = y0 + 1; y < y0 + h; y += 2) {
            for (float x = x0 + 1; x < x0 + w; x += 2) {
                MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
                // Touches only where no earlier button in the list would take the event, so a
                // target overlapped by another button is still reached.
                if (firstButtonAt(down) == target) {
                    view.dispatchTouchEvent(down);
                    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        fail(name + " cannot be touched");
    }

    private Button firstButtonAt(MotionEvent event) {
        for (Object each : view.buttons.buttons) {
            Button button = (Button) each;
            // A button qualifies only if checkOnClick allows its name, it is visible and enabled,
            // and the event hits it; the first match in list order is returned.
            if (view.checkOnClick(button.getNameButton()) && button.isVisibility() && button.isEnabled()
                    && button.checkSelectedUp(event)) return button;
        }
        return null;
    }

    private static float get(Button button, String field) throws Exception {
        // The position and size are private float fields of Button, read by reflection; a renamed
        // field makes this throw NoSuchFieldException.
        Field f = Button.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.getFloat(button);
    }

    /** The machine in the draw step with these cards dealt, as after a deal. */
    private void dealt(int... cards) {
        // Overwrites all five cards, so at least five values must be passed.
        for (int i = 0; i < 5; i++) machine.playingCards.getCard(i).setCard(new Card(cards[i], false, false));
        // The combination is worked out again, so later pay and level checks see the hand that was
        // written.
        machine.playingCards.setCombination(machine.sortCardsAndGame(machine.playingCards));
        machine.setStep(Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT);
    }

    /** The machine offering to double a win up. */
    private void doubleUpOffered(int win) {
        // Both are set to the same amount, so the offer starts from the full win.
        machine.win = win;
        machine.creditWin = win;
        machine.setStep(Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT);
    }

    private void stepIs(String what, int step) {
        waitUntil(what, () -> machine.step == step);
    }

    /** The dialog on screen holding the view, or null. */
    private static Dialog dialogWith(int id) {
        // Unlike shownDialog, this looks through every dialog shown, so a dialog under a newer one
        // is found as long as it still shows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    private static String text(int id) {
        // Throws a NullPointerException if no dialog on screen holds the view.
        return ((TextView) dialogWith(id).findViewById(id)).getText().toString();
    }

    private static void click(int id) {
        dialogWith(id).findViewById(id).performClick();
    }

    /** The tile of the card picker at the position. */
    private static View tile(int position) {
        RecyclerView list = dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        // The list inside a dialog is not laid out here by itself. Measuring it 800 wide and at
        // most 400 high creates the view holders. A position beyond that height has no holder, and
        // reading its itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 800, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toast() {
        // Expects the latest toast to use the app's custom view holding R.id.textView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /** Waits for the server alone: the app's answers wait on the main looper meanwhile. */
    private static void serverSees(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Reads the account under the server object's monitor, the same one used by any server
            // code synchronized on it.
            synchronized (server) {
                if (condition.getAsBoolean()) return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static int rank(int card) {
        // The rank sits in the leading digits at one of four scales: 13, 1300, 130000 and 13000000
        // all give 13, and 500 gives 5.
        int rank = card >= 1000000 ? card / 1000000 : card >= 10000 ? card / 10000 : card >= 100 ? card / 100 : card;
        // Rank 1 becomes 14, so an ace ranks above a king, and against a dealer's two only another
        // two ties.
        return rank == 1 ? 14 : rank;
    }

    @Test
    public void play() throws Exception {
        // Signed out with 20 credit, so the bet and the deal use only the machine's own credit.
        start(null, 20);
        touch("bet");
        // One touch of bet makes it 2, and bet_max takes it to 20; the deal then takes all of it
        // from the credit.
        assertEquals(2, machine.getBet());
        touch("bet_max");
        assertEquals(20, machine.getBet());
        touch("draw");
        stepIs("the deal", Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT);
        assertEquals(0, machine.getCredit());
        // Three kings at three scales plus a 2 and a 5. The touches of card_0, card_1 and held_2
        // then fall on the three kings, and card 0 is still the king after the draw.
        dealt(13, 130000, 1300, 2, 500);
        touch("card_0");
        touch("card_1");
        touch("held_2");
        touch("draw");
        stepIs("the win", Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT);
        int combination = machine.playingCards.getCombination();
        assertTrue(combination >= 3);
        assertEquals(13, machine.playingCards.getCard(0).getValue());
        // Example: with combination 3, the win is 20 times PAY_TABLE[6].
        assertEquals(20 * Constants.PAY_TABLE[9 - combination], machine.getWin());
        // The statistics array is indexed by combination.
        assertEquals(1, view.statistics.statistics[combination]);
        assertEquals(1, view.statistics.getTotalGames());

        touch("arrow_no");
        // Checked straight after arrow_no, before stepIs lets the payout finish.
        assertTrue("the paid win counts up from 0", machine.creditWin < machine.getWin());
        stepIs("the win paid", Constants.STEP_GAME_OVER_CHECKPOINT);
        assertEquals(machine.getWin(), machine.getCredit());
    }

    @Test
    public void doubleUp() throws Exception {
        start(null, 0);
        doubleUpOffered(10);
        touch("held_0");
        stepIs("the dealer's card", Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT);
        assertTrue(machine.isDoublingMode());
        assertFalse(machine.playingCards.getCard(0).isHidden());
        // Makes the dealer's card a two, so any card the player opens ties or wins.
        machine.playingCards.getCard(0).setValue(2);
        // The hand was changed outside the game, so setCheckSum is called again before the next
        // touch plays on it.
        machine.setCheckSum();
        touch("card_2");
        stepIs("a two beaten or tied", Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT);
        assertTrue(machine.playingCards.getCard(2).isSelected());
        // Example: a player card of rank 2 ties and keeps 10, and any higher rank, an ace
        // included, doubles the win to 20.
        int win = rank(machine.playingCards.getCard(2).getValue()) == 2 ? 10 : 20;
        assertEquals(win, machine.getWin());

        // Here held_4 ends the doubling and pays the win, as the game-over step and the credit
        // show.
        touch("held_4");
        stepIs("the win paid", Constants.STEP_GAME_OVER_CHECKPOINT);
        assertEquals(win, machine.getCredit());
    }

    @Test
    public void insertCoins() throws Exception {
        Account account = player();
        account.coins = 50;
        start(account, 0);
        touch("insert_coins");
        // Both sides must change: the credit gains the coins and the profile loses them.
        waitUntil("the coins in the machine", () -> machine.getCredit() == 50 && view.profile.coins == 0);
        assertEquals(0, account.coins);
        assertEquals(50, account.credit);
        assertEquals(50, view.statistics.coinsIn);
    }

    @Test
    public void insertCoinsSendsToProfileOrShop() throws Exception {
        Account account = player();
        start(account, 0);
        // An empty token counts as signed out, and the touch opens the profile screen.
        view.profile.accessToken = "";
        touch("insert_coins");
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        view.profile.accessToken = account.accessToken;
        // With the token back, the shop opens straight from the touch, with no idle in between.
        touch("insert_coins");
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The profile now claims 5 coins that the test did not give the account. The shop opens
        // once the answer is processed, and the credit stays 0.
        view.profile.coins = 5;
        touch("insert_coins");
        waitUntil("the server sends to the shop", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, machine.getCredit());
    }

    @Test
    public void cashOut() throws Exception {
        Account account = player();
        account.coins = 5;
        start(account, 30);
        touch("cash_out");
        // Confirms the cash-out in its dialog.
        click(R.id.button);
        waitUntil("the credit paid out", () -> machine.getCredit() == 0 && machine.step == Constants.STEP_GAME_OVER_CHECKPOINT);
        // Example: 5 coins plus the 30 credit give 35 on both sides, and 30 is counted as paid
        // out.
        assertEquals(35, view.profile.coins);
        assertEquals(35, account.coins);
        assertEquals(30, view.statistics.coinsOut);
    }

    @Test
    public void changeCard() throws Exception {
        Account account = player();
        account.changers = 2;
        // The player owns one king of clubs, so the picker offers it.
        account.cards.set(KING_OF_CLUBS, 1);
        start(account, 0);
        dealt(2, 3, 4, 5, 700);
        touch("changer_1");
        waitUntil("the card picker", () -> dialogWith(R.id.recyclerView) != null);
        // Two tiles, with the king at position 1.
        assertEquals(2, ((RecyclerView) dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The king's tile reads K, c twice and the count 1, one line each.
        assertEquals("K\nc\nc\n1\n", screenText(tile(1)));
        tile(1).performClick();
        waitUntil("the king dealt", () -> view.profile.changers == 1 && machine.step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT);
        assertEquals(13, machine.playingCards.getCard(1).getValue());
        assertEquals(1, account.changers);
        // Taking the king uses it up on the server too.
        assertEquals(0, (int) account.cards.get(KING_OF_CLUBS));

        // With no cards owned, the changer acts without a picker, and card 0 gets a card other
        // than its 2.
        touch("changer_0");
        waitUntil("a random card dealt", () -> view.profile.changers == 0 && machine.step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT);
        assertNull("a lone random tile needs no picker", dialogWith(R.id.recyclerView));
        assertTrue(machine.playingCards.getCard(0).getValue() != 2);
        assertEquals(0, account.changers);
    }

    @Test
    public void changeDealerCard() throws Exception {
        Account account = player();
        account.changers = 1;
        account.cards.set(ACE_OF_CLUBS, 1);
        start(account, 0);
        doubleUpOffered(10);
        // arrow_yes accepts the double-up and leads to the dealer's-card step.
        touch("arrow_yes");
        stepIs("the dealer's card", Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT);
        // Card 0 holds the dealer's card in this step, so this changer replaces it.
        touch("changer_0");
        waitUntil("the card picker", () -> dialogWith(R.id.recyclerView) != null);
        tile(1).performClick();
        waitUntil("the ace as the dealer's card", () -> view.profile.changers == 0 && machine.step == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT);
        // The ace of clubs at index 0 arrives as value 1.
        assertEquals(1, machine.playingCards.getCard(0).getValue());
        assertEquals(0, account.changers);
        assertEquals(0, (int) account.cards.get(ACE_OF_CLUBS));
    }

    @Test
    public void magnifier() throws Exception {
        Account account = player();
        account.magnifiers = 1;
        start(account, 0);
        doubleUpOffered(10);
        touch("arrow_yes");
        stepIs("the dealer's card", Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT);
        // During the double-up, changer_3 spends the magnifier on card 3.
        touch("changer_3");
        waitUntil("the card under the magnifier", () -> view.profile.magnifiers == 0);
        Card card = machine.playingCards.getCard(3);
        // The card is revealed but not chosen, and the step stays, so the player can still pick.
        assertTrue(card.getValue() != 0 && !card.isHidden() && !card.isSelected());
        assertEquals(Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT, machine.step);
        assertEquals(0, account.magnifiers);
    }

    @Test
    public void protection() throws Exception {
        Account account = player();
        account.protections = 1;
        start(account, 0);
        touch("protection");
        waitUntil("the protection", () -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.protection_activated_successfully), toast());
        assertEquals(0, view.profile.protections);
        // Activating one protection gives 60 minutes.
        assertEquals(60, view.profile.protectionMinutesLeft);
        assertEquals(0, account.protections);
    }

    @Test
    public void brokenScreenAndRepair() throws Exception {
        Account account = player();
        account.coins = 80;
        // A brokenScreen of 50 breaks the screen once the machine runs, and is also the repair
        // cost shown.
        account.brokenScreen = 50;
        start(account, 0);
        waitUntil("the screen broken", () -> machine.isBrokenScreen);
        touch("screen");
        assertEquals("50", text(R.id.textViewRepairCost));
        // Confirms the repair in its dialog.
        click(R.id.button);
        waitUntil("the screen repaired", () -> !machine.isBrokenScreen);
        // Example: 80 coins less the cost of 50 leave 30.
        assertEquals(30, view.profile.coins);
        assertEquals(0, view.profile.brokenScreen);
        assertEquals(30, account.coins);
        assertEquals(0, account.brokenScreen);
    }

    @Test
    public void repairMistakesChangeNothing() throws Exception {
        Account account = player();
        account.coins = 10;
        account.brokenScreen = 50;
        start(account, 0);
        waitUntil("the screen broken", () -> machine.isBrokenScreen);
        touch("screen");
        // With 10 coins against a cost of 50, the toast is already shown right after the click,
        // with no idle in between.
        click(R.id.button);
        assertEquals(main.getString(R.string.not_enough_coins), toast());

        // The profile now claims 60 while the account keeps 10, so the request goes out and the
        // server refuses it.
        view.profile.coins = 60;
        touch("screen");
        click(R.id.button);
        // Waits for a different toast, since the earlier refusal's text is still the latest.
        waitUntil("the server's answer", () -> !toast().equals(main.getString(R.string.not_enough_coins)));
        assertEquals("The repair costs 50 coins", toast());
        // A refusal changes nothing on either side.
        assertTrue(machine.isBrokenScreen);
        assertEquals(60, view.profile.coins);
        assertEquals(50, view.profile.brokenScreen);
        assertEquals(10, account.coins);
        assertEquals(50, account.brokenScreen);
    }

    @Test
    public void dailyBonus() {
        Account account = player();
        account.coins = 5;
        // An empty date means the bonus is due, so its dialog comes once start finishes.
        account.dailyBonusDate = "";
        start(account, 0);
        waitUntil("the daily bonus", () -> dialogWith(R.id.textViewValue) != null);
        // Example: a bonus of 100 on top of 5 coins gives 105.
        assertEquals("100", text(R.id.textViewValue));
        assertEquals(105, view.profile.coins);
        assertEquals(105, account.coins);
    }

    @Test
    public void levelUp() throws Exception {
        Account account = player();
        start(account, 0);
        // Three kings and two twos make a full house.
        dealt(13, 130000, 1300, 2, 200);
        // Touching every hold button keeps all five cards through the draw.
        for (String held : ButtonManager.heldNames) touch(held);
        touch("draw");
        waitUntil("the level-up dialog", () -> dialogWith(R.id.textViewLevel) != null);
        assertEquals("+1", text(R.id.textViewLevel));
        assertEquals(1, view.profile.level);
        assertEquals(1, account.level);
        // The server records each paid hand; the first entry names the hand and carries the cards,
        // with card_0 the king at value 13.
        assertEquals("FULL HOUSE", server.actions.get(0).getString("description"));
        assertEquals(13, server.actions.get(0).getInt("card_0"));

        stepIs("the double-up offer", Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT);
        // A win of 6400 written straight into the offer lifts the level by two at once, from 1 to
        // 3.
        doubleUpOffered(6400);
        touch("arrow_no");
        waitUntil("the second level-up dialog", () -> dialogWith(R.id.textViewLevel) != null && text(R.id.textViewLevel).equals("+2"));
        assertEquals(3, view.profile.level);
        assertEquals(3, account.level);
        // Two entries in all: the full house and the 6400 win.
        assertEquals(2, server.actions.size());
    }

    @Test
    public void volume() throws Exception {
        start(null, 0);
        touch("sound_volume");
        SeekBar seekBar = dialogWith(R.id.seekBar).findViewById(R.id.seekBar);
        // The volume starts at 50 when nothing is saved.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(80);
        // Moving the bar changes the sound volume at once; the saved value is checked only after
        // the dialog closes.
        assertEquals(80, machine.sounds.volume, 0);
        dialogWith(R.id.seekBar).dismiss();
        waitUntil("the volume saved", () -> main.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE).getFloat("volume", 0) == 80);
    }

    @Test
    public void quit() {
        start(null, 0);
        // Back asks first instead of closing the game.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        // The dialog's button confirms, and the activity finishes.
        click(R.id.button);
        waitUntil("the game closed", main::isFinishing);
    }

    @Test
    public void saveToServerOnPause() {
        Account account = player();
        start(account, 30);
        // A count written by hand, so the upload of the statistics can be checked.
        view.statistics.statistics[1] = 2;
        // Pausing sends the credit and the statistics to the server.
        controller.pause();
        waitUntil("the machine saved", () -> account.credit == 30);
        // Ten counts, one per combination, with index 1 holding the 2 written above.
        assertEquals("[0,2,0,0,0,0,0,0,0,0]", account.games);
    }

    @Test
    public void refundsOfItemsUsedInTheWrongStep() throws Exception {
        Account account = player();
        account.changers = 1;
        account.magnifiers = 1;
        account.cards.set(KING_OF_CLUBS, 1);
        start(account, 0);
        dealt(2, 3, 4, 5, 700);
        // Touches cards 1 to 4, then the changer on card 0, card 0 and draw, so the hand is drawn
        // while the change is still pending.
        for (int i = 1; i < 5; i++) touch(ButtonManager.cardNames[i]);
        touch("changer_0");
        touch("card_0");
        touch("draw");
        // The picker still opens after the draw.
        waitUntil("the card picker", () -> dialogWith(R.id.recyclerView) != null);
        tile(1).performClick();
        // The server first takes the changer, while the app's reply waits on the looper.
        serverSees("the change", () -> account.changers == 0);
        // Then the changer and the king come back; card 0 keeps its 2, and the game is over.
        waitUntil("the changer returned", () -> account.changers == 1 && account.cards.get(KING_OF_CLUBS) == 1);
        assertEquals(1, view.profile.changers);
        assertEquals(2, machine.playingCards.getCard(0).getValue());
        assertEquals(Constants.STEP_GAME_OVER_CHECKPOINT, machine.step);

        doubleUpOffered(10);
        touch("arrow_yes");
        stepIs("the dealer's card", Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT);
        // Card 2 is chosen right after the magnifier is spent, so the server takes the magnifier
        // and then it is returned.
        touch("changer_3");
        touch("card_2");
        serverSees("the magnifier", () -> account.magnifiers == 0);
        waitUntil("the magnifier returned", () -> account.magnifiers == 1);
        assertEquals(1, view.profile.magnifiers);
    }
}
