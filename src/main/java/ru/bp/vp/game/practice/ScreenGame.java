/*
 * Draws and runs a five-card video poker table on a SurfaceView: a pay table, five cards, eight
 * bottom buttons, credit readouts and double-up prompts. Positions are measured in units of x/185
 * across and d_y down. surfaceChanged measures those units, sizes the text and starts loadBitmap
 * on a worker thread; until isLoadBitmap is set, onDraw shows only a loading line and onTouchEvent
 * ignores input. The shared Game object holds a numeric step: updateStepGame advances it on
 * timers, touches are forwarded to Game, and the request methods call ServerOffline on background
 * threads and write the replies back into Game. The request_start flag, claimed through
 * beginRequest, skips new requests while one is pending and also drives the rotating wait icon.
 */
package ru.bp.vp.game.practice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.json.JSONParser;
import ru.bp.vp.ui.StatisticsActivity;
import ru.bp.vp.utils.DevUtils;

/**
 * Registers itself as its own SurfaceHolder callback, so the three surface methods below own the
 * game thread, the layout measurements and the bitmap set.
 */
public class ScreenGame extends SurfaceView implements SurfaceHolder.Callback  {
	
	/**
	 * The single Game instance, read by onDraw and written by updateStepGame, the touch handlers
	 * and the request threads; its step field selects both what is drawn and which timed stage
	 * runs.
	 */
	public Game game;
	/**
	 * Replaced with a fresh GamePlayThread in surfaceCreated when the previous one is no longer
	 * alive, because a finished Java Thread cannot be started a second time.
	 */
	public GamePlayThread _thread; //нить игры

	Paint paint, paintText, paintPointLine; //инструменты для рисования 
	/**
	 * Vertical layout unit: the height left after the 15-unit bottom bar and one 41-unit card,
	 * split into 53 parts; on a 1080×1920 view that is (1920 − 87.6 − 239.4) / 53 ≈ 30.1 px.
	 */
	public float d_y;
	/**
	 * Vertical center of the card row: cards start at 43·d_y and are 41 horizontal units tall, so
	 * with the numbers above it is 1292.6 + 119.7 ≈ 1412 px.
	 */
	public float y_center_card;
	
	/**
	 * Set while a server request or ad load is pending; volatile because request threads and ad
	 * callbacks clear it while the drawing and update code read it.
	 */
	public volatile boolean request_start = false;
	
	/**
	 * Each visible button field (bitmapBet, bitmapHeld1 to 5, bitmapMaxBet, bitmapDraw,
	 * bitmapStatistics) points at its Normal or Press variant; onTouchEvent swaps the reference
	 * instead of repainting the image.
	 */
	Bitmap 
	bitmapBet,//кнопка СТАВКА
	bitmapBetNormal, bitmapBetPress,
	
	bitmapInsert, bitmapInsertCoins,
	bitmapStatistics, bitmapStatisticsNormal, bitmapStatisticsPress,
	
	bitmapHeld1,
	bitmapHeld2,
	bitmapHeld3,
	bitmapHeld4,
	bitmapHeld5,	
	bitmapHeldNormal, bitmapHeldPress, //кнопка ХОЛД
	
	bitmapMaxBet, //кнопка + МАКС
	bitmapMaxBetNormal, bitmapMaxBetPress,
	
	bitmapDraw, //кнопка СДАТЬ
	bitmapDrawNormal, bitmapDrawPress,
	
	bitmapCard, bitmapCardShow, bitmapCardHide, // лицевая и рубашка карты 
	bitmapArrow, // стрелка над ДА и НЕТ при удвоении 
	
	bitmapJ_bubi,bitmapJ_c,bitmapJ_kr,bitmapJ_p, //картинки валетов 
	bitmapQ_bubi,bitmapQ_c,bitmapQ_kr,bitmapQ_p, //картинки дам
	bitmapK_bubi,bitmapK_c,bitmapK_kr,bitmapK_p, //картинки королей
	bitmapA_bubi,bitmapA_c,bitmapA_kr,bitmapA_p, //картинки тузов
	
	bitmapWaitIcon; // для показа процесса работы на сервере 
	
	/**
	 * View width and height in pixels, set in surfaceChanged; x/185 is the horizontal unit behind
	 * nearly every position and size in this class.
	 */
	public float x, y;
	float x_zero;
	/**
	 * Cycles 0 to 40 in updateStepGame; blinking captions are drawn only while it is below 30, so
	 * they are visible for 30 of every 41 updates.
	 */
	int flicker; // для миганиния надписей при игре на удвоении 
	/**
	 * While positive, updateStepGame counts it down and advances no stage.
	 */
	int sleep; // для задержки при сдаче карт раздаче карт при игровом процессе 
	
	/**
	 * Created anew on each surfaceChanged call; its listener is what resumes the coin insertion
	 * after the ad is closed.
	 */
	InterstitialAd mInterstitialAd;
	
	/**
	 * Must be an Activity: the request threads cast it to post toasts on the UI thread and to
	 * finish the screen.
	 */
	Context mContext; //контекст activity в котором выполняется класс 
	
	/**
	 * Builds the model, the three paints and the font up front so they exist before the surface
	 * reports its size; bitmaps are only built later from surfaceChanged.
	 */
	public ScreenGame(Context context) {
		super(context);
		getHolder().addCallback(this);
		_thread = new GamePlayThread(this);
        setFocusable(true);
        
		mContext = context;
		game = new Game(context);

		paint = new Paint();
		paintText = new Paint();
		paintPointLine = new Paint();
		
		type = Typeface.createFromAsset(mContext.getAssets(), "fonts/swiss.ttf");
	}
	
	/**
	 * Same setup as the single-argument constructor, used when the view is inflated from an XML
	 * layout with attributes.
	 */
	public ScreenGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		_thread = new GamePlayThread(this);
        setFocusable(true);
        
		mContext = context;
		game = new Game(context);

		paint = new Paint();
		paintText = new Paint();
		paintPointLine = new Paint();
		
		type = Typeface.createFromAsset(mContext.getAssets(), "fonts/swiss.ttf");
	}

	/**
	 * Paints a whole frame from the current Game state; the double-up step codes listed in the
	 * conditions below swap the pay table and coin/credit line for the large CREDITS display and
	 * the double-up captions.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		try {
			
		// Bitmaps come from a worker thread; until loadBitmap finishes, only the background and
		// the loading text can be drawn, at 4·d_y from the top left.
		if(!isLoadBitmap){
			canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));
			paintText.setTextSize(size_text_small);
			paintText.setColor(Color.WHITE);
			canvas.drawText(loading, d_y * 4, d_y * 4, paintText);
			return;
		}

			canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));
			
			paint.setStyle(Paint.Style.FILL);
			
			//серый фон
			paint.setColor(mContext.getResources().getColor(R.color.gray_1));
			// Gray bottom bar, 15 units tall, behind the eight buttons.
			canvas.drawRect(0, y - x / 185 * 15, x, y, paint);

			//ставка
			canvas.drawBitmap(bitmapBet, x / 185, y - x / 185 * 13, paint);

			//held
			canvas.drawBitmap(bitmapHeld1, x / 185 + (x / 185 * 23), y - x / 185 * 13, paint);
			// Buttons sit 23 units apart starting one unit in: BET at 1u, HELD k at 1u + 23u·k,
			// MAX BET at 139u and DRAW at 162u, each 22 units wide.
			canvas.drawBitmap(bitmapHeld2, x / 185 + (x / 185 * 23) * 2, y - x / 185 * 13, paint);
			canvas.drawBitmap(bitmapHeld3, x / 185 + (x / 185 * 23) * 3, y - x / 185 * 13, paint);
			canvas.drawBitmap(bitmapHeld4, x / 185 + (x / 185 * 23) * 4, y - x / 185 * 13, paint);
			canvas.drawBitmap(bitmapHeld5, x / 185 + (x / 185 * 23) * 5, y - x / 185 * 13, paint);

			//макс ставка
			canvas.drawBitmap(bitmapMaxBet, x / 185 + (x / 185 * 23) * 6, y - x / 185 * 13, paint);

			//сдать
			canvas.drawBitmap(bitmapDraw, x / 185 + (x / 185 * 23) * 7, y - x / 185 * 13, paint);

			//желтая часть
			paint.setColor(mContext.getResources().getColor(R.color.yellow));
			// Yellow panel from 161 units to the right edge above the bar, holding the statistics
			// and insert-coins images; the next rectangle is a one-unit red strip along its left
			// edge.
			canvas.drawRect(161 * (x / 185), 0, x, y - x / 185 * 15, paint);
			paint.setColor(mContext.getResources().getColor(R.color.red));
			canvas.drawRect(161 * (x / 185), 0, 162 * (x / 185), y - x / 185 * 15, paint);
			
			//Отрисовка таблицы 
			if ((game.step != 14) & (game.step != 15) & (game.step != 16) & (game.step != 1601)
					& (game.step != 18) & (game.step != 1801) 
					& (game.step != 19) & (game.step != 20) & (game.step != 21) & (game.step != 22) & (game.step != 23) & (game.step != 24)) {
				
				// Highlights the column of the current bet in red: column bet − 1 for bets 1 to 5
				// and the last column for any larger bet; with bet 3 it spans 61u + 38u = 99u to
				// 118u.
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.RED);
				if (game.bet < 6) {
					canvas.drawRect(x / 185 * 61 + x / 185 * 19 * (game.bet - 1),
							d_y, x / 185 * 61 + x / 185 * 19 * game.bet,
							d_y + d_y * 37, paint);
				} else {
					canvas.drawRect(x / 185 * 61 + x / 185 * 19 * 4, d_y,
							x / 185 * 61 + x / 185 * 19 * 5,
							d_y + d_y * 37, paint);
				}
				
				// Yellow outline of the table from 5u to 156u and 37·d_y tall, then the five bet
				// column borders, which end at 61u + 95u = 156u.
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(x / 185 / 3);
				paint.setColor(Color.YELLOW);
				canvas.drawRect(x / 185 * 5, d_y, x / 185 * 161
						- x / 185 * 5, d_y + d_y * 37, paint);

				for (int i = 0; i < 5; i++) {
					canvas.drawRect(x / 185 * 61 + x / 185 * 19 * i, d_y,
							x / 185 * 61 + x / 185 * 19 * (i + 1),
							d_y + d_y * 37, paint);
				}

				paintText.setStyle(Paint.Style.FILL);
				paintText.setColor(Color.YELLOW);
				paintText.setTextAlign(Align.LEFT);
				paintText.setTextSize(size_text_small);
				//Выпавшая комбинация
				for (int i = 0; i < game.combination.length; i++) {
					// Row i lights up white when 9 − i equals game.win_combination, so row 0
					// stands for combination 9 and row 8 for combination 1; every other row stays
					// yellow.
					if (9 - i == game.win_combination) {
						paintText.setColor(Color.WHITE);
						paintPointLine.setColor(Color.WHITE);
					} else {
						paintText.setColor(Color.YELLOW);
						paintPointLine.setColor(Color.YELLOW);
					}
					// Row baselines are 5·d_y + 4·d_y·i, four d_y apart; the dashed leader then
					// runs from 60u back to the end of the label at 7u plus its text width, a
					// quarter unit above the baseline.
					canvas.drawText(game.combination[i], x / 185 * 6, d_y * 5 + i * d_y * 4, paintText);
					//рисуем пунктирную линию под комбинацией
					canvas.drawLine(x / 185 * 61 - x / 185, (d_y * 5 + i * d_y * 4) - x / 185 / 4, x / 185 + x / 185 * 6 + paintText.measureText(game.combination[i], 0, game.combination[i].length()), (d_y * 5 + i * d_y * 4) - x / 185 / 4, paintPointLine);
				}
				
				//рисуем множители 
				paintText.setTextAlign(Align.RIGHT);
				// Each cell shows payTableValue[i][0] × (j + 1 + stavka_res), where stavka_res is
				// bet − 5 above five coins, else 0; with bet 8 the five columns read ×4 to ×8,
				// with bet 3 they read ×1 to ×5.
				for (int i = 0; i < 9; i++) {
					if (9 - i == game.win_combination) {
						paintText.setColor(Color.WHITE);
					} else { 
						paintText.setColor(Color.YELLOW);
					}
					for (int j = 0; j < 5; j++) {
						// onDraw itself stores the offset in game.stavka_res, recomputing it for
						// every cell of every frame.
						if (game.bet > 5) {
							game.stavka_res = game.bet - 5;
						} else {
							game.stavka_res = 0;
						}
						canvas.drawText(String.valueOf(game.payTableValue[i][0]
								* (j + 1 + game.stavka_res)), x / 185 * 60
								+ x / 185 * 19 * (j + 1), d_y * 5 + i * d_y * 4, paintText);
					}
				}
			}
			
			//карта
			paintText.setStyle(Paint.Style.FILL);
			// Card i is drawn at 1u + 32u·i; cardScreen decides face or back, cardScreenValue
			// which face.
			for (int i = 0; i < 5; i++) {
				drawCard(game.cardScreen[i], i, game.cardScreenValue[i], canvas);
			}
			paintText.setStyle(Paint.Style.FILL);

			//рисуем надпись held
			paintText.setTextSize(size_text_small);
			paintText.setTextAlign(Align.CENTER);
			paintText.setColor(Color.WHITE);
			// Captions sit at 42·d_y, just above the cards: in double-up mode card 0 is labelled
			// DEALER and any other held card PLAYER, otherwise every held card reads HELD.
			for (int i = 0; i < 5; i++) {
				if (game.held[i] == 1) {
					if(game.doubleUp){
						if(i == 0){
							canvas.drawText("DEALER", x / 185 * 16 + i * (x / 185 * 32), d_y* 42, paintText);
						} else {
							canvas.drawText("PLAYER", x / 185 * 16 + i * (x / 185 * 32), d_y* 42, paintText);
						}
					} else {
						canvas.drawText("HELD", x / 185 * 16 + i * (x / 185 * 32), d_y* 42, paintText);
					}
				}
			}

			// Отрисовка кредета
			if ((game.step != 14) & (game.step != 15) & (game.step != 16) & (game.step != 1601)
					& (game.step != 18) & (game.step != 1801) & (game.step != 19) & (game.step != 20) & (game.step != 21) & (game.step != 22)
					& (game.step != 23) & (game.step != 24)) {
				paintText.setTextAlign(Align.LEFT);
				canvas.drawText("COINS", x / 185 * 6, y - x / 185 * 15 - d_y * 5,
						paintText);
				canvas.drawText("IN  " + String.valueOf(game.bet), x / 185 * 6, y
						- x / 185 * 15 - d_y * 5 + d_y * 4, paintText);
				paintText.setTextAlign(Align.RIGHT);
				canvas.drawText("CREDIT", x / 185 * 60 + x / 185 * 19 * 5, y
						- x / 185 * 15 - d_y * 5, paintText);
				canvas.drawText(String.valueOf(game.credit), x / 185 * 60 + x / 185
						* 19 * 5, y - x / 185 * 15 - d_y * 5 + d_y * 4, paintText);
			}
			
			//Выигранные кредиты 
			if(game.winner_paid > 0){
				// Centered at 80.5u, the middle of the area left of the yellow panel; shown only
				// once winner_paid has risen above zero.
				paintText.setTextAlign(Align.CENTER);
				canvas.drawText("WINNER PAID", x / 185 * 161 / 2, y - x / 185 * 15 - d_y * 5, paintText);
				canvas.drawText(String.valueOf(game.winner_paid), x / 185 * 161 / 2, y - x / 185 * 15 - d_y * 5 + d_y * 4, paintText);
			}
			
			if((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601)
					|| (game.step == 18) || (game.step == 1801) 
					|| (game.step == 19) || (game.step == 20) || (game.step == 21) || (game.step == 22)){
				//Вы выйграли
				paintText.setTextAlign(Align.CENTER);
				// During double-up the current stake and its doubled value replace the coin and
				// credit readout; with win 50 it reads 50 and 100.
				canvas.drawText("YOU HAVE WON " + String.valueOf(game.win), x / 185 * 161 / 2, y - x / 185 * 15 - d_y * 5, paintText);
				//Удвоение свыше выйгрыша 
				canvas.drawText("DOUBLE UP TO " + String.valueOf(game.win * 2), x / 185 * 161 / 2, y - x / 185 * 15 - d_y * 5 + d_y * 4, paintText);
			}
			
			// Step 101 blinks PLAY n CREDITS, n being game.max_bet, over a dark box as wide as the
			// text plus d_y on each side and size_text_big tall around the card center.
			if (game.step == 101) {
				// надпись PLAY CREDIT
				if (flicker < 30) {
					paintText.setTextSize(size_text_big);
					paint.setColor(mContext.getResources().getColor(R.color.dark_blue));
					paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(x / 185 * 161 / 2 - paintText.measureText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", 0, ("PLAY " + String.valueOf(game.max_bet) + " CREDITS").length()) / 2 - d_y, y_center_card - size_text_big / 2, x / 185 * 161 / 2 + paintText.measureText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", 0, ("PLAY " + String.valueOf(game.max_bet) + " CREDITS").length()) / 2 + d_y, y_center_card + size_text_big/2, paint);
					paintText.setTextAlign(Align.CENTER);
					paintText.setStyle(Paint.Style.FILL);
					paintText.setColor(Color.RED);
					// Text is filled red, then stroked yellow over itself for an outlined look;
					// the double-up captions below use the same two passes with their own colors.
					canvas.drawText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", x / 185 * 161 / 2, y_center_card + size_text_big / 2 - d_y, paintText);
					paintText.setStyle(Paint.Style.STROKE);
					paintText.setColor(Color.YELLOW);
					paintText.setStrokeWidth(x / 185 / 4);
					canvas.drawText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", x / 185 * 161 / 2, y_center_card + size_text_big / 2 - d_y, paintText);

				}
			}

			// At step 15 blinking arrows sit just above the bottom bar: x/16·3 ≈ 34.7u lines up
			// with the first HELD button (24u to 46u) under YES, and x/16·11 ≈ 127u with the fifth
			// (116u to 138u) under NO.
			if (game.step == 15) {
				if (flicker < 30) {
					// Double UP ?
					canvas.drawBitmap(bitmapArrow, x / 16 * 3
							- bitmapArrow.getWidth() / 2, y - x / 185 * 15 - d_y * 5 + d_y
							* 4 - bitmapArrow.getHeight(), paint);
					canvas.drawBitmap(bitmapArrow, x / 16 * 11
							- bitmapArrow.getWidth() / 2, y - x / 185 * 15 - d_y * 5 + d_y
							* 4 - bitmapArrow.getHeight(), paint);
					paintText.setTextAlign(Align.CENTER);
					paintText.setStyle(Paint.Style.FILL);
					paintText.setColor(Color.WHITE);
					paintText.setTextSize(size_text_big);
					canvas.drawText("YES", x / 16 * 3, y - x / 185 * 15 - d_y * 5
							+ d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
					canvas.drawText("NO", x / 16 * 11, y - x / 185 * 15 - d_y * 5
							+ d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
					paintText.setStyle(Paint.Style.STROKE);
					paintText.setColor(Color.RED);
					paintText.setStrokeWidth(x / 185 / 4);
					canvas.drawText("YES", x / 16 * 3, y - x / 185 * 15 - d_y * 5
							+ d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
					canvas.drawText("NO", x / 16 * 11, y - x / 185 * 15 - d_y * 5
							+ d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
				}
			}
			// During every double-up step the credit total is drawn large at 9·d_y and 17·d_y,
			// with DOUBLE UP ? at step 15 or SELECT A CARD at step 18 blinking at 37·d_y.
			if ((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601)
					|| (game.step == 18) || (game.step == 1801) 
					|| (game.step == 19) || (game.step == 20) || (game.step == 21) || (game.step == 22)
					|| (game.step == 23) || (game.step == 24)) {
				// Credits
				paintText.setTextAlign(Align.CENTER);
				paintText.setStyle(Paint.Style.FILL);
				paintText.setColor(Color.RED);
				paintText.setTextSize(size_text_big);
				canvas.drawText("CREDITS", x / 185 * 161 / 2, d_y * 9, paintText);
				canvas.drawText(String.valueOf(game.credit), x / 185 * 161 / 2,
						d_y * 17, paintText);
				if (game.step == 15) {
					if (flicker < 30) {
						// Double UP ?
						canvas.drawText("DOUBLE UP ?", x / 185 * 161 / 2, d_y * 37, paintText);
					}
				} else {
					if ((game.step == 18) && (flicker < 30)){
						// DRAW CARD SELECTION 
						canvas.drawText("SELECT A CARD", x / 185 * 161 / 2, d_y * 37, paintText);
					}
				}
				paintText.setStyle(Paint.Style.STROKE);
				paintText.setColor(Color.YELLOW);
				paintText.setStrokeWidth(x / 185 / 4);
				canvas.drawText("CREDITS", x / 185 * 161 / 2, d_y * 9, paintText);
				canvas.drawText(String.valueOf(game.credit), x / 185 * 161 / 2, d_y * 17, paintText);
				if (game.step == 15) {
					if (flicker < 30) {
						// Double UP ?
						canvas.drawText("DOUBLE UP ?", x / 185 * 161 / 2, d_y * 37, paintText);
					}
				} else {
					if ((game.step == 18) && (flicker < 30)){
						// DRAW CARD SELECTION 
						canvas.drawText("SELECT A CARD", x / 185 * 161 / 2, d_y * 37, paintText);
					}
				}
				
			}
			//Удвоение белые надписи 
			if((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601)
					|| (game.step == 18) || (game.step == 1801) 
					|| (game.step == 19) || (game.step == 20) || (game.step == 21) || (game.step == 22)){
				// Rule text for the double-up comparison, on rows 21, 25 and 29 d_y.
				paintText.setStyle(Paint.Style.FILL);
				paintText.setTextSize(size_text_small);
				paintText.setTextAlign(Align.CENTER);
				paintText.setColor(Color.WHITE);
				
				canvas.drawText("IF SELECTED CARD BEATS DEALERS", x / 185 * 161 / 2, d_y * 21, paintText);
				canvas.drawText("PLAYER WINS", x / 185 * 161 / 2, d_y * 25, paintText);
				canvas.drawText("ACE IS HIGHEST, TWO IS LOWEST.", x / 185 * 161 / 2, d_y * 29, paintText);
			}
			//вставить кредиты 
			canvas.drawBitmap(bitmapInsertCoins, x / 16 * 15 - bitmapInsertCoins.getWidth() / 2, y_center_card, paint);
			// The insert-coins icon hangs from the card center at x·15/16, and the slot image sits
			// at 155u, 33 units above the bottom; the tap area for inserting credits covers this
			// lower part of the yellow panel.
			canvas.drawBitmap(bitmapInsert, x / 185 * 155, y - x / 185 * 33, paint);
			
			//Отображение статистики игры 
			canvas.drawBitmap(bitmapStatistics, x / 16 * 15  - bitmapStatistics.getWidth() / 2, d_y * 4, paint);
			
			//отображение анимации ожидания 
			if(((System.currentTimeMillis() - startRequestTime > 500) & (request_start & (game.step > 0)))){
				// The wait icon appears only after a request has been pending for more than 500 ms
				// and only while step is positive, so quick replies never flash it.
				drawWaitIcon(canvas);
			}
			
			
			}catch (Exception e) {
				// Any exception while drawing is printed and the rest of that frame is skipped.
				e.printStackTrace();
			}			
	}
	
	//продвигаем игру по шагам на каждом кадре 
	public void updateStepGame(){
		// Runs the animation counters first, then the stage checks. Stages are plain sequential
		// ifs, so one whose time has passed falls straight into the next in the same call: if 600
		// ms have gone by at step 3, steps 4 to 8 are all reached in one call.
		updateDegreesRequest();

		if(flicker < 40){
			flicker = flicker + 1;
		} else {
			flicker = 0;
		}
		
		// A positive sleep freezes every stage below for that many calls.
		if(sleep > 0){
			sleep = sleep - 1;
		} else {
		
		//Showing the game
		if (game.step == 2) playSlotmachine();
		// Steps 3 to 7 flip the dealt cards face up one by one at 100, 200, 300, 400 and 500 ms
		// after game.timeClickPlay.
		if (game.step == 3)
			if (System.currentTimeMillis() - game.timeClickPlay > 100) {
				game.cardSetShow(0);
				game.step = 4;
			}
		if (game.step == 4)
			if (System.currentTimeMillis() - game.timeClickPlay > 200) {
				game.cardSetShow(1);
				game.step = 5;
			}
		if (game.step == 5)
			if (System.currentTimeMillis() - game.timeClickPlay > 300) {
				game.cardSetShow(2);
				game.step = 6;
			}
		if (game.step == 6)
			if (System.currentTimeMillis() - game.timeClickPlay > 400) {
				game.cardSetShow(3);
				game.step = 7;
			}
		if (game.step == 7)
			if (System.currentTimeMillis() - game.timeClickPlay > 500) {
				game.cardSetShow(4);

				// sortCardsAndGame runs only once the whole hand is face up, before step 8.
				game.sortCardsAndGame();

				game.step = 8;
			}
		// Steps 2, 801, 1601, 1701 and 1801 ask the server side for the next state;
		// playSlotmachine returns at once while a request is pending, so calling it on every
		// update does not stack requests.
		if (game.step == 801) playSlotmachine();
		// Steps 9 to 13 repeat the timed reveal after a draw; held cards stay face up because
		// playSlotmachine turned down only the unheld ones.
		if (game.step == 9)
			if (System.currentTimeMillis() - game.timeClickPlay > 100) {
				game.cardSetShow(0);
				game.step = 10;
			}
		if (game.step == 10)
			if (System.currentTimeMillis() - game.timeClickPlay > 200) {
				game.cardSetShow(1);
				game.step = 11;
			}
		if (game.step == 11)
			if (System.currentTimeMillis() - game.timeClickPlay > 300) {
				game.cardSetShow(2);
				game.step = 12;
			}
		if (game.step == 12)
			if (System.currentTimeMillis() - game.timeClickPlay > 400) {
				game.cardSetShow(3);
				game.step = 13;
			}
		if (game.step == 13)
			if (System.currentTimeMillis() - game.timeClickPlay > 500) {
				game.cardSetShow(4);

				game.sortCardsAndGame();

				// A positive win starts the count-up at step 14 with the double-up sound;
				// otherwise the round ends at step 101.
				game.tempWin = game.getWin();
				if (game.tempWin > 0) {
					game.sounds.play_DoubleUp();
					game.step = 14;
				} else {
					game.step = 101;
				}
			}

		// Process of switching credits
		if (game.step == 14)
			if (game.tempWin == 0) {
				// Count-up finished: stop the sound and move to step 15, where the double-up
				// question is shown.
				game.sounds.stop_play();
				game.step = 15;
			} else {

				// Moves tempWin into win one chunk per call, the chunk being one tenth of
				// tempWin's power of ten: 250 drops by 10 sixteen times to 90, then by 1 ninety
				// times, 106 calls before zero is reached.
				if (game.tempWin < 100) {
					game.tempWin = game.tempWin - 1;
					game.win = game.win + 1;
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

		if (game.step == 1601) playSlotmachine();

		if (game.step == 1701) playSlotmachine();

		if (game.step == 17)
			if (game.win == 0) {
				// Payout finished: back to step 101 with the sound stopped.
				game.step = 101;
				game.sounds.stop_play();
			} else {

				// Pays win into credit with the same chunk sizes as the count-up, adding each
				// chunk to winner_paid so WINNER PAID rises with the credit; with win 35 this
				// takes 35 calls of one coin each.
				if (game.win < 100) {
					game.win = game.win - 1;
					game.credit = game.credit + 1;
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

		// Step 16 waits 100 ms after the dealer card arrived, then turns on double-up mode, shows
		// card 0 and marks it held so it is labelled DEALER, and moves to step 18, where SELECT A
		// CARD blinks.
		if (game.step == 16)
			if (System.currentTimeMillis() - game.timeClickPlay > 100) {
				game.doubleUp = true;
				game.cardScreen[0] = 1;
				game.held[0] = 1;
				game.step = 18;
			}

		if (game.step == 1801) playSlotmachine();

		// Steps 19 to 22 reveal cards 1 to 4 at 100 ms intervals; at 400 ms control passes to
		// Game.functionDoubleUp.
		if (game.step == 19)
			if (System.currentTimeMillis() - game.timeClickPlay > 100) {
				game.cardSetShow(1);
				game.step = 20;
			}
		if (game.step == 20)
			if (System.currentTimeMillis() - game.timeClickPlay > 200) {
				game.cardSetShow(2);
				game.step = 21;
			}
		if (game.step == 21)
			if (System.currentTimeMillis() - game.timeClickPlay > 300) {
				game.cardSetShow(3);
				game.step = 22;
			}
		if (game.step == 22)
			if (System.currentTimeMillis() - game.timeClickPlay > 400) {
				game.cardSetShow(4);
				game.functionDoubleUp();
			}
		}
	}
	
	//Обработка касания
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean 	onTouchEvent(MotionEvent event) {
		
		// No hit testing before the bitmaps exist, since the card areas read bitmapCardShow's
		// height.
		if(!isLoadBitmap) return true;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
			// The press point is kept as the center of the wait icon.
			touchX = event.getX();
			touchY = event.getY();
			
			// Bottom buttons are hit-tested by eighths of the width (x/8 ≈ 23.1u) rather than by
			// each bitmap's 22-unit box; BET takes the first eighth.
			if ((event.getX() > 0) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x / 8)& (event.getY() < y)) {
				game.clickBet(); // клик по кнопке ставка
				bitmapBet = bitmapBetPress;
			}

			// Each HELD k answers either its bottom button or a tap on card k, whose column is
			// 161u/5 = 32.2u wide and one card tall around y_center_card; on a 1080 px wide view
			// card 2 spans about 188 to 376 px.
			if (((event.getX() > x / 8) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x / 8 * 2)& (event.getY() < y))
				|| ((event.getX() > 0)
					& (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)& (event.getX() < x / 185 * 161 / 5)
					& (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2))) {
				game.clickHeld1(); // клик по кнопке held в первой набранной
									// комбинации
				bitmapHeld1 = bitmapHeldPress;
			}

			if (((event.getX() > x / 8 * 2) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x / 8 * 3)& (event.getY() < y))
				|| ((event.getX() > x / 185 * 161 / 5)
					& (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
					& (event.getX() < x / 185 * 161 / 5 * 2)
					& (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2))) {
				game.clickHeld2(); // клик по кнопке held во второй набранной
									// комбинации
				bitmapHeld2 = bitmapHeldPress;
			}

			if (((event.getX() > x / 8 * 3) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x / 8 * 4)& (event.getY() < y))
				|| ((event.getX() > x / 185 * 161 / 5 * 2)
					& (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
					& (event.getX() < x / 185 * 161 / 5 * 3)
					& (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2))) {
				game.clickHeld3(); // клик по кнопке held в третьей набранной
									// комбинации
				bitmapHeld3 = bitmapHeldPress;
			}

			if (((event.getX() > x / 8 * 4) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x / 8 * 5)& (event.getY() < y))
				|| ((event.getX() > x / 185 * 161 / 5 * 3)
					& (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
					& (event.getX() < x / 185 * 161 / 5 * 4)
					& (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2))) {
				game.clickHeld4(); // клик по кнопке held в четвертой набранной
									// комбинации
				bitmapHeld4 = bitmapHeldPress;
			}

			if (((event.getX() > x / 8 * 5) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x / 8 * 6)& (event.getY() < y))
					|| ((event.getX() > x / 185 * 161 / 5 * 4)
					& (event.getY() > y_center_card - bitmapCardShow.getHeight() / 2)
					& (event.getX() < x / 185 * 161)
					& (event.getY() < y_center_card + bitmapCardShow.getHeight() / 2))) {
				game.clickHeld5(); // клик по кнопке held в пятой набранной
									// комбинации
				bitmapHeld5 = bitmapHeldPress;
			}

			// MAX BET takes the seventh eighth of the bar.
			if ((event.getX() > x / 8 * 6) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x / 8 * 7)& (event.getY() < y)) {
				game.clickMaxBet(); // клик по кнопке макс ставка
				bitmapMaxBet = bitmapMaxBetPress;
			}

			// DRAW takes the last eighth, up to the right edge.
			if ((event.getX() > x / 8 * 7) & (event.getY() > y - x / 185 * 15)
					& (event.getX() < x)& (event.getY() < y)) {
				game.clickDraw(); // клик по кнопке сдать
				bitmapDraw = bitmapDrawPress;
			}

			// Insert area: right of x·13/16, from the card center down to the bottom bar, and
			// acted on only with no credit left at step 1 or 101.
			if ((event.getX() > x / 16 * 13) & (event.getY() > y_center_card)
					& (event.getX() < x)& (event.getY() < y - x / 185 * 15)) {
				if ((game.credit <= 0)& ((game.step == 1) || (game.step == 101))) {
					game.sounds.play_Coins();
					boolean isOnline = DevUtils.isNetworkAvailable(mContext);
					
					
					// When online every third insertion goes through an ad: counter values 0 and 1
					// insert directly and increment it, while 2 (or any negative stored value)
					// resets it to 0 and loads an ad whose close callback calls insertCoins.
					// Offline, coins are always inserted directly.
					if((number_insert_credit >= 2 || number_insert_credit < 0) & isOnline){
						number_insert_credit = 0;
						
						// Set directly rather than through beginRequest, so the wait icon spins
						// and other requests are held off until the ad listener clears the flag.
						request_start = true;
						startRequestTime = System.currentTimeMillis();
						
						requestNewInterstitial();
					} else {
						number_insert_credit++;
						
						insertCoins();
					}
				}
			}
			
			// Pressing statistics only swaps the image and plays a sound; the screen opens on
			// release inside the same box.
			if ((event.getX() > x / 16 * 15 - bitmapStatistics.getWidth() / 2) & (event.getY() > d_y * 4) & (event.getX() < x / 16 * 15 + bitmapStatistics.getWidth() / 2)& (event.getY() < d_y * 4 + bitmapStatistics.getHeight())) {
				bitmapStatistics = bitmapStatisticsPress;
				game.sounds.play_ButtonRight();
			}
		}
	
		// Any release restores every button to its normal bitmap, whichever one was pressed.
		if ((event.getAction() == MotionEvent.ACTION_UP)) {
			// Отпустили кнопку
			bitmapBet = bitmapBetNormal;
			bitmapHeld1 = bitmapHeldNormal;
			bitmapHeld2 = bitmapHeldNormal;
			bitmapHeld3 = bitmapHeldNormal;
			bitmapHeld4 = bitmapHeldNormal;
			bitmapHeld5 = bitmapHeldNormal;
			bitmapMaxBet = bitmapMaxBetNormal;
			bitmapDraw = bitmapDrawNormal;
			bitmapStatistics = bitmapStatisticsNormal;
			
			// Uses the release point, so sliding off the icon before lifting cancels the
			// statistics request.
			if ((event.getX() > x / 16 * 15 - bitmapStatistics.getWidth() / 2) & (event.getY() > d_y * 4) & (event.getX() < x / 16 * 15 + bitmapStatistics.getWidth() / 2)& (event.getY() < d_y * 4 + bitmapStatistics.getHeight())) {
				
				viewStatistics();
				
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Двигаем пальцем
		}
		
		// Returning true keeps this view receiving the rest of the gesture, which the release
		// handling depends on.
		return true;
	}
	
	/**
	 * Starts an ad load; the listener installed in surfaceChanged shows the ad on load and inserts
	 * coins on close, so surfaceChanged must have run first.
	 */
	private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
	
	
	
	/**
	 * Fetches statistics on a new thread unless a request is pending. success stays −1 when
	 * ServerOffline returns null; 0 shows the returned message as a red toast; 1 reads ten game
	 * totals plus the inserted-credit count into an 11-element array and opens StatisticsActivity
	 * with it under the extra "statistics".
	 */
	private void viewStatistics(){
		
		if(beginRequest()){
			
			startRequestTime = System.currentTimeMillis();
			
			new Thread(new Runnable() {
				public void run() {
					try {
						
						//просмотр статистики игрока 
						JSONObject jO = ServerOffline.viewStatistics(mContext);
										
						success = -1;
						if (jO != null) success = jO.getInt(TAG_SUCCESS_VIEW_STATISTICS);
					
						//если НЕуспешно выполнить операцию 
						if (success == 0) {
					
							message = jO.getString(TAG_MESSAGE);
							
							((Activity) mContext).runOnUiThread(new Runnable() {
							    public void run() {
							    	DevUtils.createToast(message, mContext, Color.RED);
							    }
							});
						}
					
						//если успешно выполнить операцию 
						if (success == 1) {
							
							// final so the UI-thread runnable can capture it.
							final int [] statistics;
							statistics = new int[11];
							
							statistics[0] = jO.getInt(TAG_TOTAL_GAME_0);
							statistics[1] = jO.getInt(TAG_TOTAL_GAME_1);
							statistics[2] = jO.getInt(TAG_TOTAL_GAME_2);
							statistics[3] = jO.getInt(TAG_TOTAL_GAME_3);
							statistics[4] = jO.getInt(TAG_TOTAL_GAME_4);
							statistics[5] = jO.getInt(TAG_TOTAL_GAME_5);
							statistics[6] = jO.getInt(TAG_TOTAL_GAME_6);
							statistics[7] = jO.getInt(TAG_TOTAL_GAME_7);
							statistics[8] = jO.getInt(TAG_TOTAL_GAME_8);
							statistics[9] = jO.getInt(TAG_TOTAL_GAME_9);
							statistics[10] = jO.getInt(TAG_INSERT_CREDITS);
							
							((Activity) mContext).runOnUiThread(new Runnable() {
							    public void run() {
							    	Intent intent = new Intent(mContext.getApplicationContext(), StatisticsActivity.class);
							    	intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							    	intent.putExtra("statistics", statistics);
							    	mContext.startActivity(intent);
							    }
							});
							
						}
						
						request_start = false;
						
					} catch (JSONException e) {
						request_start = false;
						e.printStackTrace();
					} finally{
						// request_start is released on every path, including a JSONException from
						// a missing key.
						request_start = false;
					}
				}
			}).start();
		
		}
	}
	
	/**
	 * Synchronized test-and-set: sets request_start and returns true only if nothing was pending,
	 * so two callers cannot both start a request.
	 */
	private synchronized boolean beginRequest(){
		if(request_start) return false;
		request_start = true;
		return true;
	}
	
	/**
	 * Same request pattern as viewStatistics: on success 1 the returned credit replaces
	 * game.credit, on 0 the message is toasted, and the flag is always released.
	 */
	private void insertCoins(){
		if(beginRequest()){
			
			startRequestTime = System.currentTimeMillis();
			
			new Thread(new Runnable() {
				public void run() {
					try {
						
						//вставка монет запрос 
						JSONObject jO = ServerOffline.insertCoins(mContext);
										
						success = -1;
						if (jO != null) success = jO.getInt(TAG_SUCCESS_INSERT_COINS);
					
						//если НЕуспешно выполнить операцию 
						if (success == 0) {
					
							message = jO.getString(TAG_MESSAGE);
							
							((Activity) mContext).runOnUiThread(new Runnable() {
							    public void run() {
							    	DevUtils.createToast(message, mContext, Color.RED);
							    }
							});
						}
					
						//если успешно выполнить операцию 
						if (success == 1) {
							// Written from the request thread while the update and drawing code
							// read it.
							game.credit = jO.getInt(TAG_CREDIT);
						}
						
						request_start = false;
						
					} catch (JSONException e) {
						request_start = false;
						e.printStackTrace();
					} finally{
						request_start = false;
					}
				}
			}).start();
		
		}
	}
	
	/**
	 * Font loaded in the constructors; the three sizes are set in surfaceChanged.
	 */
	Typeface type;
	float size_text_big, size_text_small, size_text_medium;

	/**
	 * Derives the whole layout from the new size, then builds the ad and starts bitmap loading;
	 * each later call repeats all of it, rebuilding the bitmaps at the new size.
	 */
	@Override // менятеся размер экрана 
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		x = getWidth();
		y = getHeight();

		// The 53 rows split into 43 above the cards (pay table, captions, HELD labels) and 10
		// between the cards and the bottom bar (coin, credit and WINNER PAID lines).
		d_y = (y - x / 185 * 15 - x / 185 * 41) / 53;
   
		y_center_card = d_y * 43 + x / 185 * 41 / 2;
		
		paintText.setAntiAlias(true);
		paintText.setTypeface(Typeface.DEFAULT_BOLD);

		// Starts at 40/9 of d_y, about 134 px with d_y ≈ 30.1, then shrinks one pixel at a time
		// until the label of row 8 fits within 50 units, left of the bet columns.
		size_text_small = d_y * 40 / 9;

		paintText.setTextSize(size_text_small);

		// Ищем минимальный размер шрифта
		while (paintText.measureText(game.combination[8], 0,
				game.combination[8].length()) > x / 185 * 50) {
			size_text_small = size_text_small - 1;
			paintText.setTextSize(size_text_small);
		}
		
		// Big captions and card-center messages use exactly twice the small size.
		size_text_big = size_text_small * 2;
	
		x_zero = x / 2 - y / 100 * 138 / 2;

		paint.setAntiAlias(true);
		paint.setTextSize(size_text_medium);
		
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		paintPointLine.setAntiAlias(true);
		paintPointLine.setColor(Color.YELLOW);
		paintPointLine.setStrokeWidth(size_text_small / 10);
		
		// Dashes of s/10 on and 0.3·s off, with s = size_text_small; at s = 40 that is 4 px dashes
		// and 12 px gaps.
		paintPointLine.setPathEffect(new DashPathEffect(new float[] { size_text_small / 10, (size_text_small / 10) / 2 * 3 * 2 }, 0));
		
		// A new ad object per size change; the ad unit id comes from string resources.
		mInterstitialAd = new InterstitialAd(mContext);
		mInterstitialAd.setAdUnitId(mContext.getString(R.string.interstitial_ad_unit_id_insert_credit));
		
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
            public void onAdLoaded() {
				Log.e("onAdLoaded", "");
               
				// Clears the pending flag before showing, so the wait icon stops once the ad is
				// ready.
				request_start = false;
				
   				mInterstitialAd.show();
            }
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("onAdFailedToLoad", "");
				// A failed load only clears the flag; no coins are inserted and the player has to
				// tap again.
				request_start = false;
			}
			
			@Override
            public void onAdOpened() {
				Log.e("onAdOpened", "");
            }
			
			@Override
            public void onAdClosed() {
				Log.e("onAdClosed", "");
				
				// Coins are inserted only once the ad closes.
				insertCoins();
            }
			
			@Override
			public void onAdLeftApplication() {
				Log.e("onAdLeftApplication", "");
			}
		});
		

		// Started last, because every bitmap size derives from x and the text sizes computed
		// above.
		loadBitmap(); // загружаем изображения для игры 
	}

	@Override //создание нити игры
	public void surfaceCreated(SurfaceHolder holder) {
		// A thread that has finished is replaced; start is then called on whichever thread is
		// current.
		if (!_thread.isAlive()) {
			_thread = new GamePlayThread(this);
		}
		
		_thread.setRunning(true);
		_thread.start();
		
		Log.e("surfaceCreated", "" + System.currentTimeMillis());
	}

	@Override //останавливаем нить игры
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the loop, then joins, retrying after interrupts, so the thread has ended before
		// the surface goes away.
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
	 * Builds every bitmap off the UI thread; isLoadBitmap is set only at the end, so drawing and
	 * touch handling never see a partly built set. Sizes follow the current x: buttons 22×12
	 * units, statistics 14 units square, face pictures 17 units square.
	 */
	void loadBitmap(){
		new Thread(new Runnable() {
			public void run() {

				bitmapBetNormal = createBitmapButton(0, "BET");
				bitmapBetPress = createBitmapButton(1, "BET");

				bitmapHeldNormal = createBitmapButton(0, "HELD");
				bitmapHeldPress = createBitmapButton(1, "HELD");

				bitmapMaxBetNormal = createBitmapButton(0, "MAX BET");
				bitmapMaxBetPress = createBitmapButton(1, "MAX BET");

				bitmapDrawNormal = createBitmapButton(0, "DRAW");
				bitmapDrawPress = createBitmapButton(1, "DRAW");
				
				bitmapStatisticsNormal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.statistics),(int) (x / 185 * 14),(int) (x / 185 * 14), true);
				bitmapStatisticsPress = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.statistics_press),(int) (x / 185 * 14),(int) (x / 185 * 14), true);
				

				// Every button starts in its normal state.
				bitmapBet = bitmapBetNormal;
				bitmapHeld1 = bitmapHeldNormal;
				bitmapHeld2 = bitmapHeldNormal;
				bitmapHeld3 = bitmapHeldNormal;
				bitmapHeld4 = bitmapHeldNormal;
				bitmapHeld5 = bitmapHeldNormal;
				bitmapMaxBet = bitmapMaxBetNormal;
				bitmapDraw = bitmapDrawNormal;
				bitmapStatistics = bitmapStatisticsNormal;
				
				//ВСТАВКА МОНЕТ
				bitmapInsert = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.insert),(int) (x / 185 * 41),(int) (x / 185 * 19), true);
				// Slot image 41×19 units, insert-coins icon 18×15 units.
				bitmapInsertCoins = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.insert_coins),(int) (x / 185 * 18),(int) (x / 185 * 15), true);

				bitmapCardShow = createCardShow();
				bitmapCardHide = createCardHide();

				// Arrow size follows the big text size: 2.5 times it wide and about 2.27 times it
				// tall.
				bitmapArrow = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.arrow), (int) (size_text_big * 50 / 20),(int) (size_text_big * 50 / 22), 
						true);
				bitmapJ_bubi = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.j_bubi),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapJ_c = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.j_c), (int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapJ_kr = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.j_kr), (int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapJ_p = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.j_p),(int) (x / 185 * 17), (int) (x / 185 * 17), true);

				bitmapQ_bubi = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.q_bubi), (int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapQ_c = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.q_c),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapQ_kr = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.q_kr),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapQ_p = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.q_p), (int) (x / 185 * 17),(int) (x / 185 * 17), true);

				bitmapK_bubi = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.k_bubi),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapK_c = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.k_c),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapK_kr = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.k_kr),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapK_p = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.k_p),(int) (x / 185 * 17),(int) (x / 185 * 17), true);

				bitmapA_bubi = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.a_bubi),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapA_c = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.a_c),(int) (x / 185 * 17),(int) (x / 185 * 17), true);
				bitmapA_kr = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.a_kr),(int) (x / 185 * 17), (int) (x / 185 * 17), true);
				bitmapA_p = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.a_p),(int) (x / 185 * 17), (int) (x / 185 * 17), true);
				
				// Also sets dx1, which drawWaitIcon uses to scale its moving shape.
				bitmapWaitIcon = createBitmapWaitIcon();

				// Set last, after every field above has been assigned.
				isLoadBitmap = true;
			}
		}).start();
	} 

	/**
	 * Draws the icon centered on the last touch point and rotated by degrees, plus an orange fill
	 * that tracks positionUp: a top triangle whose corners move 2 dx1 inward and down per step, a
	 * one-unit stream once positionUp is positive, and a bottom block positionUp units tall, all
	 * in dx1 units of the 47×84 icon.
	 */
	public void drawWaitIcon(Canvas canvas){
		float x;
		float y;
		
		// These locals hide the width and height fields; they hold the icon's top-left corner.
		x = this.touchX - bitmapWaitIcon.getWidth() / 2;
		y = this.touchY - bitmapWaitIcon.getHeight() / 2;
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mContext.getResources().getColor(R.color.orange));
		// path is shared with createBitmapWaitIcon and rebuilt here on every call.
		path.reset();
		//создаем фигуру 
		
		//координаты от 0 до 85 размер стрелки 
		
		if(positionUp < 10){
			// At positionUp 0 the triangle spans 5 to 42 units at height 21; at 9 it spans 23 to
			// 24 at height 39, almost gone.
			path.moveTo(x + 5 * dx1 + positionUp * dx1 * 2,y + 21 * dx1 + positionUp * dx1 * 2);
			path.lineTo(x + 42 * dx1 - positionUp * dx1 * 2,y + 21 * dx1 + positionUp * dx1 * 2);	
			path.lineTo(x + 24 * dx1,y + 41 * dx1);path.lineTo(x + 24 * dx1,y + 42 * dx1);
			path.lineTo(x + 23 * dx1,y + 42 * dx1);path.lineTo(x + 23 * dx1,y + 41 * dx1);
			path.close();
			
			if(positionUp > 0)
			{
				path.moveTo(x + 23 * dx1,y + 42 * dx1);
				path.lineTo(x + 24 * dx1,y + 42 * dx1);	
				path.lineTo(x + 24 * dx1,y + 79 * dx1);
				path.lineTo(x + 23 * dx1,y + 79 * dx1);
				path.close();
			}
		}
		
		if(positionUp > 0){
			path.moveTo(x + 2 * dx1,y + 79 * dx1);
			path.lineTo(x + 2 * dx1,y + 79 * dx1 - positionUp * dx1);	
			path.lineTo(x + 45 * dx1,y + 79 * dx1 - positionUp * dx1);
			path.lineTo(x + 45 * dx1,y + 79 * dx1);
			path.close();
		}
		
		// Rotation is about the touch point, which is also the icon's center, so the icon spins in
		// place.
		canvas.save();
		canvas.rotate(degrees, touchX, touchY);
		
		canvas.drawBitmap(bitmapWaitIcon, touchX - bitmapWaitIcon.getWidth() / 2, touchY - bitmapWaitIcon.getHeight() / 2, paint);
		canvas.drawPath(path, paint);
		canvas.restore();
		
	}
	
	
	/**
	 * Grows positionUp from 0 to 10, one per call; then, while a request is pending, adds
	 * |degrees|/4 + 0.1 each call, so the turn accelerates: 0, 0.1, 0.225, 0.38, 0.58 and on. At
	 * 180 degrees or with no request both reset and the fill restarts.
	 */
	void updateDegreesRequest(){
		if(positionUp < 10){
			positionUp++;
		} else
		if(request_start & (degrees < 180)){
			degrees = degrees + Math.abs(degrees) / 4 * 1 + 0.1f;
		}else{
			degrees = 0f;
			positionUp = 0;
		}
	}
	
	//создание анимации для показа ожидания 
	Path path = new Path();
	/**
	 * One 84th of 15 horizontal units, set in createBitmapWaitIcon.
	 */
	float dx1;
	/**
	 * Ranges from 0 to 10; updateDegreesRequest holds it at 10 while the icon turns.
	 */
	int positionUp = 0;
	float degrees;
	
	/**
	 * Updated on every press; the wait icon is centered here.
	 */
	float touchX, touchY;
	
	/**
	 * Builds the static icon, 47 by 84 dx1 units (15 units tall): black caps with inner lips at
	 * top and bottom, and a wait-colored shape from 2 to 45 units wide that pinches to 20 to 27
	 * units at half height.
	 */
	Bitmap createBitmapWaitIcon() {
		
		int width = (int) (x / 185 * 15 / 84 * 47);
		int height = (int) (x / 185 * 15);
		
		dx1 = x / 185 * 15 / 84;
		
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		//рисуем черные рамки сверху и снизу 
		paint.setColor(mContext.getResources().getColor(R.color.black));
		path.moveTo(0, 0);
		path.lineTo(width, 0);
		path.lineTo(width, dx1 * 2);
		path.lineTo(width - dx1, dx1 * 2);
		path.lineTo(width - dx1, dx1 * 5);
		path.lineTo(dx1, dx1 * 5);
		path.lineTo(dx1, dx1 * 2);
		path.lineTo(0, dx1 * 2);

		path.close();

		path.moveTo(0, height);
		path.lineTo(width, height);
		path.lineTo(width, height - dx1 * 2);
		path.lineTo(width - dx1, height - dx1 * 2);
		path.lineTo(width - dx1, height - dx1 * 5);
		path.lineTo(dx1, height - dx1 * 5);
		path.lineTo(dx1, height - dx1 * 2);
		path.lineTo(0, height - dx1 * 2);
	

		path.close();

		canvas.drawPath(path, paint);
		
		// Reset between the two colors so the caps are not filled a second time in the wait color.
		path.reset();
		
		//рисуем бирюзовые детали
		paint.setColor(mContext.getResources().getColor(R.color.wait));

		path.moveTo(dx1 * 2, height - dx1 * 5);
		path.lineTo(dx1 * 2, height - dx1 * 22);
		path.lineTo(dx1 * 20, height - dx1 * 42);
		path.lineTo(dx1 * 2, dx1 * 22);
		path.lineTo(dx1 * 2, dx1 * 5);

		path.lineTo(width - dx1 * 2, dx1 * 5);
		path.lineTo(width - dx1 * 2, dx1 * 22);
		path.lineTo(width - dx1 * 20, height - dx1 * 42);
		path.lineTo(width - dx1 * 2, height - dx1 * 22);
		path.lineTo(width - dx1 * 2, height - dx1 * 5);

		path.close();
		canvas.drawPath(path, paint);
	return bitmap;
	}
	
	/**
	 * Card face: a white 31×41 unit rounded rectangle with a 4-unit corner radius.
	 */
	Bitmap createCardShow() {

		int width = (int) (x / 185 * 31);
		int height = (int) (x / 185 * 41);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		paint.setColor(Color.WHITE);

		RectF rectFDown = new RectF();
		rectFDown.set(0, 0, width, height);
		canvas.drawRoundRect(rectFDown, x / 185 * 4, x / 185 * 4, paint);

		return bitmap;
	}

	/**
	 * Card back at the same size as the face, filled with the repeating tile from createShader.
	 */
	Bitmap createCardHide() {

		int width = (int) (x / 185 * 31);
		int height = (int) (x / 185 * 41);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		android.graphics.BitmapShader mShader = new android.graphics.BitmapShader(
				createShader(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint.setShader(mShader);

		RectF rectFDown = new RectF();
		rectFDown.set(0, 0, width, height);
		canvas.drawRoundRect(rectFDown, x / 185 * 4, x / 185 * 4, paint);

		// A white outline drawn over the tiled fill, with the shader removed so the stroke is
		// plain white.
		paint.setStrokeWidth(x / 185 / 6);
		paint.setStyle(Paint.Style.STROKE);
		paint.setShader(null);
		paint.setColor(Color.WHITE);

		canvas.drawRoundRect(rectFDown, x / 185 * 4, x / 185 * 4, paint);

		return bitmap;
	}

	/**
	 * A square tile of x/85 px, red with a white X from corner to corner; repeated on the card
	 * back it forms a crosshatch.
	 */
	Bitmap createShader() {

		int width = (int) (x / 85);
		int height = (int) (x / 85);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(Color.RED);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(x / 185 / 6);

		canvas.drawLine(0, 0, width, height, paint);
		canvas.drawLine(0, height, width, 0, paint);

		return bitmap;

	}

	/**
	 * normal 0 draws the raised state: a black shadow from 2 to 12 units under a button_2 body
	 * from 0 to 10, a button_3 band from 1 to 9 and a button_4 face from 0 to 8, label baseline at
	 * 6. Any other value draws the pressed state with only the button_4 face at 1 to 9 and the
	 * label at 7, so the face sinks one unit.
	 */
	Bitmap createBitmapButton(int normal, String label) {

		int width = (int) (x / 185 * 22);
		int height = (int) (x / 185 * 12);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		paint.setTextAlign(Align.CENTER);
		// Label size x/45, about 4.1 units.
		paint.setTextSize(x / 45);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.BLACK);

		RectF rectFDown = new RectF();
		rectFDown.set(0, x / 185 * 2, width, height);
		canvas.drawRoundRect(rectFDown, x / 185 * 2, x / 185 * 2, paint);

		paint.setColor(mContext.getResources().getColor(R.color.button_2));
		rectFDown.set(0, 0, width, x / 185 * 10);
		canvas.drawRoundRect(rectFDown, x / 185 * 2, x / 185 * 2, paint);

		if (normal == 0) {
			paint.setColor(mContext.getResources().getColor(R.color.button_3));
			rectFDown.set(x / 185, x / 185, x / 185 * 21, x / 185 * 9);
			canvas.drawRoundRect(rectFDown, x / 185, x / 185, paint);

			paint.setColor(mContext.getResources().getColor(R.color.button_4));

			rectFDown.set(x / 185, 0, x / 185 * 21, x / 185 * 8);
			canvas.drawRoundRect(rectFDown, x / 185, x / 185, paint);

			paint.setColor(Color.BLACK);
			canvas.drawText(label, width / 2, x / 185 * 6, paint);
		} else {
			paint.setColor(mContext.getResources().getColor(R.color.button_4));

			rectFDown.set(x / 185, x / 185, x / 185 * 21, x / 185 * 9);
			canvas.drawRoundRect(rectFDown, x / 185, x / 185, paint);
			paint.setColor(Color.BLACK);

			canvas.drawText(label, width / 2, x / 185 * 7, paint);
		}

		return bitmap;

	}

	/**
	 * valueCard packs rank (1 ace to 13 king) times a suit factor: ×1,000,000 draws ♠ with the _p
	 * pictures, 10,000 to 130,000 ♥ with _c, 100 to 1,300 ♦ with _bubi, 1 to 13 ♣ with _kr.
	 * Example: 120000 / 10000 = 12 gives "Q", bitmapQ_c and a red ♥. Ranks 2 to 10 show the number
	 * and no picture.
	 */
	public void drawCard(int show, int i, int valueCard, Canvas canvas) {

		if (show == 1) {
			// Cleared first so a number card does not reuse the previous card's picture.
			bitmapCard = null;
			
			canvas.drawBitmap(bitmapCardShow, x / 185 + i * (x / 185 * 32), d_y * 43, paint);

			if (valueCard >= 1000000) {
				text = Long.toString(valueCard / 1000000);
				if (valueCard / 1000000 == 1) {
					text = "A";
					bitmapCard = bitmapA_p;
				}
				if (valueCard / 1000000 == 13) {
					text = "K";
					bitmapCard = bitmapK_p;
				}
				if (valueCard / 1000000 == 12) {
					text = "Q";
					bitmapCard = bitmapQ_p;
				}
				if (valueCard / 1000000 == 11) {
					text = "J";
					bitmapCard = bitmapJ_p;
				}
				paintText.setColor(Color.BLACK);
				m = "♠";
			}
			if ((valueCard >= 10000) & (valueCard <= 130000)) {
				text = Long.toString(valueCard / 10000);
				if (valueCard / 10000 == 1) {
					text = "A";
					bitmapCard = bitmapA_c;
				}
				if (valueCard / 10000 == 13) {
					text = "K";
					bitmapCard = bitmapK_c;
				}
				if (valueCard / 10000 == 12) {
					text = "Q";
					bitmapCard = bitmapQ_c;
				}
				if (valueCard / 10000 == 11) {
					text = "J";
					bitmapCard = bitmapJ_c;
				}
				paintText.setColor(Color.RED);
				m = "♥";
			}
			if ((valueCard >= 100) & (valueCard <= 1300)) {
				text = Long.toString(valueCard / 100);
				if (valueCard / 100 == 1) {
					text = "A";
					bitmapCard = bitmapA_bubi;
				}
				if (valueCard / 100 == 13) {
					text = "K";
					bitmapCard = bitmapK_bubi;
				}
				if (valueCard / 100 == 12) {
					text = "Q";
					bitmapCard = bitmapQ_bubi;
				}
				if (valueCard / 100 == 11) {
					text = "J";
					bitmapCard = bitmapJ_bubi;
				}
				paintText.setColor(Color.RED);
				m = "♦";
			}
			if ((valueCard >= 1) & (valueCard <= 13)) {
				text = Long.toString(valueCard);
				if (valueCard == 1) {
					text = "A";
					bitmapCard = bitmapA_kr;
				}
				if (valueCard == 13) {
					text = "K";
					bitmapCard = bitmapK_kr;
				}
				if (valueCard == 12) {
					text = "Q";
					bitmapCard = bitmapQ_kr;
				}
				if (valueCard == 11) {
					text = "J";
					bitmapCard = bitmapJ_kr;
				}
				paintText.setColor(Color.BLACK);
				m = "♣";
			}

			// A value outside every range leaves text and m as the previous card set them.
			paintText.setTextAlign(Align.CENTER);
			// Corner rank and suit are sized from the height y, not x: 16 and then 36 parts in
			// 185.
			paintText.setTextSize((float) y / 185 * 16);
			canvas.drawText(text, x / 185 * 7 + i * (x / 185 * 32),
					y_center_card - x / 185 * 11, paintText);
			canvas.drawText(m, x / 185 * 7 + i * (x / 185 * 32), y_center_card
					- x / 185, paintText);
			
			paintText.setTextSize((float) y / 185 * 36);
			canvas.drawText(m, x / 185 * 161 / 10 + i * (x / 185 * 32),
					y_center_card + (float) y / 185 * 29, paintText);

			if (bitmapCard != null) {
				// The picture sits 13 units into the card slot, its bottom one unit above the card
				// center.
				canvas.drawBitmap(bitmapCard, x / 185 * 13 + i * (x / 185 * 32),
						y_center_card - bitmapCard.getHeight() - x / 185, paint);
			}
			
		} else {
			// Any show value other than 1 draws the back.
			canvas.drawBitmap(bitmapCardHide, x / 185 + i * (x / 185 * 32), d_y * 43, paint);
		}

	}

	
	/* JSON */
	private static final String TAG_SUCCESS_START_SLOTMACHINE = "success_start_slotmachine";
	/**
	 * Keys read from the JSONObject replies of ServerOffline; the step value selects which branch
	 * of a reply handler applies.
	 */
	private static final String TAG_STEP = "step";
	private static final String TAG_BET = "bet";
	private static final String TAG_CREDIT = "credit";
	private static final String TAG_MAX_BET = "max_bet";
	private static final String TAG_CARD_SCREEN_VALUE_0 = "card_screen_value_0";
	private static final String TAG_CARD_SCREEN_VALUE_1 = "card_screen_value_1";
	private static final String TAG_CARD_SCREEN_VALUE_2 = "card_screen_value_2";
	private static final String TAG_CARD_SCREEN_VALUE_3 = "card_screen_value_3";
	private static final String TAG_CARD_SCREEN_VALUE_4 = "card_screen_value_4";
	private static final String TAG_WIN = "win";
	
	private static final String TAG_SUCCESS_INSERT_COINS = "success_insert_coins";
	private static final String TAG_MESSAGE = "message";
	
	private static final String TAG_SUCCESS_VIEW_STATISTICS = "success_view_statistics";
	private static final String TAG_TOTAL_GAME_0 = "total_game_0";
	private static final String TAG_TOTAL_GAME_1 = "total_game_1";
	private static final String TAG_TOTAL_GAME_2 = "total_game_2";
	private static final String TAG_TOTAL_GAME_3 = "total_game_3";
	private static final String TAG_TOTAL_GAME_4 = "total_game_4";
	private static final String TAG_TOTAL_GAME_5 = "total_game_5";
	private static final String TAG_TOTAL_GAME_6 = "total_game_6";
	private static final String TAG_TOTAL_GAME_7 = "total_game_7";
	private static final String TAG_TOTAL_GAME_8 = "total_game_8";
	private static final String TAG_TOTAL_GAME_9 = "total_game_9";
	private static final String TAG_INSERT_CREDITS = "insert_credits";
	
	private static final String TAG_SUCCESS_PLAY_SLOTMACHINE = "success_play_slotmachine";

	/**
	 * success and message are shared by every request thread; message is read later by the
	 * UI-thread toast runnable.
	 */
	int success = -1;
	String message = "";
	
	/**
	 * When the current request began; onDraw waits 500 ms past it before showing the wait icon.
	 */
	long startRequestTime;
	
	/**
	 * Restores the game from ServerOffline.startGame: on success it loads bet, the five cards,
	 * win, max bet and credit, then sets the step only for 1, 8, 15 or 18; any other returned step
	 * leaves game.step unchanged. Steps 8 and 15 show and sort all cards at once, skipping the
	 * dealing animation.
	 */
	public void startSlotmachine() {
		
		if(beginRequest()){
			
			startRequestTime = System.currentTimeMillis();
			
			new Thread(new Runnable() {
				public void run() {
					try {
						
						JSONObject jO = ServerOffline.startGame(mContext);
					
						success = -1;
						if (jO != null) success = jO.getInt(TAG_SUCCESS_START_SLOTMACHINE);
					
						//если НЕуспешно выполнить операцию 
						if (success == 0) {
					
							message = jO.getString(TAG_MESSAGE);
							
							((Activity) mContext).runOnUiThread(new Runnable() {
							    public void run() {
							    	DevUtils.createToast(message, mContext, Color.RED);
							    }
							});
						}
					
						//если успешно выполнить операцию 
						if (success == 1) {
					         
					        game.bet = jO.getInt(TAG_BET);
							game.cardScreenValue[0] = jO.getInt(TAG_CARD_SCREEN_VALUE_0);
							game.cardScreenValue[1] = jO.getInt(TAG_CARD_SCREEN_VALUE_1);
							game.cardScreenValue[2] = jO.getInt(TAG_CARD_SCREEN_VALUE_2);
							game.cardScreenValue[3] = jO.getInt(TAG_CARD_SCREEN_VALUE_3);
							game.cardScreenValue[4] = jO.getInt(TAG_CARD_SCREEN_VALUE_4);
							game.win = jO.getInt(TAG_WIN);					
							game.max_bet = jO.getInt(TAG_MAX_BET);
							game.credit = jO.getInt(TAG_CREDIT);
							
							if (jO.getInt(TAG_STEP) == 1) { 
								game.step = jO.getInt(TAG_STEP); 
							} else
							if (jO.getInt(TAG_STEP) == 8) {
								
								for(int i = 0; i < game.cardScreen.length; i++){
									game.cardScreen[i] = 1; //показываем карты на экране 
								}
								
								game.sortCardsAndGame();
								
								game.step = jO.getInt(TAG_STEP); 
							} else
							if (jO.getInt(TAG_STEP) == 15) {
								
								for(int i = 0; i < game.cardScreen.length; i++) game.cardScreen[i] = 1;
								
								game.sortCardsAndGame();
								
								game.step = jO.getInt(TAG_STEP); 
							} else
							if (jO.getInt(TAG_STEP) == 18) {//Удвоение при старте игры, дилер уже сдал карту 
								
								// Step 18 resumes a double-up with only the dealer's card face up
								// and held, the same state step 16 sets in updateStepGame.
								game.resetHeld();
								game.cardSetHide();
								
								game.cardScreenValue[0] = jO.getInt(TAG_CARD_SCREEN_VALUE_0);
								game.cardDealer = game.cardScreenValue[0];

								game.doubleUp = true;
						
								game.cardScreen[0] = 1;
								game.held[0] = 1;
								
								game.step = jO.getInt(TAG_STEP); 
							}
						}
					
						request_start = false;
					
				} catch (JSONException e) {
					
					request_start = false;
					
					e.printStackTrace();
				} finally{
					request_start = false;
				}}
			}).start();
		
		}
	}
	
	/**
	 * Written by the loader thread; checked by onDraw and onTouchEvent.
	 */
	boolean isLoadBitmap = false;

	String loading = "PLEASE WAIT, LOADING...";
	/**
	 * Rank text and suit symbol last set by drawCard.
	 */
	String text = "", m = "";
	
	/**
	 * Sends the current step, bet and held flags to ServerOffline.playGame and applies the
	 * returned step: 3 a fresh deal, 9 a draw, 16 the dealer's double-up card, 19 the player's
	 * pick, 17 a win payout. success 0 or 2 shows the message and finishes the activity, and 2
	 * also resets step to 0.
	 */
	private void playSlotmachine() {
		
		if(beginRequest()){
			
			startRequestTime = System.currentTimeMillis();
			
			new Thread(new Runnable() {
				public void run() {
					try {

						JSONObject jO = ServerOffline.playGame(mContext, game.step, game.bet, game.held);
					
						success = -1;
						if (jO != null) success = jO.getInt(TAG_SUCCESS_PLAY_SLOTMACHINE);
						
						//если НЕуспешно выполнить операцию 
						if (success == 0) {
							
							message = jO.getString(TAG_MESSAGE);
							
							((Activity) mContext).runOnUiThread(new Runnable() {
							    public void run() {
							    	DevUtils.createToast(message, mContext, Color.RED);
							    	((Activity)mContext).finish();
							    }
							});
						}
							
							//если успешно выполнить операцию 
						if (success == 1) {
							if (jO.getInt(TAG_STEP) == 3) {
								
								game.max_bet = jO.getInt(TAG_MAX_BET);
								game.credit = jO.getInt(TAG_CREDIT);
								game.bet = jO.getInt(TAG_BET);
								
								// Hides all five cards and restarts the timer so updateStepGame
								// reveals them one by one from step 3.
								game.cardSetHide();
								
								game.cardScreenValue[0] = jO.getInt(TAG_CARD_SCREEN_VALUE_0);
								game.cardScreenValue[1] = jO.getInt(TAG_CARD_SCREEN_VALUE_1);
								game.cardScreenValue[2] = jO.getInt(TAG_CARD_SCREEN_VALUE_2);
								game.cardScreenValue[3] = jO.getInt(TAG_CARD_SCREEN_VALUE_3);
								game.cardScreenValue[4] = jO.getInt(TAG_CARD_SCREEN_VALUE_4);
								
								game.step = jO.getInt(TAG_STEP);
								game.timeClickPlay = System.currentTimeMillis();
							}
							else if (jO.getInt(TAG_STEP) == 9) {
								
								game.max_bet = jO.getInt(TAG_MAX_BET);
								game.credit = jO.getInt(TAG_CREDIT);
								game.bet = jO.getInt(TAG_BET);
								
								// Only unheld cards are turned down; held ones stay visible while
								// steps 9 to 13 flip the rest.
								for(int i = 0; i < game.cardScreen.length; i++)
								{
									if(game.held[i] == 0) game.cardScreen[i] = 0;
								}
								
								game.cardScreenValue[0] = jO.getInt(TAG_CARD_SCREEN_VALUE_0);
								game.cardScreenValue[1] = jO.getInt(TAG_CARD_SCREEN_VALUE_1);
								game.cardScreenValue[2] = jO.getInt(TAG_CARD_SCREEN_VALUE_2);
								game.cardScreenValue[3] = jO.getInt(TAG_CARD_SCREEN_VALUE_3);
								game.cardScreenValue[4] = jO.getInt(TAG_CARD_SCREEN_VALUE_4);
								
								game.step = jO.getInt(TAG_STEP);
								game.timeClickPlay = System.currentTimeMillis();
							} else
							if (jO.getInt(TAG_STEP) == 16) { //удвоение первый этап сдачи карты дилеру 
								
								game.resetHeld();
								game.cardSetHide();
								
								game.cardScreenValue[0] = jO.getInt(TAG_CARD_SCREEN_VALUE_0);
								
								// Remembers the dealer's card; step 16 in updateStepGame shows it
								// after 100 ms.
								game.cardDealer = game.cardScreenValue[0];
								
								game.step = jO.getInt(TAG_STEP);
								game.timeClickPlay = System.currentTimeMillis();
								
							} else
							if (jO.getInt(TAG_STEP) == 19) { // Второй этап. Предложение игроку выбрать карту 
									
								game.max_bet = jO.getInt(TAG_MAX_BET);
								game.credit = jO.getInt(TAG_CREDIT);
								game.bet = jO.getInt(TAG_BET);
								
								game.cardScreenValue[0] = jO.getInt(TAG_CARD_SCREEN_VALUE_0);
								game.cardScreenValue[1] = jO.getInt(TAG_CARD_SCREEN_VALUE_1);
								game.cardScreenValue[2] = jO.getInt(TAG_CARD_SCREEN_VALUE_2);
								game.cardScreenValue[3] = jO.getInt(TAG_CARD_SCREEN_VALUE_3);
								game.cardScreenValue[4] = jO.getInt(TAG_CARD_SCREEN_VALUE_4);
									
								// The first held card at indexes 1 to 4 becomes the player's card
								// and is turned up; index 0 is the dealer's.
								for (int i = 1; i < game.held.length; i++) {
									if (game.held[i] == 1) {
										
										game.cardPlayer = game.cardScreenValue[i];
										game.cardScreen[i] = 1;
										break;
									}
								}
								
								game.step = jO.getInt(TAG_STEP);
								game.timeClickPlay = System.currentTimeMillis();
							} else 
							if (jO.getInt(TAG_STEP) == 17) {
								// The payout itself runs at step 17 in updateStepGame.
								game.step = jO.getInt(TAG_STEP);
								game.sounds.play_Win();
							}
						}
						
						if (success == 2) {
							
							// No stage in updateStepGame handles step 0, and the wait icon needs a
							// positive step, so the screen idles while it closes.
							game.step = 0;
							message = jO.getString(TAG_MESSAGE);
							
							((Activity) mContext).runOnUiThread(new Runnable() {
							    public void run() {
							    	DevUtils.createToast(message, mContext, Color.RED);
							    	((Activity)mContext).finish();
							    }
							});
						}
						
						request_start = false;
					
					} catch (JSONException e) {
						request_start = false;
						
						e.printStackTrace();
					} finally{
						request_start = false;
					}
				}
			}).start();
		}
	
	}
	
	/**
	 * On a new thread, sends the player's Android id and the stored game data from
	 * ServerOffline.loadData with a GET request, then finishes the activity on the UI thread
	 * whatever the reply.
	 */
	public void saveAndExit(){
		
		new Thread(new Runnable() {
			public void run() {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
		    	params.add(new BasicNameValuePair("android_id_player", DevUtils.getAndroidId(mContext)));
		    	params.add(new BasicNameValuePair("data_video_poker", ServerOffline.loadData(mContext)));
		     
		    	new JSONParser().makeHttpRequest("https://game-server.example/version_8/save_and_exit.php", "GET", params);
				
				((Activity) mContext).runOnUiThread(new Runnable() {
				    public void run() {
				    	((Activity) mContext).finish();
				    }
				});
			}
		}).start();
	}
	
	/**
	 * Counts direct coin insertions since the last ad; stored and restored by the two methods
	 * below.
	 */
	int number_insert_credit;
	
	/**
	 * Reads the counter from the MY_PREFS preferences, defaulting to 0 when absent.
	 */
	public void loadNumberInsertCredit(){
		SharedPreferences sPref;
		sPref = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
	    number_insert_credit = sPref.getInt("number_insert_credit", 0);
	}
	
	public void saveNumberInsertCredit(){
		SharedPreferences sPref;
		sPref = mContext.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
	    Editor editor = sPref.edit();
	    editor.putInt("number_insert_credit", number_insert_credit);
	    // commit writes synchronously, so the value is stored by the time this returns.
	    editor.commit();
	}

}
