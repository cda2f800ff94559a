/*
 * Draws the video-poker machine on a SurfaceView and passes touches to PokerMachine, which holds
 * the step, bet, credits and cards that this view reads every frame. Once the surface size is
 * known, createGraphics derives layout units from it, sizes every paint and starts a
 * GameViewInitializer thread to build bitmaps and buttons. Until isCreatedObjects is true, update,
 * draw and touch handling do almost nothing. update moves PokerMachine through its timed steps
 * (coins moving, cards opening, the screen-breaking animation), and draw paints cards, pay table,
 * labels, buttons and overlays for the current step. Each touch is gated by checkOnClick, which
 * allows a button name by step and by Profile stock, before PokerMachine.onClick receives it.
 */
package ru.bp.vp.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.Random;

import ru.bp.vp.R;
import ru.bp.vp.game.listeners_game.GameOnClickListener;
import ru.bp.vp.game.objects_game.Blink;
import ru.bp.vp.game.objects_game.Button;
import ru.bp.vp.game.objects_game.ButtonTransparent;
import ru.bp.vp.game.objects_game.Text;
import ru.bp.vp.game.objects_game.TextWithStroke;
import ru.bp.vp.tables.Profile;
import ru.bp.vp.tables.Room;
import ru.bp.vp.tables.Statistics;
import ru.melsaro.ui.MainActivity;

// Игровой экран автомата: рисует карты, таблицу выплат, надписи и кнопки, передаёт нажатия в PokerMachine
public class GameView extends SurfaceView implements SurfaceHolder.Callback, GameOnClickListener {

    /**
     * Static, so all GameView instances share them; every constructor call reloads them from
     * resources in createdValues, and draw clears the frame with COLOR_SCREEN.
     */
    public static int COLOR_SCREEN;
    public static int COLOR_START_GRADIENT;
    public static int COLOR_PANEL_BUTTONS;
    public static int COLOR_YELLOW;
    public static int COLOR_RED;
    public static int COLOR_WHITE;
    public static int COLOR_BLACK;
    /**
     * Public paints that createGraphics sizes to sizeTextBig; paintFill also fills the highlighted
     * bet column of the pay table.
     */
    public Paint paintShadow, paintStroke, paintFill;
    /**
     * Built with this during field initialisation, before the constructor body runs, and then
     * handed to PokerMachine; the order of its buttons list is the order in which onTouchEvent
     * hit-tests.
     */
    ButtonManager buttons = new ButtonManager(this);
    /**
     * Read by update, draw and onTouchEvent, which skip their work while it is false, and by
     * createObjects to choose between building objects and only refreshing button properties.
     */
    boolean isCreatedObjects = false;
    /**
     * Phase of the screen-breaking animation; any positive value means it is running, so update
     * steps it and draw shows the hand.
     */
    int breakageStep = Constants.BREAKAGE_STEP_NOT;
    MainActivity mainActivity;
    public Room room;
    public Profile profile;
    public Statistics statistics;
    ButtonTransparent screen;
    Typeface typeText, typeSuit;

    /**
     * Called at the end of every createGraphics, so once per surface size change.
     */
    private void createObjects() {
        if (isCreatedObjects) {
            // Objects already exist, so only the buttons' properties are refreshed from
            // PokerMachine for the new layout.
            pokerMachine.setPropertiesButtons();
        } else {
            // Если объекты изображения ещё не созданы:
            // загрузка битмапов производится в отдельном потоке
            Thread thread = new Thread(new GameViewInitializer(this));
            thread.start();
        }
    }

    public PokerMachine pokerMachine;

    float sizeButton;
    /**
     * Left x of the hand bitmap in pixels; negative values put it partly or fully off the left
     * edge.
     */
    float xHand;
    Bitmap bitmapHand, bitmapCrackedScreen, bitmapMagnifier;
    Button buttonActions;
    Button buttonCashOut;
    Button buttonBet, buttonBetMax;
    Button buttonDraw;
    Button buttonSoundVolume;
    Button buttonRoom,buttonTop,buttonProfile;
    Button buttonInsertCoins;
    Button[] buttonsHeld;
    ButtonTransparent buttonYes,buttonNo;
    ButtonTransparent buttonProtection;
    ButtonTransparent[] buttonCards;
    ButtonTransparent[] buttonChangers;

    private Paint paintIndexBlackCard;
    private Paint paintSuitBlackSmallCard;
    private Paint paintSuitBlackBigCard;
    private Paint paintIndexRedCard;
    private Paint paintSuitRedSmallCard;
    private Paint paintSuitRedBigCard;

    /**
     * setParamsCard points these at the red or the black card paints, so a face-up card is drawn
     * red for hearts and diamonds and black for spades and clubs.
     */
    Paint indexCardBig, suitCardNormal, suitCardBig;
    float width;
    float height;
    /**
     * bitmap is set by setParamsCard to the picture of an A, K, Q or J, or null for any other
     * rank.
     */
    Bitmap bitmap, bitmapCardHide, bitmapCardShow, bitmapInsertCoinsText;
    Bitmap bitmapChanger;
    Bitmap bitmapArrowYes;
    Bitmap bitmapArrowNo;
    Bitmap bitmapProtectionUnselected;
    Bitmap bitmapProtectionSelected;
    Bitmap bitmapA_kr, bitmapK_kr, bitmapQ_kr, bitmapJ_kr;
    Bitmap bitmapA_c, bitmapK_c, bitmapQ_c, bitmapJ_c;
    Bitmap bitmapA_bubi, bitmapK_bubi, bitmapQ_bubi, bitmapJ_bubi;
    Bitmap bitmapA_p, bitmapK_p, bitmapQ_p, bitmapJ_p;

    TextWithStroke textWithStrokeCenter;
    Text textCenter;
    /**
     * Card size in layout units, 31 by 40 dValue.
     */
    float sizeCardW, sizeCardH;

    Paint paintPanelButton;
    float ySizePanelButtons;

    Paint paintTextCenterNormalWhite;
    Paint paintTextCenterNormalBlack;
    Paint paintYellowPanelButton;
    Paint paintTextLeftNormalWhite;
    Paint paintTextLeftNormalBlack;
    Paint paintTextLeftNormalYellow;
    private Paint paintTextRightNormalYellow;
    Paint paintTextRightNormalWhite;
    Paint paintTextRightNormalBlack;

    private Paint paintBlue;
    private Paint paintYellowStroke;
    private Paint paintBlackStroke;
    private Paint paintPointLineWhite;
    private Paint paintPointLineYellow;
    private Paint paintPointLineBlack;

    /**
     * Compares the break count in Profile with the machine's broken flag. A pending break starts
     * the hand animation half a screen width off the left edge and stamps its start time; a
     * machine still marked broken with no breaks left is saved with false.
     */
    public void checkBreakPokerMachine() {
        if (profile.brokenScreen > 0 & !pokerMachine.isBrokenScreen) {
            xHand = -(int) (width / 2f);
            timeClickBreakage = System.currentTimeMillis();
            breakageStep = Constants.BREAKAGE_STEP_MOVE_TO_BREAK_LOW;
        } else if (pokerMachine.isBrokenScreen & profile.brokenScreen == 0) {
            pokerMachine.save(false);
        }
    }

    Blink blink;

    /**
     * Used when the view is inflated from a layout; the context must be a MainActivity or the cast
     * throws ClassCastException. PokerMachine is created after Room, Profile and Statistics, and
     * the paints are prepared last.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        getHolder().addCallback(this);
        mainActivity = (MainActivity) context;
        blink = new Blink(2000L, 1000L);
        room = new Room(context);
        profile = new Profile(context);
        statistics = new Statistics(context);
        pokerMachine = new PokerMachine(context, this, buttons);
        createdValues();
    }

    /**
     * Same steps as the layout constructor, for creating the view in code.
     */
    public GameView(Context context) {
        super(context);
        setFocusable(true);
        getHolder().addCallback(this);
        mainActivity = (MainActivity) context;
        blink = new Blink(2000L, 1000L);
        room = new Room(context);
        profile = new Profile(context);
        statistics = new Statistics(context);
        pokerMachine = new PokerMachine(context, this, buttons);
        createdValues();
    }

    // Задаём цвета, шрифты и кисти, которые в дальнейшем не будут меняться
    private void createdValues() {
        // Fonts load from resources here; typeSuit draws the suit letters s, h, d and c that
        // setParamsCard chooses.
        typeText = ResourcesCompat.getFont(getContext(), R.font.swiss);
        typeSuit = ResourcesCompat.getFont(getContext(), R.font.suits);

        COLOR_SCREEN = ContextCompat.getColor(getContext(), R.color.master);
        COLOR_START_GRADIENT = ContextCompat.getColor(getContext(), R.color.colorStartGradient);
        COLOR_PANEL_BUTTONS = ContextCompat.getColor(getContext(), R.color.colorPanelButtons);
        COLOR_YELLOW = ContextCompat.getColor(getContext(), R.color.yellow);
        COLOR_WHITE = ContextCompat.getColor(getContext(), R.color.white);
        COLOR_BLACK = ContextCompat.getColor(getContext(), R.color.black);
        COLOR_RED = ContextCompat.getColor(getContext(), R.color.red);

        // Its gradient shader is added only in createGraphics, once the panel height is known.
        paintPanelButton = new Paint();
        paintPanelButton.setAntiAlias(true);

        paintYellowPanelButton = new Paint();
        paintYellowPanelButton.setAntiAlias(true);
        paintYellowPanelButton.setColor(COLOR_YELLOW);

        paintTextLeftNormalWhite = new Paint();
        paintTextLeftNormalWhite.setAntiAlias(true);
        paintTextLeftNormalWhite.setColor(COLOR_WHITE);
        paintTextLeftNormalWhite.setTypeface(typeText);
        paintTextLeftNormalWhite.setTextAlign(Paint.Align.LEFT);

        paintTextLeftNormalYellow = new Paint();
        paintTextLeftNormalYellow.setAntiAlias(true);
        paintTextLeftNormalYellow.setColor(COLOR_YELLOW);
        paintTextLeftNormalYellow.setTypeface(typeText);
        paintTextLeftNormalYellow.setTextAlign(Paint.Align.LEFT);

        paintTextLeftNormalBlack = new Paint();
        paintTextLeftNormalBlack.setAntiAlias(true);
        paintTextLeftNormalBlack.setColor(COLOR_BLACK);
        paintTextLeftNormalBlack.setTypeface(typeText);
        paintTextLeftNormalBlack.setTextAlign(Paint.Align.LEFT);

        paintTextCenterNormalWhite = new Paint();
        paintTextCenterNormalWhite.setAntiAlias(true);
        paintTextCenterNormalWhite.setColor(COLOR_WHITE);
        paintTextCenterNormalWhite.setTypeface(typeText);
        paintTextCenterNormalWhite.setTextAlign(Paint.Align.CENTER);

        paintTextCenterNormalBlack = new Paint();
        paintTextCenterNormalBlack.setAntiAlias(true);
        paintTextCenterNormalBlack.setColor(COLOR_BLACK);
        paintTextCenterNormalBlack.setTypeface(typeText);
        paintTextCenterNormalBlack.setTextAlign(Paint.Align.CENTER);

        paintTextRightNormalWhite = new Paint();
        paintTextRightNormalWhite.setAntiAlias(true);
        paintTextRightNormalWhite.setColor(COLOR_WHITE);
        paintTextRightNormalWhite.setTypeface(typeText);
        paintTextRightNormalWhite.setTextAlign(Paint.Align.RIGHT);

        paintTextRightNormalYellow = new Paint();
        paintTextRightNormalYellow.setAntiAlias(true);
        paintTextRightNormalYellow.setColor(COLOR_YELLOW);
        paintTextRightNormalYellow.setTypeface(typeText);
        paintTextRightNormalYellow.setTextAlign(Paint.Align.RIGHT);

        paintTextRightNormalBlack = new Paint();
        paintTextRightNormalBlack.setAntiAlias(true);
        paintTextRightNormalBlack.setColor(COLOR_BLACK);
        paintTextRightNormalBlack.setTypeface(typeText);
        paintTextRightNormalBlack.setTextAlign(Paint.Align.RIGHT);

        // Card paints come in a red and a black set of three; setParamsCard picks one set, and
        // createGraphics sizes index and small suit at 10·dValue and the big suit at 20·dValue.
        paintIndexBlackCard = new Paint();
        paintIndexBlackCard.setAntiAlias(true);
        paintIndexBlackCard.setColor(COLOR_BLACK);
        paintIndexBlackCard.setTextAlign(Paint.Align.CENTER);
        paintIndexBlackCard.setTypeface(typeText);

        paintSuitBlackSmallCard = new Paint();
        paintSuitBlackSmallCard.setAntiAlias(true);
        paintSuitBlackSmallCard.setColor(COLOR_BLACK);
        paintSuitBlackSmallCard.setTextAlign(Paint.Align.CENTER);
        paintSuitBlackSmallCard.setTypeface(typeSuit);

        paintSuitBlackBigCard = new Paint();
        paintSuitBlackBigCard.setAntiAlias(true);
        paintSuitBlackBigCard.setColor(COLOR_BLACK);
        paintSuitBlackBigCard.setTextAlign(Paint.Align.CENTER);
        paintSuitBlackBigCard.setTypeface(typeSuit);

        paintIndexRedCard = new Paint();
        paintIndexRedCard.setAntiAlias(true);
        paintIndexRedCard.setColor(COLOR_RED);
        paintIndexRedCard.setTextAlign(Paint.Align.CENTER);
        paintIndexRedCard.setTypeface(typeText);

        paintSuitRedSmallCard = new Paint();
        paintSuitRedSmallCard.setAntiAlias(true);
        paintSuitRedSmallCard.setColor(COLOR_RED);
        paintSuitRedSmallCard.setTextAlign(Paint.Align.CENTER);
        paintSuitRedSmallCard.setTypeface(typeSuit);

        paintSuitRedBigCard = new Paint();
        paintSuitRedBigCard.setAntiAlias(true);
        paintSuitRedBigCard.setColor(COLOR_RED);
        paintSuitRedBigCard.setTextAlign(Paint.Align.CENTER);
        paintSuitRedBigCard.setTypeface(typeSuit);

        paintFill = new Paint();
        paintFill.setAntiAlias(true);
        paintFill.setColor(COLOR_RED);
        paintFill.setTextAlign(Paint.Align.CENTER);
        paintFill.setTypeface(typeText);
        paintFill.setStyle(Paint.Style.FILL);

        paintStroke = new Paint();
        paintStroke.setAntiAlias(true);
        paintStroke.setColor(COLOR_YELLOW);
        paintStroke.setTextAlign(Paint.Align.CENTER);
        paintStroke.setTypeface(typeText);
        paintStroke.setStyle(Paint.Style.STROKE);

        // Fill plus stroke makes shadow text slightly bolder than the fill text drawn over it.
        paintShadow = new Paint();
        paintShadow.setAntiAlias(true);
        paintShadow.setColor(COLOR_BLACK);
        paintShadow.setTextAlign(Paint.Align.CENTER);
        paintShadow.setTypeface(typeText);
        paintShadow.setStyle(Paint.Style.FILL_AND_STROKE);

        paintBlue = new Paint();
        paintBlue.setAntiAlias(true);
        paintBlue.setColor(COLOR_SCREEN);

        paintYellowStroke = new Paint();
        paintYellowStroke.setAntiAlias(true);
        paintYellowStroke.setColor(COLOR_YELLOW);
        paintYellowStroke.setStyle(Paint.Style.STROKE);

        paintBlackStroke = new Paint();
        paintBlackStroke.setAntiAlias(true);
        paintBlackStroke.setColor(COLOR_BLACK);
        paintBlackStroke.setStyle(Paint.Style.STROKE);

        // Stroke width and dash pattern are added in createGraphics, where they are derived from
        // dY.
        paintPointLineWhite = new Paint();
        paintPointLineWhite.setAntiAlias(true);
        paintPointLineWhite.setColor(COLOR_WHITE);

        paintPointLineYellow = new Paint();
        paintPointLineYellow.setAntiAlias(true);
        paintPointLineYellow.setColor(COLOR_YELLOW);

        paintPointLineBlack = new Paint();
        paintPointLineBlack.setAntiAlias(true);
        paintPointLineBlack.setColor(COLOR_BLACK);

    }


    /**
     * Draws five cards left to right, starting 12·dValue from the left edge and 23·dY from the
     * top, with labels above and power-up icons below. A card is shown face down when it is hidden
     * or its value is 0, so an empty slot shows a back. For a face-up card, setParamsCard first
     * sets the index, suit, paints and picture that the following calls draw.
     */
    private void drawCards(Canvas canvas) {
        for (int i = 0; i < 5; i++) {
            if (pokerMachine.playingCards.getCard(i).isHidden() ||
                    pokerMachine.playingCards.getCard(i).getValue() == 0) {
                // hidden card on the desk
                canvas.drawBitmap(bitmapCardHide, dValue * 12 +
                        i * bitmapCardHide.getWidth(), dY * 23, null);
            } else {
                setParamsCard(pokerMachine.playingCards.getCard(i).getValue());
                // The horizontal pitch uses bitmapCardHide's width for face-up cards too. The two
                // bitmaps must be the same width, and equal to sizeCardW, so the cards, the icons
                // below them and the touch areas of GameViewInitializer line up. For example, with
                // dValue 8 and 248 px cards, card 2 starts at 96 + 2*248 = 592.
                canvas.drawBitmap(bitmapCardShow, dValue * 12 + i * bitmapCardHide.getWidth(), dY * 23, null);
                // Only A, K, Q and J have a picture; for other ranks setParamsCard leaves bitmap
                // null, so they show just index and suits.
                if (bitmap != null) {
                    // Картинкa всей карты целиком
                    canvas.drawBitmap(bitmap, dValue * 23 + i * bitmapCardShow.getWidth(), dY * 23 + dValue * 3, null);
                }
                // значение карты, в нашем случае: "5", "А", "Q"
                canvas.drawText(index, dValue * 19 + i * bitmapCardShow.getWidth(), dY * 23 + dValue * 10, indexCardBig);
                // символ масти
                canvas.drawText(suit, dValue * 19 + i * bitmapCardShow.getWidth(), dY * 23 + dValue * 18, suitCardNormal);
                // Символ масти большой в центре карты
                canvas.drawText(suit, dValue * 12 + bitmapCardShow.getWidth() / 2 + i * bitmapCardShow.getWidth(), dY * 23 + dValue * 37, suitCardBig);
                // Рисуем надпись над картами HELD / DEALER / PLAYER
                if (pokerMachine.playingCards.getCard(i).isSelected()&!pokerMachine.playingCards.getCard(i).isHidden()) {
                    // In doubling mode card 0 is the dealer's card and cards 1 to 4 are the
                    // player's; otherwise a selected card is held for the draw. Each label is
                    // drawn twice: black, shifted dValue/2 right and down as a shadow, then white
                    // on top.
                    if(pokerMachine.isDoublingMode()){
                        if (i==0) {
                            canvas.drawText("DEALER", dValue * 12 + bitmapCardHide.getWidth() / 2 +
                                            i * bitmapCardHide.getWidth() + dValue/2,
                                    dY * 22 + dValue/2, paintTextCenterNormalBlack);
                            canvas.drawText("DEALER", dValue * 12 + bitmapCardHide.getWidth() / 2 +
                                            i * bitmapCardHide.getWidth(),
                                    dY * 22, paintTextCenterNormalWhite);
                        } else {
                            canvas.drawText("PLAYER", dValue * 12 + bitmapCardHide.getWidth() / 2 +
                                            i * bitmapCardHide.getWidth() + dValue/2,
                                    dY * 22 + dValue/2, paintTextCenterNormalBlack);
                            canvas.drawText("PLAYER", dValue * 12 + bitmapCardHide.getWidth() / 2 +
                                            i * bitmapCardHide.getWidth(),
                                    dY * 22, paintTextCenterNormalWhite);
                        }
                    }else{
                        canvas.drawText("HELD", dValue * 12 + bitmapCardHide.getWidth() / 2 +
                                        i * bitmapCardHide.getWidth() + dValue/2,
                                dY * 22 + dValue/2, paintTextCenterNormalBlack);
                        canvas.drawText("HELD", dValue * 12 + bitmapCardHide.getWidth() / 2 +
                                        i * bitmapCardHide.getWidth(),
                                dY * 22, paintTextCenterNormalWhite);
                    }
                }
            }

            // Рисуем значки обмена карт (changer) и лупы под пятью картами
            if (pokerMachine.getStep() == Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT &
                    profile.changers > 0) {
                // A changer icon sits under each card that is not held; its left edge is 2.5·dY
                // left of the card's centre and its top 4·dY above the card's bottom. checkOnClick
                // tests the same conditions for changerNames[k], so a changer responds only when
                // its icon is shown.
                if (!pokerMachine.playingCards.getCard(0).isSelected()) {
                    canvas.drawBitmap(bitmapChanger, dValue*12 +
                            sizeCardW/2 + 0 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (!pokerMachine.playingCards.getCard(1).isSelected()) {
                    canvas.drawBitmap(bitmapChanger, dValue*12 +
                            sizeCardW/2 + 1 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (!pokerMachine.playingCards.getCard(2).isSelected()) {
                    canvas.drawBitmap(bitmapChanger, dValue*12 +
                            sizeCardW/2 + 2 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (!pokerMachine.playingCards.getCard(3).isSelected()) {
                    canvas.drawBitmap(bitmapChanger, dValue*12 +
                            sizeCardW/2 + 3 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (!pokerMachine.playingCards.getCard(4).isSelected()) {
                    canvas.drawBitmap(bitmapChanger, dValue*12 +
                            sizeCardW/2 + 4 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
            }else if(pokerMachine.getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT){
                // In double-up only the dealer's card 0 offers a changer, while cards 1 to 4 offer
                // a magnifier as long as they are hidden with value 0.
                if (profile.changers > 0) {
                    canvas.drawBitmap(bitmapChanger, dValue*12 +
                            sizeCardW/2 + 0 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (pokerMachine.playingCards.getCard(1).isHidden() &
                        pokerMachine.playingCards.getCard(1).getValue() == 0&
                        profile.magnifiers>0) {
                    canvas.drawBitmap(bitmapMagnifier, dValue*12 +
                            sizeCardW/2 + 1 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (pokerMachine.playingCards.getCard(2).isHidden() &
                        pokerMachine.playingCards.getCard(2).getValue() == 0&
                        profile.magnifiers>0) {
                    canvas.drawBitmap(bitmapMagnifier, dValue*12 +
                            sizeCardW/2 + 2 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (pokerMachine.playingCards.getCard(3).isHidden() &
                        pokerMachine.playingCards.getCard(3).getValue() == 0&
                        profile.magnifiers>0) {
                    canvas.drawBitmap(bitmapMagnifier, dValue*12 +
                            sizeCardW/2 + 3 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
                if (pokerMachine.playingCards.getCard(4).isHidden() &
                        pokerMachine.playingCards.getCard(4).getValue() == 0&
                        profile.magnifiers>0) {
                    canvas.drawBitmap(bitmapMagnifier, dValue*12 +
                            sizeCardW/2 + 4 * sizeCardW -dY*2.5f, dY * 23f + sizeCardH - 4*dY, null);
                }
            }
        }
    }

    /**
     * Draws the pay table at the top: a name column from 12 to 66 dValue, then five payout columns
     * 21·dValue wide ending at 171, with one row every 2·dY. The highlighted column follows the
     * bet: below 97 it is column 0, 97 to 99 map to columns 1 to 3, and 100 maps to column 4. For
     * example, bet 98 shows 96, 97, 98, 99 and 100 times each payout and fills column 98 − 96 = 2.
     */
    private void drawPayTable(Canvas canvas) {
        // Подсвечиваем колонку текущей ставки
        if (pokerMachine.getBet() == 100) {
            canvas.drawRect(dValue*66+dValue*21*4, dY / 2, dValue*66+dValue*21*5, dY * 20, paintFill);
        } else if (pokerMachine.getBet() < 97) {
            canvas.drawRect(dValue*66 + dValue*21 * 0, dY / 2, dValue*66 + dValue*21 * 1, dY * 20, paintFill);
        } else {
            canvas.drawRect(dValue*66 + dValue*21 * (pokerMachine.getBet() - 96), dY / 2,dValue*66 +
                    dValue*21 * (pokerMachine.getBet() - 95), dY * 20, paintFill);
        }

        // The grid is drawn twice: black lines shifted dValue/2 right and down as a shadow, then
        // the yellow grid on top.
        canvas.drawRect(dValue/2 + dValue*12, dY / 2+ dValue/2, dValue/2+dValue * 171, dValue/2+dY * 20, paintBlackStroke);
        canvas.drawLine(dValue/2+dValue*66, dY / 2+ dValue/2, dValue/2+dValue*66, dValue/2+dY * 20, paintBlackStroke);
        canvas.drawLine(dValue/2+dValue*66 + dValue*21 * 1, dY / 2+ dValue/2, dValue/2+dValue * 66 + dValue*21 * 1, dValue/2+ dY * 20, paintBlackStroke);
        canvas.drawLine(dValue/2+dValue*66 + dValue*21 * 2, dY / 2+ dValue/2, dValue/2+dValue*66 + dValue*21 * 2, dValue/2+dY * 20, paintBlackStroke);
        canvas.drawLine(dValue/2+dValue*66 + dValue*21 * 3, dY / 2+ dValue/2, dValue/2+dValue * 66 + dValue*21 * 3, dValue/2+dY * 20, paintBlackStroke);
        canvas.drawLine(dValue/2+dValue*66 + dValue*21 * 4, dY / 2+ dValue/2, dValue/2+dValue*66 + dValue*21 * 4, dValue/2+dY * 20, paintBlackStroke);

        // Yellow grid at the unshifted positions, over the shadow.
        canvas.drawRect(dValue*12, dY / 2, dValue*171, dY * 20, paintYellowStroke);
        canvas.drawLine(dValue*66, dY / 2, dValue*66, dY * 20, paintYellowStroke);
        canvas.drawLine(dValue*66 + dValue*21 * 1, dY / 2, dValue*66 + dValue*21 * 1, dY * 20, paintYellowStroke);
        canvas.drawLine(dValue*66 + dValue*21 * 2, dY / 2, dValue*66 + dValue*21 * 2, dY * 20, paintYellowStroke);
        canvas.drawLine(dValue*66 + dValue*21 * 3, dY / 2, dValue*66 + dValue*21 * 3, dY * 20, paintYellowStroke);
        canvas.drawLine(dValue*66 + dValue*21 * 4, dY / 2, dValue*66 + dValue*21 * 4, dY * 20, paintYellowStroke);
        // Row i has its baseline at 3·dY + i·2·dY, so row 8 lands at 19·dY, inside the box that
        // ends at 20·dY. Every row gets a black shadow pass first, then a white or yellow pass.
        for (int i = 0; i < Constants.COMBINATIONS.length; i++) {
            // тень строки
            canvas.drawText(Constants.COMBINATIONS[i], dValue * 14+ dValue/2, dValue/2 + i * dY * 2 + dY * 3, paintTextLeftNormalBlack);
            // пунктир от названия комбинации до колонок выплат
            canvas.drawLine(     dValue *65 + dValue/2,       dValue/2 + (i * dY * 2 + dY * 3 - dY/3/2),
                    dValue * 14 + paintTextLeftNormalBlack.measureText(Constants.COMBINATIONS[i], 0, Constants.COMBINATIONS[i].length())+ dValue/2,       dValue/2 + (i * dY * 2 + dY * 3 - dY/3/2), paintPointLineBlack);
            // выводим коэффициенты выигрыша
            for (int j = 0; j < 4; j++) {
                // For bets under 96 the four columns show bet, bet+1, bet+2 and bet+3 coins times
                // the payout, so the current bet is always column 0; from 96 up they are fixed at
                // 96 to 99. With bet 5 and a payout of 2 the columns read 10, 12, 14 and 16.
                if (pokerMachine.getBet() < 96) {
                    canvas.drawText(String.valueOf((pokerMachine.getBet() + j) * Constants.PAY_TABLE[i]), dValue/2 + dValue*21 * j + dValue*85, dValue/2 + i * dY * 2 + dY * 3, paintTextRightNormalBlack);
                } else {
                    canvas.drawText(String.valueOf((j + 96) * Constants.PAY_TABLE[i]), dValue/2 + dValue*21 * j+ dValue*85, dValue/2 + i * dY * 2 + dY * 3, paintTextRightNormalBlack);
                }
            }
            // The last column is always 100 coins times the payout, which matches the highlight at
            // bet 100.
            canvas.drawText(String.valueOf((Constants.PAY_TABLE[i] * 100)), dValue/2 + dValue*21 * 4+ dValue*85, dValue/2 + i * dY * 2 + dY * 3, paintTextRightNormalBlack);
            // Выделяем ту строку, что соответствует комбинации на руке
            if ((9 - i) == pokerMachine.playingCards.getCombination()) {
                // Rows run from combination code 9 at row 0 downward, so 9 − i is the code of row
                // i; the row matching the hand is white and the others are yellow.
                canvas.drawText(Constants.COMBINATIONS[i], dValue * 14, i * dY * 2 + dY * 3, paintTextLeftNormalWhite);
                canvas.drawLine(dValue * 65, i * dY * 2 + dY * 3 - dY/3/2,
                        dValue * 14+ paintTextLeftNormalWhite.measureText(Constants.COMBINATIONS[i], 0, Constants.COMBINATIONS[i].length()), i * dY * 2 + dY * 3 - dY/3/2, paintPointLineWhite);
                for (int j = 0; j < 4; j++) {
                    if (pokerMachine.getBet() < 96) {
                        canvas.drawText(String.valueOf((pokerMachine.getBet() + j) * Constants.PAY_TABLE[i]), dValue * 21* j + dValue*85, i * dY * 2 + dY * 3, paintTextRightNormalWhite);
                    } else {
                        canvas.drawText(String.valueOf((j + 96) * Constants.PAY_TABLE[i]), dValue * 21* j+ dValue*85, i * dY * 2 + dY * 3, paintTextRightNormalWhite);
                    }
                }
                canvas.drawText(String.valueOf((Constants.PAY_TABLE[i] * 100)), dValue * 21* 4+ dValue*85, i * dY * 2 + dY * 3, paintTextRightNormalWhite);
            } else {
                canvas.drawText(Constants.COMBINATIONS[i], dValue * 14, i * dY * 2 + dY * 3, paintTextLeftNormalYellow);
                canvas.drawLine(dValue * 65, i * dY * 2 + dY * 3 - dY/3/2,
                        dValue * 14 + paintTextLeftNormalYellow.measureText(Constants.COMBINATIONS[i], 0, Constants.COMBINATIONS[i].length()), i * dY * 2 + dY * 3 - dY/3/2, paintPointLineYellow);
                for (int j = 0; j < 4; j++) {
                    if (pokerMachine.getBet() < 96) {
                        canvas.drawText(String.valueOf((pokerMachine.getBet() + j) * Constants.PAY_TABLE[i]), dValue * 21 * j+ dValue*85, i * dY * 2 + dY * 3, paintTextRightNormalYellow);
                    } else {
                        canvas.drawText(String.valueOf((j + 96) * Constants.PAY_TABLE[i]), dValue * 21 * j+ dValue*85, i * dY * 2 + dY * 3, paintTextRightNormalYellow);
                    }
                }
                canvas.drawText(String.valueOf((Constants.PAY_TABLE[i] * 100)), dValue * 21 * 4+ dValue*85, i * dY * 2 + dY * 3, paintTextRightNormalYellow);
            }
        }
    }

    /**
     * Text for the next face-up card, written by setParamsCard: index holds the rank as a number
     * or as A, K, Q or J, and suit holds one of s, h, d or c for the suit font.
     */
    String index;
    String suit;

    // Значение карты кодирует масть разрядом: пики (x1000000), червы (x10000), бубны (x100), трефы (x1)
    private void setParamsCard(int card) {

        // Cleared first so a number card draws no picture left over from the previous card. The
        // rank is the value divided by the suit's multiplier, and ranks 1 and 11 to 13 become A,
        // J, Q and K. For example, 12000000 gives rank 12, index Q, suit s, black paints and
        // bitmapQ_p, while 70000 gives index 7, suit h, red paints and no picture. A value outside
        // every range, such as 0 or 500, changes only the picture, to null.
        bitmap = null;
        if (card>=1000000) {
            index=Long.toString(card/1000000);
            suit="s";
            if (card/1000000==1) {
                index="A";
                bitmap=bitmapA_p;
            }
            if (card/1000000==13) {
                index="K";
                bitmap=bitmapK_p;
            }
            if (card/1000000==12) {
                index="Q";
                bitmap=bitmapQ_p;
            }
            if (card/1000000==11) {
                index="J";
                bitmap=bitmapJ_p;
            }
            indexCardBig=paintIndexBlackCard;
            suitCardNormal=paintSuitBlackSmallCard;
            suitCardBig=paintSuitBlackBigCard;
        } else if (card<=130000&card>=10000) {
            index=Long.toString(card/10000);
            suit="h";
            if (card/10000==1) {
                index="A";
                bitmap=bitmapA_c;
            }
            if (card/10000==13) {
                index="K";
                bitmap=bitmapK_c;
            }
            if (card/10000==12) {
                index="Q";
                bitmap=bitmapQ_c;
            }
            if (card/10000==11) {
                index="J";
                bitmap=bitmapJ_c;
            }
            indexCardBig=paintIndexRedCard;
            suitCardNormal=paintSuitRedSmallCard;
            suitCardBig=paintSuitRedBigCard;
        } else if (card<=1300&card>=100) {
            index=Long.toString(card/100);
            suit="d";
            if (card/100==1) {
                index="A";
                bitmap=bitmapA_bubi;
            }
            if (card/100==13) {
                index="K";
                bitmap=bitmapK_bubi;
            }
            if (card/100==12) {
                index="Q";
                bitmap=bitmapQ_bubi;
            }
            if (card/100==11) {
                index="J";
                bitmap=bitmapJ_bubi;
            }
            indexCardBig=paintIndexRedCard;
            suitCardNormal=paintSuitRedSmallCard;
            suitCardBig=paintSuitRedBigCard;
        } else if (card<=13&card>=1) {
            index=Long.toString(card);
            suit="c";
            if (card==1) {
                index="A";
                bitmap=bitmapA_kr;
            }
            if (card==13) {
                index="K";
                bitmap=bitmapK_kr;
            }
            if (card==12) {
                index="Q";
                bitmap=bitmapQ_kr;
            }
            if (card==11) {
                index="J";
                bitmap=bitmapJ_kr;
            }
            indexCardBig=paintIndexBlackCard;
            suitCardNormal=paintSuitBlackSmallCard;
            suitCardBig=paintSuitBlackBigCard;
        }

    }

    /**
     * Horizontal layout unit, width/209, used for x positions and most sizes; the right panel
     * starts at 7/8 of the width, about 183 units.
     */
    float dValue;
    float sizeTextBig;
    float sizeTextNormal;
    /**
     * Vertical layout unit that createGraphics sets from the height left over after the bottom
     * panel and one card.
     */
    float dY;
    Text textLabelLeft;
    Text textLabelRight;
    Text textLabelCenter;
    Text textIf0,textIf1,textIf2;
    Text textLeft;
    Text textRight;
    TextWithStroke textWithStrokeCredit,textWithStrokeLabelCredit;
    TextWithStroke textWithStrokeUp;


    /**
     * Recomputes the layout from the surface size and sizes every paint, then calls createObjects.
     * For a 1045 by 600 surface, dValue is 5, the bottom panel is 70 and a card is 155 by 200, so
     * dY = (600 − 70 − 200) / 29 ≈ 11.4 and normal text starts at 2·dY ≈ 22.8. dY reads
     * getHeight(), the view's own height, rather than the height argument.
     */
    public void createGraphics(float width,float height){
        this.width=width;
        this.height=height;
        dValue=width/209f;
        ySizePanelButtons=dValue*14;
        // размер кнопки правой панели: пять кнопок должны поместиться по высоте
        if (width/8f*5f < height-dValue*(15+17+11)) {
            // Five buttons must fit in the height minus 43·dValue. On the 1045 by 600 surface,
            // width/8 ≈ 130.6 would need 653, more than the 600 − 215 = 385 available, so each
            // button becomes 385 / 5 = 77.
            sizeButton=width/8f;
        } else {
            sizeButton=(height-dValue*(15+17+11))/5f;
        }
        sizeCardW=dValue*31;
        sizeCardH=dValue*40;
        dY=(getHeight() - ySizePanelButtons - sizeCardH) / 29;
        sizeTextNormal=dY*2;

        // уменьшаем шрифт, пока самая длинная строка таблицы не поместится в первую колонку
        paintTextLeftNormalWhite.setTextSize(sizeTextNormal);
        // COMBINATIONS[8] is measured as the widest name; the size drops by 1 until that name fits
        // in the 50·dValue between x = 14 and x = 64 dValue. Only this paint is measured, so the
        // other text paints must take sizeTextNormal after the loop, as they do below.
        while(paintTextLeftNormalWhite.measureText(Constants.COMBINATIONS[8],0, Constants.COMBINATIONS[8].length())>(64*dValue-14*dValue)) {
            paintTextLeftNormalWhite.setTextSize(--sizeTextNormal);
        }
        // Big text, used by paintFill, paintStroke and paintShadow, is twice the fitted normal
        // size.
        sizeTextBig=sizeTextNormal*2;

        // The shader works in canvas coordinates from y 0 to the panel height, and MIRROR repeats
        // it down the screen, so the colours the bottom panel gets depend on where its top falls
        // in that repetition.
        paintPanelButton.setShader(new LinearGradient(0, 0, 0, ySizePanelButtons,
                COLOR_START_GRADIENT, COLOR_PANEL_BUTTONS, Shader.TileMode.MIRROR));

        paintTextLeftNormalBlack.setTextSize(sizeTextNormal);

        paintTextCenterNormalWhite.setTextSize(sizeTextNormal);

        paintTextCenterNormalBlack.setTextSize(sizeTextNormal);

        paintTextRightNormalWhite.setTextSize(sizeTextNormal);

        paintTextRightNormalBlack.setTextSize(sizeTextNormal);

        paintTextRightNormalYellow.setTextSize(sizeTextNormal);

        paintIndexRedCard.setTextSize(dValue*10);

        paintSuitRedSmallCard.setTextSize(dValue*10);

        paintSuitRedBigCard.setTextSize(dValue*20);

        paintIndexBlackCard.setTextSize(dValue*10);

        paintSuitBlackSmallCard.setTextSize(dValue*10);

        paintSuitBlackBigCard.setTextSize(dValue*20);

        paintFill.setTextSize(sizeTextBig);

        paintStroke.setTextSize(sizeTextBig);

        paintShadow.setTextSize(sizeTextBig);

        // Outline width is 1/30 of the big text size; for big text of 45.6 that is 1.52 px.
        paintStroke.setStrokeWidth(sizeTextBig/30);

        paintShadow.setStrokeWidth(sizeTextBig/30);

        paintYellowStroke.setStrokeWidth(dValue/4f);

        paintBlackStroke.setStrokeWidth(dValue/4f);

        paintTextLeftNormalYellow.setTextSize(sizeTextNormal);

        // Устанавливаем размер штрихов и пропусков для пунктирной линии
        paintPointLineWhite.setStrokeWidth(dY/3);
        // Dash dY/3 long with a gap of dY/3/2·3 = dY/2; with dY 12 that is 4 px on and 6 px off.
        paintPointLineWhite.setPathEffect(new DashPathEffect(new float[] { dY/3, dY/3/2*3}, 0));

        paintPointLineYellow.setStrokeWidth(dY/3f);
        paintPointLineYellow.setPathEffect(new DashPathEffect(new float[] { dY/3f, dY/3f/2*3}, 0));

        paintPointLineBlack.setStrokeWidth(dY/3f);
        paintPointLineBlack.setPathEffect(new DashPathEffect(new float[] { dY/3f, dY/3f/2*3}, 0));

        // The hand starts half a screen width off the left edge, ready for the break animation.
        xHand = -(int) (this.width / 2);

        // Runs last, so the initializer or setPropertiesButtons sees the new sizes.
        createObjects();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    // Здесь вычисляются размеры SurfaceView
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Each size change rebuilds the layout from the holder's current frame.
        createGraphics(holder.getSurfaceFrame().width(), holder.getSurfaceFrame().height());
    }

    //методы управления
    @Override
    public void onActionUp(String name) {
        // Passes a button release to PokerMachine by name and writes the name to the debug log.
        pokerMachine.onActionUp(name);
        Log.d("onActionUp",""+name);
    }

    @Override
    public void onClick(String name){
        // Reached from onTouchEvent only after checkOnClick has allowed the button and the touch
        // has hit it.
        pokerMachine.onClick(name);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before objects exist leaves the gesture unconsumed, so Android sends no
        // further events of that gesture here.
        if(!isCreatedObjects)return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Обработка нажатия на кнопки
            try {
                int i=0;
                // Buttons are tested in list order, and the loop stops at the first allowed button
                // under the finger, so each press fires at most one onClick; a disallowed button
                // does not block an allowed one beneath it.
                while (i< buttons.buttons.size()){
                    String buttonName= ((Button) buttons.buttons.get(i)).getNameButton();
                    if(buttons.gameView.checkOnClick(buttonName)){
                        if(((Button) buttons.buttons.get(i)).checkSelected(event)){
                            buttons.gameView.onClick(((Button) buttons.buttons.get(i)).getNameButton());
                            break;
                        }
                    }
                    i++;
                }
            }catch (NullPointerException e){
                // A NullPointerException from a button is printed, and the press still counts as
                // consumed.
                e.printStackTrace();
            }
            return true;
        }
        if ((event.getAction() == MotionEvent.ACTION_UP)) {
            // Обработка отжатия на кнопках
            try{
                // Releases go to ButtonManager without the checkOnClick gate.
                buttons.onMotionUp(event);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            return true;
        }
        if ((event.getAction() == MotionEvent.ACTION_MOVE)) {
            // Moves are consumed so the gesture stays with this view.
            return true;
            }
        return super.onTouchEvent(event);
    }


    /**
     * Start time, from System.currentTimeMillis(), of the break animation and then of its pause.
     */
    long timeClickBreakage;

    // Она напоминает стейт-машину, и служит для пошагового переключения режимов анимации разбития игрового автомата
    public void updateBreakageStep() {
        // The hand moves 2 px per update until its right edge passes width/8.
        if (breakageStep == Constants.BREAKAGE_STEP_MOVE_TO_BREAK_LOW) {
            xHand += 2;
            if (xHand + bitmapHand.getWidth() > width / 8) {
                breakageStep = Constants.BREAKAGE_STEP_MOVE_TO_BREAK_HIGH;
            }
        } else if (breakageStep == Constants.BREAKAGE_STEP_MOVE_TO_BREAK_HIGH) {
            // Each update closes half the distance to x 0, plus 1. From −100 the hand goes to −49,
            // −23.5, −10.75, −4.375 and −1.1875; once it is within 2 of 0 the pause starts,
            // stamped with the crash sound.
            xHand += (Math.abs(xHand - 0)) * 1 / 2 + 1;
            if (Math.abs(xHand) < 2) {
                breakageStep = Constants.BREAKAGE_STEP_PAUSE;
                timeClickBreakage = System.currentTimeMillis();
                pokerMachine.sounds.play_CrashDisplay();
            }
        } else if (breakageStep == Constants.BREAKAGE_STEP_PAUSE) {
            // The pause lasts just over 600 ms, and draw shakes the canvas during it.
            if (System.currentTimeMillis() - timeClickBreakage > 600) {
                breakageStep = Constants.BREAKAGE_STEP_MOVE_FROM_BREAK;
            }
        } else if (breakageStep == Constants.BREAKAGE_STEP_MOVE_FROM_BREAK) {
            // Moving out, the hand goes left by half its distance from 0 plus 1, about 1.5 times
            // further each update: −1.19, −2.78, −5.17 and so on. Once it is fully off the left
            // edge, PokerMachine.save(true) runs and the animation ends.
            xHand -= (Math.abs(xHand - 0)) * 1 / 2 + 1;
            if (xHand < -bitmapHand.getWidth()) {
                pokerMachine.save(true);
                breakageStep = Constants.BREAKAGE_STEP_NOT;
            }
        }
    }

    /**
     * Advances one frame of timed behaviour; blink is stepped even before objects exist. Each
     * PokerMachine step waits until its delay has passed since getTimeClick(), does one unit of
     * work and resets the time. The pace is therefore set by these delays, not by the frame rate,
     * as long as frames come faster than the delays.
     */
    public void update() {
        blink.update();
        if (!isCreatedObjects) return;
        if (breakageStep > 0) {
            updateBreakageStep();
        }
        if (pokerMachine.getStep() == Constants.STEP_CASH_OUT) {
            // Cash-out moves one unit every 25 ms while creditMove is positive; at zero the shown
            // win and player credit are settled and the game-over step begins.
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 25) {
                // Процесс, когда монеты падают в чашку игрока: уменьшаем счётчик
                if (pokerMachine.creditMove > 0) {
                    pokerMachine.sounds.play_Bet();
                    pokerMachine.cashOut();
                    pokerMachine.setTimeClick();
                } else {
                    pokerMachine.setWin(pokerMachine.creditWin);
                    pokerMachine.creditPlayer = pokerMachine.getCredit();
                    pokerMachine.setStep(Constants.STEP_GAME_OVER_CHECKPOINT);
                }
            }
        } else if (pokerMachine.getStep() == Constants.STEP_MOVE_COINS_TO_PLAY) {
            // Bet coins move into play one unit per 25 ms, then the deal starts with the updated
            // player credit.
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 25) {
                // Перенос монет ставки в игру
                if (pokerMachine.creditMove > 0) {
                    pokerMachine.sounds.play_Bet();
                    pokerMachine.updateValues();
                    pokerMachine.setTimeClick();
                } else {
                    pokerMachine.creditPlayer = pokerMachine.getCredit();
                    pokerMachine.setStep(Constants.STEP_DEAL_CARDS);
                }
            }
        } else if (pokerMachine.getStep() == Constants.STEP_DEAL_CARDS) {
            // Dealing opens one hidden card per 30 ms and returns at once, so five cards take at
            // least 150 ms; only when none is hidden is the combination set and the draw choice
            // offered.
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 30) {
                // открываем карты
                for (int i = 0; i < 5; i++) {
                    if (pokerMachine.playingCards.getCard(i).isHidden()) {
                        pokerMachine.playingCards.getCard(i).setHidden(false);
                        pokerMachine.sounds.play_OpenCard();
                        pokerMachine.setTimeClick();
                        return;
                    }
                }
                // Когда все карты открыты
                pokerMachine.setCombination();
                pokerMachine.setTimeClick();
                pokerMachine.setStep(Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT);
            }
        } else if (pokerMachine.getStep() == Constants.STEP_DRAW_CARDS) {
            // Cards replaced in the draw open at the same pace of one per 30 ms, then the
            // combination is set and getWinGame runs.
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 30) {
                // открываем карты
                for (int i = 0; i < 5; i++) {
                    if (pokerMachine.playingCards.getCard(i).isHidden()) {
                        pokerMachine.playingCards.getCard(i).setHidden(false);
                        pokerMachine.sounds.play_OpenCard();
                        pokerMachine.setTimeClick();
                        return;
                    }
                }
                // Когда все карты открыты, начинаем подсчёт выигрыша
                pokerMachine.setCombination();
                pokerMachine.getWinGame();
            }
        } else if (pokerMachine.getStep() == Constants.STEP_PAUSE) {
            // Вначале победы: пауза
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 450) {
                // After a pause of 450 ms the double-up sound starts and the win begins to count
                // up.
                pokerMachine.sounds.play_DoubleUp();
                pokerMachine.setStep(Constants.STEP_ADD_COINS_TO_WIN);
            }
        } else if (pokerMachine.getStep() == Constants.STEP_ADD_COINS_TO_WIN) { // Процесс, когда падают монеты победы: добавление к текущей сумме выигрыша
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 25) {
                // Win coins are added one unit per 25 ms; at zero the sound stops, creditWin takes
                // the final win, and the double-up question is asked.
                if (pokerMachine.creditMove > 0) {
                    pokerMachine.updateCoinsWin();
                    pokerMachine.setTimeClick();
                } else {
                    pokerMachine.sounds.stop_play();
                    pokerMachine.creditWin = pokerMachine.getWin();
                    pokerMachine.setStep(Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT);
                }
            }
        } else if (pokerMachine.getStep() == Constants.STEP_MOVE_COINS_TO_CREDIT) { // Перенос выигрыша в кредит игрока
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 25) {
                // Win coins move into the player's credit one unit per 25 ms, then the end sound
                // plays and the game is over.
                if (pokerMachine.creditMove > 0) {
                    pokerMachine.updateCoinsPlayer();
                    pokerMachine.setTimeClick();
                } else {
                    pokerMachine.sounds.stop_play();
                    pokerMachine.sounds.play_EndWin();
                    pokerMachine.creditWin = pokerMachine.getWin();
                    pokerMachine.creditPlayer = pokerMachine.getCredit();
                    pokerMachine.setStep(Constants.STEP_GAME_OVER_CHECKPOINT);
                }
            }
        } else if (pokerMachine.getStep() == Constants.STEP_OPEN_CARD_DEALER) {
            // The dealer's card 0 opens 200 ms after double-up starts, then the player picks a
            // card.
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 200) {
                // Открываем карту дилера
                pokerMachine.playingCards.getCard(0).setHidden(false);
                pokerMachine.sounds.play_OpenCard();
                pokerMachine.setTimeClick();
                pokerMachine.setStep(Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT);
            }
        }else if (pokerMachine.getStep() == Constants.STEP_OPEN_CARDS) {
            // In double-up, the remaining hidden cards open one per 30 ms before functionDoubleUp
            // settles the round.
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 30) {
                // открываем карты
                for (int i = 0; i < 5; i++) {
                    if (pokerMachine.playingCards.getCard(i).isHidden()) {
                        pokerMachine.playingCards.getCard(i).setHidden(false);
                        pokerMachine.sounds.play_OpenCard();
                        pokerMachine.setTimeClick();
                        return;
                    }
                }
                // Когда все карты открыты
                pokerMachine.functionDoubleUp();
            }
        } else if (pokerMachine.getStep() == Constants.STEP_TIE_TRY_AGAIN) {
            // A tie is shown for 1.3 s, then the double-up question returns.
            if (System.currentTimeMillis() - pokerMachine.getTimeClick() > 1300) {
                pokerMachine.setTimeClick();
                pokerMachine.setStep(Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT);
            }
        }
    }

    /**
     * Overrides draw without calling super and paints the whole frame. Any exception is printed
     * and the rest of that frame is skipped.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void draw(Canvas canvas) {
        try {
            canvas.drawColor(COLOR_SCREEN);

            if (isCreatedObjects) {
                // The right button panel takes the last eighth of the width, and the bottom panel
                // takes ySizePanelButtons; both are drawn before the shake, so they stay still.
                canvas.drawRect(width / 8 * 7, 0, width, height, paintYellowPanelButton);

                canvas.drawRect(0, height - ySizePanelButtons, width, height, paintPanelButton);

                // Тряска игрового автомата
                if (breakageStep == Constants.BREAKAGE_STEP_PAUSE) {
                    // Shake: each frame rotates by −2 to 1 degrees around the centre and shifts by
                    // −2 to 1 px. The transform is never undone, so everything drawn after it,
                    // from the cards to the hand, moves together.
                    canvas.rotate(new Random().nextInt(4) - 2, width / 2, height / 2);
                    canvas.translate(new Random().nextInt(4) - 2, new Random().nextInt(4) - 2);
                }

                drawCards(canvas);
                // Если показывается таблица коэффициентов выигрыша
                if (pokerMachine.getStep() < Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT | //
                        pokerMachine.getStep() == Constants.STEP_MOVE_COINS_TO_CREDIT | //
                        pokerMachine.getStep() == Constants.STEP_PAUSE) {
                    // The pay table shows in every step numbered below the double-up question and
                    // in the coin-to-credit and pause steps, which relies on the numeric order of
                    // the step constants.
                    drawPayTable(canvas);

                    textLabelLeft.draw(canvas);
                    textLeft.draw(canvas, "IN " + pokerMachine.getBet());

                    textLabelRight.draw(canvas);
                    textRight.draw(canvas, pokerMachine.creditPlayer + "");

                    // Ну а здесь рисуем либо надпись с указанием выигрыша, либо просим нажать кнопку PLAY
                    if (pokerMachine.getStep() == Constants.STEP_GAME_OVER_CHECKPOINT) {
                            // A win shows PLAYER when the credit is zero and WINNER when credit
                            // remains.
                            if (pokerMachine.getWin() > 0) {
                                if (pokerMachine.getCredit() == 0) {
                                    textLabelCenter.draw(canvas, "PLAYER");
                                    textCenter.draw(canvas, "PAID " + pokerMachine.getWin());
                                } else {
                                    textLabelCenter.draw(canvas, "WINNER");
                                    textCenter.draw(canvas, "PAID " + pokerMachine.getWin());
                                }
                            }
                            // Просим сыграть или вставить монеты
                        if (blink.check()) {
                            // A blue band behind the blinking prompt, centred on the cards' middle
                            // height and one big-text height plus 2·dValue tall, hides the cards
                            // under it.
                            canvas.drawRect(dValue * 43, dY * 23 + sizeCardH/2 - sizeTextBig / 2 - dValue, dValue * 139,
                                    dY * 23 + sizeCardH/2 + sizeTextBig / 2 + dValue, paintBlue);
                            if (pokerMachine.getCredit() > 0) {
                                // With credit, the prompt offers the maximum bet; without credit,
                                // it asks for coins.
                                textWithStrokeCenter.draw(canvas, "PLAY " + pokerMachine.getMaxBet() + " COINS");
                            } else {
                                textWithStrokeCenter.draw(canvas, "INSERT COINS");
                            }
                        }
                    } else if (pokerMachine.getStep() == Constants.STEP_MOVE_COINS_TO_CREDIT) {
                        textLabelCenter.draw(canvas, "WINNER");
                        textCenter.draw(canvas, "PAID " + pokerMachine.creditWin);

                    } else if (pokerMachine.getStep() == Constants.STEP_CASH_OUT) {
                        textLabelCenter.draw(canvas, "PLAYER");
                        textCenter.draw(canvas, "PAID " + pokerMachine.creditWin);
                    }
                } else {
                    // Double-up layout: fixed text lines and the player's credit replace the pay
                    // table.
                    textIf0.draw(canvas);
                    textIf1.draw(canvas);
                    textIf2.draw(canvas);
                    textWithStrokeLabelCredit.draw(canvas);
                    textWithStrokeCredit.draw(canvas, pokerMachine.getCredit() + "");

                    if (pokerMachine.getStep() == Constants.STEP_TIE_TRY_AGAIN) {
                        textWithStrokeUp.draw(canvas, "TIE! TRY AGAIN");
                    } else if (pokerMachine.getStep() == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT) {
                        if (blink.check()) {
                            textWithStrokeUp.draw(canvas, "DOUBLE UP ?");
                            // Yes and No arrows are 22·dValue images centred at x 44 and 139
                            // dValue, placed just above the bottom panel; they blink with the
                            // question.
                            canvas.drawBitmap(bitmapArrowYes, dValue * 44 - dValue * 22 / 2f, height-ySizePanelButtons-dY - dValue * 22,null);
                            canvas.drawBitmap(bitmapArrowNo, dValue * 139 - dValue * 22 / 2f, height-ySizePanelButtons-dY - dValue * 22, null);
                        }
                    } else if (pokerMachine.getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT) {
                        if (blink.check()) {
                            textWithStrokeUp.draw(canvas, "SELECT A CARD");
                        }
                    }

                    // Тот текст, который видно только во время "дабла"
                    if (pokerMachine.getStep() == Constants.STEP_ADD_COINS_TO_WIN ||
                            pokerMachine.getStep() == Constants.STEP_SELECT_DOUBLE_UP_CHECKPOINT ||
                            pokerMachine.getStep() == Constants.STEP_OPEN_CARD_DEALER ||
                            pokerMachine.getStep() == Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT ||
                            pokerMachine.getStep() == Constants.STEP_OPEN_CARDS ||
                            pokerMachine.getStep() == Constants.STEP_TIE_TRY_AGAIN) {
                        // creditWin is the amount at stake, and doubling would pay twice that.
                        textLabelCenter.draw(canvas, "YOU HAVE WON " + pokerMachine.creditWin);
                        textCenter.draw(canvas, "DOUBLE UP TO " + pokerMachine.creditWin * 2);
                    }
                }

                // Разбитый экран
                if (pokerMachine.isBrokenScreen) {
                    // Cracked glass covers the screen while the machine is broken, and also from
                    // breakage step 3 onward during the animation, before the save marks it
                    // broken.
                    canvas.drawBitmap(bitmapCrackedScreen, 0, 0,null);
                } else if (breakageStep >= 3) {
                    canvas.drawBitmap(bitmapCrackedScreen, 0, 0, null);
                }

                // координату Y рассчитываем для центра Insert Coins под кнопками
                canvas.drawBitmap(bitmapInsertCoinsText, width - width/8/2 - dValue * 26 / 2f,
                        height - ySizePanelButtons - dValue * 12 - dValue*17 + dValue*2,null);

                // Buttons are drawn in list order, so later ones appear on top.
                for(int i=0;i<buttons.buttons.size();i++){
                    ((Button) buttons.buttons.get(i)).draw(canvas);
                }
                // Protection is active while its end time in seconds, labelTimeMillis/1000 plus
                // protectionMinutesLeft·60, is still ahead of now; with labelTimeMillis
                // 1,000,000,000 and 5 minutes it ends at second 1,000,300. The icon goes in the
                // fifth slot of the right panel, at y = 4·sizeButton.
                if((profile.labelTimeMillis/1000+profile.protectionMinutesLeft*60)>(System.currentTimeMillis()/1000)){
                    canvas.drawBitmap(bitmapProtectionSelected,width-width/8/2-sizeButton/2,sizeButton*4,null);
                }else if(profile.protections>0){
                    canvas.drawBitmap(bitmapProtectionUnselected,width-width/8/2-sizeButton/2,sizeButton*4,null);
                }

                if (breakageStep > 0) {
                    // The hand is drawn last, over everything else, with its bottom resting on the
                    // top of the bottom panel.
                    canvas.drawBitmap(bitmapHand, xHand,
                            height - ySizePanelButtons - bitmapHand.getHeight(), null);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Decides whether a named button may take a press; onTouchEvent calls it before hit-testing,
     * and any name not listed here is always allowed.
     */
    public boolean checkOnClick(String buttonName){
        if(buttonName.equals("screen")){
            // The screen button works only while the machine is broken.
            if (pokerMachine.isBrokenScreen) {
                return true;
            }else{
                return false;
            }
        }
        if(buttonName.equals("protection")){
            // Protection can be started only when no protection time is left and the profile holds
            // at least one; draw shows the unselected icon in that case.
            if(((profile.labelTimeMillis/1000+profile.protectionMinutesLeft*60)<(System.currentTimeMillis()/1000))
                    &(profile.protections>0)){
                return true;
            }else{
                return false;
            }
        }
        if(buttonName.equals(ButtonManager.changerNames[0])){
            // Changer k follows the drawCards icon rules: during the draw choice it needs an
            // unheld card and a changer in stock, and in double-up card 0 needs only a changer.
            if((!pokerMachine.playingCards.getCard(0).isSelected() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT)
                    &(profile.changers>0)){
                return true;
            }else if((pokerMachine.step==Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT)
                    &(profile.changers>0)){
                return true;
            }else{
                return false;
            }
        }
        if(buttonName.equals(ButtonManager.changerNames[1])){
            // For cards 1 to 4, the double-up case instead needs a magnifier and a card that is
            // hidden with value 0.
            if((!pokerMachine.playingCards.getCard(1).isSelected() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT)
                    &(profile.changers>0)){
                return true;
            }else if((pokerMachine.playingCards.getCard(1).isHidden() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT)
                    &(pokerMachine.playingCards.getCard(1).getValue()==0)
                    &(profile.magnifiers>0)){
                return true;
            }else{
                return false;
            }
        }
        if(buttonName.equals(ButtonManager.changerNames[2])){
            if((!pokerMachine.playingCards.getCard(2).isSelected() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT)
                    &(profile.changers>0)){
                return true;
            }else if((pokerMachine.playingCards.getCard(2).isHidden() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT)
                    &(pokerMachine.playingCards.getCard(2).getValue()==0)
                    &(profile.magnifiers>0)){
                return true;
            }else{
                return false;
            }
        }
        if(buttonName.equals(ButtonManager.changerNames[3])){
            if((!pokerMachine.playingCards.getCard(3).isSelected() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT)
                    &(profile.changers>0)){
                return true;
            }else if((pokerMachine.playingCards.getCard(3).isHidden() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT)
                    &(pokerMachine.playingCards.getCard(3).getValue()==0)
                    &(profile.magnifiers>0)){
                return true;
            }else{
                return false;
            }
        }
        if(buttonName.equals(ButtonManager.changerNames[4])){
            if((!pokerMachine.playingCards.getCard(4).isSelected() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_FOR_DRAW_CHECKPOINT)
                    &(profile.changers>0)){
                return true;
            }else if((pokerMachine.playingCards.getCard(4).isHidden() &
                    pokerMachine.step==Constants.STEP_SELECT_CARDS_DOUBLE_UP_CHECKPOINT)
                    &(pokerMachine.playingCards.getCard(4).getValue()==0)
                    &(profile.magnifiers>0)){
                return true;
            }else{
                return false;
            }
        }
        return true;
    }

    /**
     * A message dialog over the machine; the listener, which may be null, gets its button.
     */
    public void showInfoMessageDialog(String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(mainActivity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
