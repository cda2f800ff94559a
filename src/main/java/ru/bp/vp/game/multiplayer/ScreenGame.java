/*
 * Renders a five-card video poker table on a SurfaceView and drives a numbered step machine kept
 * in game.step, with a pay table, a button strip, a side panel and a double-up round. ACTION_DOWN
 * touches change bet and held state through Game methods or start server requests. Each request
 * runs on its own thread, is admitted by beginRequest so only one is in flight, and writes its
 * results into the shared Game fields before clearing the volatile request_start flag.
 * updateStepGame advances timed card reveals and counts winnings into credit, and onDraw reads the
 * same fields on every frame. Both rely on surfaceChanged having set x, y and d_y, and on
 * loadBitmap having finished, which it signals through isLoadBitmap; when a start or play request
 * fails, the hosting Activity is finished.
 */
package ru.bp.vp.game.multiplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.ui.ChatActivity;
import ru.bp.vp.ui.ScoreActivity;
import ru.bp.vp.utils.DevUtils;

/**
 * Shared state flows in one loop: touch handlers and request threads write into game,
 * updateStepGame moves timed steps forward, and onDraw paints whatever the fields hold at that
 * moment. Most coordinates are multiples of x/185, so the layout is 185 units wide, and the card
 * and pay-table rows are multiples of d_y.
 */
public class ScreenGame extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Sent as a request parameter by every server call except updateValuesItem, and passed to
     * ScoreActivity. It is public and is never assigned inside this class, so it keeps its default
     * unless other code sets it before the first request.
     */
    public String name_table_room = "none_";
    Context mContext;

    /**
     * Playcoin cost compared with game.value_playcoins in onTouchEvent before the repair dialog is
     * offered. It is also shown in that dialog and in the not-enough-playcoins toast.
     */
    public int price_repair = 100;

    /**
     * Vertical row unit set in surfaceChanged: the height left after the 15-unit button strip and
     * the 41-unit card row, split into 53 rows. With x=1850 and y=1080, x/185 is 10, so d_y =
     * (1080-150-410)/53 ≈ 9.81.
     */
    public float d_y;

    /**
     * Scale unit of the wait icon, set in createBitmapWaitIcon to one 84th of a 15-unit height.
     * The icon is therefore 47 dx1 wide and 84 dx1 tall, and drawWaitIcon places its sand shapes
     * in the same dx1 grid.
     */
    float dx1;

    /**
     * Set true only as the last statement of loadBitmap's worker thread. onDraw and onTouchEvent
     * check it first so that no bitmap field is read while it is still null.
     */
    boolean isLoadBitmap = false;

    /**
     * View width and height in pixels, copied in surfaceChanged; every layout formula derives from
     * them.
     */
    public float x;
    public float y;

    /**
     * Left edge of the hand image during the crack animation. playSlotmachine sets it to minus the
     * image width (fully off-screen left) and updateStepCracked moves it.
     */
    float x_hand;

    /**
     * Vertical centre of the card row. Cards are drawn from d_y*43 and are 41 units tall, so the
     * centre is d_y*43 plus 20.5 units; with d_y≈9.81 and x/185=10 that is about 421.9+205 = 626.9
     * px.
     */
    public float y_center_card;

    float x_zero;

    /**
     * size_text_small is fitted to the pay-table labels in surfaceChanged, and size_text_big is
     * always twice that value.
     */
    float size_text_small, size_text_big, size_text_medium;

    public Game game;
    /**
     * Created with the view and replaced in surfaceCreated when it is not alive, because a Java
     * Thread object can be started only once.
     */
    public GamePlayThread _thread = new GamePlayThread(this);

    /**
     * Scratch strings filled by drawCard for the rank and suit glyph of the card being drawn; as
     * fields they keep the last card's values between calls.
     */
    String text = "";
    String suit = "";

    /**
     * Tick counter that cycles 0..40 in updateStepGame. Blinking texts and arrows are drawn only
     * while it is below 30, so they show for 30 of every 41 ticks.
     */
    int flicker;

    /**
     * Reused by createBitmapWaitIcon and drawWaitIcon, so drawWaitIcon resets it before building
     * its sand shapes.
     */
    Path path = new Path();

    /**
     * Loading message that grows by " ." on each loading tick and is reset once its width passes
     * 150 units.
     */
    String loading = "PLEASE WAIT, LOADING";

    Paint paintText;
    Paint paint;

    /**
     * Dashed pen for the leader lines between pay-table labels and the first payout column; its
     * dash pattern is set in surfaceChanged.
     */
    Paint paintPointLine;

    Paint paintRequest;

    Typeface type;

    /**
     * True while a server request thread is running. It is set only through beginRequest and
     * cleared by the request thread. While it is true, touches are ignored, and after 500 ms
     * onDraw shows the wait icon.
     */
    public volatile boolean request_start = false;
    /**
     * Result flag and server message shared by the request threads; message is written on a worker
     * thread and read by the toast runnable on the UI thread.
     */
    int success = -1;
    String message = "";
    /**
     * Wait-icon phase counter: it climbs 0..10 while sand moves into the lower bulb, then holds
     * while the icon rotates, and updateDegreesRequest resets it to 0.
     */
    int positionUp;

    Bitmap bitmapCrackedScreen;

    Bitmap bitmapHand;

    Bitmap bitmapBetNormal, bitmapBetPress, bitmapBet;
    Bitmap bitmapHeldNormal, bitmapHeldPress;
    Bitmap bitmapHeld1, bitmapHeld2, bitmapHeld3, bitmapHeld4, bitmapHeld5;
    Bitmap bitmapMaxBetNormal, bitmapMaxBetPress, bitmapMaxBet;
    Bitmap bitmapDrawNormal, bitmapDrawPress, bitmapDraw;

    Bitmap bitmapInfoMultiplayerNormal;
    Bitmap bitmapInfoMultiplayerPress;
    Bitmap bitmInfoMultiplayer;

    Bitmap bitmapChatNormal;
    Bitmap bitmapChatPress;
    Bitmap bitmapChat;

    Bitmap bitmapLoupeNormal, bitmapLoupePress;
    Bitmap bitmapLoupe1, bitmapLoupe2, bitmapLoupe3, bitmapLoupe4;
    Bitmap bitmapCardDealerNormal, bitmapCardDealerPress;
    Bitmap bitmapCardDealer;

    Bitmap bitmapWaitIcon;

    Bitmap bitmapInsert;
    Bitmap bitmapInsertCoins;

    Bitmap bitmapCard, bitmapCardShow, bitmapCardHide;
    Bitmap bitmapArrow;

    Bitmap bitmapJ_bubi, bitmapJ_c, bitmapJ_kr, bitmapJ_p;
    Bitmap bitmapQ_bubi, bitmapQ_c, bitmapQ_kr, bitmapQ_p;
    Bitmap bitmapK_bubi, bitmapK_c, bitmapK_kr, bitmapK_p;
    Bitmap bitmapA_bubi, bitmapA_c, bitmapA_kr, bitmapA_p;

    /**
     * Time a request began. onDraw shows the wait icon only once more than 500 ms have passed, so
     * replies that arrive quickly never flash it.
     */
    long startRequestTime;

    /**
     * Position of the last ACTION_DOWN; the wait icon is centred and rotated around this point.
     */
    float touchX, touchY;

    /**
     * Last repair dialog and the layout inflated for it; onCreateDialog dismisses the old dialog
     * if it is still showing before building a new one.
     */
    Dialog dialog;
    View view;

    /**
     * Rotation of the wait icon in degrees, grown by updateDegreesRequest and reset to 0 when each
     * request starts.
     */
    float degrees;

    /**
     * Programmatic constructor. It registers the surface callbacks and creates the Game and empty
     * Paints; sizes and bitmaps wait for surfaceChanged, because they depend on the view
     * dimensions. The XML constructor below repeats the same setup and must be kept in step with
     * it.
     */
    public ScreenGame(Context context) {
        super(context);
        getHolder().addCallback(this);
        setFocusable(true);
        mContext = context;
        game = new Game(context);
        paint = new Paint();
        paintText = new Paint();
        paintPointLine = new Paint();
        paintRequest = new Paint();
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/swiss.ttf");
    }

    /**
     * Inflation constructor with the same setup as the one above, so both creation paths yield an
     * identical view.
     */
    public ScreenGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        mContext = context;
        game = new Game(context);
        paint = new Paint();
        paintText = new Paint();
        paintPointLine = new Paint();
        paintRequest = new Paint();
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/swiss.ttf");
    }

    /**
     * Paints one frame in layers: background, button strip, side panel, then the pay table or the
     * double-up texts by step, the cards, overlays for items and prompts, the cracked glass and
     * hand, the side icons and finally the wait icon. Layer order matters because later drawings
     * cover earlier ones.
     */
    @Override
    public void onDraw(Canvas canvas) {

        // Any exception in a frame, such as a bitmap not yet assigned, is printed and the frame is
        // abandoned rather than thrown to the caller.
        try {
            // Until loadBitmap has finished, only the background and the loading text are drawn,
            // because every other layer needs bitmaps.
            if (!isLoadBitmap) {
                canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));
                paintText.setTextSize(size_text_small);
                paintText.setColor(Color.WHITE);
                canvas.drawText(loading, d_y * 4, d_y * 4, paintText);
            } else {

                // screen shake while the crack animation pauses
                if (sleepCracked > 0) {
                    // While sleepCracked is positive after the impact, each frame rotates the
                    // canvas by a random -2..1 degrees around the centre and shifts it by -2..1 px
                    // on each axis, since nextInt(4)-2 yields -2..1.
                    canvas.rotate(new Random().nextInt(4) - 2, x / 2, y / 2);
                    canvas.translate(new Random().nextInt(4) - 2, new Random().nextInt(4) - 2);
                }

                canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mContext.getResources().getColor(R.color.gray_1));
                // Grey button strip 15 units tall along the bottom; with x/185=10 it spans y-150
                // to y.
                canvas.drawRect(0, y - ((x / 185) * 15), x, y, paint);

                // Strip buttons sit 13 units above the bottom, one unit in, at 23-unit spacing.
                // With x/185=10, BET starts at 10 px, HELD1 at 240 px and DRAW at 1620 px; touch
                // hit areas use x/8 slices instead, which roughly match this spacing.
                canvas.drawBitmap(bitmapBet, x / 185, y - (x / 185) * 13, paint);

                canvas.drawBitmap(bitmapHeld1, (x / 185) + (x / 185) * 23, y - (x / 185) * 13, paint);
                canvas.drawBitmap(bitmapHeld2, (x / 185) + ((x / 185) * 23) * 2, y - (x / 185) * 13, paint);
                canvas.drawBitmap(bitmapHeld3, (x / 185) + ((x / 185) * 23) * 3, y - (x / 185) * 13, paint);
                canvas.drawBitmap(bitmapHeld4, (x / 185) + ((x / 185) * 23) * 4, y - (x / 185) * 13, paint);
                canvas.drawBitmap(bitmapHeld5, (x / 185) + ((x / 185) * 23) * 5, y - (x / 185) * 13, paint);

                canvas.drawBitmap(bitmapMaxBet, (x / 185) + ((x / 185) * 23) * 6, y - (x / 185) * 13, paint);
                canvas.drawBitmap(bitmapDraw, (x / 185) + ((x / 185) * 23) * 7, y - (x / 185) * 13, paint);

                paint.setColor(mContext.getResources().getColor(R.color.yellow));
                // Yellow side panel from 161 units to the right edge above the strip, then a red
                // one-unit divider on its left edge.
                canvas.drawRect((x / 185) * 161, 0, x, y - (x / 185) * 15, paint);

                paint.setColor(mContext.getResources().getColor(R.color.red));
                canvas.drawRect((x / 185) * 161, 0, (x / 185) * 162, y - (x / 185) * 15, paint);

                // Step 0 means the start request has not yet loaded the table, so only the loading
                // text is shown over the frame.
                if (game.step == 0) {
                    paintText.setTextSize(size_text_small);
                    paintText.setColor(Color.WHITE);
                    canvas.drawText(loading, d_y * 4, d_y * 4, paintText);
                } else {

                    // The pay table is hidden during the double-up steps listed here (14-16, 1601,
                    // 18, 1801 and 19-24). The non-short-circuit & evaluates every comparison,
                    // which has no side effect here.
                    boolean redraw = (game.step != 14) & (game.step != 15) & (game.step != 16) & (game.step != 1601)
                            & (game.step != 18) & (game.step != 1801) & (game.step != 19) & (game.step != 20) & (game.step != 21)
                            & (game.step != 22) & (game.step != 23) & (game.step != 24);

                    if (redraw) {

                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.RED);

                        // Red highlight on the pay-table column for the current bet: bet 1..5
                        // selects column bet-1, and any bet above 5 stays on the fifth column. For
                        // bet 3 the column runs from 61+38 = 99 to 118 units.
                        if (game.bet < 6) {
                            canvas.drawRect(((x / 185) * 61) + ((x / 185) * 19) * (game.bet - 1), d_y,
                                    ((x / 185) * 61) + ((x / 185) * 19) * game.bet, d_y + d_y * 37, paint);
                        } else {
                            canvas.drawRect(((x / 185) * 61) + ((x / 185) * 19) * 4, d_y,
                                    ((x / 185) * 61) + ((x / 185) * 19) * 5, d_y + d_y * 37, paint);
                        }

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth((x / 185) / 3);
                        paint.setColor(Color.YELLOW);
                        // Yellow outline of the whole pay table (5 to 156 units wide, 37 rows
                        // tall) followed by the five 19-unit payout columns starting at 61 units.
                        canvas.drawRect((x / 185) * 5, d_y, ((x / 185) * 161) - (x / 185) * 5, d_y + d_y * 37, paint);
                        for (int i = 0; i < 5; i++) {
                            canvas.drawRect(((x / 185) * 61) + ((x / 185) * 19) * i, d_y,
                                    ((x / 185) * 61) + ((x / 185) * 19) * (i + 1), d_y + d_y * 37, paint);
                        }

                        paintText.setStyle(Paint.Style.FILL);
                        paintText.setColor(Color.YELLOW);

                        paintText.setTextAlign(Paint.Align.LEFT);
                        paintText.setTextSize(size_text_small);
                        // One label row per combination, 4 rows apart. Row i is highlighted white
                        // when 9-i equals game.win_combination, so win_combination 9 lights the
                        // first row and 1 lights the ninth.
                        for (int i = 0; i < game.combination.length; i++) {

                            if (9 - i == game.win_combination) {
                                paintText.setColor(Color.WHITE);
                                paintPointLine.setColor(Color.WHITE);
                            } else {
                                paintText.setColor(Color.YELLOW);
                                paintPointLine.setColor(Color.YELLOW);
                            }

                            canvas.drawText(game.combination[i], (x / 185) * 6, d_y * 5 + i * d_y * 4, paintText);

                            // Dotted leader from one unit left of the first column back to the end
                            // of the label text, drawn a quarter unit above the baseline so that
                            // it sits near the text's middle.
                            canvas.drawLine(((x / 185) * 61) - (x / 185), d_y * 5 + i * d_y * 4 - (x / 185) / 4,
                                    (x / 185) + (x / 185) * 6 + paintText.measureText(game.combination[i], 0, game.combination[i].length()),
                                    d_y * 5 + i * d_y * 4 - (x / 185) / 4, paintPointLine);

                        }

                        paintText.setTextAlign(Paint.Align.RIGHT);

                        // Payout cells: nine rows by five columns, each value being
                        // payTableValue[j][0]*(i+1+stavka_res), where stavka_res is bet-5 above 5
                        // and otherwise 0. With base 250 and bet 7, the multipliers run 3..7, so
                        // the last column shows 1750. Each value is right-aligned one unit inside
                        // its column.
                        for (int j = 0; j < 9; j++) {

                            if (9 - j == game.win_combination) {
                                paintText.setColor(Color.WHITE);
                            } else {
                                paintText.setColor(Color.YELLOW);
                            }

                            for (int i = 0; i < 5; i++) {
                                if (game.bet > 5) {
                                    // stavka_res is written back into game on every frame, so its
                                    // value always follows the latest bet.
                                    game.stavka_res = game.bet - 5;
                                } else {
                                    game.stavka_res = 0;
                                }
                                canvas.drawText(String.valueOf(game.payTableValue[j][0] * (i + 1 + game.stavka_res)),
                                        ((x / 185) * 60) + ((x / 185) * 19) * (i + 1), d_y * 5 + j * d_y * 4, paintText);
                            }

                        }

                    }

                    paintText.setStyle(Paint.Style.FILL);

                    // Each of the five slots is drawn through drawCard, with its face-up flag from
                    // cardScreen and its encoded value from cardScreenValue.
                    for (int i = 0; i < 5; i++) {
                        drawCard(game.cardScreen[i], i, game.cardScreenValue[i], canvas);
                    }

                    paintText.setStyle(Paint.Style.FILL);
                    paintText.setTextSize(size_text_small);
                    paintText.setTextAlign(Paint.Align.CENTER);
                    paintText.setColor(Color.WHITE);

                    // Labels drawn above each held card at the slot centre (16 + 32·i units).
                    // During double-up slot 0 is marked DEALER and the others PLAYER; otherwise a
                    // held card shows HELD.
                    for (int i = 0; i < 5; i++) {
                        if (game.held[i] == 1) {
                            if (game.doubleUp) {
                                if (i == 0) {
                                    canvas.drawText("DEALER", ((x / 185) * 16) + ((x / 185) * 32) * i, d_y * 42, paintText);
                                } else {
                                    canvas.drawText("PLAYER", ((x / 185) * 16) + ((x / 185) * 32) * i, d_y * 42, paintText);
                                }
                            } else {
                                canvas.drawText("HELD", ((x / 185) * 16) + ((x / 185) * 32) * i, d_y * 42, paintText);
                            }
                        }
                    }

                    boolean redrawText = (game.step != 14) & (game.step != 15) & (game.step != 16) & (game.step != 1601)
                            & (game.step != 18) & (game.step != 1801) & (game.step != 19) & (game.step != 20) & (game.step != 21)
                            & (game.step != 22) & (game.step != 23) & (game.step != 24);

                    // Coin and credit readouts on the two lines just above the strip are drawn
                    // only outside the double-up steps, the same set that hides the pay table.
                    if (redrawText) {

                        paintText.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText("COINS", (x / 185) * 6, y - (x / 185) * 15 - d_y * 5, paintText);
                        canvas.drawText("IN  " + String.valueOf(game.bet), (x / 185) * 6, y - (x / 185) * 15 - d_y * 5 + d_y * 4, paintText);
                        paintText.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText("CREDIT", ((x / 185) * 60) + ((x / 185) * 19) * 5, y - (x / 185) * 15 - d_y * 5, paintText);
                        canvas.drawText(String.valueOf(game.credit), ((x / 185) * 60) + ((x / 185) * 19) * 5, y - (x / 185) * 15 - d_y * 5 + d_y * 4, paintText);

                    }

                    // WINNER PAID appears centred over the play area once winner_paid is positive;
                    // step 17 raises it as the win is moved into credit.
                    if (game.winner_paid > 0) {

                        paintText.setTextAlign(Paint.Align.CENTER);

                        canvas.drawText("WINNER PAID", ((x / 185) * 161) / 2, y - (x / 185) * 15 - d_y * 5, paintText);
                        canvas.drawText(String.valueOf(game.winner_paid), ((x / 185) * 161) / 2, y - (x / 185) * 15 - d_y * 5 + d_y * 4, paintText);

                    }

                    // Double-up offer for steps 14-22: the current win and its double, for example
                    // win 40 shows DOUBLE UP TO 80. Steps 23 and 24 show the credits block below
                    // but not this offer.
                    if ((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601) || (game.step == 18) || (game.step == 1801)
                            || (game.step == 19) || (game.step == 20) || (game.step == 21) || (game.step == 22)) {

                        paintText.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText("YOU HAVE WON " + String.valueOf(game.win), (x / 185) * 161 / 2, y - (x / 185) * 15 - d_y * 5, paintText);
                        canvas.drawText("DOUBLE UP TO " + String.valueOf(game.win * 2), (x / 185) * 161 / 2, y - (x / 185) * 15 - d_y * 5 + d_y * 4, paintText);
                    }

                    // Dealer-card item button, shown only in step 18 while value_card_deal is
                    // positive. It is centred on the first slot (161/10 = 16.1 units) and on the
                    // card row's bottom edge, since y_center_card plus half the card height is
                    // that edge.
                    boolean drawCardDealer = (game.value_card_deal > 0) & (game.step == 18);

                    if (drawCardDealer) {
                        canvas.drawBitmap(bitmapCardDealer, ((x / 185) * 161 / 10) - bitmapCardDealer.getWidth() / 2,
                                y_center_card + bitmapCardShow.getHeight() / 2 - bitmapCardDealer.getHeight() / 2, paint);
                    }

                    boolean drawLoupe = (game.value_loupe > 0) & (game.step == 18);

                    // Loupe buttons for slots 1-4, at 3, 5, 7 and 9 tenths of the play width, that
                    // is the slot centres. A slot gets one only while its card is face down and
                    // its value is still 0, and only if value_loupe is positive.
                    if (drawLoupe) {
                        boolean draw1 = (game.cardScreenValue[1] == 0) & (game.cardScreen[1] == 0);
                        if (draw1) {
                            canvas.drawBitmap(bitmapLoupe1, ((x / 185) * 161 / 10) * 3 - bitmapLoupe1.getWidth() / 2,
                                    y_center_card + bitmapCardShow.getHeight() / 2 - bitmapLoupe1.getHeight() / 2, paint);
                        }
                        boolean draw2 = (game.cardScreenValue[2] == 0) & (game.cardScreen[2] == 0);
                        if (draw2) {
                            canvas.drawBitmap(bitmapLoupe2, ((x / 185) * 161 / 10) * 5 - bitmapLoupe2.getWidth() / 2,
                                    y_center_card + bitmapCardShow.getHeight() / 2 - bitmapLoupe2.getHeight() / 2, paint);
                        }
                        boolean draw3 = (game.cardScreenValue[3] == 0) & (game.cardScreen[3] == 0);
                        if (draw3) {
                            canvas.drawBitmap(bitmapLoupe3, ((x / 185) * 161 / 10) * 7 - bitmapLoupe3.getWidth() / 2,
                                    y_center_card + bitmapCardShow.getHeight() / 2 - bitmapLoupe3.getHeight() / 2, paint);
                        }
                        boolean draw4 = (game.cardScreenValue[4] == 0) & (game.cardScreen[4] == 0);
                        if (draw4) {
                            canvas.drawBitmap(bitmapLoupe4, ((x / 185) * 161 / 10) * 9 - bitmapLoupe4.getWidth() / 2,
                                    y_center_card + bitmapCardShow.getHeight() / 2 - bitmapLoupe4.getHeight() / 2, paint);
                        }
                    }

                    // Step 101 blinks PLAY n CREDITS over the card row. A dark-blue box as wide as
                    // the text plus d_y on each side and size_text_big tall covers the cards
                    // first; the text is then drawn in red fill and again as a yellow stroke for
                    // outlined lettering.
                    if (game.step == 101) {
                        if (flicker < 30) {
                            paintText.setTextSize(size_text_big);
                            paint.setColor(mContext.getResources().getColor(R.color.dark_blue));
                            paint.setStyle(Paint.Style.FILL);
                            canvas.drawRect((x / 185) * 161 / 2 - paintText.measureText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", 0, ("PLAY " + String.valueOf(game.max_bet) + " CREDITS").length()) / 2 - d_y,
                                    (y_center_card - size_text_big / 2), (x / 185) * 161 / 2 + paintText.measureText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", 0, ("PLAY " + String.valueOf(game.max_bet) + " CREDITS").length()) / 2 + d_y,
                                    (y_center_card + size_text_big / 2), paint);

                            paintText.setTextAlign(Paint.Align.CENTER);
                            paintText.setStyle(Paint.Style.FILL);
                            paintText.setColor(Color.RED);
                            canvas.drawText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", (x / 185) * 161 / 2,
                                    y_center_card + size_text_big / 2 - d_y, paintText);
                            paintText.setStyle(Paint.Style.STROKE);
                            paintText.setColor(Color.YELLOW);
                            paintText.setStrokeWidth((x / 185) / 4);
                            canvas.drawText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", (x / 185) * 161 / 2,
                                    y_center_card + size_text_big / 2 - d_y, paintText);
                        }
                    }

                    // Step 15 blinks YES and NO labels over two arrows at 3/16 and 11/16 of the
                    // width. The arrows end one d_y above the strip, and each label is drawn
                    // filled white and then stroked red.
                    if (game.step == 15) {
                        if (flicker < 30) {
                            canvas.drawBitmap(bitmapArrow, x / 16 * 3 - bitmapArrow.getWidth() / 2,
                                    y - (x / 185) * 15 - d_y * 5 + d_y * 4 - bitmapArrow.getHeight(), paint);
                            canvas.drawBitmap(bitmapArrow, x / 16 * 11 - bitmapArrow.getWidth() / 2,
                                    y - (x / 185) * 15 - d_y * 5 + d_y * 4 - bitmapArrow.getHeight(), paint);
                            paintText.setTextAlign(Paint.Align.CENTER);
                            paintText.setStyle(Paint.Style.FILL);
                            paintText.setColor(Color.WHITE);
                            paintText.setTextSize(size_text_big);
                            canvas.drawText("YES", x / 16 * 3, y - (x / 185) * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
                            canvas.drawText("NO", x / 16 * 11, y - (x / 185) * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
                            paintText.setStyle(Paint.Style.STROKE);
                            paintText.setColor(Color.RED);
                            paintText.setStrokeWidth((x / 185) / 4);
                            canvas.drawText("YES", x / 16 * 3, y - (x / 185) * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
                            canvas.drawText("NO", x / 16 * 11, y - (x / 185) * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
                        }
                    }

                    // During double-up the pay-table area shows CREDITS and the credit value in
                    // big type. Step 15 adds a blinking DOUBLE UP ? and step 18 a blinking SELECT
                    // A CARD. Everything is drawn in red fill and then again as a yellow stroke.
                    if ((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601) || (game.step == 18) || (game.step == 1801)
                            || (game.step == 19) || (game.step == 20) || (game.step == 21) || (game.step == 22) || (game.step == 23) || (game.step == 24)) {

                        paintText.setTextAlign(Paint.Align.CENTER);
                        paintText.setStyle(Paint.Style.FILL);
                        paintText.setColor(Color.RED);
                        paintText.setTextSize(size_text_big);
                        canvas.drawText("CREDITS", (x / 185) * 161 / 2, d_y * 9, paintText);
                        canvas.drawText(String.valueOf(game.credit), (x / 185) * 161 / 2, d_y * 17, paintText);

                        if (game.step == 15) {
                            if (flicker < 30) {
                                canvas.drawText("DOUBLE UP ?", (x / 185) * 161 / 2, d_y * 37, paintText);
                            }
                        } else if (game.step == 18) {
                            if (flicker < 30) {
                                canvas.drawText("SELECT A CARD", (x / 185) * 161 / 2, d_y * 37, paintText);
                            }
                        }

                        paintText.setStyle(Paint.Style.STROKE);
                        paintText.setColor(Color.YELLOW);
                        paintText.setStrokeWidth((x / 185) / 4);
                        canvas.drawText("CREDITS", (x / 185) * 161 / 2, d_y * 9, paintText);
                        canvas.drawText(String.valueOf(game.credit), (x / 185) * 161 / 2, d_y * 17, paintText);

                        if (game.step == 15) {
                            if (flicker < 30) {
                                canvas.drawText("DOUBLE UP ?", (x / 185) * 161 / 2, d_y * 37, paintText);
                            }
                        } else if (game.step == 18) {
                            if (flicker < 30) {
                                canvas.drawText("SELECT A CARD", (x / 185) * 161 / 2, d_y * 37, paintText);
                            }
                        }

                    }

                    // Rules text for the double-up round, drawn in small white type between the
                    // credit value and the prompt line.
                    if ((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601) || (game.step == 18) || (game.step == 1801)
                            || (game.step == 19) || (game.step == 20) || (game.step == 21) || (game.step == 22)) {

                        paintText.setStyle(Paint.Style.FILL);
                        paintText.setTextSize(size_text_small);
                        paintText.setTextAlign(Paint.Align.CENTER);
                        paintText.setColor(Color.WHITE);

                        canvas.drawText("IF SELECTED CARD BEATS DEALERS", (x / 185) * 161 / 2, d_y * 21, paintText);
                        canvas.drawText("PLAYER WINS", (x / 185) * 161 / 2, d_y * 25, paintText);
                        canvas.drawText("ACE IS HIGHEST, TWO IS LOWEST.", (x / 185) * 161 / 2, d_y * 29, paintText);

                    }
                }

                // The cracked-glass bitmap is sized to the play area and is drawn after the table,
                // so it covers cards and texts but leaves the strip and side panel clear.
                if (game.cracked_screen == 1) {
                    canvas.drawBitmap(bitmapCrackedScreen, 0, 0, paint);
                }

                // The hand is visible during crack stages 1-4; its bottom rests on the top of the
                // button strip.
                if ((game.stepCracked != 0) & (game.stepCracked != 5)) {
                    canvas.drawBitmap(bitmapHand, x_hand, y - (x / 185) * 15 - bitmapHand.getHeight(), paint);
                }

                // Side-panel icons are drawn in every loaded frame: coin slot at the card row,
                // insert graphic above the strip, chat at 4 d_y and info just below.
                canvas.drawBitmap(bitmapInsertCoins, x / 16 * 15 - bitmapInsertCoins.getWidth() / 2, y_center_card, paint);
                canvas.drawBitmap(bitmapInsert, (x / 185) * 155, y - (x / 185) * 33, paint);
                canvas.drawBitmap(bitmapChat, x / 16 * 15 - bitmapChat.getWidth() / 2, d_y * 4, paint);
                canvas.drawBitmap(bitmInfoMultiplayer, x / 16 * 15 - bitmInfoMultiplayer.getWidth() / 2, d_y * 8 + bitmInfoMultiplayer.getHeight(), paint);

                // The wait icon appears only after a request has run for more than 500 ms, and
                // never during the initial load, when step is still 0.
                boolean start_request = (game.step > 0) & request_start;

                if ((System.currentTimeMillis() - startRequestTime > 500) & start_request) {
                    drawWaitIcon(canvas);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the wait-icon animation once per tick. For its first 10 ticks positionUp fills the
     * lower bulb. Then, while a request is still in flight, degrees grows by a quarter of itself
     * plus 0.1 (0 → 0.1 → 0.225 → 0.381 …), an accelerating turn. At 180 degrees, or once the
     * request ends, both counters return to 0 and the cycle restarts.
     */
    void updateDegreesRequest() {
        if (positionUp < 10) {
            positionUp++;
        } else {
            if ((degrees < 180) & request_start == true) {
                degrees = degrees + 1 * Math.abs(degrees) / 4 + 0.1f;
            } else {
                degrees = 0;
                positionUp = 0;
            }
        }
    }

    /**
     * Ticks left in the freeze after the hand hits the screen; updateStepCracked counts it down,
     * and onDraw shakes the canvas while it is positive.
     */
    int sleepCracked;

    // hand animation that slides in and cracks the screen
    public void updateStepCracked() {
        if (sleepCracked > 0) {
            sleepCracked--;
        } else {
            if (game.stepCracked == 1) {
                // Stage 1 moves straight to 2 on the next unfrozen tick, which lets
                // playSlotmachine start the animation by writing a single value.
                game.stepCracked = 2;
            }
            if (game.stepCracked == 2) {
                x_hand += 2;
                if (x_hand + bitmapHand.getWidth() > x / 8) {
                    game.stepCracked = 3;
                }
            }
            if (game.stepCracked == 3) {
                // The lunge halves the remaining distance to the left edge each tick: with x=1850,
                // starting near -693 it goes -345.5, -171.8, -84.9, -41.4, -19.7, -8.8, -3.4,
                // -0.7. At that point |x_hand|<2, which counts as the hit.
                x_hand += (Math.abs(x_hand - 0) * 1 / 2) + 1;
                if (Math.abs(x_hand) < 2) {
                    // At the hit the overlay is switched on, the crash sound plays and five
                    // frozen, shaking ticks follow. The return keeps stage 4 from running in this
                    // same tick.
                    game.cracked_screen = 1;
                    game.stepCracked = 4;
                    sleepCracked = 5;
                    game.sounds.play_crash_display();
                    return;
                }
            }
            if (game.stepCracked == 4) {
                // Withdrawal grows the offset by half plus one each tick (-0.7, -2.05, -4.08 …)
                // until the whole hand is past the left edge, after which stage 5 stops drawing
                // it.
                x_hand -= (float) (Math.abs(x_hand - 0) * 1 / 2) + 1;
                if (x_hand < -bitmapHand.getWidth()) {
                    game.stepCracked = 5;
                }
            }
            // Stage 5 is the resting state; only a successful RepairScreen sets stepCracked back
            // to 0 so that another crack can animate.
            if (game.stepCracked == 5) {

            }
        }
    }

    /**
     * Ticks to skip the step machine. Step 0 sets it to 10, so the start request and the loading
     * dots repeat at most every 11 ticks.
     */
    int sleep;

    /**
     * Called once per tick. It always runs the crack and wait-icon animations and the blink
     * counter, then, unless sleeping, advances game.step. The step blocks are separate ifs in
     * ascending order, so a step set by one block can be handled by a later block in the same
     * tick.
     */
    public void updateStepGame() {

        updateStepCracked();

        updateDegreesRequest();

        if (flicker < 40) {
            flicker++;
        } else {
            flicker = 0;
        }

        if (sleep > 0) {
            sleep--;
        } else {

            if (game.step == 0) {
                // Each loading tick appends " ." and restarts the text once it is wider than 150
                // units, giving the growing-dots effect.
                loading += " .";
                if (paintText.measureText(loading, 0, loading.length()) > (x / 185) * 150) {
                    loading = "PLEASE WAIT, LOADING";
                }
                sleep = 10;
                // While step is 0 the start request is repeated; beginRequest ignores the call if
                // a previous one is still running.
                startSlotmachine();
            }

            // Step 2 and the other x01 steps below send a play request; the server's reply sets
            // the next step in playSlotmachine.
            if (game.step == 2) {
                playSlotmachine();
            }

            if (game.step == 3) {
                // Steps 3-7 reveal the dealt cards one by one at 100, 200, 300, 400 and 500 ms
                // after the reply stored timeClickPlay. The last reveal also calls
                // sortCardsAndGame and moves to step 8.
                if (System.currentTimeMillis() - game.timeClickPlay > 100) {
                    game.cardSetShow(0);
                    game.step = 4;
                }
            }

            if (game.step == 4) {
                if (System.currentTimeMillis() - game.timeClickPlay > 200) {
                    game.cardSetShow(1);
                    game.step = 5;
                }
            }

            if (game.step == 5) {
                if (System.currentTimeMillis() - game.timeClickPlay > 300) {
                    game.cardSetShow(2);
                    game.step = 6;
                }
            }

            if (game.step == 6) {
                if (System.currentTimeMillis() - game.timeClickPlay > 400) {
                    game.cardSetShow(3);
                    game.step = 7;
                }
            }

            if (game.step == 7) {
                if (System.currentTimeMillis() - game.timeClickPlay > 500) {
                    game.cardSetShow(4);
                    game.sortCardsAndGame();
                    game.step = 8;
                }
            }

            if (game.step == 801) {
                playSlotmachine();
            }

            // Steps 9-13 run the same timed reveal after the draw reply.
            if (game.step == 9) {
                if (System.currentTimeMillis() - game.timeClickPlay > 100) {
                    game.cardSetShow(0);
                    game.step = 10;
                }
            }

            if (game.step == 10) {
                if (System.currentTimeMillis() - game.timeClickPlay > 200) {
                    game.cardSetShow(1);
                    game.step = 11;
                }
            }

            if (game.step == 11) {
                if (System.currentTimeMillis() - game.timeClickPlay > 300) {
                    game.cardSetShow(2);
                    game.step = 12;
                }
            }

            if (game.step == 12) {
                if (System.currentTimeMillis() - game.timeClickPlay > 400) {
                    game.cardSetShow(3);
                    game.step = 13;
                }
            }

            if (game.step == 13) {
                if (System.currentTimeMillis() - game.timeClickPlay > 500) {
                    game.cardSetShow(4);
                    game.sortCardsAndGame();
                    // After the final draw card the win is computed; a positive win starts the
                    // step-14 count-up with its sound, otherwise step 101 offers the next round.
                    game.tempWin = game.getWin();
                    if (game.tempWin > 0) {
                        game.sounds.play_DoubleUp();
                        game.step = 14;
                    } else {
                        game.step = 101;
                    }
                }
            }

            // Counts tempWin into win in chunks that shrink with the remaining amount: 10 while at
            // least 100, 1 below 100, and so on up each power of ten. A win of 250 takes 16 ticks
            // of 10 down to 90, then 90 ticks of 1. A further tick at 0 stops the sound and shows
            // the double-up prompt (step 15).
            if (game.step == 14) {
                if (game.tempWin == 0) {
                    game.sounds.stop_play();
                    game.step = 15;
                } else {
                    if (game.tempWin < 100) {
                        game.tempWin -= 1;
                        game.win += 1;
                    } else if (game.tempWin < 1000) {
                        game.tempWin -= 10;
                        game.win += 10;
                    } else if (game.tempWin < 10000) {
                        game.tempWin -= 100;
                        game.win += 100;
                    } else if (game.tempWin < 100000) {
                        game.tempWin -= 1000;
                        game.win += 1000;
                    } else if (game.tempWin < 1000000) {
                        game.tempWin -= 10000;
                        game.win += 10000;
                    } else if (game.tempWin < 10000000) {
                        game.tempWin -= 100000;
                        game.win += 100000;
                    } else if (game.tempWin < 100000000) {
                        game.tempWin -= 1000000;
                        game.win += 1000000;
                    }
                }
            }

            if (game.step == 1601) {
                playSlotmachine();
            }

            if (game.step == 1701) {
                playSlotmachine();
            }

            // Step 17 pays win into credit and winner_paid with the same chunking as step 14, then
            // moves to step 101 and stops the sound once win reaches 0.
            if (game.step == 17) {
                if (game.win == 0) {
                    game.step = 101;
                    game.sounds.stop_play();
                } else {
                    if (game.win < 100) {
                        game.win -= 1;
                        game.credit += 1;
                        game.winner_paid += 1;
                    } else if (game.win < 1000) {
                        game.win -= 10;
                        game.credit += 10;
                        game.winner_paid += 10;
                    } else if (game.win < 10000) {
                        game.win -= 100;
                        game.credit += 100;
                        game.winner_paid += 100;
                    } else if (game.win < 100000) {
                        game.win -= 1000;
                        game.credit += 1000;
                        game.winner_paid += 1000;
                    } else if (game.win < 1000000) {
                        game.win -= 10000;
                        game.credit += 10000;
                        game.winner_paid += 10000;
                    } else if (game.win < 10000000) {
                        game.win -= 100000;
                        game.credit += 100000;
                        game.winner_paid += 100000;
                    } else if (game.win < 100000000) {
                        game.win -= 1000000;
                        game.credit += 1000000;
                        game.winner_paid += 1000000;
                    }
                }
            }

            // Step 16 enters the double-up round 100 ms after the reply: slot 0 becomes the
            // face-up, held dealer card and step 18 waits for the player's pick.
            if (game.step == 16) {
                if (System.currentTimeMillis() - game.timeClickPlay > 100) {
                    game.doubleUp = true;
                    game.cardScreen[0] = 1;
                    game.held[0] = 1;
                    game.step = 18;
                }
            }

            if (game.step == 1801) {
                playSlotmachine();
            }

            // Steps 19-22 reveal the remaining four cards at 100 ms intervals. At step 22
            // functionDoubleUp is called; this block does not change the step itself.
            if (game.step == 19) {
                if (System.currentTimeMillis() - game.timeClickPlay > 100) {
                    game.cardSetShow(1);
                    game.step = 20;
                }
            }

            if (game.step == 20) {
                if (System.currentTimeMillis() - game.timeClickPlay > 200) {
                    game.cardSetShow(2);
                    game.step = 21;
                }
            }

            if (game.step == 21) {
                if (System.currentTimeMillis() - game.timeClickPlay > 300) {
                    game.cardSetShow(3);
                    game.step = 22;
                }
            }

            if (game.step == 22) {
                if (System.currentTimeMillis() - game.timeClickPlay > 400) {
                    game.cardSetShow(4);
                    game.functionDoubleUp();
                }
            }

        }

    }

    /**
     * Input is handled only after the bitmaps are loaded, and every event is consumed. On
     * ACTION_DOWN it checks, in order, the cracked-screen tap, the step-18 item buttons, the strip
     * buttons and card taps, and then the side panel. ACTION_UP restores button images and opens
     * the chat or score screens.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (isLoadBitmap) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // While a request is running, taps are dropped so that no second action can change
                // state the pending reply will overwrite.
                if (request_start) {
                    return true;
                }

                touchX = event.getX();
                touchY = event.getY();

                // With the screen cracked, any tap in the play area (left of 161 units, above the
                // strip) plays the break sound. It then opens the repair dialog if enough
                // playcoins remain, or shows a toast; either way it returns, so the tap never
                // reaches the cards.
                if (game.cracked_screen == 1) {

                    boolean r = ((event.getX() > 0) & (event.getY() > 0) & (event.getX() < ((x / 185) * 161))
                            & (event.getY() < y - (x / 185) * 15));

                    if (r) {
                        game.sounds.play_ScreenBreak();
                        if (game.value_playcoins >= price_repair) {
                            onCreateDialog(1).show();
                            return true;
                        } else {
                            DevUtils.createToast("NOT PLAYCOINS FOR REPAIR SCREEN\nPRICE REPAIR: " + String.valueOf(price_repair)
                                    + " PLAYCOINS", mContext, Color.RED);
                            return true;
                        }
                    }
                }

                // In step 18 the item buttons come before the card taps, and a handled button
                // returns at once, so the same tap cannot also hold a card.
                if (game.step == 18) {

                    // The dealer button's hit box is the icon's square, centred on the first slot
                    // and on the card row's bottom edge, matching where onDraw places it.
                    boolean deal = ((event.getX() > ((x / 185) * 161 / 10) - bitmapCardDealer.getWidth() / 2)
                            & (event.getY() > y_center_card + bitmapCardShow.getHeight() / 2 - bitmapCardDealer.getHeight() / 2)
                            & (event.getX() < ((x / 185) * 161 / 10) + bitmapCardDealer.getWidth() / 2)
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2 + bitmapCardDealer.getHeight() / 2));

                    // & binds looser than >, so this is deal and at least one dealer item left.
                    // The card state is reset locally before cardDealer asks the server for a new
                    // dealer card.
                    if ((deal) & game.value_card_deal > 0) {
                        bitmapCardDealer = bitmapCardDealerPress;
                        game.resetHeld();
                        game.cardSetHide();
                        cardDealer();
                        return true;
                    }

                    // Loupe hit boxes reuse the dealer icon's size, which loadBitmap makes equal
                    // to the loupe's (10 d_y square). The slot conditions match the ones onDraw
                    // uses to show each loupe.
                    boolean loupe1 = ((event.getX() > ((x / 185) * 161 / 10) * 3 - bitmapCardDealer.getWidth() / 2)
                            & (event.getY() > y_center_card + bitmapCardShow.getHeight() / 2 - bitmapCardDealer.getHeight() / 2)
                            & (event.getX() < ((x / 185) * 161 / 10) * 3 + bitmapCardDealer.getWidth() / 2)
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2 + bitmapCardDealer.getHeight() / 2));

                    if (loupe1) {
                        boolean r = (game.value_loupe > 0) & (game.cardScreenValue[1] == 0) & (game.cardScreen[1] == 0);
                        if (r) {
                            bitmapLoupe1 = bitmapLoupePress;
                            loupe(1);
                            return true;
                        }
                    }

                    boolean loupe2 = ((event.getX() > ((x / 185) * 161 / 10) * 5 - bitmapCardDealer.getWidth() / 2)
                            & (event.getY() > y_center_card + bitmapCardShow.getHeight() / 2 - bitmapCardDealer.getHeight() / 2)
                            & (event.getX() < ((x / 185) * 161 / 10) * 5 + bitmapCardDealer.getWidth() / 2)
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2 + bitmapCardDealer.getHeight() / 2));

                    if (loupe2) {
                        boolean r = (game.value_loupe > 0) & (game.cardScreenValue[2] == 0) & (game.cardScreen[2] == 0);
                        if (r) {
                            bitmapLoupe2 = bitmapLoupePress;
                            loupe(2);
                            return true;
                        }
                    }

                    boolean loupe3 = ((event.getX() > ((x / 185) * 161 / 10) * 7 - bitmapCardDealer.getWidth() / 2)
                            & (event.getY() > y_center_card + bitmapCardShow.getHeight() / 2 - bitmapCardDealer.getHeight() / 2)
                            & (event.getX() < ((x / 185) * 161 / 10) * 7 + bitmapCardDealer.getWidth() / 2)
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2 + bitmapCardDealer.getHeight() / 2));

                    if (loupe3) {
                        boolean r = (game.value_loupe > 0) & (game.cardScreenValue[3] == 0) & (game.cardScreen[3] == 0);
                        if (r) {
                            bitmapLoupe3 = bitmapLoupePress;
                            loupe(3);
                            return true;
                        }
                    }

                    boolean loupe4 = ((event.getX() > ((x / 185) * 161 / 10) * 9 - bitmapCardDealer.getWidth() / 2)
                            & (event.getY() > y_center_card + bitmapCardShow.getHeight() / 2 - bitmapCardDealer.getHeight() / 2)
                            & (event.getX() < ((x / 185) * 161 / 10) * 9 + bitmapCardDealer.getWidth() / 2)
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2 + bitmapCardDealer.getHeight() / 2));

                    if (loupe4) {
                        boolean r = (game.value_loupe > 0) & (game.cardScreenValue[4] == 0) & (game.cardScreen[4] == 0);
                        if (r) {
                            bitmapLoupe4 = bitmapLoupePress;
                            loupe(4);
                            return true;
                        }
                    }

                }

                // The strip is split into eight equal x/8 slices: BET, HELD 1-5, MAX BET and DRAW.
                // With x=1850 each slice is 231.25 px, so a tap at 500 px lands in the third
                // slice, HELD 2. Strict comparisons mean a tap exactly on a boundary hits nothing.
                boolean bet = ((event.getX() > 0)
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < (x / 8))
                        & (event.getY() < y));

                if (bet) {
                    game.clickBet();
                    bitmapBet = bitmapBetPress;
                }

                // Each card can be held either by its strip slice or by tapping the card. The card
                // area splits the 161-unit play width into fifths of 32.2 units, checked only when
                // the strip slice was not hit.
                boolean h1 = ((event.getX() > (x / 8))
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < (x / 8) * 2)
                        & (event.getY() < y));

                if (h1) {
                    game.clickHeld1();
                    bitmapHeld1 = bitmapHeldPress;
                } else {
                    boolean _h1 = ((event.getX() > 0)
                            & (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
                            & (event.getX() < ((x / 185) * 161 / 5))
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2));
                    if (_h1) {
                        game.clickHeld1();
                        bitmapHeld1 = bitmapHeldPress;
                    }
                }

                boolean h2 = ((event.getX() > (x / 8) * 2)
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < (x / 8) * 3)
                        & (event.getY() < y));

                if (h2) {
                    game.clickHeld2();
                    bitmapHeld2 = bitmapHeldPress;
                } else {
                    boolean _h2 = ((event.getX() > ((x / 185) * 161 / 5))
                            & (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
                            & (event.getX() < (((x / 185) * 161 / 5) * 2))
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2));
                    if (_h2) {
                        game.clickHeld2();
                        bitmapHeld2 = bitmapHeldPress;
                    }
                }

                boolean h3 = ((event.getX() > (x / 8) * 3)
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < (x / 8) * 4)
                        & (event.getY() < y));

                if (h3) {
                    game.clickHeld3();
                    bitmapHeld3 = bitmapHeldPress;
                } else {
                    boolean _h3 = ((event.getX() > (((x / 185) * 161 / 5) * 2))
                            & (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
                            & (event.getX() < (((x / 185) * 161 / 5) * 3))
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2));
                    if (_h3) {
                        game.clickHeld3();
                        bitmapHeld3 = bitmapHeldPress;
                    }
                }

                boolean h4 = ((event.getX() > (x / 8) * 4)
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < (x / 8) * 5)
                        & (event.getY() < y));

                if (h4) {
                    game.clickHeld4();
                    bitmapHeld4 = bitmapHeldPress;
                } else {
                    boolean _h4 = ((event.getX() > (((x / 185) * 161 / 5) * 3))
                            & (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
                            & (event.getX() < (((x / 185) * 161 / 5) * 4))
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2));
                    if (_h4) {
                        game.clickHeld4();
                        bitmapHeld4 = bitmapHeldPress;
                    }
                }

                boolean h5 = ((event.getX() > (x / 8) * 5)
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < (x / 8) * 6)
                        & (event.getY() < y));

                if (h5) {
                    game.clickHeld5();
                    bitmapHeld5 = bitmapHeldPress;
                } else {
                    boolean _h5 = ((event.getX() > (((x / 185) * 161 / 5) * 4))
                            & (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
                            & (event.getX() < (((x / 185) * 161)))
                            & (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2));
                    if (_h5) {
                        game.clickHeld5();
                        bitmapHeld5 = bitmapHeldPress;
                    }
                }

                boolean maxbet = ((event.getX() > (x / 8) * 6)
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < (x / 8) * 7)
                        & (event.getY() < y));
                if (maxbet) {
                    game.clickMaxBet();
                    bitmapMaxBet = bitmapMaxBetPress;
                }

                boolean draw = ((event.getX() > (x / 8) * 7)
                        & (event.getY() > y - (x / 185) * 15)
                        & (event.getX() < x)
                        & (event.getY() < y));
                if (draw) {
                    game.clickDraw();
                    bitmapDraw = bitmapDrawPress;
                }

                // Coin slot area: right of 13/16 of the width, between the card-row centre and the
                // strip. Coins are requested only with no credit left, at step 1 or 101; the sound
                // plays even when a toast reports no playcoins.
                boolean r2 = ((event.getX() > (x / 16) * 13)
                        & (event.getY() > y_center_card)
                        & (event.getX() < x)
                        & (event.getY() < y - (x / 185) * 15));

                if (r2) {
                    if (game.credit <= 0 & (game.step == 1 || game.step == 101)) {
                        game.sounds.play_Coins();
                        if (game.value_playcoins > 0) {
                            insertCoins();
                        } else {
                            DevUtils.createToast("NOT ENOUGH PLAYCOINS", mContext, Color.RED);
                        }
                    }
                }

                // Chat and info hit boxes both use the info icon's size, which loadBitmap makes
                // equal (14 units square). On press only the image and sound change; the screen is
                // opened on release.
                boolean chat = ((event.getX() > (x / 16) * 15 - bitmInfoMultiplayer.getWidth() / 2)
                        & (event.getY() > d_y * 4)
                        & (event.getX() < (x / 16) * 15 + bitmInfoMultiplayer.getWidth() / 2)
                        & (event.getY() < d_y * 4 + bitmInfoMultiplayer.getHeight()));
                if (chat) {
                    bitmapChat = bitmapChatPress;
                    game.sounds.play_ButtonRight();
                }

                boolean info_multiplayer = ((event.getX() > (x / 16) * 15 - bitmInfoMultiplayer.getWidth() / 2)
                        & (event.getY() > d_y * 8 + bitmInfoMultiplayer.getHeight())
                        & (event.getX() < (x / 16) * 15 + bitmInfoMultiplayer.getWidth() / 2)
                        & (event.getY() < d_y * 8 + bitmInfoMultiplayer.getHeight() * 2));
                if (info_multiplayer) {
                    bitmInfoMultiplayer = bitmapInfoMultiplayerPress;
                    game.sounds.play_ButtonRight();
                }

            }

            // Every pressed image returns to normal on release, wherever the finger lifts, so no
            // button stays stuck pressed.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                {

                    bitmapBet = bitmapBetNormal;
                    bitmapHeld1 = bitmapHeldNormal;
                    bitmapHeld2 = bitmapHeldNormal;
                    bitmapHeld3 = bitmapHeldNormal;
                    bitmapHeld4 = bitmapHeldNormal;
                    bitmapHeld5 = bitmapHeldNormal;
                    bitmapMaxBet = bitmapMaxBetNormal;
                    bitmapDraw = bitmapDrawNormal;

                    bitmInfoMultiplayer = bitmapInfoMultiplayerNormal;
                    bitmapChat = bitmapChatNormal;

                    bitmapLoupe1 = bitmapLoupeNormal;
                    bitmapLoupe2 = bitmapLoupeNormal;
                    bitmapLoupe3 = bitmapLoupeNormal;
                    bitmapLoupe4 = bitmapLoupeNormal;

                    bitmapCardDealer = bitmapCardDealerNormal;

                    // During a request no screen is opened, although the images above are still
                    // reset.
                    if (request_start) {
                        return true;
                    }

                    // Navigation uses the release position, so it fires only when the finger lifts
                    // over the same icon.
                    boolean info_multiplayer = ((event.getX() > (x / 16) * 15 - bitmInfoMultiplayer.getWidth() / 2)
                            & (event.getY() > d_y * 8 + bitmInfoMultiplayer.getHeight())
                            & (event.getX() < (x / 16) * 15 + bitmInfoMultiplayer.getWidth() / 2)
                            & (event.getY() < d_y * 8 + bitmInfoMultiplayer.getHeight() * 2));
                    if (info_multiplayer) {
                        Intent intent = new Intent(mContext.getApplicationContext(), ScoreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // ScoreActivity gets the room name under the key name_table_room.
                        intent.putExtra("name_table_room", name_table_room);
                        mContext.startActivity(intent);
                    }

                    boolean chat = ((event.getX() > (x / 16) * 15 - bitmInfoMultiplayer.getWidth() / 2)
                            & (event.getY() > d_y * 4)
                            & (event.getX() < (x / 16) * 15 + bitmInfoMultiplayer.getWidth() / 2)
                            & (event.getY() < d_y * 4 + bitmInfoMultiplayer.getHeight()));
                    if (chat) {
                        Intent intent = new Intent(mContext.getApplicationContext(), ChatActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intent);
                    }
                }
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }

        }
        return true;
    }

    /**
     * Requests coins for the table. Like the other item calls it takes the request slot, restarts
     * the wait-icon timing and then runs the call on a new thread. A reply with success 1 updates
     * credit and playcoins, and success 0 shows the server message. A null reply leaves success at
     * -1 and changes nothing.
     */
    private void insertCoins() {
        if (beginRequest()) {
            degrees = 0;
            startRequestTime = System.currentTimeMillis();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("name_table_room", name_table_room));
                    // Each call identifies the device by its Settings.Secure ANDROID_ID value,
                    // looked up under the key "android_id".
                    nameValuePairs.add(new BasicNameValuePair("android_id_player",
                            Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                    JSONParser jParser = new JSONParser();
                    JSONObject json = jParser.makeHttpRequest("https://game-server.example/version_8/multiplayer/insert_coins.php", "GET", nameValuePairs);
                    try {
                        // success is a shared field, so it is reset before each reply is read; a
                        // null reply then matches neither branch below.
                        success = -1;
                        if (json != null) {
                            success = json.getInt("success_insert_coins");
                        }
                        if (success == 0) {
                            message = json.getString("message");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DevUtils.createToast(message, mContext, Color.RED);
                                }
                            });
                        }

                        if (success == 1) {
                            game.credit = json.getInt("credit");
                            game.value_playcoins = json.getInt("value_playcoins");
                        }
                        request_start = false;
                    } catch (JSONException e) {
                        request_start = false;
                        e.printStackTrace();
                    } finally {
                        // The finally block clears request_start on every path, including an
                        // exception other than JSONException, so input and new requests resume.
                        request_start = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Buys a new dealer card for the double-up round. On success it stores the remaining
     * dealer-card count and the new dealer value, and shows and holds slot 0. It also zeroes the
     * values of slots 1-4, which makes the loupe buttons eligible again for those face-down cards.
     */
    private void cardDealer() {
        if (beginRequest()) {
            degrees = 0;
            startRequestTime = System.currentTimeMillis();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("name_table_room", name_table_room));
                    nameValuePairs.add(new BasicNameValuePair("android_id_player",
                            Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                    JSONParser jParser = new JSONParser();
                    JSONObject json = jParser.makeHttpRequest("https://game-server.example/version_8/multiplayer/card_dealer.php", "GET", nameValuePairs);
                    try {
                        success = -1;
                        if (json != null) {
                            success = json.getInt("success_card_dealer");
                        }
                        if (success == 0) {
                            message = json.getString("message");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DevUtils.createToast(message, mContext, Color.RED);
                                }
                            });
                        }

                        if (success == 1) {
                            game.value_card_deal = json.getInt("value_card_deal");
                            game.cardScreenValue[0] = json.getInt("card_screen_value_0");
                            game.cardDealer = game.cardScreenValue[0];
                            game.doubleUp = true;
                            game.cardScreen[0] = 1;
                            game.held[0] = 1;
                            game.cardScreenValue[1] = 0;
                            game.cardScreenValue[2] = 0;
                            game.cardScreenValue[3] = 0;
                            game.cardScreenValue[4] = 0;
                            game.sounds.play_OpenCard();
                        }
                        request_start = false;
                    } catch (JSONException e) {
                        request_start = false;
                        e.printStackTrace();
                    } finally {
                        request_start = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Peeks at one face-down card; held is the slot index 1..4 sent to the server. On success the
     * value comes from the key card_screen_value_<held> (held 3 reads card_screen_value_3) and the
     * slot turns face up, which removes its loupe button.
     */
    private void loupe(final int held) {
        if (beginRequest()) {
            degrees = 0;
            startRequestTime = System.currentTimeMillis();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("name_table_room", name_table_room));
                    nameValuePairs.add(new BasicNameValuePair("held", String.valueOf(held)));
                    nameValuePairs.add(new BasicNameValuePair("android_id_player",
                            Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                    JSONParser jParser = new JSONParser();
                    JSONObject json = jParser.makeHttpRequest("https://game-server.example/version_8/multiplayer/loupe.php", "GET", nameValuePairs);
                    try {
                        success = -1;
                        if (json != null) {
                            success = json.getInt("success_loupe");
                        }
                        if (success == 0) {
                            message = json.getString("message");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DevUtils.createToast(message, mContext, Color.RED);
                                }
                            });
                        }

                        if (success == 1) {
                            game.value_loupe = json.getInt("value_loupe");
                            game.cardScreenValue[held] = json.getInt("card_screen_value_" + String.valueOf(held));
                            game.cardScreen[held] = 1;
                            game.sounds.play_OpenCard();
                        }
                        request_start = false;
                    } catch (JSONException e) {
                        request_start = false;
                        e.printStackTrace();
                    } finally {
                        request_start = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Pays for a screen repair chosen in the dialog. On success playcoins and cracked_screen come
     * from the server, and stepCracked returns to 0 so that a later crack can animate again.
     */
    private void RepairScreen() {
        if (beginRequest()) {
            degrees = 0;
            startRequestTime = System.currentTimeMillis();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("name_table_room", name_table_room));
                    nameValuePairs.add(new BasicNameValuePair("android_id_player",
                            Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                    JSONParser jParser = new JSONParser();
                    JSONObject json = jParser.makeHttpRequest("https://game-server.example/version_8/multiplayer/repair_screen.php", "GET", nameValuePairs);
                    try {
                        success = -1;
                        if (json != null) {
                            success = json.getInt("success_repair_screen");
                        }
                        if (success == 0) {
                            message = json.getString("message");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DevUtils.createToast(message, mContext, Color.RED);
                                }
                            });
                        }

                        if (success == 1) {
                            game.value_playcoins = json.getInt("value_playcoins");
                            game.cracked_screen = json.getInt("cracked_screen");
                            game.stepCracked = 0;
                        }
                        request_start = false;
                    } catch (JSONException e) {
                        request_start = false;
                        e.printStackTrace();
                    } finally {
                        request_start = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Derives every layout measure from the new size, then starts loadBitmap last, because the
     * bitmaps need x, d_y and size_text_big. Each call starts a fresh bitmap build on a new
     * thread.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        x = getWidth();
        y = getHeight();

        // 53 rows share the height left after the 15-unit strip and the 41-unit card row; with
        // x=1850 and y=1080 this gives (1080-150-410)/53 ≈ 9.81 px per row.
        d_y = (y - ((x / 185) * 15) - ((x / 185) * 41)) / 53;

        y_center_card = (d_y * 43) + ((x / 185) * 41) / 2;

        paintText.setAntiAlias(true);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        size_text_small = d_y * 40 / 9;
        paintText.setTextSize(size_text_small);
        // Starts the label size at 40/9 of a row and lowers it one pixel at a time until
        // combination[8] fits in 50 units, the space left of the first payout column, re-measuring
        // after each change.
        while (paintText.measureText(game.combination[8], 0, game.combination[8].length()) > ((x / 185) * 50)) {
            size_text_small -= 1;
            paintText.setTextSize(size_text_small);
        }
        size_text_big = size_text_small * 2;

        x_zero = x / 2 - (y / 100) * 138 / 2;

        paint.setAntiAlias(true);
        paint.setTextSize(size_text_medium);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        paintPointLine.setAntiAlias(true);
        paintPointLine.setColor(Color.YELLOW);
        paintPointLine.setStrokeWidth(size_text_small / 10);
        // Dash pattern: on for a tenth of the small text size and off for three times that; with
        // size 40 the dashes are 4 px with 12 px gaps.
        paintPointLine.setPathEffect(new DashPathEffect(new float[]{size_text_small / 10, (size_text_small / 10 / 2) * 3 * 2}, 0));

        paintRequest.setAntiAlias(true);
        paintRequest.setColor(mContext.getResources().getColor(R.color.dark_blue));

        loadBitmap();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A thread that has ended cannot be restarted, so a new GamePlayThread replaces one that
        // is no longer alive.
        if (!_thread.isAlive()) {
            _thread = new GamePlayThread(this);
        }
        _thread.setRunning(true);
        _thread.start();
        Log.e("surfaceCreated", ""+System.currentTimeMillis());
    }

    /**
     * Stops the game thread and blocks until it has ended, retrying join on interruption, so that
     * the thread has finished before the surface is torn down.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        _thread.setRunning(false);
        while (retry) {
            try {
                _thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Builds every bitmap on a background thread from the current x, d_y and text sizes. Each
     * button gets a normal and a pressed image, and the current-image fields start at normal.
     * isLoadBitmap is set last, so frames and touches wait until the whole set exists.
     */
    void loadBitmap() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // Strip buttons are 22 by 12 units, drawn in code by createBitmapButton; status 0
                // gives the raised image and 1 the pressed one.
                bitmapBetNormal = createBitmapButton(0, "BET");
                bitmapBetPress = createBitmapButton(1, "BET");

                bitmapHeldNormal = createBitmapButton(0, "HELD");
                bitmapHeldPress = createBitmapButton(1, "HELD");

                bitmapMaxBetNormal = createBitmapButton(0, "MAX BET");
                bitmapMaxBetPress = createBitmapButton(1, "MAX BET");

                bitmapDrawNormal = createBitmapButton(0, "DRAW");
                bitmapDrawPress = createBitmapButton(1, "DRAW");

                bitmapInfoMultiplayerNormal = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.info_multiplayer), (int)((x / 185) * 14), (int)((x / 185) * 14), true);
                bitmapInfoMultiplayerPress = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.info_multiplayer_press), (int)((x / 185) * 14), (int)((x / 185) * 14), true);

                bitmapChatNormal = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.chat), (int)((x / 185) * 14), (int)((x / 185) * 14), true);
                bitmapChatPress = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.chat_press), (int)((x / 185) * 14), (int)((x / 185) * 14), true);

                // Loupe and dealer-card icons are 10 rows square, which is why onTouchEvent can
                // reuse the dealer icon's size for the loupe hit boxes.
                bitmapLoupeNormal = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.loupe), (int)((d_y) * 10), (int)((d_y) * 10), true);
                bitmapLoupePress = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.loupe_press), (int)((d_y) * 10), (int)((d_y) * 10), true);

                bitmapCardDealerNormal = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.card_dealer), (int)((d_y) * 10), (int)((d_y) * 10), true);
                bitmapCardDealerPress = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.card_dealer_press), (int)((d_y) * 10), (int)((d_y) * 10), true);

                bitmapBet = bitmapBetNormal;

                bitmapHeld1 = bitmapHeldNormal;
                bitmapHeld2 = bitmapHeldNormal;
                bitmapHeld3 = bitmapHeldNormal;
                bitmapHeld4 = bitmapHeldNormal;
                bitmapHeld5 = bitmapHeldNormal;

                bitmapMaxBet = bitmapMaxBetNormal;

                bitmapDraw = bitmapDrawNormal;

                bitmInfoMultiplayer = bitmapInfoMultiplayerNormal;

                bitmapChat = bitmapChatNormal;

                bitmapLoupe1 = bitmapLoupeNormal;
                bitmapLoupe2 = bitmapLoupeNormal;
                bitmapLoupe3 = bitmapLoupeNormal;
                bitmapLoupe4 = bitmapLoupeNormal;

                bitmapCardDealer = bitmapCardDealerNormal;

                bitmapInsert = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.insert), (int)((x / 185) * 41), (int)((x / 185) * 19), true);

                bitmapInsertCoins = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.insert_coins), (int)((x / 185) * 18), (int)((x / 185) * 15), true);

                // Card face and back are drawn in code at 31 by 41 units and later placed at
                // 32-unit spacing, leaving a one-unit gap.
                bitmapCardShow = createCardShow();
                bitmapCardHide = createCardHide();

                // The arrow is scaled from the big text size, 2.5 wide and about 2.27 tall, so it
                // grows with the YES/NO labels drawn over it.
                bitmapArrow = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.arrow), (int)((size_text_big * 50) / 20), (int)((size_text_big * 50) / 22), true);

                // The J, Q, K and A pictures are 17 units square; drawCard picks one by rank and
                // suit.
                bitmapJ_bubi = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.j_bubi), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapJ_c = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.j_c), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapJ_kr = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.j_kr), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapJ_p = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.j_p), (int)((x / 185) * 17), (int)((x / 185) * 17), true);

                bitmapQ_bubi = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.q_bubi), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapQ_c = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.q_c), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapQ_kr = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.q_kr), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapQ_p = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.q_p), (int)((x / 185) * 17), (int)((x / 185) * 17), true);

                bitmapK_bubi = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.k_bubi), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapK_c = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.k_c), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapK_kr = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.k_kr), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapK_p = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.k_p), (int)((x / 185) * 17), (int)((x / 185) * 17), true);

                bitmapA_bubi = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.a_bubi), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapA_c = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.a_c), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapA_kr = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.a_kr), (int)((x / 185) * 17), (int)((x / 185) * 17), true);
                bitmapA_p = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.a_p), (int)((x / 185) * 17), (int)((x / 185) * 17), true);

                // createBitmapWaitIcon also sets dx1, which drawWaitIcon needs for its sand
                // shapes.
                bitmapWaitIcon = createBitmapWaitIcon();

                // The cracked-glass overlay covers exactly the play area: 161 units wide and the
                // full height minus the strip.
                bitmapCrackedScreen = createBitmapCrackedScreen((x / 185) * 161,
                        y - ((x / 185) * 15), (int)((x / 185) * 161), (int)(y - ((x / 185) * 15)));

                // The hand image is half the view width and a third of it tall; the crack
                // animation starts it just off the left edge.
                bitmapHand = Bitmap.createScaledBitmap
                        (BitmapFactory.decodeResource(getResources(), R.drawable.hand), (int)((x / 2)), (int)(((x / 2) / 3) * 2), true);

                isLoadBitmap = true;
            }
        }).start();
    }

    /**
     * Here x and y are the overlay's width and height and hide the fields of the same name; every
     * vertex is given in hundredths of them. On a 1610 by 930 area, point (12, 23) lands at
     * (193.2, 213.9). All shards are first outlined together, then re-traced in colour groups for
     * translucent fills.
     */
    private Bitmap createBitmapCrackedScreen(float x, float y, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        Paint paint = new Paint();

        path.moveTo((x / 100) * 0, (y / 100) * 0);
        path.lineTo((x / 100) * 0, (y / 100) * 11);
        path.lineTo((x / 100) * 12, (y / 100) * 23);
        path.lineTo((x / 100) * 19, (y / 100) * 6);
        path.lineTo((x / 100) * 16, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 12, (y / 100) * 23);
        path.lineTo((x / 100) * 18, (y / 100) * 30);
        path.lineTo((x / 100) * 31, (y / 100) * 43);
        path.lineTo((x / 100) * 33, (y / 100) * 32);
        path.lineTo((x / 100) * 19, (y / 100) * 6);
        path.close();

        path.moveTo((x / 100) * 0, (y / 100) * 11);
        path.lineTo((x / 100) * 0, (y / 100) * 45);
        path.lineTo((x / 100) * 24, (y / 100) * 51);
        path.lineTo((x / 100) * 18, (y / 100) * 30);
        path.lineTo((x / 100) * 12, (y / 100) * 23);
        path.close();

        path.moveTo((x / 100) * 12, (y / 100) * 48);
        path.lineTo((x / 100) * 13, (y / 100) * 62);
        path.lineTo((x / 100) * 28, (y / 100) * 64);
        path.lineTo((x / 100) * 32, (y / 100) * 63);
        path.lineTo((x / 100) * 29, (y / 100) * 53);
        path.lineTo((x / 100) * 24, (y / 100) * 51);
        path.close();

        path.moveTo((x / 100) * 14, (y / 100) * 74);
        path.lineTo((x / 100) * 20, (y / 100) * 87);
        path.lineTo((x / 100) * 30, (y / 100) * 75);
        path.lineTo((x / 100) * 38, (y / 100) * 64);
        path.lineTo((x / 100) * 32, (y / 100) * 63);
        path.lineTo((x / 100) * 28, (y / 100) * 64);
        path.close();

        path.moveTo((x / 100) * 30, (y / 100) * 100);
        path.lineTo((x / 100) * 54, (y / 100) * 100);
        path.lineTo((x / 100) * 53, (y / 100) * 95);
        path.lineTo((x / 100) * 40, (y / 100) * 82);
        path.close();

        path.moveTo((x / 100) * 53, (y / 100) * 88);
        path.lineTo((x / 100) * 54, (y / 100) * 100);
        path.lineTo((x / 100) * 63, (y / 100) * 100);
        path.lineTo((x / 100) * 62, (y / 100) * 93);
        path.lineTo((x / 100) * 60, (y / 100) * 84);
        path.close();

        path.moveTo((x / 100) * 65, (y / 100) * 0);
        path.lineTo((x / 100) * 61, (y / 100) * 20);
        path.lineTo((x / 100) * 63, (y / 100) * 22);
        path.lineTo((x / 100) * 89, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 0, (y / 100) * 45);
        path.lineTo((x / 100) * 0, (y / 100) * 61);
        path.lineTo((x / 100) * 13, (y / 100) * 62);
        path.lineTo((x / 100) * 12, (y / 100) * 48);
        path.close();

        path.moveTo((x / 100) * 18, (y / 100) * 30);
        path.lineTo((x / 100) * 24, (y / 100) * 51);
        path.lineTo((x / 100) * 29, (y / 100) * 53);
        path.lineTo((x / 100) * 33, (y / 100) * 54);
        path.lineTo((x / 100) * 36, (y / 100) * 48);
        path.close();

        path.moveTo((x / 100) * 31, (y / 100) * 43);
        path.lineTo((x / 100) * 36, (y / 100) * 48);
        path.lineTo((x / 100) * 38, (y / 100) * 42);
        path.lineTo((x / 100) * 33, (y / 100) * 32);
        path.close();

        path.moveTo((x / 100) * 31, (y / 100) * 28);
        path.lineTo((x / 100) * 39, (y / 100) * 44);
        path.lineTo((x / 100) * 43, (y / 100) * 40);
        path.lineTo((x / 100) * 37, (y / 100) * 24);
        path.close();

        path.moveTo((x / 100) * 51, (y / 100) * 28);
        path.lineTo((x / 100) * 52, (y / 100) * 35);
        path.lineTo((x / 100) * 57, (y / 100) * 37);
        path.lineTo((x / 100) * 59, (y / 100) * 29);
        path.close();

        path.moveTo((x / 100) * 61, (y / 100) * 20);
        path.lineTo((x / 100) * 57, (y / 100) * 37);
        path.lineTo((x / 100) * 56, (y / 100) * 40);
        path.lineTo((x / 100) * 61, (y / 100) * 43);
        path.lineTo((x / 100) * 73, (y / 100) * 35);
        path.close();

        path.moveTo((x / 100) * 67, (y / 100) * 39);
        path.lineTo((x / 100) * 68, (y / 100) * 50);
        path.lineTo((x / 100) * 70, (y / 100) * 48);
        path.lineTo((x / 100) * 82, (y / 100) * 46);
        path.lineTo((x / 100) * 81, (y / 100) * 31);
        path.close();

        path.moveTo((x / 100) * 68, (y / 100) * 54);
        path.lineTo((x / 100) * 84, (y / 100) * 60);
        path.lineTo((x / 100) * 85, (y / 100) * 45);
        path.lineTo((x / 100) * 82, (y / 100) * 46);
        path.lineTo((x / 100) * 70, (y / 100) * 48);
        path.close();

        path.moveTo((x / 100) * 68, (y / 100) * 54);
        path.lineTo((x / 100) * 66, (y / 100) * 60);
        path.lineTo((x / 100) * 74, (y / 100) * 67);
        path.lineTo((x / 100) * 77, (y / 100) * 58);
        path.close();

        path.moveTo((x / 100) * 29, (y / 100) * 53);
        path.lineTo((x / 100) * 32, (y / 100) * 63);
        path.lineTo((x / 100) * 38, (y / 100) * 64);
        path.lineTo((x / 100) * 42, (y / 100) * 64);
        path.lineTo((x / 100) * 46, (y / 100) * 65);
        path.lineTo((x / 100) * 47, (y / 100) * 57);
        path.lineTo((x / 100) * 33, (y / 100) * 54);
        path.close();

        path.moveTo((x / 100) * 30, (y / 100) * 75);
        path.lineTo((x / 100) * 37, (y / 100) * 88);
        path.lineTo((x / 100) * 44, (y / 100) * 74);
        path.lineTo((x / 100) * 46, (y / 100) * 71);
        path.lineTo((x / 100) * 42, (y / 100) * 64);
        path.lineTo((x / 100) * 38, (y / 100) * 64);
        path.close();

        path.moveTo((x / 100) * 52, (y / 100) * 67);
        path.lineTo((x / 100) * 53, (y / 100) * 78);
        path.lineTo((x / 100) * 54, (y / 100) * 88);
        path.lineTo((x / 100) * 60, (y / 100) * 84);
        path.lineTo((x / 100) * 58, (y / 100) * 73);
        path.lineTo((x / 100) * 56, (y / 100) * 62);
        path.close();

        path.moveTo((x / 100) * 57, (y / 100) * 59);
        path.lineTo((x / 100) * 78, (y / 100) * 91);
        path.lineTo((x / 100) * 82, (y / 100) * 76);
        path.lineTo((x / 100) * 66, (y / 100) * 60);
        path.lineTo((x / 100) * 60, (y / 100) * 54);
        path.close();

        path.moveTo((x / 100) * 0, (y / 100) * 86);
        path.lineTo((x / 100) * 0, (y / 100) * 100);
        path.lineTo((x / 100) * 10, (y / 100) * 100);
        path.lineTo((x / 100) * 20, (y / 100) * 87);
        path.lineTo((x / 100) * 14, (y / 100) * 74);
        path.close();

        path.moveTo((x / 100) * 40, (y / 100) * 82);
        path.lineTo((x / 100) * 53, (y / 100) * 95);
        path.lineTo((x / 100) * 53, (y / 100) * 78);
        path.lineTo((x / 100) * 44, (y / 100) * 74);
        path.lineTo((x / 100) * 58, (y / 100) * 73);
        path.lineTo((x / 100) * 62, (y / 100) * 93);
        path.lineTo((x / 100) * 69, (y / 100) * 88);
        path.lineTo((x / 100) * 61, (y / 100) * 71);
        path.close();

        path.moveTo((x / 100) * 0, (y / 100) * 61);
        path.lineTo((x / 100) * 0, (y / 100) * 86);
        path.lineTo((x / 100) * 14, (y / 100) * 74);
        path.lineTo((x / 100) * 28, (y / 100) * 64);
        path.lineTo((x / 100) * 13, (y / 100) * 62);
        path.close();

        path.moveTo((x / 100) * 10, (y / 100) * 100);
        path.lineTo((x / 100) * 30, (y / 100) * 100);
        path.lineTo((x / 100) * 37, (y / 100) * 88);
        path.lineTo((x / 100) * 30, (y / 100) * 75);
        path.lineTo((x / 100) * 20, (y / 100) * 87);
        path.close();

        path.moveTo((x / 100) * 85, (y / 100) * 46);
        path.lineTo((x / 100) * 84, (y / 100) * 60);
        path.lineTo((x / 100) * 100, (y / 100) * 66);
        path.lineTo((x / 100) * 100, (y / 100) * 42);
        path.close();

        path.moveTo((x / 100) * 33, (y / 100) * 15);
        path.lineTo((x / 100) * 46, (y / 100) * 47);
        path.lineTo((x / 100) * 50, (y / 100) * 45);
        path.lineTo((x / 100) * 49, (y / 100) * 40);
        path.lineTo((x / 100) * 40, (y / 100) * 13);
        path.close();

        path.moveTo((x / 100) * 44, (y / 100) * 23);
        path.lineTo((x / 100) * 49, (y / 100) * 40);
        path.lineTo((x / 100) * 53, (y / 100) * 39);
        path.lineTo((x / 100) * 51, (y / 100) * 22);
        path.close();

        path.moveTo((x / 100) * 74, (y / 100) * 68);
        path.lineTo((x / 100) * 100, (y / 100) * 93);
        path.lineTo((x / 100) * 100, (y / 100) * 66);
        path.lineTo((x / 100) * 77, (y / 100) * 58);
        path.close();

        path.moveTo((x / 100) * 16, (y / 100) * 0);
        path.lineTo((x / 100) * 31, (y / 100) * 28);
        path.lineTo((x / 100) * 37, (y / 100) * 24);
        path.lineTo((x / 100) * 33, (y / 100) * 15);
        path.lineTo((x / 100) * 40, (y / 100) * 13);
        path.lineTo((x / 100) * 43, (y / 100) * 23);
        path.lineTo((x / 100) * 51, (y / 100) * 22);
        path.lineTo((x / 100) * 52, (y / 100) * 28);
        path.lineTo((x / 100) * 59, (y / 100) * 29);
        path.lineTo((x / 100) * 65, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 63, (y / 100) * 22);
        path.lineTo((x / 100) * 73, (y / 100) * 35);
        path.lineTo((x / 100) * 100, (y / 100) * 18);
        path.lineTo((x / 100) * 100, (y / 100) * 0);
        path.lineTo((x / 100) * 89, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 81, (y / 100) * 31);
        path.lineTo((x / 100) * 82, (y / 100) * 46);
        path.lineTo((x / 100) * 85, (y / 100) * 45);
        path.lineTo((x / 100) * 100, (y / 100) * 42);
        path.lineTo((x / 100) * 100, (y / 100) * 18);
        path.close();

        path.moveTo((x / 100) * 82, (y / 100) * 76);
        path.lineTo((x / 100) * 78, (y / 100) * 91);
        path.lineTo((x / 100) * 84, (y / 100) * 100);
        path.lineTo((x / 100) * 100, (y / 100) * 100);
        path.lineTo((x / 100) * 100, (y / 100) * 93);
        path.close();

        path.moveTo((x / 100) * 62, (y / 100) * 93);
        path.lineTo((x / 100) * 63, (y / 100) * 100);
        path.lineTo((x / 100) * 75, (y / 100) * 100);
        path.lineTo((x / 100) * 69, (y / 100) * 88);
        path.close();

        // One white 1 px stroke draws the outline of every shard collected in the path; the path
        // is then reset for the fill passes.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        path.reset();

        // The fill passes re-trace the shards above, grouped by colour; each group is drawn and
        // the path reset before the next group, so colours never mix within one path.
        paint.setStyle(Paint.Style.FILL);

        path.moveTo((x / 100) * 0, (y / 100) * 0);
        path.lineTo((x / 100) * 0, (y / 100) * 11);
        path.lineTo((x / 100) * 12, (y / 100) * 23);
        path.lineTo((x / 100) * 19, (y / 100) * 6);
        path.lineTo((x / 100) * 16, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 12, (y / 100) * 23);
        path.lineTo((x / 100) * 18, (y / 100) * 30);
        path.lineTo((x / 100) * 31, (y / 100) * 43);
        path.lineTo((x / 100) * 33, (y / 100) * 32);
        path.lineTo((x / 100) * 19, (y / 100) * 6);
        path.close();

        path.moveTo((x / 100) * 0, (y / 100) * 11);
        path.lineTo((x / 100) * 0, (y / 100) * 45);
        path.lineTo((x / 100) * 24, (y / 100) * 51);
        path.lineTo((x / 100) * 18, (y / 100) * 30);
        path.lineTo((x / 100) * 12, (y / 100) * 23);
        path.close();

        path.moveTo((x / 100) * 12, (y / 100) * 48);
        path.lineTo((x / 100) * 13, (y / 100) * 62);
        path.lineTo((x / 100) * 28, (y / 100) * 64);
        path.lineTo((x / 100) * 32, (y / 100) * 63);
        path.lineTo((x / 100) * 29, (y / 100) * 53);
        path.lineTo((x / 100) * 24, (y / 100) * 51);
        path.close();

        path.moveTo((x / 100) * 14, (y / 100) * 74);
        path.lineTo((x / 100) * 20, (y / 100) * 87);
        path.lineTo((x / 100) * 30, (y / 100) * 75);
        path.lineTo((x / 100) * 38, (y / 100) * 64);
        path.lineTo((x / 100) * 32, (y / 100) * 63);
        path.lineTo((x / 100) * 28, (y / 100) * 64);
        path.close();

        path.moveTo((x / 100) * 30, (y / 100) * 100);
        path.lineTo((x / 100) * 54, (y / 100) * 100);
        path.lineTo((x / 100) * 53, (y / 100) * 95);
        path.lineTo((x / 100) * 40, (y / 100) * 82);
        path.close();

        path.moveTo((x / 100) * 53, (y / 100) * 88);
        path.lineTo((x / 100) * 54, (y / 100) * 100);
        path.lineTo((x / 100) * 63, (y / 100) * 100);
        path.lineTo((x / 100) * 62, (y / 100) * 93);
        path.lineTo((x / 100) * 60, (y / 100) * 84);
        path.close();

        paint.setColor(Color.parseColor("#507688A1"));
        canvas.drawPath(path, paint);
        path.reset();

        path.moveTo((x / 100) * 65, (y / 100) * 0);
        path.lineTo((x / 100) * 61, (y / 100) * 20);
        path.lineTo((x / 100) * 63, (y / 100) * 22);
        path.lineTo((x / 100) * 89, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 0, (y / 100) * 45);
        path.lineTo((x / 100) * 0, (y / 100) * 61);
        path.lineTo((x / 100) * 13, (y / 100) * 62);
        path.lineTo((x / 100) * 12, (y / 100) * 48);
        path.close();

        path.moveTo((x / 100) * 18, (y / 100) * 30);
        path.lineTo((x / 100) * 24, (y / 100) * 51);
        path.lineTo((x / 100) * 29, (y / 100) * 53);
        path.lineTo((x / 100) * 33, (y / 100) * 54);
        path.lineTo((x / 100) * 36, (y / 100) * 48);
        path.close();

        path.moveTo((x / 100) * 31, (y / 100) * 43);
        path.lineTo((x / 100) * 36, (y / 100) * 48);
        path.lineTo((x / 100) * 38, (y / 100) * 42);
        path.lineTo((x / 100) * 33, (y / 100) * 32);
        path.close();

        path.moveTo((x / 100) * 31, (y / 100) * 28);
        path.lineTo((x / 100) * 39, (y / 100) * 44);
        path.lineTo((x / 100) * 43, (y / 100) * 40);
        path.lineTo((x / 100) * 37, (y / 100) * 24);
        path.close();

        path.moveTo((x / 100) * 51, (y / 100) * 28);
        path.lineTo((x / 100) * 52, (y / 100) * 35);
        path.lineTo((x / 100) * 57, (y / 100) * 37);
        path.lineTo((x / 100) * 59, (y / 100) * 29);
        path.close();

        path.moveTo((x / 100) * 61, (y / 100) * 20);
        path.lineTo((x / 100) * 57, (y / 100) * 37);
        path.lineTo((x / 100) * 56, (y / 100) * 40);
        path.lineTo((x / 100) * 61, (y / 100) * 43);
        path.lineTo((x / 100) * 73, (y / 100) * 35);
        path.close();

        path.moveTo((x / 100) * 67, (y / 100) * 39);
        path.lineTo((x / 100) * 68, (y / 100) * 50);
        path.lineTo((x / 100) * 70, (y / 100) * 48);
        path.lineTo((x / 100) * 82, (y / 100) * 46);
        path.lineTo((x / 100) * 81, (y / 100) * 31);
        path.close();

        path.moveTo((x / 100) * 68, (y / 100) * 54);
        path.lineTo((x / 100) * 84, (y / 100) * 60);
        path.lineTo((x / 100) * 85, (y / 100) * 45);
        path.lineTo((x / 100) * 82, (y / 100) * 46);
        path.lineTo((x / 100) * 70, (y / 100) * 48);
        path.close();

        path.moveTo((x / 100) * 68, (y / 100) * 54);
        path.lineTo((x / 100) * 66, (y / 100) * 60);
        path.lineTo((x / 100) * 74, (y / 100) * 67);
        path.lineTo((x / 100) * 77, (y / 100) * 58);
        path.close();

        path.moveTo((x / 100) * 29, (y / 100) * 53);
        path.lineTo((x / 100) * 32, (y / 100) * 63);
        path.lineTo((x / 100) * 38, (y / 100) * 64);
        path.lineTo((x / 100) * 42, (y / 100) * 64);
        path.lineTo((x / 100) * 46, (y / 100) * 65);
        path.lineTo((x / 100) * 47, (y / 100) * 57);
        path.lineTo((x / 100) * 33, (y / 100) * 54);
        path.close();

        path.moveTo((x / 100) * 30, (y / 100) * 75);
        path.lineTo((x / 100) * 37, (y / 100) * 88);
        path.lineTo((x / 100) * 44, (y / 100) * 74);
        path.lineTo((x / 100) * 46, (y / 100) * 71);
        path.lineTo((x / 100) * 42, (y / 100) * 64);
        path.lineTo((x / 100) * 38, (y / 100) * 64);
        path.close();

        path.moveTo((x / 100) * 52, (y / 100) * 67);
        path.lineTo((x / 100) * 53, (y / 100) * 78);
        path.lineTo((x / 100) * 54, (y / 100) * 88);
        path.lineTo((x / 100) * 60, (y / 100) * 84);
        path.lineTo((x / 100) * 58, (y / 100) * 73);
        path.lineTo((x / 100) * 56, (y / 100) * 62);
        path.close();

        path.moveTo((x / 100) * 57, (y / 100) * 59);
        path.lineTo((x / 100) * 78, (y / 100) * 91);
        path.lineTo((x / 100) * 82, (y / 100) * 76);
        path.lineTo((x / 100) * 66, (y / 100) * 60);
        path.lineTo((x / 100) * 60, (y / 100) * 54);
        path.close();

        path.moveTo((x / 100) * 0, (y / 100) * 86);
        path.lineTo((x / 100) * 0, (y / 100) * 100);
        path.lineTo((x / 100) * 10, (y / 100) * 100);
        path.lineTo((x / 100) * 20, (y / 100) * 87);
        path.lineTo((x / 100) * 14, (y / 100) * 74);
        path.close();

        path.moveTo((x / 100) * 40, (y / 100) * 82);
        path.lineTo((x / 100) * 53, (y / 100) * 95);
        path.lineTo((x / 100) * 53, (y / 100) * 78);
        path.lineTo((x / 100) * 44, (y / 100) * 74);
        path.lineTo((x / 100) * 58, (y / 100) * 73);
        path.lineTo((x / 100) * 62, (y / 100) * 93);
        path.lineTo((x / 100) * 69, (y / 100) * 88);
        path.lineTo((x / 100) * 61, (y / 100) * 71);
        path.close();

        paint.setColor(Color.parseColor("#50000000"));
        canvas.drawPath(path, paint);
        path.reset();

        path.moveTo((x / 100) * 0, (y / 100) * 61);
        path.lineTo((x / 100) * 0, (y / 100) * 86);
        path.lineTo((x / 100) * 14, (y / 100) * 74);
        path.lineTo((x / 100) * 28, (y / 100) * 64);
        path.lineTo((x / 100) * 13, (y / 100) * 62);
        path.close();

        path.moveTo((x / 100) * 10, (y / 100) * 100);
        path.lineTo((x / 100) * 30, (y / 100) * 100);
        path.lineTo((x / 100) * 37, (y / 100) * 88);
        path.lineTo((x / 100) * 30, (y / 100) * 75);
        path.lineTo((x / 100) * 20, (y / 100) * 87);
        path.close();

        paint.setColor(Color.parseColor("#507688A1"));
        canvas.drawPath(path, paint);
        path.reset();

        path.moveTo((x / 100) * 85, (y / 100) * 46);
        path.lineTo((x / 100) * 84, (y / 100) * 60);
        path.lineTo((x / 100) * 100, (y / 100) * 66);
        path.lineTo((x / 100) * 100, (y / 100) * 42);
        path.close();

        paint.setColor(Color.parseColor("#50000066"));
        canvas.drawPath(path, paint);
        path.reset();

        path.moveTo((x / 100) * 33, (y / 100) * 15);
        path.lineTo((x / 100) * 46, (y / 100) * 47);
        path.lineTo((x / 100) * 50, (y / 100) * 45);
        path.lineTo((x / 100) * 49, (y / 100) * 40);
        path.lineTo((x / 100) * 40, (y / 100) * 13);
        path.close();

        path.moveTo((x / 100) * 44, (y / 100) * 23);
        path.lineTo((x / 100) * 49, (y / 100) * 40);
        path.lineTo((x / 100) * 53, (y / 100) * 39);
        path.lineTo((x / 100) * 51, (y / 100) * 22);
        path.close();

        path.moveTo((x / 100) * 74, (y / 100) * 68);
        path.lineTo((x / 100) * 100, (y / 100) * 93);
        path.lineTo((x / 100) * 100, (y / 100) * 66);
        path.lineTo((x / 100) * 77, (y / 100) * 58);
        path.close();

        paint.setColor(Color.parseColor("#50808080"));
        canvas.drawPath(path, paint);
        path.reset();

        path.moveTo((x / 100) * 16, (y / 100) * 0);
        path.lineTo((x / 100) * 31, (y / 100) * 28);
        path.lineTo((x / 100) * 37, (y / 100) * 24);
        path.lineTo((x / 100) * 33, (y / 100) * 15);
        path.lineTo((x / 100) * 40, (y / 100) * 13);
        path.lineTo((x / 100) * 43, (y / 100) * 23);
        path.lineTo((x / 100) * 51, (y / 100) * 22);
        path.lineTo((x / 100) * 52, (y / 100) * 28);
        path.lineTo((x / 100) * 59, (y / 100) * 29);
        path.lineTo((x / 100) * 65, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 63, (y / 100) * 22);
        path.lineTo((x / 100) * 73, (y / 100) * 35);
        path.lineTo((x / 100) * 100, (y / 100) * 18);
        path.lineTo((x / 100) * 100, (y / 100) * 0);
        path.lineTo((x / 100) * 89, (y / 100) * 0);
        path.close();

        path.moveTo((x / 100) * 81, (y / 100) * 31);
        path.lineTo((x / 100) * 82, (y / 100) * 46);
        path.lineTo((x / 100) * 85, (y / 100) * 45);
        path.lineTo((x / 100) * 100, (y / 100) * 42);
        path.lineTo((x / 100) * 100, (y / 100) * 18);
        path.close();

        path.moveTo((x / 100) * 82, (y / 100) * 76);
        path.lineTo((x / 100) * 78, (y / 100) * 91);
        path.lineTo((x / 100) * 84, (y / 100) * 100);
        path.lineTo((x / 100) * 100, (y / 100) * 100);
        path.lineTo((x / 100) * 100, (y / 100) * 93);
        path.close();

        path.moveTo((x / 100) * 62, (y / 100) * 93);
        path.lineTo((x / 100) * 63, (y / 100) * 100);
        path.lineTo((x / 100) * 75, (y / 100) * 100);
        path.lineTo((x / 100) * 69, (y / 100) * 88);
        path.close();

        paint.setColor(Color.parseColor("#50FFFFFF"));
        canvas.drawPath(path, paint);
        path.reset();

        // A single black polygon drawn last over the middle of the glass, covering the shard fills
        // beneath it.
        path.moveTo((x / 100) * 33, (y / 100) * 54);
        path.lineTo((x / 100) * 47, (y / 100) * 57);
        path.lineTo((x / 100) * 46, (y / 100) * 65);
        path.lineTo((x / 100) * 42, (y / 100) * 64);
        path.lineTo((x / 100) * 46, (y / 100) * 71);
        path.lineTo((x / 100) * 44, (y / 100) * 74);
        path.lineTo((x / 100) * 53, (y / 100) * 78);
        path.lineTo((x / 100) * 52, (y / 100) * 67);
        path.lineTo((x / 100) * 56, (y / 100) * 62);
        path.lineTo((x / 100) * 58, (y / 100) * 73);
        path.lineTo((x / 100) * 61, (y / 100) * 71);
        path.lineTo((x / 100) * 75, (y / 100) * 100);
        path.lineTo((x / 100) * 84, (y / 100) * 100);
        path.lineTo((x / 100) * 57, (y / 100) * 59);
        path.lineTo((x / 100) * 60, (y / 100) * 54);
        path.lineTo((x / 100) * 66, (y / 100) * 60);
        path.lineTo((x / 100) * 70, (y / 100) * 48);
        path.lineTo((x / 100) * 68, (y / 100) * 49);
        path.lineTo((x / 100) * 67, (y / 100) * 39);
        path.lineTo((x / 100) * 61, (y / 100) * 43);
        path.lineTo((x / 100) * 56, (y / 100) * 40);
        path.lineTo((x / 100) * 57, (y / 100) * 37);
        path.lineTo((x / 100) * 52, (y / 100) * 35);
        path.lineTo((x / 100) * 53, (y / 100) * 39);
        path.lineTo((x / 100) * 49, (y / 100) * 40);
        path.lineTo((x / 100) * 50, (y / 100) * 45);
        path.lineTo((x / 100) * 46, (y / 100) * 47);
        path.lineTo((x / 100) * 43, (y / 100) * 40);
        path.lineTo((x / 100) * 39, (y / 100) * 44);
        path.lineTo((x / 100) * 38, (y / 100) * 42);
        path.lineTo((x / 100) * 36, (y / 100) * 48);
        path.close();

        paint.setColor(Color.BLACK);
        canvas.drawPath(path, paint);
        path.reset();
        return bitmap;
    }

    /**
     * Plain white rounded card face, 31 by 41 units with a 4-unit corner radius; with x=1850 it is
     * 310 by 410 px. drawCard paints the rank, suit and picture over it.
     */
    Bitmap createCardShow() {
        int w = (int) ((x / 185) * 31);
        int h = (int) ((x / 185) * 41);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setColor(Color.WHITE);
        RectF rectFDown = new RectF();
        rectFDown.set(0, 0, w, h);
        canvas.drawRoundRect(rectFDown, (x / 185) * 4, (x / 185) * 4, roundPaint);

        return bitmap;
    }

    /**
     * Card back: the rounded rectangle is filled with the repeating tile from createShader, then
     * outlined in white at a sixth of a unit. The shader must be cleared first, or the outline
     * would also use the tile.
     */
    Bitmap createCardHide() {
        int w = (int) ((x / 185) * 31);
        int h = (int) ((x / 185) * 41);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        Shader mShader = new BitmapShader(createShader(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        roundPaint.setShader(mShader);
        RectF rectFDown = new RectF();
        rectFDown.set(0, 0, w, h);
        canvas.drawRoundRect(rectFDown, (x / 185) * 4, (x / 185) * 4, roundPaint);

        roundPaint.setStrokeWidth((x / 185) / 6);
        roundPaint.setStyle(Paint.Style.STROKE);

        roundPaint.setShader(null);
        roundPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(rectFDown, (x / 185) * 4, (x / 185) * 4, roundPaint);

        return bitmap;
    }

    /**
     * Square tile x/85 px wide (21 px when x=1850), red with two white diagonals; repeating it
     * gives the back's lattice. RGB_565 suits it because the tile has no transparency.
     */
    Bitmap createShader() {
        int w = (int) (x / 85);
        int h = (int) (x / 85);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth((x / 185) / 6);
        canvas.drawLine(0, 0, w, h, linePaint);
        canvas.drawLine(0, h, w, 0, linePaint);
        return bitmap;
    }

    /**
     * Draws a strip button 22 by 12 units with its label at size x/45. A black base offset 2 units
     * down acts as a shadow under a button_2 body 10 units tall. Status 0 adds a button_3 rim and
     * a raised button_4 face with the label at 6 units. Any other status draws only a lowered face
     * with the label at 7 units, so pressing shifts face and label down one unit.
     */
    Bitmap createBitmapButton(int status, String text) {
        int w = (int) ((x / 185) * 22);
        int h = (int) ((x / 185) * 12);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setTextAlign(Paint.Align.CENTER);
        buttonPaint.setTextSize(x / 45);
        buttonPaint.setTypeface(Typeface.DEFAULT_BOLD);
        buttonPaint.setColor(Color.BLACK);
        RectF rectFDown = new RectF();
        rectFDown.set(0, (x / 185) * 2, w, h);
        canvas.drawRoundRect(rectFDown, (x / 185) * 2, (x / 185) * 2, buttonPaint);
        buttonPaint.setColor(mContext.getResources().getColor(R.color.button_2));
        rectFDown.set(0, 0, w, (x / 185) * 10);
        canvas.drawRoundRect(rectFDown, (x / 185) * 2, (x / 185) * 2, buttonPaint);
        if (status == 0) {
            buttonPaint.setColor(mContext.getResources().getColor(R.color.button_3));
            rectFDown.set((x / 185), (x / 185), (x / 185) * 21, (x / 185) * 9);
            canvas.drawRoundRect(rectFDown, (x / 185), (x / 185), buttonPaint);
            buttonPaint.setColor(mContext.getResources().getColor(R.color.button_4));
            rectFDown.set((x / 185), 0, (x / 185) * 21, (x / 185) * 8);
            canvas.drawRoundRect(rectFDown, (x / 185), (x / 185), buttonPaint);
            buttonPaint.setColor(Color.BLACK);
            canvas.drawText(text, w / 2, (x / 185) * 6, buttonPaint);
        } else {
            buttonPaint.setColor(mContext.getResources().getColor(R.color.button_4));
            rectFDown.set((x / 185), (x / 185), (x / 185) * 21, (x / 185) * 9);
            canvas.drawRoundRect(rectFDown, (x / 185), (x / 185), buttonPaint);
            buttonPaint.setColor(Color.BLACK);
            canvas.drawText(text, w / 2, (x / 185) * 7, buttonPaint);
        }
        return bitmap;
    }

    /**
     * Draws the hourglass wait icon rotated by degrees around the touch point. The local x and y
     * hide the fields and hold the icon's top-left corner. While positionUp is below 10, the upper
     * sand triangle narrows by 2 dx1 per step and a stream falls once positionUp is above 0. The
     * lower pile is positionUp dx1 tall.
     */
    public void drawWaitIcon(Canvas canvas) {

        float x = touchX - bitmapWaitIcon.getWidth() / 2;
        float y = touchY - bitmapWaitIcon.getHeight() / 2;

        // The shared paint's style and colour are changed here; later drawing in the frame
        // inherits them.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mContext.getResources().getColor(R.color.orange));

        path.reset();
        if (positionUp < 10) {
            path.moveTo(x + 5 * dx1 + positionUp * dx1 * 2, y + 21 * dx1 + positionUp * dx1 * 2);
            path.lineTo(x + 42 * dx1 - positionUp * dx1 * 2, y + 21 * dx1 + positionUp * dx1 * 2);
            path.lineTo(x + 24 * dx1, y + 41 * dx1);
            path.lineTo(x + 24 * dx1, y + 42 * dx1);
            path.lineTo(x + 23 * dx1, y + 42 * dx1);
            path.lineTo(x + 23 * dx1, y + 41 * dx1);
            path.close();

            if(positionUp > 0) {
                path.moveTo(x + 23 * dx1, y + 42 * dx1);
                path.lineTo(x + 24 * dx1, y + 42 * dx1);
                path.lineTo(x + 24 * dx1, y + 79 * dx1);
                path.lineTo(x + 23 * dx1, y + 79 * dx1);
                path.close();
            }
        }

        if (positionUp > 0) {
            path.moveTo(x + 2 * dx1, y + 79 * dx1);
            path.lineTo(x + 2 * dx1, y + 79 * dx1 - positionUp * dx1);
            path.lineTo(x + 45 * dx1, y + 79 * dx1 - positionUp * dx1);
            path.lineTo(x + 45 * dx1, y + 79 * dx1);
            path.close();
        }
        // save and restore keep the rotation confined to the icon, so anything drawn afterwards is
        // not turned.
        canvas.save();
        canvas.rotate(degrees, touchX, touchY);

        canvas.drawBitmap(bitmapWaitIcon, touchX - bitmapWaitIcon.getWidth() / 2, touchY - bitmapWaitIcon.getHeight() / 2, paint);
        canvas.drawPath(path, paint);

        canvas.restore();
    }

    /**
     * The hourglass is 84 dx1 tall and 47 dx1 wide; with x=1850, 15 units is 150 px, dx1 ≈ 1.786
     * and the width truncates to 83 px. Black caps 5 dx1 thick with notched ends are drawn first,
     * then the glass outline narrows from both caps to a neck 7 dx1 wide at mid-height.
     */
    Bitmap createBitmapWaitIcon() {
        int w = (int) (((x / 185) * 15 / 84) * 47);
        int h = (int) ((x / 185) * 15);
        dx1 = ((x / 185) * 15 / 84);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setColor(mContext.getResources().getColor(R.color.black));

        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, 2 * dx1);
        path.lineTo(w - dx1, 2 * dx1);
        path.lineTo(w - dx1, 5 * dx1);
        path.lineTo(dx1, 5 * dx1);
        path.lineTo(dx1, 2 * dx1);
        path.lineTo(0, 2 * dx1);
        path.close();

        path.moveTo(0, h);
        path.lineTo(w, h);
        path.lineTo(w, h - 2 * dx1);
        path.lineTo(w - dx1, h - 2 * dx1);
        path.lineTo(w - dx1, h - 5 * dx1);
        path.lineTo(dx1, h - 5 * dx1);
        path.lineTo(dx1, h - 2 * dx1);
        path.lineTo(0, h - 2 * dx1);
        path.close();
        canvas.drawPath(path, iconPaint);
        path.reset();

        iconPaint.setColor(mContext.getResources().getColor(R.color.wait));

        path.moveTo(2 * dx1, h - 5 * dx1);
        path.lineTo(2 * dx1, h - 22 * dx1);
        path.lineTo(20 * dx1, h - 42 * dx1);
        path.lineTo(2 * dx1, 22 * dx1);
        path.lineTo(2 * dx1, 5 * dx1);
        path.lineTo(w - 2 * dx1, 5 * dx1);
        path.lineTo(w - 2 * dx1, 22 * dx1);
        path.lineTo(w - 20 * dx1, h - 42 * dx1);
        path.lineTo(w - 2 * dx1, h - 22 * dx1);
        path.lineTo(w - 2 * dx1, h - 5 * dx1);
        path.close();

        canvas.drawPath(path, iconPaint);
        return bitmap;
    }

    /**
     * Draws slot d_x at 32-unit spacing: face up when point is 1, otherwise the back. The value is
     * decoded by range: at least 1000000 gives rank value/1000000; 10000..130000 gives
     * value/10000; 100..1300 gives value/100; 1..13 is the rank itself. Each range sets its own
     * suit glyph and colour, so 120000 is rank 12, shown as Q with the bitmapQ_c picture in red.
     */
    public void drawCard(int point, int d_x, int value, Canvas canvas) {
        if (point == 1) {
            // The picture is cleared first so that number cards, which set no picture, do not
            // repeat the previous card's one; text and suit are not cleared, so a value in no
            // range reuses the last card's strings.
            bitmapCard = null;
            canvas.drawBitmap(bitmapCardShow, (x / 185) + (d_x * (x / 185) * 32), d_y * 43, paint);
            if (value >= 1000000) {
                text = Long.toString(value / 1000000);

                if (value / 1000000 == 1) {
                    text = "A";
                    bitmapCard = bitmapA_p;
                }
                if (value / 1000000 == 13) {
                    text = "K";
                    bitmapCard = bitmapK_p;
                }
                if (value / 1000000 == 12) {
                    text = "Q";
                    bitmapCard = bitmapQ_p;
                }
                if (value / 1000000 == 11) {
                    text = "J";
                    bitmapCard = bitmapJ_p;
                }
                paintText.setColor(Color.BLACK);
                suit = "\u2660";
            }
            if ((value >= 10000) & (value <= 130000)) {
                text = Long.toString(value / 10000);
                if (value / 10000 == 1) {
                    text = "A";
                    bitmapCard = bitmapA_c;
                }
                if (value / 10000 == 13) {
                    text = "K";
                    bitmapCard = bitmapK_c;
                }
                if (value / 10000 == 12) {
                    text = "Q";
                    bitmapCard = bitmapQ_c;
                }
                if (value / 10000 == 11) {
                    text = "J";
                    bitmapCard = bitmapJ_c;
                }
                paintText.setColor(Color.RED);
                suit = "\u2665";
            }
            if ((value >= 100) & (value <= 1300)) {
                text = Long.toString(value / 100);
                if (value / 100 == 1) {
                    text = "A";
                    bitmapCard = bitmapA_bubi;
                }
                if (value / 100 == 13) {
                    text = "K";
                    bitmapCard = bitmapK_bubi;
                }
                if (value / 100 == 12) {
                    text = "Q";
                    bitmapCard = bitmapQ_bubi;
                }
                if (value / 100 == 11) {
                    text = "J";
                    bitmapCard = bitmapJ_bubi;
                }
                paintText.setColor(Color.RED);
                suit = "\u2666";
            }
            if ((value >= 1) & (value <= 13)) {
                text = Long.toString(value);
                if (value == 1) {
                    text = "A";
                    bitmapCard = bitmapA_kr;
                }
                if (value == 13) {
                    text = "K";
                    bitmapCard = bitmapK_kr;
                }
                if (value == 12) {
                    text = "Q";
                    bitmapCard = bitmapQ_kr;
                }
                if (value == 11) {
                    text = "J";
                    bitmapCard = bitmapJ_kr;
                }
                paintText.setColor(Color.BLACK);
                suit = "\u2663";
            }
            paintText.setTextAlign(Paint.Align.CENTER);
            // Corner rank and small suit sit 7 units into the card, and a large suit sits near its
            // centre. These text sizes scale with y/185, unlike the x-based positions.
            paintText.setTextSize((y / 185) * 16);
            canvas.drawText(text, (x / 185) * 7 + (d_x * (x / 185) * 32), y_center_card - (x / 185) * 11, paintText);
            canvas.drawText(suit, (x / 185) * 7 + (d_x * (x / 185) * 32), y_center_card - (x / 185), paintText);
            paintText.setTextSize((y / 185) * 36);
            canvas.drawText(suit, ((x / 185) * 161 / 10) + (d_x * (x / 185) * 32), y_center_card + (y / 185) * 29, paintText);

            if (bitmapCard != null) {
                // Face cards add their picture 13 units into the card, ending one unit above the
                // row's centre line.
                canvas.drawBitmap(bitmapCard, (x / 185) * 13 + (d_x * (x / 185) * 32), y_center_card - bitmapCard.getHeight() - (x / 185), paint);
            }
        } else {
            canvas.drawBitmap(bitmapCardHide, (x / 185) + (d_x * (x / 185) * 32), d_y * 43, paint);
        }
    }

    /**
     * Test-and-set under the view's monitor: of two callers racing, such as the touch handler and
     * the tick loop, only one gets true and starts a request. The worker thread clears the
     * volatile flag when it is done.
     */
    private synchronized boolean beginRequest() {
        if (request_start) return false;
        request_start = true;
        return true;
    }

    /**
     * Loads the table state when the screen opens, retried from step 0 until it succeeds. The
     * server's step decides how the screen is restored: 1 as is; 8 and 15 with all cards face up
     * and sorted; 18 back into double-up. Any other step value leaves step at 0, so the request
     * repeats. request_start is cleared only after a successful load; every other path finishes
     * the Activity.
     */
    public void startSlotmachine() {
        if (beginRequest()) {
            startRequestTime = System.currentTimeMillis();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("name_table_room", name_table_room));
                    nameValuePairs.add(new BasicNameValuePair("android_id_player",
                            Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                    JSONParser jParser = new JSONParser();
                    JSONObject json = jParser.makeHttpRequest("https://game-server.example/version_8/multiplayer/start_game.php", "GET", nameValuePairs);
                    try {
                        success = -1;
                        if (json != null) {
                            success = json.getInt("success_start_slotmachine");
                        }
                        if (success == 0) {
                            message = json.getString("message");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DevUtils.createToast(message, mContext, Color.RED);
                                }
                            });
                            exitSuccessZero();
                        } else if (success == 1) {

                            game.bet = json.getInt("bet");

                            game.cardScreenValue[0] = json.getInt("card_screen_value_0");
                            game.cardScreenValue[1] = json.getInt("card_screen_value_1");
                            game.cardScreenValue[2] = json.getInt("card_screen_value_2");
                            game.cardScreenValue[3] = json.getInt("card_screen_value_3");
                            game.cardScreenValue[4] = json.getInt("card_screen_value_4");

                            game.win = json.getInt("win");
                            game.max_bet = json.getInt("max_bet");
                            game.credit = json.getInt("credit");
                            game.value_playcoins = json.getInt("value_playcoins");
                            game.value_card_deal = json.getInt("value_card_deal");
                            game.value_loupe = json.getInt("value_loupe");
                            game.cracked_screen = json.getInt("cracked_screen");

                            // The step is read from the reply once per comparison; only the four
                            // values handled here are copied into game.step.
                            if (json.getInt("step") == 1) {
                                game.step = json.getInt("step");
                            } else if (json.getInt("step") == 8) {

                                for (int i = 0; i < game.cardScreen.length; i++) {
                                    game.cardScreen[i] = 1;
                                }
                                game.sortCardsAndGame();
                                game.step = json.getInt("step");
                            } else if (json.getInt("step") == 15) {

                                for (int i = 0; i < game.cardScreen.length; i++) {
                                    game.cardScreen[i] = 1;
                                }
                                game.sortCardsAndGame();
                                game.step = json.getInt("step");
                            } else if (json.getInt("step") == 18) {

                                // Restoring double-up: the dealer card in slot 0 is face up and
                                // held, and each other slot is face up only if the server already
                                // sent a value for it.
                                game.resetHeld();
                                game.cardSetHide();

                                game.cardScreenValue[0] = json.getInt("card_screen_value_0");
                                game.cardScreenValue[1] = json.getInt("card_screen_value_1");
                                game.cardScreenValue[2] = json.getInt("card_screen_value_2");
                                game.cardScreenValue[3] = json.getInt("card_screen_value_3");
                                game.cardScreenValue[4] = json.getInt("card_screen_value_4");

                                game.cardDealer = game.cardScreenValue[0];
                                game.doubleUp = true;
                                game.cardScreen[0] = 1;
                                for (int i = 1; i < 5; i++) {
                                    if (game.cardScreenValue[i] > 0) {
                                        game.cardScreen[i] = 1;
                                    }
                                }

                                game.held[0] = 1;
                                game.step = json.getInt("step");
                            }

                            game.sounds.play_WinCombination();

                            request_start = false;
                        } else {
                            exitError();
                        }
                    } catch (JSONException e) {

                        exitError();

                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Called from worker threads, so the toast and finish are posted to the UI thread. mContext
     * must be the hosting Activity for the cast and for finish to work.
     */
    public void exitError() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DevUtils.createToast("server not connected, please restart...", mContext, Color.RED);
                Log.e("exitError", "");
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * Closes the screen after the server refused a start or play request; the message toast has
     * already been posted by the caller.
     */
    public void exitSuccessZero() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("exitSuccessZero", "");
                ((Activity) mContext).finish();
            }
        });
    }

    /**
     * Sends the current bet, the five held flags and the current step; the reply's step says what
     * happens next. 3 starts a deal and 9 a draw, each followed by a timed reveal. 16 starts
     * double-up, 19 resolves the player's pick and 17 pays out. Any other step leaves game.step
     * unchanged, but request_start is still cleared.
     */
    private void playSlotmachine() {
        if (beginRequest()) {
            degrees = 0;
            startRequestTime = System.currentTimeMillis();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("name_table_room", name_table_room));
                    nameValuePairs.add(new BasicNameValuePair("android_id_player",
                            Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                    nameValuePairs.add(new BasicNameValuePair("bet", String.valueOf(game.bet)));
                    nameValuePairs.add(new BasicNameValuePair("held_0", String.valueOf(game.held[0])));
                    nameValuePairs.add(new BasicNameValuePair("held_1", String.valueOf(game.held[1])));
                    nameValuePairs.add(new BasicNameValuePair("held_2", String.valueOf(game.held[2])));
                    nameValuePairs.add(new BasicNameValuePair("held_3", String.valueOf(game.held[3])));
                    nameValuePairs.add(new BasicNameValuePair("held_4", String.valueOf(game.held[4])));
                    nameValuePairs.add(new BasicNameValuePair("step", String.valueOf(game.step)));

                    JSONParser jParser = new JSONParser();
                    JSONObject json = jParser.makeHttpRequest("https://game-server.example/version_8/multiplayer/play_game.php", "GET", nameValuePairs);
                    try {
                        success = -1;
                        if (json != null) {
                            success = json.getInt("success_play_slotmachine");
                        }
                        if (success == 0) {
                            message = json.getString("message");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DevUtils.createToast(message, mContext, Color.RED);
                                }
                            });
                            exitSuccessZero();
                        } else if (success == 1) {

                            // A newly cracked screen starts the hand animation from off-screen
                            // left, unless one is already running. The local cracked_screen is not
                            // taken from the reply here: updateStepCracked sets it at the moment
                            // of impact, so the overlay appears when the hand hits.
                            boolean lock = (json.getInt("cracked_screen") == 1) & (game.cracked_screen == 0);

                            if (lock & game.stepCracked == 0) {
                                game.stepCracked = 1;
                                x_hand = -bitmapHand.getWidth();
                            }

                            if (json.getInt("step") == 3) {

                                game.max_bet = json.getInt("max_bet");
                                game.credit = json.getInt("credit");
                                game.bet = json.getInt("bet");
                                // A new deal hides all cards before the five values arrive, so the
                                // timed reveal from step 3 turns them over one by one.
                                game.cardSetHide();

                                game.cardScreenValue[0] = json.getInt("card_screen_value_0");
                                game.cardScreenValue[1] = json.getInt("card_screen_value_1");
                                game.cardScreenValue[2] = json.getInt("card_screen_value_2");
                                game.cardScreenValue[3] = json.getInt("card_screen_value_3");
                                game.cardScreenValue[4] = json.getInt("card_screen_value_4");

                                game.step = json.getInt("step");
                                game.timeClickPlay = System.currentTimeMillis();

                            } else if (json.getInt("step") == 9) {

                                game.max_bet = json.getInt("max_bet");
                                game.credit = json.getInt("credit");
                                game.bet = json.getInt("bet");

                                // For a draw only non-held slots are turned face down before the
                                // new values arrive, so held cards stay visible through the
                                // reveal.
                                for (int i = 0; i < game.cardScreen.length; i++) {
                                    if (game.held[i] == 0) {
                                        game.cardScreen[i] = 0;
                                    }
                                }

                                game.cardScreenValue[0] = json.getInt("card_screen_value_0");
                                game.cardScreenValue[1] = json.getInt("card_screen_value_1");
                                game.cardScreenValue[2] = json.getInt("card_screen_value_2");
                                game.cardScreenValue[3] = json.getInt("card_screen_value_3");
                                game.cardScreenValue[4] = json.getInt("card_screen_value_4");

                                game.step = json.getInt("step");
                                game.timeClickPlay = System.currentTimeMillis();

                            } else if (json.getInt("step") == 16) {

                                game.resetHeld();
                                game.cardSetHide();

                                game.cardScreenValue[0] = json.getInt("card_screen_value_0");
                                game.cardDealer = game.cardScreenValue[0];

                                game.step = json.getInt("step");
                                game.timeClickPlay = System.currentTimeMillis();
                            } else if (json.getInt("step") == 19) {

                                game.max_bet = json.getInt("max_bet");
                                game.credit = json.getInt("credit");
                                game.bet = json.getInt("bet");

                                game.cardScreenValue[0] = json.getInt("card_screen_value_0");
                                game.cardScreenValue[1] = json.getInt("card_screen_value_1");
                                game.cardScreenValue[2] = json.getInt("card_screen_value_2");
                                game.cardScreenValue[3] = json.getInt("card_screen_value_3");
                                game.cardScreenValue[4] = json.getInt("card_screen_value_4");
                                // The player's pick is the first held slot among 1..4; its value
                                // becomes cardPlayer and it turns face up before the rest are
                                // revealed from step 19.
                                for (int i = 1; i < game.held.length; i++) {
                                    if (game.held[i] == 1) {
                                        game.cardPlayer = game.cardScreenValue[i];
                                        game.cardScreen[i] = 1;
                                        break;
                                    }
                                }
                                game.step = json.getInt("step");
                                game.timeClickPlay = System.currentTimeMillis();

                            } else if (json.getInt("step") == 17) {
                                game.step = json.getInt("step");
                                game.sounds.play_Win();
                            }
                            request_start = false;
                        } else {
                            exitError();
                        }
                    } catch (JSONException e) {

                        exitError();

                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Refreshes the playcoin, dealer-card and loupe counts from the server; it sends only the
     * device id and does nothing while the table is still loading (step 0).
     */
    public void updateValuesItem() {
        if (game.step != 0 && beginRequest()) {
            degrees = 0;
            startRequestTime = System.currentTimeMillis();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("android_id_player",
                            Settings.Secure.getString(mContext.getContentResolver(), "android_id")));
                    JSONParser jParser = new JSONParser();
                    JSONObject json = jParser.makeHttpRequest("https://game-server.example/version_8/multiplayer/update_values_item.php", "GET", nameValuePairs);
                    try {
                        success = -1;
                        if (json != null) {
                            success = json.getInt("success_update_values_item");
                        }
                        if (success == 0) {
                            message = json.getString("message");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DevUtils.createToast(message, mContext, Color.RED);
                                }
                            });
                        }

                        if (success == 1) {
                            game.value_playcoins = json.getInt("value_playcoins");
                            game.value_card_deal = json.getInt("value_card_deal");
                            game.value_loupe = json.getInt("value_loupe");
                        }
                        request_start = false;
                    } catch (JSONException e) {
                        request_start = false;
                        e.printStackTrace();
                    } finally {
                        request_start = false;
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the dialog for the given id after dismissing any open one; only id 1 has a layout,
     * the repair confirmation showing price_repair. Its OK button starts RepairScreen and closes
     * the dialog through the dialog field, which points at this dialog by the time it is clicked.
     */
    protected Dialog onCreateDialog(int id) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Dialog adb = new Dialog(mContext, R.style.ThemeWithCorners);

        View.OnClickListener mClicker3;
        adb.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (id == 1) {
            view = (RelativeLayout) inflater.inflate(R.layout.dialog_repair, null);
            Button buttonOk = (Button) view.findViewById(R.id.buttonOk);
            TextView textViewPriceRepair = (TextView) view.findViewById(R.id.textViewPriceRepair);
            textViewPriceRepair.setText(String.valueOf(price_repair));

            mClicker3 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepairScreen();
                    dialog.dismiss();
                }
            };
            buttonOk.setOnClickListener(mClicker3);
        }
        // The no-title feature must be requested before setContentView, as Android requires window
        // features to be set before content is added.
        adb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        adb.setContentView(view);
        // Touches outside do not close the dialog.
        adb.setCanceledOnTouchOutside(false);
        adb.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog = adb;
        return dialog;
    }

}
