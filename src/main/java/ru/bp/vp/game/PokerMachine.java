/*
 * Runs a five-card draw poker machine with an optional double-up round, keyed by the integer field
 * step. onClick acts only in four checkpoint steps and dispatches each named button according to
 * step. A draw deals five cards, the second draw replaces unheld ones, setCombination and
 * getWinGame score the hand against Constants.PAY_TABLE, and double-up compares a dealer card in
 * slot 0 with one chosen from slots 1-4. Step changes go through setStep, which saves, refreshes
 * buttons and recomputes checkSum; a mismatch in isChecked makes onClick reload from
 * SharedPreferences. creditMove, creditWin and creditPlayer are counters that the chunk methods
 * walk toward their targets.
 */
package ru.bp.vp.game;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.game.objects_game.Button;
import ru.bp.vp.game.objects_game.Cards;
import ru.melsaro.ui.ActionsActivity;
import ru.melsaro.ui.MainActivity;
import ru.melsaro.ui.ProfileActivity;
import ru.melsaro.ui.RoomsActivity;
import ru.melsaro.ui.ShopActivity;
import ru.melsaro.ui.TopActivity;

public class PokerMachine {

    /**
     * Amount still to be carried between counters by cashOut, updateCoinsWin, updateCoinsPlayer
     * and updateValues; set to the bet on a deal, to the win on a payout or collect, and to the
     * whole credit on coinsOut.
     */
    public int creditMove;

    /**
     * Counter for the win; zeroed when a bet or deal starts, copied from win in init and load, and
     * raised in chunks by the update methods.
     */
    public int creditWin;

    /**
     * Counter for the credit; copied from credit in init, load and setCredit, then moved in
     * chunks, so it can differ from credit until creditMove reaches 0.
     */
    public int creditPlayer;

    /**
     * игровой экран, элементы которого обрабатываются в коде
     */
    GameView gameView;

    /**
     * объект для сохранения/загрузки текущих переменных автомата
     */

    Utils utils;

    /**
     * Used for SharedPreferences, starting activities, building Sounds and every utils.save call.
     */
    private Context context;

    /**
     * Кредит игрока
     */
    public int credit;

    /**
     * максимальная ставка
     */
    private int maxBet;

    /**
     * Текущая ставка
     */
    public int bet;

    /**
     * Тек.шаг
     */
    public int step;

    /**
     * Last hash stored by setCheckSum or read from saved JSON; isChecked compares it with a fresh
     * getCheckSum, so any hashed field changed without a following setCheckSum makes the next
     * click reload state.
     */
    private int checkSum;

    /**
     * Количество выигранных кредитов
     */
    public int win;

    /**
     * Время последнего действия автомата
     */
    private long timeClick;

    /**
     * Включен ли режим удвоения
     */
    public boolean doublingMode;
    /**
     * Раздача карт
     */
    public Cards playingCards;

    /**
     * Part of the hash and also saved on its own through save(boolean).
     */
    public boolean isBrokenScreen;

    public Sounds sounds;

    /**
     * init runs before utils exists, which works because init only sets fields and calls
     * setCheckSum and never saves; load and save need utils and so must not run before the
     * constructor ends.
     */
    public PokerMachine(Context context, GameView gameView, ButtonManager buttons) {

        this.context = context;
        this.gameView = gameView;
        buttonManager = buttons;
        maxBet = 100;
        // Starting value for timeClick; each later game action refreshes it through setTimeClick.
        timeClick = System.currentTimeMillis();

        creditPlayer = 0;
        creditWin = 0;
        creditMove = 0;

        sounds = new Sounds(context);

        init();

        // Created last so that it receives a machine whose fields and cards are already set.
        utils = new Utils(this);

    }

    /**
     * Read by setPropertiesButtons to enable or disable the named buttons; onClick uses only
     * ButtonManager's static name arrays.
     */
    private ButtonManager buttonManager;

    /*
        ИГРА
     */

    /** Возвращает значение хеш-функции.
     * При изменении кредита/шага/ставки/выигрыша/режима удвоения/текущих карт на игровом экране возвращает новое значение. */
    public int getCheckSum() {
        // The leading "" makes every + a string concatenation, not a sum: credit 10, step 2, bet
        // 1, win 0 gives "20"+"8"+"3"+"0"+"false"+card hash+"false", and that text is hashed. It
        // must stay identical to the expression in setCheckSum.
        return ("" + credit * 5 + step * 4 + bet * 3 + win * 2 + doublingMode + playingCards.getCheckSum() + isBrokenScreen).hashCode();
    }

    /** Заменяет неудержанные карты новыми картами из колоды. */
    private void drawPlayingCards() {

        // Slots 0-4 hold the current hand, slots 5-9 five fresh cards drawn from what is left of
        // the deck.
        int[] setCard = new int[10];

        // 52 card codes: ranks 1-13 multiplied by 1, 100, 10000 or 1000000, one multiplier per
        // suit; a 0 marks a code already taken.
        int[] arrayCard = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};

        int nowCard;
        int startCard; // с этого случайного числа начать перебор карт

        // пять текущих карт
        setCard[0] = playingCards.getCard(0).getValue();
        setCard[1] = playingCards.getCard(1).getValue();
        setCard[2] = playingCards.getCard(2).getValue();
        setCard[3] = playingCards.getCard(3).getValue();
        setCard[4] = playingCards.getCard(4).getValue();

        //убираем те карты, что сейчас разданы
        for (nowCard = 0; nowCard < 5; nowCard++)
            for (startCard = 0; startCard < 52; startCard++)
                if (setCard[nowCard] == arrayCard[startCard])
                    arrayCard[startCard] = 0;

        //добираем карты вплоть до 10
        for (nowCard = 5; nowCard < 10; nowCard++) {
            // Retries while the picked deck slot was already zeroed; five cards are removed and at
            // most five taken, so at least 42 codes stay available and the loop ends.
            while (setCard[nowCard] == 0) {
                startCard = new Random().nextInt(52);

                // Taking a code and zeroing its deck slot keeps the five new cards distinct from
                // each other and from the hand.
                setCard[nowCard] = arrayCard[startCard];
                arrayCard[startCard] = 0;
            }
        }

        // Slot i takes candidate i+5 only when it is not held; with cards 0 and 3 held, slots 1, 2
        // and 4 get setCard[6], [7] and [9], and the other candidates are dropped.
        for (nowCard = 0; nowCard < 5; nowCard++) {
            if (playingCards.getCard(nowCard).isSelected() == true) continue;
            playingCards.getCard(nowCard).setValue(setCard[nowCard + 5]);
        }

    }

    /** Функция раздаёт карты для хода,
     * для каждой карты выбирает случайную стартовую позицию в колоде */
    public void dealPlayingCards() {

        // Fills only slots whose value is 0, so it relies on resetPlayingCards having zeroed all
        // five slots beforehand, as the draw branch of onClick does.
        int[] arrayCard = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};

        int startCard, nowCard;

        for (nowCard = 0; nowCard < 5; nowCard++) {
            // Same retry-until-nonzero pick as in drawPlayingCards; each card taken is zeroed so
            // the five dealt codes differ.
            while (playingCards.getCard(nowCard).getValue() == 0) {
                startCard = new Random().nextInt(52);

                //берём данное значение, делаем текущую позицию пустышкой
                playingCards.getCard(nowCard).setValue(arrayCard[startCard]);
                arrayCard[startCard] = 0;
            }
        }

    }

    /** Случайная карта
     * @return Возвращает целое число - заранее определённое значение пары масти/достоинства.
     */

    public int randomCard() {

        // One pick from the full deck with nothing excluded; setCardDealer calls it right after
        // resetPlayingCardsForDoubleUp has emptied all slots, so no table card can be repeated.
        int[] setCard = new int[1];

        int[] arrayCard = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};

        int startCard;

        startCard = new Random().nextInt(52); // возвращает псевдослучайное значение int, диапазон [0,52)

        setCard[0] = arrayCard[startCard];

        return setCard[0];
    }

    /** Определяет комбинацию карт */
    public void setCombination() {
        // The evaluator result is stored on the cards first, then any combination above 0 plays
        // the game sound.
        playingCards.setCombination(sortCardsAndGame(playingCards));

        if (playingCards.getCombination() > 0) {
            sounds.play_Game();
        }

    }



    /**
     * Сортирует значения пяти карт по возрастанию и определяет комбинацию
     *
     * @return номер комбинации (0 - нет комбинации, 9 - флеш-рояль)
     */
    public int sortCardsAndGame(Cards p) {
        // Logs the current step each time a hand is evaluated.
        Log.d("getStep", getStep()+"");

        // Array elements
        long[] myArray = {p.getCard(0).getValue(), p.getCard(1).getValue(), p.getCard(2).getValue(), p.getCard(3).getValue(), p.getCard(4).getValue()};

        // Outer loop - tracks progress of bubble sort
        for (int i = 0; i < 5; i++) {

            // Inner loop - handles swapping
            for (int j = 0; j < 4; j++) {

                // Compare array element with next element
                if (myArray[j] > myArray[j + 1]) {

                    // Swap
                    long dum = myArray[j];
                    myArray[j] = myArray[j + 1];
                    myArray[j + 1] = dum;

                }

            }

        }

        // After sorting by raw code, cards of one suit sit together because each suit fills its
        // own range of values, so the royal flush, straight flush and flush tests below can
        // compare raw codes directly.
        long p0 = myArray[0];
        long p1 = myArray[1];
        long p2 = myArray[2];
        long p3 = myArray[3];
        long p4 = myArray[4];

        // Raw-code tests run in order: royal flush 9 needs codes 1,10,11,12,13 of one suit, e.g.
        // 100,1000,1100,1200,1300; straight flush 8 needs four equal steps of the suit multiplier,
        // e.g. 500,600,700,800,900; flush 5 needs all five in one suit range, bounded above by 14
        // times the multiplier except the top suit.
        long temp = 0L;

        // "Флеш-рояль"
        if (p4 == 13 & p3 == 12 & p2 == 11 & p1 == 10 & p0 == 1) return 9;

        // "Флеш-рояль"
        if (p4 == 1300 & p3 == 1200 & p2 == 1100 & p1 == 1000 & p0 == 100) return 9;

        // "Флеш-рояль"
        if (p4 == 130000 & p3 == 120000 & p2 == 110000 & p1 == 100000 & p0 == 10000)
            return 9;

        // "Флеш-рояль"
        if (p4 == 13000000 & p3 == 12000000 & p2 == 11000000 & p1 == 10000000 & p0 == 1000000)
            return 9;

        // "Стрит-Флеш"
        if ((p4 - p3 == 1000000) & (p3 - p2 == 1000000) & (p2 - p1 == 1000000) & (p1 - p0 == 1000000))
            return 8;

        // "Стрит-Флеш"
        if ((p4 - p3 == 10000) & (p3 - p2 == 10000) & (p2 - p1 == 10000) & (p1 - p0 == 10000))
            return 8;

        // "Стрит-Флеш"
        if ((p4 - p3 == 100) & (p3 - p2 == 100) & (p2 - p1 == 100) & (p1 - p0 == 100))
            return 8;

        // "Стрит-Флеш"
        if ((p4 - p3 == 1) & (p3 - p2 == 1) & (p2 - p1 == 1) & (p1 - p0 == 1))
            return 8;

        // "Флеш"
        if (p4 / 1000000 >= 1 & p3 / 1000000 >= 1 & p2 / 1000000 >= 1
                & p1 / 1000000 >= 1 & p0 / 1000000 >= 1)
            return 5;

        // "Флеш"
        if (p4 / 10000 >= 1 & p3 / 10000 >= 1 & p2 / 10000 >= 1
                & p1 / 10000 >= 1 & p0 / 10000 >= 1 & p4 / 10000 < 14
                & p3 / 10000 < 14 & p2 / 10000 < 14 & p1 / 10000 < 14 & p0 / 10000 < 14)
            return 5;

        // "Флеш"
        if (p4 / 100 >= 1 & p3 / 100 >= 1 & p2 / 100 >= 1 & p1 / 100 >= 1
                & p0 / 100 >= 1 & p4 / 100 < 14 & p3 / 100 < 14 & p2 / 100 < 14
                & p1 / 100 < 14 & p0 / 100 < 14)
            return 5;

        // "Флеш"
        if (p4 < 14 & p3 < 14 & p2 < 14 & p1 < 14 & p0 < 14)
            return 5;

        // Each code is divided by 1000000, then 10000, then 100, keeping the quotient only when it
        // is at least 1, which leaves the rank 1-13: 120000 gives 0, then 12, then 0, so rank 12;
        // 1300 gives 0, 0, then 13.
        temp = p0 / 1000000;
        if (temp >= 1)
            p0 = temp;

        temp = p0 / 10000;
        if (temp >= 1)
            p0 = temp;

        temp = p0 / 100;
        if (temp >= 1)
            p0 = temp;

        temp = p1 / 1000000;
        if (temp >= 1)
            p1 = temp;

        temp = p1 / 10000;
        if (temp >= 1)
            p1 = temp;

        temp = p1 / 100;
        if (temp >= 1)
            p1 = temp;

        temp = p2 / 1000000;
        if (temp >= 1)
            p2 = temp;

        temp = p2 / 10000;
        if (temp >= 1)
            p2 = temp;

        temp = p2 / 100;
        if (temp >= 1)
            p2 = temp;

        temp = p3 / 1000000;
        if (temp >= 1)
            p3 = temp;

        temp = p3 / 10000;
        if (temp >= 1)
            p3 = temp;

        temp = p3 / 100;
        if (temp >= 1)
            p3 = temp;

        temp = p4 / 1000000;
        if (temp >= 1)
            p4 = temp;

        temp = p4 / 10000;
        if (temp >= 1)
            p4 = temp;

        temp = p4 / 100;
        if (temp >= 1)
            p4 = temp;

        // Ranks are written back and sorted again so equal ranks become adjacent for the pattern
        // tests.
        myArray[0] = p0;
        myArray[1] = p1;
        myArray[2] = p2;
        myArray[3] = p3;
        myArray[4] = p4;

        for (int i = 0; i < 5; i++) {

            // Inner loop - handles swapping
            for (int j = 0; j < 4; j++) {

                // Compare array element with next element
                if (myArray[j] > myArray[j + 1]) {

                    // Swap
                    long dum = myArray[j];
                    myArray[j] = myArray[j + 1];
                    myArray[j + 1] = dum;

                }

            }

        }

        // Tests run strongest first and the first match returns: four of a kind 7, full house 6 as
        // 3+2 or 2+3 (& binds tighter than |), straight 4 where p1-p0 of 9 lets 1,10,11,12,13
        // count with the ace high, three of a kind 3, two pair 2, then a pair of jacks or better.
        p4 = myArray[4];
        p3 = myArray[3];
        p2 = myArray[2];
        p1 = myArray[1];
        p0 = myArray[0];

        // "Каре"
        if (((p4 == p3) & (p3 == p2) & (p2 == p1)))
            return 7;

        // "Каре"
        if ((p3 == p2) & (p2 == p1) & (p1 == p0))
            return 7;

        // "Фулл хаус"
        if (p4 == p3 & p3 == p2 & p1 == p0 | p4 == p3 & p2 == p1 & p1 == p0)
            return 6;

        // "Стрит"
        if (((p4 - p3) == 1) & (p3 - p2 == 1) & (p2 - p1 == 1)
                & (p1 - p0 == 1 || p1 - p0 == 9))
            return 4;

        // "Тройка"
        if (p4 == p3 && p3 == p2 || p3 == p2 && p2 == p1 || p2 == p1
                && p1 == p0)
            return 3;

        // "Две пары"
        if (p4 == p3 && p2 == p1 || p3 == p2 && p1 == p0 || p4 == p3
                && p1 == p0)
            return 2;

        // "Пара" валетов или старше (туз считается старшим)
        if (p4 == p3 & p3 > 10 || p4 == p3 & p3 == 1)
            return 1;
        // Each adjacent pair is tried in turn; sorted ranks 2,5,11,11,13 match here since p3 and
        // p2 are both 11, above 10.
        if (p3 == p2 & p3 > 10 || p3 == p2 & p3 == 1)
            return 1;
        // Rank 1 is accepted alongside ranks above 10, so a pair of aces pays like a pair of jacks
        // or better.
        if (p2 == p1 & p2 > 10 || p2 == p1 & p2 == 1)
            return 1;
        if (p1 == p0 & p1 > 10 || p1 == p0 & p1 == 1)
            return 1;

        // No paying hand, which includes a single pair of ranks 2 through 10.
        return 0;
    }

    /**
     * Подсчитывает выигрыш по выпавшей комбинации и обновляет статистику
     */
    public void getWinGame() {

        // Statistics get every result, losing hands with combination 0 included.
        gameView.statistics.update(playingCards.getCombination());

        // A losing hand ends the round at once; the bet was already taken from credit when the
        // cards were dealt.
        if (playingCards.getCombination() == 0) {
            // 0 выигрышных комбанаций вообще
            setStep(Constants.STEP_GAME_OVER_CHECKPOINT);
        } else {

            // Full house, four of a kind, straight flush and royal flush (combinations 6-9) are
            // reported with the room id and all five card codes.
            if (playingCards.getCombination() > 5) gameView.mainActivity.levelUpGame(gameView.room.idRoom, playingCards.getCombination(), playingCards.getCard(0).getValue(), playingCards.getCard(1).getValue(), playingCards.getCard(2).getValue(), playingCards.getCard(3).getValue(), playingCards.getCard(4).getValue());

            // выигрыш по таблице выплат
            setWin(getBet() * Constants.PAY_TABLE[8 - (playingCards.getCombination() - 1)]);

            // The payout above reads PAY_TABLE[8 - (combination - 1)], so combination 9 uses index
            // 0 and combination 1 uses index 8; bet 5 with two pair (2) pays 5 times PAY_TABLE[7],
            // and that win becomes creditMove.
            creditMove = getWin();

            setTimeClick();

            setStep(Constants.STEP_PAUSE);

        }

    }

    /** Функция инициализации значений в автомате
     * Устанавливают значения: кредит, шаг, ставка, выигрыш, режим удвоения, игровые карты, повреждение экрана
     * Сразу же переносит эти значения во временные переменные creditWin, creditPlayer
     * Вызывает функцию setCheckSum() */
    public void init() {

        credit = 0;
        // Rounds start from the game-over step, the only step where bet, bet_max, draw, cash_out
        // and insert_coins act.
        step = Constants.STEP_GAME_OVER_CHECKPOINT;
        bet = 1;
        win = 0;
        doublingMode = false;
        // A fresh Cards object replaces any hand loaded or played so far.
        playingCards = new Cards();
        isBrokenScreen = false;

        // Counters are aligned with the reset values so nothing remains to be moved.
        creditWin = win;
        creditPlayer = credit;

        // Storing the hash here makes isChecked true right after a reset.
        setCheckSum();
    }

    /**
     * True only when no hashed field changed since the last setCheckSum or load.
     */
    public boolean isChecked() {
        return checkSum == getCheckSum();
    }


    /*
        ОПЕРАЦИИ СО СОХРАНЕНИЕМ
      */

    /** Загружает состояние автомата из SharedPreferences.
     * Если данные отсутствуют, повреждены или хеш-сумма не сошлась, автомат сбрасывается.
     */
    public void load() {

        try {
            // Saved state is Base64-encoded JSON text under the key "pokerMachine" in the private
            // "MY_PREFS" file.
            SharedPreferences sharedPreferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);

            String js = sharedPreferences.getString("pokerMachine", "");

            if (!"".equals(js)) {

                // Flag 0 is Base64.DEFAULT; the decoded bytes become the JSON text.
                js = new String(Base64.decode(js, 0));

                JSONObject jsonObject = new JSONObject(js);

                // getInt and getBoolean throw JSONException on a missing or mistyped key, which
                // the catch turns into a reset through init.
                credit = jsonObject.getInt("credit");
                step = jsonObject.getInt("step");
                bet = jsonObject.getInt("bet");
                win = jsonObject.getInt("win");
                doublingMode = jsonObject.getBoolean("doublingMode");
                isBrokenScreen = jsonObject.getBoolean("isBrokenScreen");

                JSONObject playingCardsJSON = jsonObject.getJSONObject("playingCards");

                // The combination is restored from the save rather than computed again from the
                // cards.
                playingCards.setCombination(playingCardsJSON.getInt("combination"));

                JSONArray playingCardsCardsJSON = playingCardsJSON.getJSONArray("cards");

                // Exactly five card entries are read; a shorter array throws and resets the
                // machine.
                for (int i = 0; i < 5; i++) {
                    JSONObject cardObject = playingCardsCardsJSON.getJSONObject(i);
                    playingCards.getCard(i).setValue(cardObject.getInt("value"));
                    playingCards.getCard(i).setSelected(cardObject.getBoolean("selected"));
                    playingCards.getCard(i).setHidden(cardObject.getBoolean("hidden"));
                }

                // The stored hash is read last, after every hashed field is loaded, so the
                // isChecked call below compares it with a hash of exactly the loaded values.
                checkSum = jsonObject.getInt("checkSum");


                // Any mismatch, such as a changed credit without a matching checkSum, discards the
                // whole save and starts from zero credit.
                if (!isChecked()) {
                    init();
                }

            } else {
                // No saved data yet, so the machine starts from defaults.
                init();
            }


        } catch (Exception ex) {
            // Any failure during decoding or parsing ends in the same reset as a hash mismatch.
            ex.printStackTrace();
            init();
        }

        // Runs on every path, so the counters always match the loaded or reset values.
        creditWin = win;
        creditPlayer = credit;

        // Called after the counters are set so it sees the final state.
        utils.update();
    }

    /** Заменяет карту в выбранном слоте на другую случайную карту
     * @param arrayIndex Указан номер выбранного пользователем игрового слота
     */
    public void setChangeCard(int arrayIndex) {
        // Acts only while cards can be held for the draw; otherwise returnCard(-1) is sent, while
        // the two-argument overload sends the card number instead.
        if (step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
            // обнуление комбанации перед заменой
            playingCards.setCombination(0);

            // меняем карту (помечаем для анимаций)
            changeCard(arrayIndex);

            // The click time and the deal step are set after the card changes.
            setTimeClick();

            // шаг раздачи карт
            setStep(Constants.STEP_DEAL_CARDS);
        } else {
            // -1 is what this overload reports when the change is refused.
            gameView.mainActivity.returnCard(-1);
        }
    }

    /** Открывает случайную карту дилера для удвоения.
     */
    public void setDealerCard(){
        // проверочка
        if(step== Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT){
            // удаляем карты в текущих слотах
            resetPlayingCardsForDoubleUp();
            // Функция задаёт случайное значение масти/достоинства 1 игровому слоту, и пометку в холдеры
            setCardDealer();

            // Dealer card is set before the step change so setStep hashes the new card.
            setTimeClick();

            // setStep runs its save check while step is still the card-choice checkpoint.
            setStep(Constants.STEP_OPEN_CARD_DEALER);
        } else{
            // Same refusal signal as setChangeCard(int) when not in the double-up card step.
            gameView.mainActivity.returnCard(-1);
        }
    }

    /** Переводит значение своего кредита во временную переменную creditMove, и переводит кредит в 0
     * На вывод на экран */
    public void coinsOut() {

        // Statistics get the credit before it is zeroed.
        gameView.statistics.coinsOut(getCredit());

        // creditMove must read credit before the next line clears it; creditWin is cleared so the
        // counters start from nothing.
        creditMove = getCredit();
        creditWin = 0;
        credit = 0;

        // Cash-out step; the change to credit is hashed inside setStep.
        setStep(Constants.STEP_CASH_OUT);
    }

    /** Устанавливает кредит автомата и сбрасывает карты
     * @param coins Количество монет
     */
    public void setCredit(int coins) {
        // Any shown win and the old hand are cleared before the credit is replaced.
        creditWin = 0;
        resetPlayingCards();
        // Assigns rather than adds; setCredit(50) with credit 20 leaves 50.
        credit = coins;
        creditPlayer = getCredit();
        // Statistics get the new credit as coins inserted.
        gameView.statistics.coinsIn(getCredit());
        // Returns to the idle step, where the new credit can be bet.
        setStep(Constants.STEP_GAME_OVER_CHECKPOINT);

    }

    /** Управление активностью (блокировкой) кнопок */
    public void setPropertiesButtons() {
        // Enables buttons per checkpoint step; in any other step the flags are left as they were.
        // Idle: cash_out, bet, bet_max and draw on, holds off. Holding: all holds and draw on.
        // Double-up choice: only holds 0 and 4, matching take-double and collect in onClick.
        // Double-up card choice: holds 1-4.
        if (step == Constants.STEP_GAME_OVER_CHECKPOINT) {
            ((Button) buttonManager.buttonsByName.get("cash_out")).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get("bet")).setEnabled(true);

            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[0])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[1])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[2])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[3])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[4])).setEnabled(false);

            ((Button) buttonManager.buttonsByName.get("bet_max")).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get("draw")).setEnabled(true);
        } else if (step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
            ((Button) buttonManager.buttonsByName.get("cash_out")).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get("bet")).setEnabled(false);

            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[0])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[1])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[2])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[3])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[4])).setEnabled(true);

            ((Button) buttonManager.buttonsByName.get("bet_max")).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get("draw")).setEnabled(true);
        } else if (step == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) {
            ((Button) buttonManager.buttonsByName.get("cash_out")).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get("bet")).setEnabled(false);

            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[0])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[1])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[2])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[3])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[4])).setEnabled(true);

            ((Button) buttonManager.buttonsByName.get("bet_max")).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get("draw")).setEnabled(false);
        } else if (step == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
            ((Button) buttonManager.buttonsByName.get("cash_out")).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get("bet")).setEnabled(false);

            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[0])).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[1])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[2])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[3])).setEnabled(true);
            ((Button) buttonManager.buttonsByName.get(ButtonManager.heldNames[4])).setEnabled(true);

            ((Button) buttonManager.buttonsByName.get("bet_max")).setEnabled(false);
            ((Button) buttonManager.buttonsByName.get("draw")).setEnabled(false);
        }
    }

    /**
     * Сохраняет состояние автомата, если текущий шаг является контрольной точкой
     * @param step следующий шаг автомата
     */
    public void save(int step) {
        // this.step is the step being left and the parameter is the next one; saving happens only
        // when leaving one of the four checkpoint steps.
        if (
                this.step == Constants.STEP_GAME_OVER_CHECKPOINT
                        || this.step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT
                        || this.step == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT
                        || this.step == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT
        ){

            try {
                // utils.save gets the current state plus the next step as its last argument.
                utils.save(context, credit, this.step, bet, win, doublingMode, playingCards, isBrokenScreen, step);
            } catch (JSONException ex) {
                // A failed save is only logged; the step change in setStep goes ahead anyway.
                ex.printStackTrace();
            }

        }
    }

    /* Сохранить статус поломанного экрана
     * @param isBrokenScreen true - экран поломан, false - не поломан
     */
    public void save(boolean isBrokenScreen){

        // Field and hash are updated before the save so isChecked still holds afterwards.
        this.isBrokenScreen = isBrokenScreen;

        setCheckSum();

        try {
            // Saves the screen flag alone through its own utils.save overload.
            utils.save(context, isBrokenScreen);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Order matters: save must see the old step, the button flags need the new one, and the hash
     * comes last so it includes the new step; hashing before the assignment would make the next
     * click fail isChecked and reload.
     */
    public void setStep(int step) {
        save(step);

        this.step = step;
        setPropertiesButtons();

        setCheckSum();
    }

    public void setCheckSum() {
        // Must match getCheckSum exactly, otherwise isChecked would never hold.
        checkSum = ("" + credit * 5 + step * 4 + bet * 3 + win * 2 + doublingMode + playingCards.getCheckSum() + isBrokenScreen).hashCode();
    }


    /**
     * Sends nothing without an access token or when the hashed state does not match;
     * ServerSaveTask gets this machine and the value 1 and runs on its own thread.
     */
    public void saveToServer() {

        if("".equals(gameView.profile.getAccessToken())) return;

        if(!isChecked()) return;

        Thread thread = new Thread(new ServerSaveTask(this, 1));
        thread.start();

    }

    public int getCredit() {
        return credit;
    }

    public int getStep() {
        return step;
    }

    public long getTimeClick() {
        return timeClick;
    }

    /**
     * Does not update the hash; every caller here follows it with setStep, which does.
     */
    public void setWin(int win) {
        this.win = win;
    }

    public int getWin() {
        return win;
    }

    public int getBet() {
        return bet;
    }

    public int getMaxBet() {
        return maxBet;
    }

    /**
     * Stamps the current time; game actions call it before their setStep.
     */
    public void setTimeClick() {
        timeClick = System.currentTimeMillis();
    }

    public boolean isDoublingMode() {
        return doublingMode;
    }

    public void setDoublingMode(boolean doublingMode) {
        this.doublingMode = doublingMode;
    }

    /**
     * Moves one chunk per call from creditMove into creditWin and out of creditPlayer; thresholds
     * are strict, so 250 moves 100, but 100 moves 10: it takes 9 steps of 10 and then 10 steps of
     * 1, 19 calls in all. The last branch subtracts 1 even at 0, so callers must stop once
     * creditMove is 0.
     */
    public void cashOut() {

        if (creditMove > 1000000) {
            creditMove -= 1000000;
            creditWin += 1000000;
            creditPlayer = creditPlayer - 1000000;
        } else if (creditMove > 100000) {
            creditMove -= 100000;
            creditWin += 100000;
            creditPlayer = creditPlayer - 100000;
        }else if (creditMove > 10000) {
            creditMove -= 10000;
            creditWin += 10000;
            creditPlayer = creditPlayer - 10000;
        }else if (creditMove > 1000) {
            creditMove -= 1000;
            creditWin += 1000;
            creditPlayer = creditPlayer - 1000;
        } else if (creditMove > 100) {
            creditMove -= 100;
            creditWin += 100;
            creditPlayer = creditPlayer - 100;
        } else if (creditMove > 10) {
            creditMove -= 10;
            creditWin += 10;
            creditPlayer = creditPlayer - 10;
        } else {
            creditMove -= 1;
            creditWin += 1;
            creditPlayer = creditPlayer - 1;
        }

    }

    /**
     * Same chunk sizes as cashOut, but only creditWin grows; creditPlayer is untouched.
     */
    public void updateCoinsWin() {

        if (creditMove > 1000000) {
            creditMove -= 1000000;
            creditWin += 1000000;
        } else if (creditMove > 100000) {
            creditMove -= 100000;
            creditWin += 100000;
        }else if (creditMove > 10000) {
            creditMove -= 10000;
            creditWin += 10000;
        } else if (creditMove > 1000) {
            creditMove -= 1000;
            creditWin += 1000;
        } else if (creditMove > 100) {
            creditMove -= 100;
            creditWin += 100;
        } else if (creditMove > 10) {
            creditMove -= 10;
            creditWin += 10;
        } else {
            creditMove -= 1;
            creditWin += 1;
        }

    }

    /**
     * Same chunks, added to both creditWin and creditPlayer.
     */
    public void updateCoinsPlayer() {

        if (creditMove > 1000000) {
            creditMove -= 1000000;
            creditWin += 1000000;
            creditPlayer = creditPlayer + 1000000;
        }else if (creditMove > 100000) {
            creditMove -= 100000;
            creditWin += 100000;
            creditPlayer = creditPlayer + 100000;
        }else if (creditMove > 10000) {
            creditMove -= 10000;
            creditWin += 10000;
            creditPlayer = creditPlayer + 10000;
        }else if (creditMove > 1000) {
            creditMove -= 1000;
            creditWin += 1000;
            creditPlayer = creditPlayer + 1000;
        } else if (creditMove > 100) {
            creditMove -= 100;
            creditWin += 100;
            creditPlayer = creditPlayer + 100;
        } else if (creditMove > 10) {
            creditMove -= 10;
            creditWin += 10;
            creditPlayer = creditPlayer + 10;
        } else {
            creditMove -= 1;
            creditWin += 1;
            creditPlayer = creditPlayer + 1;
        }

    }

    /**
     * Same chunks, taken from creditPlayer only; creditWin is untouched, matching a bet leaving
     * the credit.
     */
    public void updateValues() {

        if (creditMove > 1000000) {
            creditMove -= 1000000;
            creditPlayer = creditPlayer - 1000000;
        } else if (creditMove > 100000) {
            creditMove -= 100000;
            creditPlayer = creditPlayer - 100000;
        } else if (creditMove > 10000) {
            creditMove -= 10000;
            creditPlayer = creditPlayer - 10000;
        } else if (creditMove > 1000) {
            creditMove -= 1000;
            creditPlayer = creditPlayer - 1000;
        } else if (creditMove > 100) {
            creditMove -= 100;
            creditPlayer = creditPlayer - 100;
        } else if (creditMove > 10) {
            creditMove -= 10;
            creditPlayer = creditPlayer - 10;
        } else {
            creditMove -= 1;
            creditPlayer = creditPlayer - 1;
        }

    }

    /** Главная функция автомата, вызываемая при каждом клике
     * @param nameButton имя кнопки
     */
    public void onClick(String nameButton) {

        // Clicks during steps outside the four checkpoint steps are ignored.
        if ((step != Constants.STEP_GAME_OVER_CHECKPOINT) & (step != Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) & (step != Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) & (step != Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT))
            return;

        // A hash mismatch reloads the saved state and drops this click.
        if(! isChecked()){
            load();
            return;
        }

        // Runs the main activity's Protection task on the thread pool.
        if(nameButton.equals("protection")){
            gameView.mainActivity.new Protection().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (nameButton.equals("cash_out")) { //КНОПКА СНЯТИЯ (отчисления) КРЕДИТА
            // Opens the convert dialog only when idle with credit above 0.
            if ((step == Constants.STEP_GAME_OVER_CHECKPOINT) & (getCredit() > 0) & isChecked()) {

                gameView.mainActivity.onCreateMyDialog(ru.bp.vp.utils.Constants.DIALOG_CONVERT_CREDIT_TO_COINS);
            }
        } else if (nameButton.equals("insert_coins")) {
            // Only when idle: no token sends the player to ProfileActivity; with no credit, coins
            // on the profile start InsertCoins and no coins open ShopActivity; with credit nothing
            // happens.
            if(step == Constants.STEP_GAME_OVER_CHECKPOINT){
                if("".equals(gameView.profile.accessToken)){
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }else if(getCredit() <= 0){

                    if(gameView.profile.coins > 0 ) {

                        sounds.play_InsertCoins();
                        gameView.mainActivity.new InsertCoins().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    }else{
                        Intent intent = new Intent(context, ShopActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);
                    }
                }
            }
        } else if(nameButton.equals("screen")){

            // Plays the break sound, then opens the repair dialog.
            sounds.play_ScreenBreak();

            gameView.mainActivity.onCreateMyDialog(ru.bp.vp.utils.Constants.DIALOG_REPAIR);

        } else if (nameButton.equals("sound_volume")) {
            gameView.mainActivity.onCreateMyDialog(ru.bp.vp.utils.Constants.DIALOG_VOLUME);
        } else if (nameButton.equals(ButtonManager.changerNames[0])
                || nameButton.equals(ButtonManager.changerNames[1])
                || nameButton.equals(ButtonManager.changerNames[2])
                || nameButton.equals(ButtonManager.changerNames[3])
                || nameButton.equals(ButtonManager.changerNames[4])) {

            // The changer button's position in changerNames gives the slot index 0-4.
            if (step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                int index = 0;

                if(nameButton.equals(ButtonManager.changerNames[0])) index = 0;
                else if(nameButton.equals(ButtonManager.changerNames[1])) index = 1;
                else if(nameButton.equals(ButtonManager.changerNames[2])) index = 2;
                else if(nameButton.equals(ButtonManager.changerNames[3])) index = 3;
                else if(nameButton.equals(ButtonManager.changerNames[4])) index = 4;

                // While holding, the chosen slot's replacement is loaded by an async task.
                gameView.mainActivity.new LoadCardsForChangeCard(index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (step == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {

                // In the double-up card step the same name-to-index mapping is used.
                int index = 0;

                if(nameButton.equals(ButtonManager.changerNames[0])) index = 0;
                else if(nameButton.equals(ButtonManager.changerNames[1])) index = 1;
                else if(nameButton.equals(ButtonManager.changerNames[2])) index = 2;
                else if(nameButton.equals(ButtonManager.changerNames[3])) index = 3;
                else if(nameButton.equals(ButtonManager.changerNames[4])) index = 4;

                // в первом слоте меняется карта дилера, в остальных открывается карта лупой
                if (index == 0) {
                    // Slot 0 holds the dealer card, so its changer replaces the dealer card.
                    gameView.mainActivity.new LoadCardsForChangeCardDealer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Slots 1-4 use the Magnifier task, which reveals a card.
                    gameView.mainActivity.new Magnifier(index).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }  else if (nameButton.equals("bet")) {
            // Cycles the bet from 1 up to the smaller of maxBet and credit, then back to 1: with
            // credit 3 it goes 1, 2, 3, 1.
            if ((step == Constants.STEP_GAME_OVER_CHECKPOINT) & (credit > 0)) {
                sounds.play_Bet();
                creditWin = 0;
                resetPlayingCards();
                if (bet < maxBet & bet < credit)
                    bet++;
                else
                    bet = 1;
                // bet is part of the hash, so it is rehashed at once.
                setCheckSum();
            }
        } else if (nameButton.equals(ButtonManager.cardNames[0])) {

            // cardNames[0] only toggles the hold; slot 0 is the dealer's in double-up, so this
            // button does nothing there.
            if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                sounds.play_Held();
                playingCards.getCard(0).setSelected(!playingCards.getCard(0).isSelected());
                setCheckSum();
            }
            return;
        } else if (nameButton.equals(ButtonManager.cardNames[1])
                || nameButton.equals(ButtonManager.heldNames[1])) {

            // Toggles hold while holding; in the double-up card step it picks slot 1 as the
            // player's card and moves to opening the cards.
            if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                sounds.play_Held();
                playingCards.getCard(1).setSelected(!playingCards.getCard(1).isSelected());
                setCheckSum();
            } else if (getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
                setCardPlayer(1);
                setTimeClick();
                setStep(Constants.STEP_OPEN_CARDS);
            }
            return;
        } else if (nameButton.equals(ButtonManager.heldNames[2])
                || nameButton.equals(ButtonManager.cardNames[2])) {

            // Same as slot 1 for slot 2; heldNames and cardNames share this branch.
            if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                sounds.play_Held();
                playingCards.getCard(2).setSelected(!playingCards.getCard(2).isSelected());
                setCheckSum();
            } else if (getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
                setCardPlayer(2);
                setTimeClick();
                setStep(Constants.STEP_OPEN_CARDS);
            }
            return;
        }  else if (nameButton.equals(ButtonManager.heldNames[3])
                || nameButton.equals(ButtonManager.cardNames[3])) {

            // Same as slot 1 for slot 3.
            if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                sounds.play_Held();
                playingCards.getCard(3).setSelected(!playingCards.getCard(3).isSelected());
                setCheckSum();
            } else if (getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
                setCardPlayer(3);
                setTimeClick();
                setStep(Constants.STEP_OPEN_CARDS);
            }
            return;
        }  else if (nameButton.equals(ButtonManager.cardNames[4])) {

            // cardNames[4] toggles hold or picks slot 4; heldNames[4] has its own branch below
            // with an extra collect action.
            if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                sounds.play_Held();
                playingCards.getCard(4).setSelected(!playingCards.getCard(4).isSelected());
                setCheckSum();
            } else if (getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
                setCardPlayer(4);
                setTimeClick();
                setStep(Constants.STEP_OPEN_CARDS);
            }
            return;
        }  else if (nameButton.equals(ButtonManager.heldNames[0])) {

            // While holding it toggles slot 0; at the double-up choice it starts double-up, the
            // same path as arrow_yes.
            if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                sounds.play_Held();
                playingCards.getCard(0).setSelected(!playingCards.getCard(0).isSelected());
                setCheckSum();
            } else if (getStep() == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) {
                setDoublingMode(true);
                resetPlayingCardsForDoubleUp();
                setCardDealer();
                setTimeClick();
                setStep(Constants.STEP_OPEN_CARD_DEALER);
            }
            return;
        } else if (nameButton.equals(ButtonManager.heldNames[4])) {

            // Toggles hold, picks slot 4 in double-up, or collects the win at the double-up choice
            // like arrow_no.
            if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {
                sounds.play_Held();
                playingCards.getCard(4).setSelected(!playingCards.getCard(4).isSelected());
                setCheckSum();
            } else if (getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
                setCardPlayer(4);
                setTimeClick();
                setStep(Constants.STEP_OPEN_CARDS);
            } else if (getStep() == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) {

                // Wins above 3200 are reported with the room id.
                if (getWin() > 3200) gameView.mainActivity.levelUpWin(gameView.room.idRoom, getWin());

                // credit grows at once; creditMove holds the amount for the counters and creditWin
                // is cleared.
                credit += getWin();
                creditMove = getWin();
                creditWin = 0;
                setTimeClick();

                sounds.play_Win();
                setStep(Constants.STEP_MOVE_COINS_TO_CREDIT);
            }
            return;
        } else if (nameButton.equals("bet_max")) {

            // Sets the bet to the smaller of credit and maxBet: credit 40 gives 40, credit 250
            // gives 100.
            if (step == Constants.STEP_GAME_OVER_CHECKPOINT) {
                if (credit > 0) {
                    sounds.play_Bet();
                    creditWin = 0;
                    resetPlayingCards();
                    if (credit > getMaxBet()) bet = maxBet;
                    else bet = credit;
                }
                // Runs even with no credit, so the hash is refreshed in both cases.
                setCheckSum();
            }
            return;
        } else if (nameButton.equals("draw")) {
            // First draw from idle: it needs a bet no larger than maxBet and credit covering it;
            // the non-short-circuit | evaluates all three tests.
            if (step == Constants.STEP_GAME_OVER_CHECKPOINT) {

                if (getBet() > getMaxBet() | credit <= 0 | credit < getBet())
                    return;

                // The bet leaves credit now and becomes creditMove.
                credit -= getBet();
                creditMove = getBet();
                creditWin = 0;

                // обнуление карт
                resetPlayingCards();
                // Doubling mode is cleared and five distinct cards are dealt into the zeroed
                // slots.
                setDoublingMode(false);
                dealPlayingCards();

                setTimeClick();

                // setStep saves while step is still idle, then hashes the new cards and credit.
                setStep(Constants.STEP_MOVE_COINS_TO_PLAY);
            } else if (getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {

                // сброс значения комбинации
                playingCards.setCombination(0);

                // Unheld cards are hidden before they are replaced, so redrawn slots start face
                // down.
                setHidePlayingCards();
                drawPlayingCards();

                setTimeClick();
                // Second draw leads to the draw-cards step.
                setStep(Constants.STEP_DRAW_CARDS);
            }
            return;
        } else if (nameButton.equals("arrow_no")) {
            // Collecting at the double-up choice adds the win to credit the same way as
            // heldNames[4].
            if (getStep() == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) {

                if (getWin() > 3200) gameView.mainActivity.levelUpWin(gameView.room.idRoom, getWin());

                credit += getWin();
                creditMove = getWin();
                creditWin = 0;

                setTimeClick();

                sounds.play_Win();

                setStep(Constants.STEP_MOVE_COINS_TO_CREDIT);
            }
            return;
        } else if (nameButton.equals("arrow_yes")) {
            // Starts double-up: cards are cleared but win and combination kept, and a dealer card
            // goes in slot 0.
            if (getStep() == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) {
                setDoublingMode(true);
                resetPlayingCardsForDoubleUp();
                setCardDealer();
                setTimeClick();
                setStep(Constants.STEP_OPEN_CARD_DEALER);
            }
            return;
        }


    }

    /** Сравнивает выбранную карту игрока с картой дилера в режиме удвоения.
     * Туз старше всех карт; при победе выигрыш удваивается, при равенстве - ничья.
     */
    public void functionDoubleUp() {
        //get first card
        int p0 = playingCards.getCard(0).getValue();


        //get selected player card
        int p1 = 0;
        // Takes the first selected card in slots 1-4; with none selected p1 stays 0, and since
        // every rank is at least 1 the test below counts it as a loss.
        for (int i = 1; i < 5; i++) {
            if (playingCards.getCard(i).isSelected()) {
                p1 = playingCards.getCard(i).getValue();
                break;
            }
        }


        //normalization
        int polinom = p1 / 1000000;
        // Same successive division as in sortCardsAndGame, reducing the code to rank 1-13.
        if (polinom >= 1) p1 = polinom;
        polinom = p1 / 10000;
        if (polinom >= 1) p1 = polinom;
        polinom = p1 / 100;
        if (polinom >= 1) p1 = polinom;

        //normalization
        polinom = p0 / 1000000;
        // Dealer card reduced the same way.
        if (polinom >= 1) p0 = polinom;
        polinom = p0 / 10000;
        if (polinom >= 1) p0 = polinom;
        polinom = p0 / 100;
        if (polinom >= 1) p0 = polinom;

        // проигрыш
        if (p1 != 1 && (p1 < p0 || p0 == 1)) {

            // Loss: the player card is not an ace and is lower, or the dealer has an ace; player
            // 13 against dealer 1 loses, player 1 against dealer 13 wins.
            setWin(0);
            setTimeClick();
            setStep(Constants.STEP_GAME_OVER_CHECKPOINT);

        }
        // ничья
        else if (p0==p1){

            // Equal ranks, two aces included, keep win unchanged and offer another try.
            setTimeClick();
            setStep(Constants.STEP_TIE_TRY_AGAIN);
        }
        // win
        else {

            // creditMove is the old win, the amount added by doubling; a win of 40 gives
            // creditMove 40 and win 80.
            creditMove = getWin();
            // Удваиваем выигрыш
            setWin(getWin() * 2);
            sounds.play_DoubleUp();

            setTimeClick();
            setStep(Constants.STEP_ADD_COINS_TO_WIN);
        }

    }

    /** Открывает выбранную игроком карту в режиме удвоения
     * @param arrayIndex Указан номер выбранного пользователем игрового слота
     */
    private void setCardPlayer(int arrayIndex){
        // Empty slots 1-4 are filled first, so the selected card is dealt from what is left of the
        // deck.
        drawPlayingCardsSetCardPlayer();

        // Функция переворота карт и помечания их
        playingCards.getCard(arrayIndex).setSelected(true);
        // The chosen card is marked and shown face up; the others stay hidden.
        playingCards.getCard(arrayIndex).setHidden(false);

        sounds.play_OpenCard();
    }

    /** Раздаёт карты игрока (слоты 1-4), исключая уже розданные карты
     */
    public void drawPlayingCardsSetCardPlayer() {

        // Excludes every card on the table, including the dealer card and any card already shown
        // by the magnifier, and fills only slots 1-4 still at 0.
        int[] arrayCard = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};

        int nowCard;
        int startCard; // с этого случайного числа начать перебор карт

        //убираем те карты, что сейчас разданы
        for (nowCard = 0; nowCard < 5; nowCard++)
            for (startCard = 0; startCard < 52; startCard++)
                if (playingCards.getCard(nowCard).getValue() == arrayCard[startCard])
                    arrayCard[startCard] = 0;

        //добираем карты игрока
        for (nowCard = 1; nowCard < 5; nowCard++) {

            // Slots with a value keep it; only empty ones draw.
            while (playingCards.getCard(nowCard).getValue() == 0) {
                startCard = new Random().nextInt(52);

                playingCards.getCard(nowCard).setValue(arrayCard[startCard]);
                arrayCard[startCard] = 0;
            }

        }
    }

    /**
     * Takes the code from MainActivity.cardsArray instead of the deck and stores it face down.
     */
    public void setChangeCard(int cardID, int cardNumber) {
        if (step == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT) {

            playingCards.setCombination(0);
            playingCards.getCard(cardID).setValue(MainActivity.cardsArray[cardNumber]);
            playingCards.getCard(cardID).setHidden(true);
            setTimeClick();
            setStep(Constants.STEP_DEAL_CARDS);

        } else {
            // Gives the card number back when the change is refused.
            gameView.mainActivity.returnCard(cardNumber);
        }
    }
    /**
     * Double-up counterpart of setDealerCard() with a card code from MainActivity.cardsArray.
     */
    public void setDealerCard(int cardNumber){

        if (step == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {

            resetPlayingCardsForDoubleUp();
            setCardDealer(MainActivity.cardsArray[cardNumber]);

            setTimeClick();

            setStep(Constants.STEP_OPEN_CARD_DEALER);
        } else {
            // Gives the card number back when not in the double-up card step.
            gameView.mainActivity.returnCard(cardNumber);
        }

    }

    /**
     * The selected flag marks slot 0 as the dealer card.
     */
    private void setCardDealer() {
        playingCards.getCard(0).setValue(randomCard());
        playingCards.getCard(0).setSelected(true);
    }

    private void setCardDealer(int numberCard){

        // Функция задаёт значение масти/достоинства 1 игровому слоту, и помечает его (как на Холдере)
        playingCards.getCard(0).setValue(numberCard);
        playingCards.getCard(0).setSelected(true);
    }

    /** Заменяет карту в слоте на другую случайную карту из колоды
     * @param arrayIndex Указан номер выбранного пользователем игрового слота
     */
    private void changeCard(int arrayIndex) {

        // The old code is kept because the slot is not cleared before the loop.
        int p0 = playingCards.getCard(arrayIndex).getValue();

        int[] setCard = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};

        //убираем те карты, что сейчас разданы
        for (int nowCard = 0; nowCard < 5; nowCard++)
            for (int startCard = 0; startCard < 52; startCard++)
                if (playingCards.getCard(nowCard).getValue() == setCard[startCard])
                    setCard[startCard] = 0;

        // Since the slot still holds p0, the p0 test forces at least one pick; later picks repeat
        // while they land on a zeroed deck slot.
        while (playingCards.getCard(arrayIndex).getValue() == 0 | playingCards.getCard(arrayIndex).getValue() == p0) { //проверяем, существует ли доступная карта

            int startCard = new Random().nextInt(52);

            playingCards.getCard(arrayIndex).setValue(setCard[startCard]);
            setCard[startCard] = 0;

        }
        // The new card is left face down.
        playingCards.getCard(arrayIndex).setHidden(true);
    }

    /** Лупа: открывает карту в выбранном слоте в режиме удвоения
     * @param arrayIndex Указан номер выбранного пользователем игрового слота
     */
    public void magnifierApply(int arrayIndex) {
        // Only in the double-up card step; the revealed card is rehashed before it is saved on its
        // own through utils.save.
        if(step==Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
            magnifierFunction(arrayIndex);
            setCheckSum();

            try {
                utils.save(context, arrayIndex, playingCards.getCard(arrayIndex));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        else {
            // Outside that step the main activity is told the magnifier was not used.
            gameView.mainActivity.returnMagnifier();
        }
    }

    /**
     * Opens ProfileActivity, RoomsActivity, TopActivity or ActionsActivity; rooms and top fall
     * back to the profile screen without an access token, and other names do nothing.
     */
    public void onActionUp(String ac) {

        if (ac.equals("profile")) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);

        } else if (ac.equals("room")) {

            if("".equals(gameView.profile.accessToken)){
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, RoomsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }

        } else if (ac.equals("top")){

            if("".equals(gameView.profile.accessToken)){
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, TopActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            }

        } else if ( ac.equals("actions")) {

            Intent intent = new Intent(context, ActionsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);

        }

    }

    /** Открывает карту в указанном слоте, выбирая её из оставшихся в колоде
     * @param arrayIndex index номер игрового слота
     */
    private void magnifierFunction(int arrayIndex) {

        // Fresh deck for this call; the table cards are removed from it next.
        int[] arrayCard = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 1100, 1200, 1300, 10000, 20000, 30000, 40000, 50000, 60000, 70000, 80000, 90000, 100000, 110000, 120000, 130000, 1000000, 2000000, 3000000, 4000000, 5000000, 6000000, 7000000, 8000000, 9000000, 10000000, 11000000, 12000000, 13000000};

        int nowCard;
        int startCard; // с этого случайного числа начать перебор карт

        //убираем те карты, что сейчас разданы
        for (nowCard = 0; nowCard < 5; nowCard++)
            for (startCard = 0; startCard < 52; startCard++)
                if (playingCards.getCard(nowCard).getValue() == arrayCard[startCard])
                    arrayCard[startCard] = 0;

        // An empty slot draws from the remaining deck; a slot that already has a card keeps it and
        // is only shown.
        while (playingCards.getCard(arrayIndex).getValue() == 0) {
            startCard = new Random().nextInt(52);
            playingCards.getCard(arrayIndex).setValue(arrayCard[startCard]);
            arrayCard[startCard] = 0;
        }

        // открываем карту
        playingCards.getCard(arrayIndex).setHidden(false);

    }

    /** Сброс выигрыша, комбинации и карт */
    private void resetPlayingCards() {
        // Clears win and combination as well as the cards; the hash is not updated here.
        win = 0;
        playingCards.setCombination(0);

        for (int i = 0; i < 5; i++) {
            playingCards.getCard(i).setValue(0);
            playingCards.getCard(i).setHidden(true);
            playingCards.getCard(i).setSelected(false);
        }

    }

    /**
     * Keeps win and combination, so the win being doubled survives while the cards are cleared.
     */
    private void resetPlayingCardsForDoubleUp() {

        for (int i = 0; i < 5; i++) {
            playingCards.getCard(i).setValue(0);
            playingCards.getCard(i).setHidden(true);
            playingCards.getCard(i).setSelected(false);
        }

    }

    /**
     * Held cards stay visible; all others are hidden before drawPlayingCards replaces them.
     */
    private void setHidePlayingCards() {

        for (int i = 0; i < 5; i++) {
            if (!playingCards.getCard(i).isSelected()) {
                playingCards.getCard(i).setHidden(true);
            }
        }

    }


}
