/*
 * Runs a server-backed video-poker table on a SurfaceView: onDraw paints the pay table, five
 * cards, the buttons and a sliding jackpot panel from the shared Game object, while updateStepGame
 * moves game.step through timed card reveals, win count-ups and double-up stages. Touches become
 * Game click calls or open the shop, chat and statistics screens. Server calls run on their own
 * threads, write the reply into game fields and set the next step. request_start, claimed through
 * the synchronized beginRequest, lets only one request run at a time and blocks presses meanwhile.
 * surfaceChanged must run first, because it derives every size from the view and starts bitmap
 * loading.
 */
package ru.bp.vp.game.playnow;

import android.app.Activity;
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
import android.provider.Settings.Secure;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.json.JSONParser;
import ru.melsaro.ui.ShopActivity;
import ru.bp.vp.ui.ChatActivity;
import ru.bp.vp.ui.StatisticsOnlineActivity;
import ru.bp.vp.utils.DevUtils;

/**
 * Layout works in units of width/185: the table takes units 0–161, the side strip 161–185 holds
 * chat, statistics and insert-coins, and the bottom strip is 15 units tall. With a width of 1850
 * px one unit is 10 px, so the bottom strip is 150 px high.
 */
public class ScreenGame extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Volatile because network threads write it while the drawing and touch threads read it.
	 * beginRequest sets it, and a request thread clears it once a successful reply has been
	 * applied. While it is true, presses are swallowed and the wait icon may appear.
	 */
	public volatile boolean request_start = false;
	/**
	 * Success flag of the last parsed reply; -1 means no JSON came back, which is handled as a
	 * connection error.
	 */
	int success = -1;
	/**
	 * Kept in a field so the UI-thread runnable that shows the toast can read the server's message
	 * after the request thread has set it.
	 */
	String message = "";

	/**
	 * Time the current request began; onDraw shows the wait icon only once more than 500 ms have
	 * passed since then.
	 */
	long startRequestTime;

	public Game game;

	Paint paint, paintText, paintPointLine, paintJackpot, paintRequest;
	Context mContext;
	/**
	 * Each button has a built *Normal and *Press image. The unsuffixed fields (bitmapBet,
	 * bitmapHeld1…) point at one of the pair: a press swaps in the pressed image, and release
	 * swaps back to the normal one.
	 */
	Bitmap bitmapCard, bitmapBetNormal, bitmapBetPress, bitmapHeldNormal,
			bitmapHeldPress, bitmapMaxBetNormal, bitmapMaxBetPress,
			bitmapDrawNormal, bitmapDrawPress, bitmapStatisticsNormal,
			bitmapStatisticsPress, bitmapChatNormal, bitmapChatPress,
			bitmapInsert, bitmapInsertCoins, bitmapCardShow, bitmapCardHide,
			bitmapArrow, bitmapBet, bitmapHeld1, bitmapHeld2, bitmapHeld3,
			bitmapHeld4, bitmapHeld5, bitmapMaxBet, bitmapDraw,
			bitmapStatistics, bitmapChat, bitmapJ_bubi, bitmapJ_c, bitmapJ_kr,
			bitmapJ_p, bitmapQ_bubi, bitmapQ_c, bitmapQ_kr, bitmapQ_p,
			bitmapK_bubi, bitmapK_c, bitmapK_kr, bitmapK_p, bitmapA_bubi,
			bitmapA_c, bitmapA_kr, bitmapA_p, bitmapWaitIcon,
			bitmapPlaycoin;

	/**
	 * direction +1 slides the jackpot panel down into view and -1 slides it back up. positionUp
	 * counts 0 to 10 frames of the wait icon's fill animation before rotation starts.
	 */
	int direction, positionUp;

	/**
	 * Shared by createBitmapWaitIcon and drawWaitIcon; each of them resets it before building its
	 * own shape.
	 */
	Path path = new Path();

	/**
	 * x and y hold the view width and height in pixels. d_y is the vertical row unit. d_y_jackpot
	 * is the top edge of the jackpot panel, which starts at -14 rows so the panel is hidden above
	 * the screen.
	 */
	public float x, y, d_y, d_y_jackpot;
	/**
	 * touchX and touchY hold the last press position, where the wait icon is centred. dx1 is the
	 * wait icon's drawing unit.
	 */
	float x_zero, touchX, touchY, dx1;
	float size_text_medium, size_text_big, size_text_small, degrees;

	boolean isLoadBitmap = false;

	String text = "", m = "", loading = "PLEASE WAIT, LOADING";

	public float y_center_card;

	/**
	 * sleep counts ticks to skip in the step logic. flicker cycles from 0 to 40, and blinking text
	 * is drawn only while it is below 30.
	 */
	int sleep, flicker;

	public GamePlayThread _thread = new GamePlayThread(this);

	Typeface type, typeJackpot;

	/**
	 * Both constructors do the same setup. The paints are created here but sized and styled later
	 * in surfaceChanged, once the view dimensions are known.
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
		paintJackpot = new Paint();
		paintRequest = new Paint();
		type = Typeface.createFromAsset(mContext.getAssets(), "fonts/swiss.ttf");
		typeJackpot = Typeface.createFromAsset(mContext.getAssets(), "fonts/trs.ttf");
	}

	public ScreenGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		setFocusable(true);
		mContext = context;
		game = new Game(context);
		paint = new Paint();
		paintText = new Paint();
		paintPointLine = new Paint();
		paintJackpot = new Paint();
		paintRequest = new Paint();
		type = Typeface.createFromAsset(mContext.getAssets(), "fonts/swiss.ttf");
		typeJackpot = Typeface.createFromAsset(mContext.getAssets(), "fonts/trs.ttf");
	}

	/**
	 * Paints a whole frame from the current game fields. Any exception is caught and printed, so
	 * one bad frame only skips drawing and does not end the caller.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		try {

			// The button and card bitmaps are still null until loadBitmap finishes, so only the
			// background and loading text are drawn.
			if (!isLoadBitmap) {
				canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));
				paintText.setTextSize(size_text_small);
				paintText.setColor(Color.WHITE);
				canvas.drawText(loading, d_y * 4, d_y * 4, paintText);

			} else {
				canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(mContext.getResources().getColor(R.color.gray_1));
				// Bottom button strip: its height is 15 units, so with x=1850 it spans the last
				// 150 px.
				canvas.drawRect(0, y - x / 185f * 15, x, y, paint);

				// The eight buttons sit 23 units apart, starting at 1 unit: bet, five held
				// buttons, max bet, then draw. onTouchEvent hit-tests them as x/8 columns, which
				// are 23.125 units wide, so the drawn images and tap areas line up closely.
				canvas.drawBitmap(bitmapBet, x / 185f, y - x / 185f * 13, paint);

				canvas.drawBitmap(bitmapHeld1, x / 185f + x / 185f * 23,
						y - x / 185f * 13, paint);
				canvas.drawBitmap(bitmapHeld2, x / 185f + x / 185f * 23 * 2, y
						- x / 185f * 13, paint);
				canvas.drawBitmap(bitmapHeld3, x / 185f + x / 185f * 23 * 3, y
						- x / 185f * 13, paint);
				canvas.drawBitmap(bitmapHeld4, x / 185f + x / 185f * 23 * 4, y
						- x / 185f * 13, paint);
				canvas.drawBitmap(bitmapHeld5, x / 185f + x / 185f * 23 * 5, y
						- x / 185f * 13, paint);

				canvas.drawBitmap(bitmapMaxBet, x / 185f + x / 185f * 23 * 6, y
						- x / 185f * 13, paint);
				canvas.drawBitmap(bitmapDraw, x / 185f + x / 185f * 23 * 7, y
						- x / 185f * 13, paint);

				paint.setColor(mContext.getResources().getColor(R.color.yellow));
				// Yellow side panel from unit 161 to the right edge, with a 1-unit red divider on
				// its left side.
				canvas.drawRect(x / 185f * 161, 0, x, y - x / 185f * 15, paint);

				paint.setColor(mContext.getResources().getColor(R.color.red));
				canvas.drawRect(x / 185f * 161, 0, x / 185f * 162, y - x / 185f
						* 15, paint);

				// Step 0 means the start request has not been answered yet, so the table shows
				// only the growing loading text.
				if (game.step == 0) {

					paintText.setTextSize(size_text_small);
					paintText.setColor(Color.WHITE);
					canvas.drawText(loading, d_y * 4, d_y * 4, paintText);
				} else {

					// The pay table is hidden during the count-up, double-up and jackpot steps
					// (14–16, 1601, 18, 1801, 19–24) so the double-up titles can use the same
					// area.
					if ((game.step != 14) & (game.step != 15)
							& (game.step != 16)
							& (game.step != 1601)
							& (game.step != 18)
							& (game.step != 1801)
							& (game.step != 19)
							& (game.step != 20)
							& (game.step != 21)
							& (game.step != 22)
							& (game.step != 23)
							& (game.step != 24)) {
						// drawRectBet
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.RED);
						// Highlights the pay column for the current bet. Columns are 19 units wide
						// from unit 61, so bet 3 fills units 99–118. Any bet above 5 stays on the
						// fifth column.
						if (game.bet < 6) {
							canvas.drawRect(x / 185f * 61
									+ x / 185f * 19 * (game.bet - 1),
									d_y, x / 185f * 61 + x / 185f * 19
											* game.bet, d_y * 38, paint);
						} else {
							canvas.drawRect(x / 185f * 61
									+ x / 185f * 19 * 4,
									d_y, x / 185f * 61 + x / 185f * 19 * 5, d_y * 38, paint);
						}
						// // // // drawPayTable
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(x / 185f / 3);
						paint.setColor(Color.YELLOW);
						// Outer frame of the pay table plus the five column outlines, using the
						// same 19-unit column grid as the highlight.
						canvas.drawRect(x / 185f * 5,
								d_y, x / 185f * 161 - x / 185f * 5, d_y * 38, paint);
						for (int i = 0; i < 5; i++) {
							canvas.drawRect(x / 185f * 61
									+ x / 185f * 19 * i,
									d_y, x / 185f * 61 + x / 185f * 19
											* (i + 1), d_y * 38, paint);

						}

						// // // // drawPayTableValue
						paintText.setStyle(Paint.Style.FILL);
						paintText.setColor(Color.YELLOW);
						paintText.setTextAlign(Paint.Align.LEFT);
						paintText.setTextSize(size_text_small);
						// Row i is drawn white when 9-i equals win_combination, so the top row
						// matches combination 9. Rows are 4 rows apart starting at row 5. The
						// dotted leader line runs from unit 60 back to the end of the label text.
						for (int i = 0; i < game.combination.length; i++) {
							if (9 - i == game.win_combination) {
								paintText.setColor(Color.WHITE);
								paintPointLine.setColor(Color.WHITE);
							} else {
								paintText.setColor(Color.YELLOW);
								paintPointLine.setColor(Color.YELLOW);
							}
							canvas.drawText(game.combination[i], x / 185f * 6, d_y * 5 + d_y * 4 * i, paintText);
							canvas.drawLine(x / 185f * 61 - x / 185f, d_y * 5
											+ d_y * 4 * i - x / 185f / 4,
									x / 185f + x / 185f * 6
											+ paintText.measureText(
													game.combination[i], 0,
													game.combination[i].length()),
									d_y * 5 + d_y * 4 * i - x / 185f / 4,
									paintPointLine);
						}
						paintText.setTextAlign(Paint.Align.RIGHT);
						// Exactly 9 rows are drawn, so payTableValue needs at least 9 rows. Each
						// cell shows payTableValue[i][0]*(j+1+stavka_res). stavka_res is bet-5
						// above bet 5, so a base of 250 at bet 7 shows 750, 1000, 1250, 1500 and
						// 1750. This also writes game.stavka_res each frame.
						for (int i = 0; i < 9; i++) {
							if (9 - i == game.win_combination) {
								paintText.setColor(Color.WHITE);
							} else {
								paintText.setColor(Color.YELLOW);
							}
							for (int j = 0; j < 5; j++) {
								if (game.bet > 5)
									game.stavka_res = game.bet - 5;
								else
									game.stavka_res = 0;
								canvas.drawText(String.valueOf(game.payTableValue[i][0]
										* (j + 1 + game.stavka_res)), x / 185f * 60 + x / 185f * 19
										* (j + 1), d_y * 5 + d_y * 4 * i,paintText);
							}
						}
					}
					// // // // drawCards
					paintText.setStyle(Paint.Style.FILL);

					// Cards sit at 1+32·i units; drawCard picks the face or back from
					// cardScreen[i].
					for (int i = 0; i < 5; i++) {
						drawCard(game.cardScreen[i], i, game.cardScreenValue[i], canvas);
					}
					// drawText HELD
					paintText.setStyle(Paint.Style.FILL);
					paintText.setTextSize(size_text_small);
					paintText.setTextAlign(Paint.Align.CENTER);
					paintText.setColor(Color.WHITE);
					// A held card gets a caption below it. During double-up, card 0 is labelled
					// DEALER and any other held card PLAYER; otherwise the label is HELD.
					for (int i = 0; i < 5; i++)
						if (game.held[i] == 1)
							if (game.doubleUp) {
								if (i == 0)
									canvas.drawText("DEALER", x / 185f * 16
											+ i * x / 185f * 32, d_y * 42,
											paintText);
								else
									canvas.drawText("PLAYER", x / 185f * 16
											+ i * x / 185f * 32, d_y * 42,
											paintText);
							} else
								canvas.drawText("HELD", x / 185f * 16 + i
										* x / 185f * 32, d_y * 42,
										paintText);
					// drawHeldCoins
					if ((game.step != 14) & (game.step != 15)
							& (game.step != 16)
							& (game.step != 1601)
							& (game.step != 18)
							& (game.step != 1801)
							& (game.step != 19)
							& (game.step != 20)
							& (game.step != 21)
							& (game.step != 22)
							& (game.step != 23)
							& (game.step != 24)) {
						paintText.setTextAlign(Paint.Align.LEFT);
						canvas.drawText("COINS", x / 185f * 6, y
								- x / 185f * 15 - d_y * 5, paintText);
						canvas.drawText("IN  " + String.valueOf(game.bet),
								x / 185f * 6, y - x / 185f * 15 - d_y * 5
										+ d_y * 4, paintText);
						paintText.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText("CREDIT",
								x / 185f * 60 + x / 185f * 19 * 5
										- bitmapPlaycoin.getWidth(), y
										- x / 185f * 15 - d_y * 5, paintText);
						canvas.drawText(
								String.valueOf(game.credit),
								x / 185f * 60 + x / 185f * 19 * 5
										- bitmapPlaycoin.getWidth(), y
										- x / 185f * 15 - d_y * 5 + d_y * 4,
								paintText);
						canvas.drawBitmap(bitmapPlaycoin, x / 185f * 60 + x
								/ 185f * 19 * 5 - bitmapPlaycoin.getWidth(), y
								- x / 185f * 15 - d_y * 5
								- bitmapPlaycoin.getHeight() / 2, paint);
					}
					// drawWinnerPaid
					if (game.winner_paid > 0) {
						paintText.setTextAlign(Paint.Align.CENTER);
						canvas.drawText("WINNER PAID",
								x / 185f * 161 / 2, y - x / 185f * 15 - d_y * 5,
								paintText);
						canvas.drawText(
								String.valueOf(game.winner_paid),
								x / 185f * 161 / 2, y - x / 185f * 15 - d_y * 5
										+ d_y * 4, paintText);
					}
					// In the double-up steps the same spot shows the current win and what doubling
					// would give, e.g. 40 becomes DOUBLE UP TO 80.
					if (game.step == 14 || game.step == 15 || game.step == 16
							|| game.step == 1601 || game.step == 18
							|| game.step == 1801 || game.step == 19
							|| game.step == 20 || game.step == 21
							|| game.step == 22) {
						paintText.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(
								"YOU HAVE WON " + String.valueOf(game.win),
								x / 185f * 161 / 2, y - x / 185f * 15 - d_y * 5,
								paintText);
						canvas.drawText(
								"DOUBLE UP TO " + String.valueOf(game.win * 2),
								x / 185f * 161 / 2, y - x / 185f * 15 - d_y * 5
										+ d_y * 4, paintText);
					}
					// Step 101 is reached when a hand ends with no win or after a payout finishes.
					// A blinking banner then invites the next play at max_bet. Its dark backing
					// rect is the measured text width plus d_y padding on each side.
					if (game.step == 101) {
						if (flicker < 30) {
							paintText.setTextSize(size_text_big);
							paint.setColor(mContext.getResources().getColor(R.color.dark_blue));
							paint.setStyle(Paint.Style.FILL);
							canvas.drawRect(
									x / 185f * 161 / 2
											- paintText.measureText(
													"PLAY " + String.valueOf(game.max_bet) + " CREDITS",
													0,
													("PLAY " + String
															.valueOf(game.max_bet) + " CREDITS").length()) / 2 - d_y,
									y_center_card - size_text_big / 2,
									x / 185f * 161 / 2
											+ paintText.measureText(
													"PLAY " + String.valueOf(game.max_bet) + " CREDITS",
													0,
													("PLAY " + String.valueOf(game.max_bet) + " CREDITS").length()) / 2 + d_y,
									y_center_card + size_text_big / 2, paint);
							paintText.setTextAlign(Paint.Align.CENTER);
							paintText.setStyle(Paint.Style.FILL);
							paintText.setColor(Color.RED);
							canvas.drawText("PLAY "
									+ String.valueOf(game.max_bet)
									+ " CREDITS", x / 185f * 161 / 2, y_center_card + size_text_big / 2 - d_y, paintText);
							paintText.setStyle(Paint.Style.STROKE);
							paintText.setColor(Color.YELLOW);
							paintText.setStrokeWidth(x / 185f / 4);
							canvas.drawText("PLAY "
									+ String.valueOf(game.max_bet)
									+ " CREDITS", x / 185f * 161 / 2, y_center_card + size_text_big / 2 - d_y, paintText);
						}

					}
					// Step 15 asks whether to double up; the YES and NO arrows sit at 3/16 and
					// 11/16 of the width, over the bottom columns that handle the choice.
					if (game.step == 15) {
						if (flicker < 30) {
							// drawArrow
							canvas.drawBitmap(bitmapArrow,
									x / 16 * 3 - bitmapArrow.getWidth() / 2,
									y - x / 185f * 15 - d_y * 5 + d_y * 4
											- bitmapArrow.getHeight(), paint);
							canvas.drawBitmap(bitmapArrow,
									x / 16 * 11 - bitmapArrow.getWidth() / 2,
									y - x / 185f * 15 - d_y * 5 + d_y * 4
											- bitmapArrow.getHeight(), paint);
							// drawText
							paintText.setTextAlign(Paint.Align.CENTER);
							paintText.setStyle(Paint.Style.FILL);
							paintText.setColor(Color.WHITE);
							paintText.setTextSize(size_text_big);
							canvas.drawText("YES", x / 16 * 3, y - x / 185f
									* 15 - d_y * 5 + d_y * 3
									- bitmapArrow.getHeight() / 2, paintText);
							canvas.drawText("NO", x / 16 * 11, y - x / 185f * 15
									- d_y * 5 + d_y * 3 - bitmapArrow.getHeight()
									/ 2, paintText);
							paintText.setStyle(Paint.Style.STROKE);
							paintText.setColor(Color.RED);
							paintText.setStrokeWidth(x / 185f / 4);
							canvas.drawText("YES", x / 16 * 3, y - x / 185f
									* 15 - d_y * 5 + d_y * 3
									- bitmapArrow.getHeight() / 2, paintText);
							canvas.drawText("NO", x / 16 * 11, y - x / 185f * 15
									- d_y * 5 + d_y * 3 - bitmapArrow.getHeight()
									/ 2, paintText);
						}

					}
					// // // // drawTitle Credits
					if (game.step == 14 || game.step == 15 || game.step == 16
							|| game.step == 1601 || game.step == 18
							|| game.step == 1801 || game.step == 19
							|| game.step == 20 || game.step == 21
							|| game.step == 22 || game.step == 23
							|| game.step == 24) {
						// Titles are drawn twice, first as a red fill and then as a yellow stroke
						// at the same position, which gives outlined lettering. The double-up step
						// prompts blink with flicker.
						paintText.setTextAlign(Paint.Align.CENTER);
						paintText.setStyle(Paint.Style.FILL);
						paintText.setColor(Color.RED);
						paintText.setTextSize(size_text_big);
						canvas.drawText("CREDITS", x / 185f * 161 / 2, d_y * 9,
								paintText);
						canvas.drawText(String.valueOf(game.credit),
								x / 185f * 161 / 2, d_y * 17, paintText);
						if (game.step == 15) {
							if (flicker < 30) {
								canvas.drawText("DOUBLE UP ?",
										x / 185f * 161 / 2, d_y * 37, paintText);
							}

						} else if (game.step == 18) {
							if (flicker < 30) {
								canvas.drawText("SELECT A CARD", x / 185f * 161
										/ 2, d_y * 37, paintText);
							}
						}
						paintText.setStyle(Paint.Style.STROKE);
						paintText.setColor(Color.YELLOW);
						paintText.setStrokeWidth(x / 185f / 4);
						canvas.drawText("CREDITS", x / 185f * 161 / 2, d_y * 9,
								paintText);
						canvas.drawText(String.valueOf(game.credit),
								x / 185f * 161 / 2, d_y * 17, paintText);
						if (game.step == 15) {
							if (flicker < 30) {
								canvas.drawText("DOUBLE UP ?",
										x / 185f * 161 / 2, d_y * 37, paintText);
							}

						} else if (game.step == 18) {
							if (flicker < 30) {
								canvas.drawText("SELECT A CARD", x / 185f * 161
										/ 2, d_y * 37, paintText);
							}
						}
					}
					// // // // drawTitle IfSelectedCardBeat
					if (game.step == 14 || game.step == 15 || game.step == 16
							|| game.step == 1601 || game.step == 18
							|| game.step == 1801 || game.step == 19
							|| game.step == 20 || game.step == 21
							|| game.step == 22) {
						// The double-up rules are shown in every double-up stage except 23 and 24,
						// where the jackpot is being paid.
						paintText.setStyle(Paint.Style.FILL);
						paintText.setTextSize(size_text_small);
						paintText.setTextAlign(Paint.Align.CENTER);
						paintText.setColor(Color.WHITE);
						canvas.drawText("IF SELECTED CARD BEATS DEALERS",
								x / 185f * 161 / 2, d_y * 21, paintText);
						canvas.drawText("PLAYER WINS", x / 185f * 161 / 2,
								d_y * 25, paintText);
						canvas.drawText("ACE IS HIGHEST, TWO IS LOWEST.",
								x / 185f * 161 / 2, d_y * 29, paintText);
					}
					// // // // drawTitle Jacpot
					if (d_y_jackpot > -d_y * 13) {
							paint.setStyle(Paint.Style.FILL);
							paintJackpot.setColor(mContext.getResources().getColor(R.color.color_gray));
							paintJackpot.setShadowLayer(d_y * 4, 0, 0, Color.BLACK);
							canvas.drawRect(0, d_y_jackpot, x / 185f * 54,
									d_y_jackpot + d_y * 14, paintJackpot);
							// Clears the shadow used for the panel box so the jackpot figures
							// drawn later with paintJackpot have no shadow.
							paintJackpot.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
							paintText.setStyle(Paint.Style.FILL);
							paintText.setColor(mContext.getResources().getColor(R.color.black));
							paintText.setTextSize(d_y * 3);
							paintText.setTextAlign(Paint.Align.CENTER);
							canvas.drawText("JACKPOT", x / 185f * 27, d_y * 3
									+ d_y_jackpot, paintText);

							// After a jackpot win the box and text colours swap with flicker so
							// the panel blinks; otherwise the box is black with red text.
							if (game.win_value_progressive_jackpot > 0) {
								if (flicker < 30) {
									paint.setColor(mContext.getResources().getColor(R.color.black));
									paintJackpot.setColor(mContext.getResources().getColor(R.color.type1_red));

								} else {
									paint.setColor(mContext.getResources().getColor(R.color.type1_red));
									paintJackpot.setColor(mContext.getResources().getColor(R.color.black));
								}

							} else {
								paint.setColor(mContext.getResources().getColor(R.color.black));
								paintJackpot.setColor(mContext.getResources().getColor(R.color.type1_red));
							}
							canvas.drawRect(1 * (x / 185f), d_y * 4
									+ d_y_jackpot, 53 * (x / 185f), d_y * 13
									+ d_y_jackpot, paint);
							if (game.win_value_progressive_jackpot > 0) {
								paintJackpot.setTextAlign(Paint.Align.CENTER);
								paintJackpot.setTextSize(d_y * 5);
								canvas.drawText(
										String.valueOf(game.win_value_progressive_jackpot),
										x / 185f * 27, d_y * 9 + d_y_jackpot, 
										paintJackpot);
								paintJackpot.setTextSize(d_y * 3);
								canvas.drawText("YOU WIN JACKPOT",
										x / 185f * 27, d_y * 12 + d_y_jackpot,
										paintJackpot);
							} else {
								paintJackpot.setTextAlign(Paint.Align.CENTER);
								paintJackpot.setTextSize(d_y * 5);
								canvas.drawText(
										String.valueOf(game.value_progressive_jackpot),
										x / 185f * 27, d_y * 9 + d_y_jackpot,
										paintJackpot);
								paintJackpot.setTextSize(d_y * 3);
								// Countdown of double-ups left before the jackpot: with
								// numberDoubleUp 3 it reads 5 DOUBLE UP TO JACKPOT.
								canvas.drawText(
										String.valueOf(8 - game.numberDoubleUp)
												+ " DOUBLE UP TO JACKPOT",
										x / 185f * 27, d_y * 12 + d_y_jackpot,
										paintJackpot);
							}

						}
				}

				// Side-strip buttons are drawn on every frame once bitmaps exist; chat is at row 4
				// and statistics one icon height below row 8, matching the touch boxes.
				canvas.drawBitmap(bitmapInsertCoins, 
						x/16*15-bitmapInsertCoins.getWidth()/2, 
						y_center_card, paint);
				canvas.drawBitmap(bitmapInsert, 
						x/185f*155, 
						y-x/185f*33, paint);
				canvas.drawBitmap(bitmapChat, 
						x/16*15-bitmapChat.getWidth()/2, 
						d_y*4, paint);
				canvas.drawBitmap(bitmapStatistics, 
						x/16*15-bitmapStatistics.getWidth()/2, 
						d_y*8+bitmapStatistics.getHeight(), paint);

				// The wait icon appears only after a request has been pending for 500 ms and the
				// game has started, so fast replies never flash it.
				boolean a = (game.step > 0);
				boolean b = request_start & a;
				if (((System.currentTimeMillis() - startRequestTime) > 500) & b) {
					drawWaitIcon(canvas);}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Eased slide: each call moves the panel by half its distance from 0 plus one pixel. With
	 * d_y=10 it starts at -140 and goes -69, -33.5, -15.8, -6.9, -2.4, -0.2, 0.9, then stops,
	 * having passed 0 slightly. Moving up speeds up from 0 in the same way until it passes -14
	 * rows.
	 */
	void updateDyJackpot() {
		if (direction == 1) {
			if (d_y_jackpot < 0) {
				d_y_jackpot = d_y_jackpot + 1 * Math.abs(d_y_jackpot) / 2 + 1;
			}
		} else if (direction == -1) {
			if (d_y_jackpot > -d_y * 14) {
				d_y_jackpot = d_y_jackpot - 1 * Math.abs(d_y_jackpot) / 2 - 1;
			}
		}
	}

	/**
	 * The fill animation first runs for 10 calls. After that, while a request is pending, the
	 * icon's angle grows by a quarter of itself plus 0.1: 0.1, 0.225, 0.38… reaching 180° after
	 * about 28 calls. Then the angle and fill both restart. With no request both stay at 0.
	 */
	void updateDegreesRequest() {
		if (positionUp < 10) {
			positionUp++;
		} else {
			boolean request = request_start;
			boolean degree = (degrees < 180);
			boolean b = degree & request;
			if (b) {
				degrees = degrees + 1 * Math.abs(degrees) / 4 +0.1f;
			} else {
				degrees = 0;
				positionUp = 0;
			}
		}
	}

	/**
	 * One animation and logic tick: the easing and flicker updates run on every call, and the step
	 * handlers run only when sleep is 0. The handlers are separate ifs, not else-ifs, so a step
	 * set by one block is checked again by later blocks in the same call.
	 */
	public void updateStepGame() {
		updateDyJackpot();
		updateDegreesRequest();
		// flicker wraps after 40, so blinking items are visible on 30 of every 41 ticks.
		if (flicker < 40)
			flicker++;
		else
			flicker = 0;
		if (sleep > 0)
			sleep--;
		else {
			// While waiting for the start reply, another dot is added to the loading text, which
			// resets once wider than 150 units. The start request is retried every 11 ticks;
			// beginRequest drops the retry if one is still pending.
			if (game.step == 0) {
				loading = loading + " .";
				if (paintText.measureText(loading, 0, loading.length()) > x / 185f * 150)
					loading = "PLEASE WAIT, LOADING";
				sleep = 10;
				startSlotmachine();
			}
			// Steps 2, 801, 1601, 1701 and 1801 each send the bet, holds and current step to the
			// server, and the reply chooses the next step.
			if (game.step == 2) {
				// request play game

				playSlotmachine();
			}
			// Staggered deal: timeClickPlay is set when the play reply arrives, and cards 0–4 turn
			// face up at 100, 200, 300, 400 and 500 ms after it. Step 7 then lets Game sort and
			// evaluate the hand.
			if (game.step == 3) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 100) {
					game.cardSetShow(0);
					game.step = 4;
				}
			}
			if (game.step == 4) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 200) {
					game.cardSetShow(1);
					game.step = 5;
				}
			}
			if (game.step == 5) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 300) {
					game.cardSetShow(2);
					game.step = 6;
				}
			}
			if (game.step == 6) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 400) {
					game.cardSetShow(3);
					game.step = 7;
				}
			}
			if (game.step == 7) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 500) {
					game.cardSetShow(4);
					game.sortCardsAndGame();
					game.step = 8;
				}
			}
			if (game.step == 801){
				playSlotmachine();
			}
			// Second deal (steps 9–13) uses the same timing. After the last card, a positive
			// getWin starts the count-up at step 14 and slides the jackpot panel in; otherwise the
			// hand ends at 101.
			if (game.step == 9) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 100) {
					game.cardSetShow(0);
					game.step = 10;
				}
			}
			if (game.step == 10) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 200) {
					game.cardSetShow(1);
					game.step = 11;
				}
			}
			if (game.step == 11) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 300) {
					game.cardSetShow(2);
					game.step = 12;
				}
			}
			if (game.step == 12) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 400) {
					game.cardSetShow(3);
					game.step = 13;
				}
			}
			if (game.step == 13) {
				if ((System.currentTimeMillis() - game.timeClickPlay) > 500) {
					game.cardSetShow(4);
					game.sortCardsAndGame();
					game.tempWin = game.getWin();
					if (game.tempWin > 0) {
						game.sounds.play_DoubleUp();
						game.step = 14;
						direction = 1;
					} else
						game.step = 101;
				}
			}
			// Counts tempWin into win in chunks sized by its magnitude, for a quick display. From
			// 250 it moves 10 per tick down to 90 (16 ticks), then 1 per tick (90 ticks). At 0 it
			// stops the sound and asks about doubling up at step 15.
			if (game.step == 14) {
				if (game.tempWin == 0) {
					game.sounds.stop_play();
					game.step = 15;
				} else if (game.tempWin < 100) {
					game.tempWin--;
					game.win++;
				} else if (game.tempWin < 1000) {
					game.tempWin = game.tempWin - 10;
					game.win = game.win + 10;
				} else if (game.tempWin < 10000) {
					game.tempWin = game.tempWin - 100;
					game.win = game.win + 100;
				} else if (game.tempWin < 100000) {
					game.tempWin = game.tempWin - 1000;
					game.win = game.win + 1000;
				} else if (game.tempWin < 1000000) {
					game.tempWin = game.tempWin - 10000;
					game.win = game.win + 10000;
				} else if (game.tempWin < 10000000) {
					game.tempWin = game.tempWin - 100000;
					game.win = game.win + 100000;
				} else if (game.tempWin < 100000000) {
					game.tempWin = game.tempWin - 1000000;
					game.win = game.win + 1000000;
				}
			}
			if (game.step == 1601){
				playSlotmachine();
			}
			if (game.step == 1701){
				playSlotmachine();
			}
			// Payout: moves win into credit and winner_paid, using the same magnitude-sized chunks
			// as step 14. When win reaches 0 the hand ends at step 101.
			if (game.step == 17) {

				if (game.win == 0) {
					game.step = 101;
					game.sounds.stop_play();
				} else if (game.win < 100) {
					game.win--;
					game.credit++;
					game.winner_paid++;
				} else if (game.win < 1000) {
					game.win = game.win - 10;
					game.credit = game.credit + 10;
					game.winner_paid = game.winner_paid + 10;
				} else if (game.win < 10000) {
					game.win = game.win - 100;
					game.credit = game.credit + 100;
					game.winner_paid = game.winner_paid + 100;
				} else if (game.win < 100000) {
					game.win = game.win - 1000;
					game.credit = game.credit + 1000;
					game.winner_paid = game.winner_paid + 1000;
				} else if (game.win < 1000000) {
					game.win = game.win - 10000;
					game.credit = game.credit + 10000;
					game.winner_paid = game.winner_paid + 10000;
				} else if (game.win < 10000000) {
					game.win = game.win - 100000;
					game.credit = game.credit + 100000;
					game.winner_paid = game.winner_paid + 100000;
				} else if (game.win < 100000000) {
					game.win = game.win - 1000000;
					game.credit = game.credit + 1000000;
					game.winner_paid = game.winner_paid + 1000000;
				}

			}
			// 100 ms after the double-up reply, only the dealer's card 0 is turned up and held, so
			// it is labelled DEALER, and the player selects a card at step 18.
			if (game.step == 16)
				if ((System.currentTimeMillis() - game.timeClickPlay) > 100) {
					game.doubleUp = true;
					game.cardScreen[0] = 1;
					game.held[0] = 1;
					game.step = 18;

				}
			if (game.step == 1801){

				playSlotmachine();
			}
			// Steps 19–22 reveal the remaining cards 100 ms apart. After the last one
			// functionDoubleUp decides the result, and if it ends the round at 101 the jackpot
			// panel slides away.
			if (game.step == 19)
				if ((System.currentTimeMillis() - game.timeClickPlay) > 100) {
					game.cardSetShow(1);
					game.step = 20;

				}
			if (game.step == 20)
				if ((System.currentTimeMillis() - game.timeClickPlay) > 200) {
					game.cardSetShow(2);
					game.step = 21;

				}
			if (game.step == 21)
				if ((System.currentTimeMillis() - game.timeClickPlay) > 300) {
					game.cardSetShow(3);
					game.step = 22;

				}
			if (game.step == 22)
				if ((System.currentTimeMillis() - game.timeClickPlay) > 400) {
					game.cardSetShow(4);
					game.functionDoubleUp();

					if (game.step == 101)
						direction = -1;

				}

			// If the double-up won a jackpot, step 24 pays it out with the win sound. Otherwise
			// the double-up counter resets and step 14 counts tempWin (set to win) up again.
			if (game.step == 23) {
				if (game.win_value_progressive_jackpot > 0) {
					game.step = 24;
					game.sounds.stop_play();
					game.sounds.play_Win();
				} else {
					game.numberDoubleUp = 0;
					game.sounds.stop_play();
					game.sounds.play_DoubleUp();
					game.tempWin = game.win;
					game.step = 14;
					direction = 1;
				}

			}

			// Counts the won jackpot copy into credit in magnitude-sized chunks. When it is empty,
			// the same reset and count-up as step 23 follows.
			if (game.step == 24) {

				if (game.temp_win_value_progressive_jackpot == 0) {
					game.numberDoubleUp = 0;
					game.sounds.stop_play();
					game.sounds.play_DoubleUp();
					game.tempWin = game.win;
					game.step = 14;
					direction = 1;
				} else if (game.temp_win_value_progressive_jackpot < 100) {
					game.temp_win_value_progressive_jackpot--;
					game.credit++;

				} else if (game.temp_win_value_progressive_jackpot < 1000) {
					game.temp_win_value_progressive_jackpot = game.temp_win_value_progressive_jackpot - 10;
					game.credit = game.credit + 10;
				} else if (game.temp_win_value_progressive_jackpot < 10000) {
					game.temp_win_value_progressive_jackpot = game.temp_win_value_progressive_jackpot - 100;
					game.credit = game.credit + 100;
				} else if (game.temp_win_value_progressive_jackpot < 100000) {
					game.temp_win_value_progressive_jackpot = game.temp_win_value_progressive_jackpot - 1000;
					game.credit = game.credit + 1000;
				} else if (game.temp_win_value_progressive_jackpot < 1000000) {
					game.temp_win_value_progressive_jackpot = game.temp_win_value_progressive_jackpot - 10000;
					game.credit = game.credit + 10000;
				} else if (game.temp_win_value_progressive_jackpot < 10000000) {
					game.temp_win_value_progressive_jackpot = game.temp_win_value_progressive_jackpot - 100000;
					game.credit = game.credit + 100000;
				}

			}
		}

	}

	/**
	 * Hit-tests presses against fixed screen regions and always consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until loadBitmap is done, because the hit boxes use bitmap sizes.
		if (isLoadBitmap) {
			// press
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// While a request is pending, presses do nothing, so Game state cannot change
				// under a reply that has not yet been applied.
				if (request_start) {
					return true;
				}
				touchX = event.getX();
				touchY = event.getY();
				// bet
				if ((event.getX() > 0)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x / 8)
						& (event.getY() < y)) {
					game.clickBet();
					bitmapBet = bitmapBetPress;
				}
				// held1
				if ((event.getX() > x / 8)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x / 8 * 2)
						& (event.getY() < y)) {
					game.clickHeld1();
					bitmapHeld1 = bitmapHeldPress;
				} else if ((event.getX() > 0)
						& (event.getY() > y_center_card-bitmapCardShow.getHeight()/2)
						& (event.getX() < x / 185f * 161 / 5)
						& (event.getY() < y_center_card+bitmapCardShow.getHeight()/2)) {
					game.clickHeld1();
					bitmapHeld1 = bitmapHeldPress;
				}
				// held2
				if ((event.getX() > x / 8 * 2)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x / 8 * 3)
						& (event.getY() < y)) {
					game.clickHeld2();
					bitmapHeld2 = bitmapHeldPress;
				} else if ((event.getX() > x / 185f * 161 / 5)
						& (event.getY() > y_center_card-bitmapCardShow.getHeight()/2)
						& (event.getX() < x / 185f * 161 / 5 * 2)
						& (event.getY() < y_center_card+bitmapCardShow.getHeight()/2)) {
					game.clickHeld2();
					bitmapHeld2 = bitmapHeldPress;
				}
				// held3
				if ((event.getX() > x / 8 * 3)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x / 8 * 4)
						& (event.getY() < y)) {
					game.clickHeld3();
					bitmapHeld3 = bitmapHeldPress;
				} else if ((event.getX() > x / 185f * 161 / 5 * 2)
						& (event.getY() > y_center_card-bitmapCardShow.getHeight()/2)
						& (event.getX() < x / 185f * 161 / 5 * 3)
						& (event.getY() < y_center_card+bitmapCardShow.getHeight()/2)) {
					game.clickHeld3();
					bitmapHeld3 = bitmapHeldPress;
				}
				// held4
				if ((event.getX() > x / 8 * 4)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x / 8 * 5)
						& (event.getY() < y)) {

					game.clickHeld4();
					bitmapHeld4 = bitmapHeldPress;
				} else if ((event.getX() > x / 185f * 161 / 5 * 3)
						& (event.getY() > y_center_card-bitmapCardShow.getHeight()/2)
						& (event.getX() < x / 185f * 161 / 5 * 4)
						& (event.getY() < y_center_card+bitmapCardShow.getHeight()/2)) {

					game.clickHeld4();
					bitmapHeld4 = bitmapHeldPress;
				}
				// held5
				if ((event.getX() > x / 8 * 5)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x / 8 * 6)
						& (event.getY() < y)) {
					game.clickHeld5();
					bitmapHeld5 = bitmapHeldPress;
				} else if ((event.getX() > x / 185f * 161 / 5 * 4)
						& (event.getY() > y_center_card-bitmapCardShow.getHeight()/2)
						& (event.getX() < x / 185f * 161)
						& (event.getY() < y_center_card+bitmapCardShow.getHeight()/2)) {
					game.clickHeld5();
					bitmapHeld5 = bitmapHeldPress;
				}
				// maxBet
				if ((event.getX() > x / 8 * 6)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x / 8 * 7)
						& (event.getY() < y)) {
					game.clickMaxBet();
					bitmapMaxBet = bitmapMaxBetPress;
				}
				if ((event.getX() > x / 8 * 7)
						& (event.getY() > y - x / 185f * 15)
						& (event.getX() < x)
						& (event.getY() < y)) {
					game.clickDraw();
					bitmapDraw = bitmapDrawPress;
				}
				// Insert-coins area: the right 3/16 of the width, below the card centre line and
				// above the strip. It opens the shop only when credit is used up and the game is
				// waiting for a new hand (step 1 or 101).
				if ((event.getX() > x / 16 * 13)
						& (event.getY() > y_center_card)
						& (event.getX() < x)
						& (event.getY() < y - x / 185f * 15)) {

					if ((game.credit <= 0)
							& ((game.step == 1) | (game.step == 101))) {
						game.sounds.play_Coins();
						Intent intent = new Intent(
								mContext.getApplicationContext(),
								ShopActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						mContext.startActivity(intent);
					}
				}
				// On press the chat and statistics icons only switch to their pressed image and
				// play a sound; the screens open on release inside the same box. Both boxes use
				// the statistics bitmap size, and both icons are 14 units square.
				if ((event.getX() > (x / 16 * 15-bitmapStatistics.getWidth()/2))
						& (event.getY() > d_y*4)
						& (event.getX() < (x / 16 * 15+bitmapStatistics.getWidth()/2))
						& (event.getY() < d_y*4+bitmapStatistics.getHeight())) {
				bitmapChat = bitmapChatPress;
				game.sounds.play_ButtonRight();
				}
				if ((event.getX() > (x / 16 * 15-bitmapStatistics.getWidth()/2))
						& (event.getY() > d_y*8+bitmapStatistics.getHeight())
						& (event.getX() < (x / 16 * 15+bitmapStatistics.getWidth()/2))
						& (event.getY() < d_y*8+bitmapStatistics.getHeight()*2)) {
				bitmapStatistics = bitmapStatisticsPress;
				game.sounds.play_ButtonRight();
				}

			}
			// All buttons revert to their normal images on any release, even during a request, so
			// none stays drawn pressed.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				bitmapBet = bitmapBetNormal;
				bitmapHeld1 = bitmapHeldNormal;
				bitmapHeld2 = bitmapHeldNormal;
				bitmapHeld3 = bitmapHeldNormal;
				bitmapHeld4 = bitmapHeldNormal;
				bitmapHeld5 = bitmapHeldNormal;
				bitmapMaxBet = bitmapMaxBetNormal;
				bitmapDraw = bitmapDrawNormal;
				bitmapStatistics = bitmapStatisticsNormal;
				bitmapChat = bitmapChatNormal;
				if (request_start) {
					return true;
				}
				if ((event.getX() > (x / 16 * 15-bitmapStatistics.getWidth()/2))
						& (event.getY() > d_y*8+bitmapStatistics.getHeight())
						& (event.getX() < (x / 16 * 15+bitmapStatistics.getWidth()/2))
						& (event.getY() < d_y*8+bitmapStatistics.getHeight()*2)) {
					Intent intent = new Intent(
							mContext.getApplicationContext(),
							StatisticsOnlineActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mContext.startActivity(intent);
				}
				if ((event.getX() > (x / 16 * 15-bitmapStatistics.getWidth()/2))
						& (event.getY() > d_y*4)
						& (event.getX() < (x / 16 * 15+bitmapStatistics.getWidth()/2))
						& (event.getY() < d_y*4+bitmapStatistics.getHeight())) {
					Intent intent = new Intent(
							mContext.getApplicationContext(),
							ChatActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					mContext.startActivity(intent);
				}
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
			}

		}
		return true;
	}

	/**
	 * Derives all layout units from the new size. d_y splits the height, minus the 15-unit strip
	 * and the 41-unit card height, into 53 rows. With x=1850 and y=1080: unit 10,
	 * d_y=(1080-150-410)/53≈9.81, cards start at row 43 (≈422 px), and y_center_card≈627.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

		x = getWidth();
		y = getHeight();
		d_y = (y - x / 185f * 15- x / 185f * 41) / 53;
		y_center_card = d_y * 43 + x/185f*41/2;
		
		paintText.setAntiAlias(true);
		paintText.setTypeface(Typeface.DEFAULT_BOLD);
		// The small text size starts at 40/9 of a row (≈43.6 px above) and shrinks 1 px at a time
		// until combination[8] fits in 50 units. The big size is double the small one.
		size_text_small = d_y * 40 / 9;
		paintText.setTextSize(size_text_small);
		while (paintText
				.measureText(game.combination[8], 0,
						game.combination[8].length()) > x / 185f * 50)
			paintText.setTextSize(--size_text_small);
		size_text_big = size_text_small * 2;
		x_zero = x / 2 - y / 100f * 138 / 2;

		paint.setAntiAlias(true);
		paint.setTextSize(size_text_medium);
		paint.setTypeface(Typeface.DEFAULT_BOLD);

		// The jackpot panel starts fully hidden above the top edge, 14 rows up.
		d_y_jackpot = -d_y * 14;

		paintPointLine.setAntiAlias(true);
		paintPointLine.setColor(Color.YELLOW);
		paintPointLine.setStrokeWidth(size_text_small / 10);
		// Dash pattern: the dash is a tenth of the small text size and the gap is three times
		// that, e.g. 4 px on and 12 px off for size 40.
		paintPointLine.setPathEffect(new DashPathEffect(new float[] {
				size_text_small / 10, (size_text_small / 10) / 2 * 3 * 2 }, 0));

		paintJackpot.setAntiAlias(true);
		paintJackpot.setTypeface(typeJackpot);

		paintRequest.setAntiAlias(true);
		paintRequest.setColor(mContext.getResources().getColor(R.color.dark_blue));

		// Every bitmap is scaled from x and the text sizes, so loading must follow the size
		// calculations. Each surface change rebuilds the bitmaps.
		loadBitmap();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A Java Thread can be started only once, so a finished thread is replaced before start.
		if (!_thread.isAlive())
			_thread = new GamePlayThread(this);
		_thread.setRunning(true);
		_thread.start();
		Log.e("surfaceCreated", "" + System.currentTimeMillis());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the running flag, then joins, retrying on interruption, so the thread has ended
		// before the surface is gone.
		boolean retry = true;
		_thread.setRunning(false);
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}

		}
	}

	/**
	 * Builds and scales every bitmap on a background thread. isLoadBitmap is set last, once every
	 * field is assigned, because drawing and touch handling use the bitmaps only after it becomes
	 * true.
	 */
	void loadBitmap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// bet
				bitmapBetNormal = createBitmapButton(0, "BET");
				bitmapBetPress = createBitmapButton(1, "BET");
				// held
				bitmapHeldNormal = createBitmapButton(0, "HELD");
				bitmapHeldPress = createBitmapButton(1, "HELD");
				// max
				bitmapMaxBetNormal = createBitmapButton(0, "MAX BET");
				bitmapMaxBetPress = createBitmapButton(1, "MAX BET");

				bitmapDrawNormal = createBitmapButton(0, "DRAW");
				bitmapDrawPress = createBitmapButton(1, "DRAW");

				bitmapStatisticsNormal = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.statistics),
						(int) (x / 185f * 14), (int) (x / 185f * 14), true);
				bitmapStatisticsPress = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.statistics_press),
						(int) (x / 185f * 14), (int) (x / 185f * 14), true);
				
				bitmapChatNormal = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.chat),
						(int) (x / 185f * 14), (int) (x / 185f * 14), true);
				bitmapChatPress = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.chat_press),
						(int) (x / 185f * 14), (int) (x / 185f * 14), true);
				
				
				bitmapBet = bitmapBetNormal;
				bitmapHeld1 = bitmapHeldNormal;
				bitmapHeld2 = bitmapHeldNormal;
				bitmapHeld3 = bitmapHeldNormal;
				bitmapHeld4 = bitmapHeldNormal;
				bitmapHeld5 = bitmapHeldNormal;
				bitmapMaxBet = bitmapMaxBetNormal;
				bitmapDraw = bitmapDrawNormal;
				
				bitmapStatistics = bitmapStatisticsNormal;
				bitmapChat = bitmapChatNormal;

				bitmapInsert = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.insert), (int) (x / 185f * 41),
						(int) (x / 185f * 19), true);
				bitmapInsertCoins = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.insert_coins), (int) (x / 185f * 18),
						(int) (x / 185f * 15), true);
				
				bitmapCardShow = createCardShow();
				bitmapCardHide = createCardHide();

				// The arrow is scaled from the big text size, not the width unit, so it matches
				// the YES and NO lettering above it.
				bitmapArrow = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.arrow),
						(int) (size_text_big * 50 / 20),
						(int) (size_text_big * 50 / 22), true);

				bitmapJ_bubi = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.j_bubi),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);

				bitmapJ_c = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.j_c), (int) (x / 185f * 17),
						(int) (x / 185f * 17), true);
				bitmapJ_kr = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.j_kr),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapJ_p = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.j_p), (int) (x / 185f * 17),
						(int) (x / 185f * 17), true);

				bitmapQ_bubi = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.q_bubi),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapQ_c = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.q_c),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapQ_kr = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.q_kr),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapQ_p = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.q_p), (int) (x / 185f * 17),
						(int) (x / 185f * 17), true);

				bitmapK_bubi = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.k_bubi),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapK_c = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.k_c), (int) (x / 185f * 17),
						(int) (x / 185f * 17), true);
				bitmapK_kr = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.k_kr),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapK_p = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.k_p), (int) (x / 185f * 17),
						(int) (x / 185f * 17), true);

				bitmapA_bubi = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.a_bubi),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapA_c = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.a_c), (int) (x / 185f * 17),
						(int) (x / 185f * 17), true);
				bitmapA_kr = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.a_kr),
						(int) (x / 185f * 17), (int) (x / 185f * 17), true);
				bitmapA_p = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.a_p), (int) (x / 185f * 17),
						(int) (x / 185f * 17), true);

				bitmapWaitIcon = createBitmapWaitIcon();
				bitmapPlaycoin = Bitmap.createScaledBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.playcoin),
						(int) size_text_small, (int) size_text_small, true);
				
				isLoadBitmap = true;

			}
		}).start();

	}

	/**
	 * Card front: a white rounded rect 31×41 units with a 4-unit corner radius (310×410 px at
	 * x=1850). Cards are placed 32 units apart, which leaves a 1-unit gap.
	 */
	Bitmap createCardShow() {
		int x1 = (int) (x / 185f * 31);
		int y1 = (int) (x / 185f * 41);
		Bitmap bitmap = Bitmap.createBitmap(x1, y1,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(Color.WHITE);
		RectF rectFDown = new RectF();
		rectFDown.set(0, 0, x1, y1);
		canvas.drawRoundRect(rectFDown, x / 185f * 4, x / 185f * 4,
				paint1);

		return bitmap;
	}

	/**
	 * Card back: a rounded rect filled with the repeating createShader tile, then outlined in
	 * white with the tile shader removed.
	 */
	Bitmap createCardHide() {
		int x1 = (int) (x / 185f * 31);
		int y1 = (int) (x / 185f * 41);
		Bitmap bitmap = Bitmap.createBitmap(x1, y1,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		Shader mShader = new BitmapShader(createShader(),
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint1.setShader(mShader);

		RectF rectFDown = new RectF();
		rectFDown.set(0, 0, x1, y1);
		canvas.drawRoundRect(rectFDown, x / 185f * 4, x / 185f * 4,
				paint1);
		paint1.setStrokeWidth(x / 185f / 6);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setShader(null);
		paint1.setColor(Color.WHITE);
		canvas.drawRoundRect(rectFDown, x / 185f * 4, x / 185f * 4,
				paint1);

		return bitmap;
	}

	/**
	 * The tile is x/85 px square (21 px at x=1850): red with a white X, so repeating it makes a
	 * lattice pattern.
	 */
	Bitmap createShader() {
		int x1 = (int) ((x / 85f));
		int y1 = (int) ((x / 85f));
		Bitmap bm = Bitmap.createBitmap(x1, y1,
				Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bm);
		c.drawColor(Color.RED);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setStrokeWidth(x / 185f / 6);
		c.drawLine(0, 0, x1, y1, p);
		c.drawLine(0, y1, x1, 0, p);

		return bm;
	}

	/**
	 * Button image 22×12 units. A black base starts 2 units down and shows as a shadow under the
	 * 10-unit face. The normal image adds a raised two-tone top with text at unit 6. The pressed
	 * image fills one lower face and sets the text at unit 7, so the button looks pushed in.
	 */
	Bitmap createBitmapButton(final int normal, String name) {
		int x1 = (int) (x / 185f * 22);
		int y1 = (int) (x / 185f * 12);
		Bitmap bitmap = Bitmap.createBitmap(x1, y1,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setTextAlign(Paint.Align.CENTER);
		paint1.setTextSize(x / 45f);
		paint1.setTypeface(Typeface.DEFAULT_BOLD);

		paint1.setColor(Color.BLACK);
		RectF rectFDown = new RectF();
		rectFDown.set(0, x / 185f * 2, x1, y1 );
		canvas.drawRoundRect(rectFDown, x / 185f * 2, x / 185f * 2,
				paint1);
		paint1.setColor(mContext.getResources().getColor(R.color.button_2));
		rectFDown.set(0, 0, x1, x / 185f * 10);
		canvas.drawRoundRect(rectFDown, x / 185f * 2, x / 185f * 2,
				paint1);
		if (normal == 0) {
			paint1.setColor(mContext.getResources().getColor(R.color.button_3));
			rectFDown.set(x / 185f, x / 185f, x / 185f * 21,
					x / 185f * 9);
			canvas.drawRoundRect(rectFDown, x / 185f, x / 185f,
					paint1);
			paint1.setColor(mContext.getResources().getColor(R.color.button_4));
			rectFDown.set(x / 185f, 0, x / 185f * 21, x / 185f * 8);
			canvas.drawRoundRect(rectFDown, x / 185f, x / 185f,
					paint1);
			paint1.setColor(Color.BLACK);
			canvas.drawText(name, x1 / 2, x / 185f * 6, paint1);
		} else {
			paint1.setColor(mContext.getResources().getColor(R.color.button_4));
			rectFDown.set(x / 185f, x / 185f, x / 185f * 21,
					x / 185f * 9);
			canvas.drawRoundRect(rectFDown, x / 185f, x / 185f,
					paint1);
			paint1.setColor(Color.BLACK);
			canvas.drawText(name, x1 / 2, x / 185f * 7, paint1);
		}
		return bitmap;
	}

	/**
	 * Draws the icon centred on the last touch, rotated by degrees. For the first 10 frames the
	 * top orange triangle narrows by 2·dx1 per frame while a 1-unit stream falls below it. The
	 * bottom block grows by positionUp·dx1 from unit 79.
	 */
	public void drawWaitIcon(Canvas canvas) {
		float startX = touchX - bitmapWaitIcon.getWidth() / 2;
		float startY = touchY - bitmapWaitIcon.getHeight() / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mContext.getResources().getColor(R.color.orange));
		path.reset();
		if (positionUp < 10) {
			path.moveTo(startX + dx1 * 5 + positionUp * dx1 * 2, startY + dx1
					* 21 + positionUp * dx1 * 2);
			path.lineTo(startX + dx1 * 42 - positionUp * dx1 * 2, startY + dx1
					* 21 + positionUp * dx1 * 2);
			path.lineTo(startX + dx1 * 24, startY + dx1 * 41);
			path.lineTo(startX + dx1 * 24, startY + dx1 * 42);
			path.lineTo(startX + dx1 * 23, startY + dx1 * 42);
			path.lineTo(startX + dx1 * 23, startY + dx1 * 41);
			path.close();
			if (positionUp > 0) {
				path.moveTo(startX + dx1 * 23, startY + dx1 * 42);
				path.lineTo(startX + dx1 * 24, startY + dx1 * 42);
				path.lineTo(startX + dx1 * 24, startY + dx1 * 79);
				path.lineTo(startX + dx1 * 23, startY + dx1 * 79);
				path.close();
			}
		}
		if (positionUp > 0) {
			path.moveTo(startX + dx1 * 2, startY + dx1 * 79);
			path.lineTo(startX + dx1 * 2, startY + dx1 * 79 - positionUp * dx1);
			path.lineTo(startX + dx1 * 45, startY + dx1 * 79 - positionUp * dx1);
			path.lineTo(startX + dx1 * 45, startY + dx1 * 79);
			path.close();
		}

		canvas.save();
		canvas.rotate(degrees, touchX, touchY);
		canvas.drawBitmap(bitmapWaitIcon, touchX - bitmapWaitIcon.getWidth()
				/ 2, touchY - bitmapWaitIcon.getHeight() / 2, paint);

		canvas.drawPath(path, paint);
		canvas.restore();
	}

	/**
	 * The icon is 47×84 dx1 units, where dx1 is 15/84 of a width unit, so its height equals the
	 * 15-unit bottom strip. Black caps are drawn at top and bottom, with a coloured shape between
	 * them that narrows to the middle.
	 */
	Bitmap createBitmapWaitIcon() {
		int x1 = (int) (x / 185f * 15 / 84 * 47);
		int y1 = (int) (x / 185f * 15 );
		dx1 = (x / 185f * 15 / 84);

		Bitmap bitmap = Bitmap.createBitmap(x1, y1,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setColor(mContext.getResources().getColor(R.color.black));
		path.moveTo(0, 0);
		path.lineTo(x1, 0);
		path.lineTo(x1, dx1 * 2);
		path.lineTo(x1 - dx1, dx1 * 2);
		path.lineTo(x1 - dx1, dx1 * 5);
		path.lineTo(dx1, dx1 * 5);
		path.lineTo(dx1, dx1 * 2);
		path.lineTo(0, dx1 * 2);
		path.close();
		path.moveTo(0, y1);
		path.lineTo(x1, y1);
		path.lineTo(x1, y1 - dx1 * 2);
		path.lineTo(x1 - dx1, y1 - dx1 * 2);
		path.lineTo(x1 - dx1, y1 - dx1 * 5);
		path.lineTo(dx1, y1 - dx1 * 5);
		path.lineTo(dx1, y1 - dx1 * 2);
		path.lineTo(0, y1 - dx1 * 2);
		path.close();
		canvas.drawPath(path, paint1);
		path.reset();
		paint1.setColor(mContext.getResources().getColor(R.color.wait));
		path.moveTo(dx1 * 2, y1 - dx1 * 5);
		path.lineTo(dx1 * 2, y1 - dx1 * 22);
		path.lineTo(dx1 * 20, y1 - dx1 * 42);
		path.lineTo(dx1 * 2, dx1 * 22);
		path.lineTo(dx1 * 2, dx1 * 5);
		path.lineTo(x1 - dx1 * 2, dx1 * 5);
		path.lineTo(x1 - dx1 * 2, dx1 * 22);
		path.lineTo(x1 - dx1 * 20, y1 - dx1 * 42);
		path.lineTo(x1 - dx1 * 2, y1 - dx1 * 22);
		path.lineTo(x1 - dx1 * 2, y1 - dx1 * 5);
		path.close();
		canvas.drawPath(path, paint1);
		return bitmap;
	}

	// valueCard encodes the suit by magnitude: rank * 1000000 spades,
	// rank * 10000 hearts, rank * 100 diamonds, rank clubs
	public void drawCard(int show, int i, int valueCard, Canvas canvas) {
		// A face-up card gets the blank front, the rank and small suit at the top left, a large
		// suit lower down and, for J, Q, K and A, a picture. bitmapCard is cleared first so number
		// cards draw no picture from an earlier card.
		if (show == 1) {

			bitmapCard=null;
			canvas.drawBitmap(bitmapCardShow, x / 185f + i * x / 185f * 32,
					d_y * 43, paint);
			
			
			// The suit ranges do not overlap: 120000 falls only in the 10000–130000 block and
			// gives rank 12, so it shows Q with bitmapQ_c in red. 700 gives a red 7 with no
			// picture.
			if (valueCard >= 1000000) {
				text = Long.toString(valueCard / 1000000);
				if (valueCard / 1000000 == 1) {
					text = "A";
					bitmapCard=bitmapA_p;
				}
				if (valueCard / 1000000 == 13) {
					text = "K";
					bitmapCard=bitmapK_p;
				}
				if (valueCard / 1000000 == 12) {
					text = "Q";
					bitmapCard=bitmapQ_p;
				}
				if (valueCard / 1000000 == 11) {
					text = "J";
					bitmapCard=bitmapJ_p;
				}
				paintText.setColor(Color.BLACK);
				m = "\u2660";
			}
			if (valueCard >= 10000 & valueCard <= 130000) {
				text = Long.toString(valueCard / 10000);
				if (valueCard / 10000 == 1) {
					text = "A";
					bitmapCard=bitmapA_c;
				}
				if (valueCard / 10000 == 13) {
					text = "K";
					bitmapCard=bitmapK_c;
				}
				if (valueCard / 10000 == 12) {
					text = "Q";
					bitmapCard=bitmapQ_c;
				}
				if (valueCard / 10000 == 11) {
					text = "J";
					bitmapCard=bitmapJ_c;
				}
				paintText.setColor(Color.RED);
				m = "\u2665";

			}
			if (valueCard >= 100 & valueCard <=1300) {
				text = Long.toString(valueCard / 100);
				if (valueCard / 100 == 1) {
					text = "A";
					bitmapCard=bitmapA_bubi;
				}
				if (valueCard / 100 == 13) {
					text = "K";
					bitmapCard=bitmapK_bubi;
				}
				if (valueCard / 100 == 12) {
					text = "Q";
					bitmapCard=bitmapQ_bubi;
				}
				if (valueCard / 100 == 11) {
					text = "J";
					bitmapCard=bitmapJ_bubi;
				}
				paintText.setColor(Color.RED);
				m = "\u2666";

			}
			if (valueCard >= 1 & valueCard <= 13) {
				text = Long.toString(valueCard);
				if (valueCard == 1) {
					text = "A";
					bitmapCard=bitmapA_kr;
				}
				if (valueCard == 13) {
					text = "K";
					bitmapCard=bitmapK_kr;
				}
				if (valueCard == 12) {
					text = "Q";
					bitmapCard=bitmapQ_kr;
				}
				if (valueCard == 11) {
					text = "J";
					bitmapCard=bitmapJ_kr;
				}
				paintText.setColor(Color.BLACK);
				m = "\u2663";

			}
			paintText.setTextAlign(Paint.Align.CENTER);
			// Card text sizes scale with the height (y/185), while the positions scale with the
			// width.
			paintText.setTextSize(y / 185f * 16);
			canvas.drawText(text, x / 185f * 7 + i * x / 185f * 32,
					y_center_card-x/185f*11, paintText);
			canvas.drawText(m, x / 185f * 7 + i * x / 185f * 32,
					y_center_card-x/185f, paintText);
			paintText.setTextSize(y / 185f * 36);
			canvas.drawText(m, x / 185f * 161 / 10 + i * x / 185f * 32,
					y_center_card+y/185f*29, paintText);
			if(bitmapCard!=null)
				canvas.drawBitmap(bitmapCard, x / 185f * 13 + i * x / 185f * 32,
					y_center_card-bitmapCard.getHeight()-x/185f, paint);
		} else {
			// Face-down cards share the patterned back bitmap.
			canvas.drawBitmap(bitmapCardHide, x / 185f + i * x / 185f * 32,
					d_y * 43, paint); 
		}

	}

	/**
	 * Synchronized check-and-set, so the step logic and updateCreditValue cannot both start a
	 * request. It returns false while one is already pending.
	 */
	private synchronized boolean beginRequest() {
		if (request_start) return false;
		request_start = true;
		return true;
	}
	
	/**
	 * Asks the server for the player's saved game state. Reply steps 1, 8, 15 and 18 resume at
	 * that stage; any other step leaves game.step at 0, so step 0 retries the request on a later
	 * tick.
	 */
	public void startSlotmachine() {
		if (beginRequest()) {
			startRequestTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair(
							"android_id_player",
							Secure.getString(mContext.getContentResolver(),
									Secure.ANDROID_ID)));

					JSONParser jParser = new JSONParser();

					JSONObject json = jParser.makeHttpRequest("https://videopoker.example/version_8/singleplayer/start_game.php",
							"GET", params);
					try {
						// Reset on every reply: a null JSON leaves -1 and ends in exitError, which
						// closes the screen.
						success = -1;
						if (json != null) {
							success = json
									.getInt("success_start_slotmachine");
						}

						// success 0: the server's message is shown as a toast and the activity
						// closes.
						if (success == 0) {
							message = json.getString("message");
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									DevUtils.createToast(message, mContext,
											Color.RED);
								}
							});
							
							exitSuccessZero();
						}

						
						else if (success == 1) {
							game.bet = json.getInt("bet");
							game.cardScreenValue[0] = json
									.getInt("card_screen_value_0");
							game.cardScreenValue[1] = json
									.getInt("card_screen_value_1");
							game.cardScreenValue[2] = json
									.getInt("card_screen_value_2");
							game.cardScreenValue[3] = json
									.getInt("card_screen_value_3");
							game.cardScreenValue[4] = json
									.getInt("card_screen_value_4");
							game.win = json.getInt("win");
							game.numberDoubleUp = json
									.getInt("number_double_up");
							game.max_bet = json.getInt("max_bet");
							game.credit = json.getInt("credit");
							// Step 8 resumes with all cards face up, and step 15 does the same
							// while sliding in the jackpot panel. Step 18 resumes a double-up with
							// only the dealer's card shown and held.
							if (json.getInt("step") == 1)
								game.step = json.getInt("step");
							else if (json.getInt("step") == 8) {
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
								direction = 1;
							} else if (json.getInt("step") == 18) {
								game.resetHeld();
								game.cardSetHide();
								game.cardScreenValue[0] = json
										.getInt("card_screen_value_0");
								game.cardDealer = game.cardScreenValue[0];
								game.doubleUp = true;
								game.cardScreen[0] = 1;
								game.held[0] = 1;
								game.step = json.getInt("step");

							}
							game.value_progressive_jackpot = json
									.getInt("value_progressive_jackpot");


							game.sounds.play_WinCombination();
							// Cleared only after every field is written, so the step logic never
							// sees half-applied state.
							request_start = false;
						} else
							exitError();

					} catch (JSONException e) {
						exitError();
						e.printStackTrace();
					}

				}

			}).start();
		}

	}

	/**
	 * Sends the bet, the five hold flags and the current step. The reply step picks the branch: 3
	 * a new deal, 9 the draw, 16 the dealer card of a double-up, 19 the double-up result, 17
	 * collect the win. Each branch sets timeClickPlay except 17, and the step handlers reveal
	 * cards relative to it.
	 */
	private void playSlotmachine() {
		if (beginRequest()) {
			degrees = 0;
			startRequestTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair(
							"android_id_player",
							Secure.getString(mContext.getContentResolver(),
									Secure.ANDROID_ID)));
					params.add(new BasicNameValuePair("bet", String
							.valueOf(game.bet)));
					params.add(new BasicNameValuePair("held_0", String
							.valueOf(game.held[0])));
					params.add(new BasicNameValuePair("held_1", String
							.valueOf(game.held[1])));
					params.add(new BasicNameValuePair("held_2", String
							.valueOf(game.held[2])));
					params.add(new BasicNameValuePair("held_3", String
							.valueOf(game.held[3])));
					params.add(new BasicNameValuePair("held_4", String
							.valueOf(game.held[4])));
					params.add(new BasicNameValuePair("step", String
							.valueOf(game.step)));

					JSONParser jParser = new JSONParser();

					JSONObject json = jParser.makeHttpRequest("https://videopoker.example/version_8/singleplayer/play_game.php",
							"GET", params);

					try {
						success = -1;
						if (json != null) {
							success = json
									.getInt("success_play_slotmachine");
						}

						if (success == 0) {
							message = json.getString("message");
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									DevUtils.createToast(message, mContext,
											Color.RED);
								}
							});
							
							exitSuccessZero();
							
						}

						else if (success == 1) {
							if (json.getInt("step") == 3) {
								game.max_bet = json.getInt("max_bet");
								game.credit = json.getInt("credit");
								game.bet = json.getInt("bet");
								game.cardSetHide();
								game.cardScreenValue[0] = json
										.getInt("card_screen_value_0");
								game.cardScreenValue[1] = json
										.getInt("card_screen_value_1");
								game.cardScreenValue[2] = json
										.getInt("card_screen_value_2");
								game.cardScreenValue[3] = json
										.getInt("card_screen_value_3");
								game.cardScreenValue[4] = json
										.getInt("card_screen_value_4");
								game.step = json.getInt("step");
								game.timeClickPlay = System.currentTimeMillis();
							} else if (json.getInt("step") == 9) {
								game.max_bet = json.getInt("max_bet");
								game.credit = json.getInt("credit");
								game.bet = json.getInt("bet");
								// Only cards not held are turned face down for the draw, so held
								// cards stay visible while steps 9–13 reveal the new ones.
								for (int i = 0; i < game.cardScreen.length; i++) {
									if (game.held[i] == 0)
										game.cardScreen[i] = 0;
								}
								game.cardScreenValue[0] = json
										.getInt("card_screen_value_0");
								game.cardScreenValue[1] = json
										.getInt("card_screen_value_1");
								game.cardScreenValue[2] = json
										.getInt("card_screen_value_2");
								game.cardScreenValue[3] = json
										.getInt("card_screen_value_3");
								game.cardScreenValue[4] = json
										.getInt("card_screen_value_4");
								game.step = json.getInt("step");
								game.timeClickPlay = System.currentTimeMillis();
							} else if (json.getInt("step") == 16) {
								game.resetHeld();
								game.cardSetHide();
								game.cardScreenValue[0] = json
										.getInt("card_screen_value_0");
								game.cardDealer = game.cardScreenValue[0];
								game.step = json.getInt("step");
								game.timeClickPlay = System.currentTimeMillis();
							} else if (json.getInt("step") == 19) {
								game.max_bet = json.getInt("max_bet");
								game.credit = json.getInt("credit");
								game.bet = json.getInt("bet");
								game.cardScreenValue[0] = json
										.getInt("card_screen_value_0");
								game.cardScreenValue[1] = json
										.getInt("card_screen_value_1");
								game.cardScreenValue[2] = json
										.getInt("card_screen_value_2");
								game.cardScreenValue[3] = json
										.getInt("card_screen_value_3");
								game.cardScreenValue[4] = json
										.getInt("card_screen_value_4");
								// Index 0 is the dealer's card, so the search starts at 1; the
								// first held card becomes the player's pick and is turned face up.
								for (int i = 1; i < game.held.length; i++) {
									if (game.held[i] == 1) {
										game.cardPlayer = game.cardScreenValue[i];
										game.cardScreen[i] = 1;
										break;

									}
								}
								game.win_value_progressive_jackpot = json
										.getInt("win_value_progressive_jackpot");
								// Step 24 counts down the temp copy into credit, while the
								// original keeps the amount shown in the jackpot panel.
								game.temp_win_value_progressive_jackpot = game.win_value_progressive_jackpot;
								game.value_progressive_jackpot = json
										.getInt("value_progressive_jackpot");
								game.step = json.getInt("step");
								game.timeClickPlay = System.currentTimeMillis();
							} else if (json.getInt("step") == 17) {

								game.step = json.getInt("step");
								game.sounds.play_Win();
								direction = -1;
							}
							request_start = false;
						} else
							exitError();

					} catch (JSONException e) {
						exitError();
						e.printStackTrace();
					}

				}

			}).start();
		}

	}
	/**
	 * Runs on the UI thread because toasts and finish need it. mContext must be an Activity for
	 * the cast to work.
	 */
	public void exitError(){
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				DevUtils.createToast("server not connected, please restart...", mContext,
						Color.RED);
				Log.e("exitError", "");
				((Activity) mContext).finish();
			}
		});								
	}
	/**
	 * Closes the activity without its own toast; the success-0 paths post the server message
	 * before calling it.
	 */
	public void exitSuccessZero(){
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				Log.e("exitSuccessZero", "");
				((Activity) mContext).finish();
			}
		});								
	}
	/**
	 * Tells the server the player left, then closes the activity whatever the reply was.
	 */
	public void exitSlotmachine() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("android_id_player", Secure
						.getString(mContext.getContentResolver(),
								Secure.ANDROID_ID)));

				JSONParser jParser = new JSONParser();

				jParser.makeHttpRequest("https://videopoker.example/version_8/singleplayer/exit_game.php", "GET", params);

				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						((Activity) mContext).finish();
					}
				});
			}

		}).start();
	}

	/**
	 * Refreshes only the credit. It is skipped before the game starts and while another request is
	 * pending. A success-0 reply only shows the toast and does not close the screen. request_start
	 * is cleared on every outcome through the finally block.
	 */
	public void updateCreditValue() {
		if ((game.step != 0) && beginRequest()) {
			degrees = 0;
			startRequestTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair(
							"android_id_player",
							Secure.getString(mContext.getContentResolver(),
									Secure.ANDROID_ID)));

					JSONParser jParser = new JSONParser();

					JSONObject json = jParser.makeHttpRequest("https://videopoker.example/version_8/singleplayer/update_credit_value.php",
							"GET", params);
					try {
						success = -1;
						if (json != null) {
							success = json
									.getInt("success_update_credit_value");
						}

						if (success == 0) {
							message = json.getString("message");
							((Activity) mContext).runOnUiThread(new Runnable() {
								public void run() {
									DevUtils.createToast(message, mContext,
											Color.RED);

								}
							});
						}

						if (success == 1) {
							game.credit = json.getInt("credit");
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
}
