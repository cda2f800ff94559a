/*
 * Draws and runs one level of a server-backed five-card poker game on a SurfaceView, with a
 * double-up side game. surfaceChanged derives every size from a horizontal unit of width/185 and a
 * vertical unit d_y, then builds the bitmaps on a background thread; isLoadBitmap switches onDraw
 * and onTouchEvent from a loading screen to the table. The shared number game.step drives
 * everything: updateStepGame advances it on each tick, onDraw picks what to paint from it, touches
 * change it through Game, and worker threads overwrite it from server replies. request_start marks
 * the one server request allowed at a time; while it is set, taps are ignored and, after 500 ms, a
 * rotating hourglass is drawn at the last touch point.
 */
package ru.bp.vp.game.levels;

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
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.provider.Settings.Secure;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.bp.vp.R;
import ru.bp.vp.json.JSONParser;
import ru.melsaro.ui.ShopActivity;
import ru.bp.vp.ui.ChatActivity;
import ru.bp.vp.ui.LevelActivity;
import ru.bp.vp.utils.DevUtils;

public class ScreenGame extends SurfaceView implements SurfaceHolder.Callback{

	
	
	/*
	 * Нестандартный диалог для диалога левела!
	 */
	protected Dialog onCreateDialog(int id) {
		
		// Closes a level dialog that is still open before a new one is created, so a second level
		// completion does not stack two dialogs.
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		
		Dialog dialog = null;
		Context castMainActivity = mContext;
		dialog = new Dialog(castMainActivity,R.style.ThemeWithCorners);
        // Keeps the soft keyboard hidden while the dialog has focus.
        dialog.getWindow().setSoftInputMode(
        	      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LayoutInflater li = (LayoutInflater) castMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		
		switch (id) {  
        
        case 1:
          view = (RelativeLayout) li.inflate(R.layout.dialog_level, null);
      	  Button buttonOk = (Button)view.findViewById(R.id.buttonOk);
      	  TextView textViewValueRating = (TextView)view.findViewById(R.id.textViewValueRating);
      	  // winnerRating is filled from the step 17 reply in playSlotmachine just before that code
      	  // posts this dialog.
      	  textViewValueRating.setText(String.valueOf(game.winnerRating));
          buttonOk.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				ScreenGame.this.dialog.dismiss();
  			}
          });
          break;
        }
		
		// Android requires window features to be requested before setContentView, so this call has
		// to stay above the next line.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
        // With outside taps disabled, the OK button is the way the dialog is closed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.dialog = dialog;
        return dialog;
    }

	/**
	 * Last layout inflated by onCreateDialog, reused as the dialog content.
	 */
	View view;
	/**
	 * Dialog currently or most recently shown; onCreateDialog dismisses it before replacing it.
	 */
	Dialog dialog;
	
	/**
	 * True from beginRequest until a worker thread finishes a server request; volatile because the
	 * update loop, the UI thread and the worker threads all read it.
	 */
	public volatile boolean request_start = false;
	
	/**
	 * Result code of the last server reply; -1 means no JSON came back, which the request methods
	 * treat as an error.
	 */
	int success = -1;
	/**
	 * Server text for a refused request, copied here so the UI-thread toast runnable can read it.
	 */
	String message = "";
	
	/**
	 * One Path reused by createBitmapWaitIcon and drawWaitIcon; drawWaitIcon resets it at the
	 * start of each frame.
	 */
	Path path = new Path();
	
	/**
	 * paint is for fills, outlines and bitmaps, paintText for all text, paintPointLine for the
	 * dashed leaders in the pay table, and paintRequest is set up in surfaceChanged.
	 */
	Paint paint,paintText,paintPointLine,paintRequest;
	
	/**
	 * Holds the hand, bet, credit, step and level data that every method here reads or writes.
	 */
	public Game game;
	/**
	 * Each button has a Normal and a Press bitmap built once; the unsuffixed field (bitmapBet and
	 * so on) points at one of the two and is swapped on touch down and touch up.
	 */
	Bitmap bitmapBetNormal,bitmapBetPress,bitmapBet;
	Bitmap bitmapHeldNormal,bitmapHeldPress,bitmapHeld1,bitmapHeld2,bitmapHeld3,bitmapHeld4,bitmapHeld5;
	Bitmap bitmapMaxBetNormal,bitmapMaxBetPress,bitmapMaxBet;
	Bitmap bitmapDrawNormal,bitmapDrawPress,bitmapDraw;
	Bitmap bitmapLevelsNormal,bitmapLevelsPress,bitmapLevels;
	Bitmap bitmapChatNormal,bitmapChatPress,bitmapChat;
	Bitmap bitmapInsertCoins,bitmapInsert;
	Bitmap bitmapCardShow,bitmapCardHide;
	Bitmap bitmapArrow;
	Bitmap bitmapJ_bubi,bitmapJ_c,bitmapJ_kr,bitmapJ_p;
	Bitmap bitmapQ_bubi,bitmapQ_c,bitmapQ_kr,bitmapQ_p;
	Bitmap bitmapK_bubi,bitmapK_c,bitmapK_kr,bitmapK_p;
	Bitmap bitmapA_bubi,bitmapA_c,bitmapA_kr,bitmapA_p;
	Bitmap bitmapWaitIcon,bitmapPlaycoin;
	Bitmap bitmapCard;
	/**
	 * flicker cycles 0 to 40 on each tick, and blinking texts are drawn only while it is below 30,
	 * so they show for 30 of every 41 ticks; sleep counts ticks during which the step machine is
	 * skipped.
	 */
	int flicker,sleep;
	/**
	 * x and y are the view width and height in pixels; d_y is the vertical layout unit and
	 * y_center_card the vertical middle of the card row, all set in surfaceChanged.
	 */
	public float x,y,d_y,y_center_card;
	Typeface type;
	Typeface typeJackpot;

	Context mContext;

	/**
	 * Constructor used when the view is inflated from XML; sizes stay zero until surfaceChanged
	 * runs, and the two fonts are loaded from the app's assets.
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
		typeJackpot = Typeface.createFromAsset(mContext.getAssets(), "fonts/trs.ttf");
	}
	
	/**
	 * Constructor for creating the view in code; it does the same setup as the XML constructor.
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
		typeJackpot = Typeface.createFromAsset(mContext.getAssets(), "fonts/trs.ttf");
	}

	/**
	 * All three text sizes are pixel values computed in surfaceChanged from d_y and the width.
	 */
	float size_text_small,size_text_big,size_text_medium,x_zero;
	String text = "";
	String m = "";
	/**
	 * Loading message that grows by " ." on each loading tick and starts again once it is wider
	 * than 150 units.
	 */
	String loading = "PLEASE WAIT, LOADING";
	/**
	 * Game loop thread; surfaceCreated replaces it with a new one once this one is no longer
	 * alive.
	 */
	public GamePlayThread _thread = new GamePlayThread(this);

	/**
	 * Paints one frame. Horizontally the screen is 185 units of x/185: the pay table and cards
	 * take 0 to 161, the right panel 161 to 185, and a 15-unit button strip runs along the bottom.
	 * Any exception during a frame is printed and the rest of that frame is skipped.
	 */
	@Override
	public void onDraw(Canvas canvas) {
	  	try{


		// Until the loader thread sets isLoadBitmap, the button and card bitmaps are still null,
		// so only the loading text is drawn.
		if(!isLoadBitmap){
			canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));
			paintText.setTextSize(size_text_small);
			paintText.setColor(Color.WHITE);
			canvas.drawText(loading,4 * d_y,4 * d_y, paintText);
		}else{
			
			canvas.drawColor(mContext.getResources().getColor(R.color.dark_blue));
			
			paint.setStyle(Style.FILL);
			paint.setColor(mContext.getResources().getColor(R.color.gray_1));
			// Bottom strip is 15 units tall; with a 1850 px wide view the unit is 10 px, so the
			// strip is 150 px.
			canvas.drawRect(0, y - x/185 * 15, x, y, paint);
			
			// Eight 22-unit buttons at a 23-unit pitch starting at 1 unit: BET at 1, HELD 1 to 5
			// at 24, 47, 70, 93 and 116, MAX BET at 139 and DRAW at 162, leaving a 1-unit gap
			// between buttons.
			canvas.drawBitmap(bitmapBet, x/185, y - x/185 * 13, paint);
			canvas.drawBitmap(bitmapHeld1, x/185 + x/185 * 23, y - x/185 * 13, paint);
			canvas.drawBitmap(bitmapHeld2, x/185 + x/185 * 23 * 2, y - x/185 * 13, paint);
			canvas.drawBitmap(bitmapHeld3, x/185 + x/185 * 23 * 3, y - x/185 * 13, paint);
			canvas.drawBitmap(bitmapHeld4, x/185 + x/185 * 23 * 4, y - x/185 * 13, paint);
			canvas.drawBitmap(bitmapHeld5, x/185 + x/185 * 23 * 5, y - x/185 * 13, paint);
			canvas.drawBitmap(bitmapMaxBet, x/185 + x/185 * 23 * 6, y - x/185 * 13, paint);
			canvas.drawBitmap(bitmapDraw, x/185 + x/185 * 23 * 7, y - x/185 * 13, paint);
			
			
			paint.setColor(mContext.getResources().getColor(R.color.yellow));
			// Yellow right panel from unit 161 to the edge, with a 1-unit red divider on its left
			// side.
			canvas.drawRect(161 * (x/185), 0, x, y - x/185 * 15, paint);
			
			paint.setColor(mContext.getResources().getColor(R.color.red));
			canvas.drawRect(161 * (x/185), 0, 162 * (x/185), y - x/185 * 15, paint);
			
			// Step 0 means the start request has not yet returned, so the table is not drawn.
			if(game.step == 0){
				paintText.setTextSize(size_text_small);
				paintText.setColor(Color.WHITE);
				canvas.drawText(loading,4 * d_y,4 * d_y, paintText);
			}else{
				// These steps are the double-up phases (14 to 16, 1601, 18, 1801 and 19 to 24);
				// the pay table and the coins and credit line are hidden during them.
				if((game.step != 14) & (game.step != 15) & (game.step != 16) & (game.step != 1601) & (game.step != 18) & (game.step != 1801) & (game.step != 19) & (game.step != 20) & (game.step != 21) & (game.step != 22) & (game.step != 23) & (game.step != 24)){
					paint.setStyle(Style.FILL);
					paint.setColor(Color.RED);
					// Red fill marks the current bet column: five 19-unit columns start at unit
					// 61. With bet 3 it spans 99 to 118 units; any bet of 6 or more stays on the
					// fifth column.
					if(game.bet < 6){
						canvas.drawRect(x/185 * 61 + x/185 * 19 * (game.bet -1), 6 * d_y, x/185 * 61 + x/185 * 19 * game.bet, 43 * d_y, paint);
					}else{
						canvas.drawRect(x/185 * 61 + x/185 * 19 * (4), 6 * d_y, x/185 * 61 + x/185 * 19 * (4 + 1), 43 * d_y, paint);
					}
					// When plusDataLevel is set, rows whose level counter is positive get a red
					// cell in the counter column; row i reads dataLevel[8 - i].
					if(game.plusDataLevel){
						for(int i = 0;i < game.combination.length;i++){
							if(game.dataLevel[(8 - i)] > 0){
								canvas.drawRect(5 * (x/185), 11 * d_y + (i - 1) * d_y * 4, 14 * (x/185), 11 * d_y + i * d_y * 4, paint);
							}
						}
					}
					// Yellow outlines frame the whole table and each of the five bet columns.
					paint.setStyle(Style.STROKE);
					paint.setStrokeWidth((x/185) / 3);
					paint.setColor(Color.YELLOW);
					canvas.drawRect(5 * (x/185), 6 * d_y, (x/185) * 161 - (x/185) * 5, 43 * d_y, paint);
					for(int i = 0;i < 5;i++){
						canvas.drawRect(x/185 * 61 + x/185 * 19 * i, 6 * d_y, x/185 * 61 + x/185 * 19 * (i + 1), 43 * d_y, paint);
					}
					paintText.setStyle(Style.FILL);
					paintText.setColor(Color.YELLOW);
					paintText.setTextAlign(Align.LEFT);
					paintText.setTextSize(size_text_small);
					// One line per combination, with baselines 4 d_y apart starting at 10 d_y. Row
					// i stands for win_combination 9 - i, so a win_combination of 9 lights the top
					// row in white.
					for(int i = 0;i < game.combination.length;i++){
						if((9 - i) == game.win_combination){
							paintText.setColor(Color.WHITE);
							paintPointLine.setColor(Color.WHITE);
						}else{
							paintText.setColor(Color.YELLOW);
							paintPointLine.setColor(Color.YELLOW);
						}
						canvas.drawText(game.combination[i], (x/185) * 14,10 * d_y + i * d_y * 4, paintText);
						// Dashed leader from the end of the combination name to the first bet
						// column at unit 60.
						canvas.drawLine(x/185 * 61 - x/185,10 * d_y + i * d_y * 4 - (x/185)/4, x/185 + x/185 * 14 + paintText.measureText(game.combination[i], 0, game.combination[i].length()), 10 * d_y + i * d_y * 4 - (x/185)/4, paintPointLine);
						// Level counter for this row, printed at unit 6 with its own leader ending
						// at unit 13.
						canvas.drawText(String.valueOf(game.dataLevel[(8 - i)]), (x/185) * 6,10 * d_y + i * d_y * 4, paintText);
						canvas.drawLine(13 * (x/185),10 * d_y + i * d_y * 4 - (x/185)/4, x/185 + x/185 * 6 + paintText.measureText(String.valueOf(game.dataLevel[(8 - i)]), 0, String.valueOf(game.dataLevel[(8 - i)]).length()), 10 * d_y + i * d_y * 4 - (x/185)/4, paintPointLine);
					}
					paintText.setTextAlign(Align.RIGHT);
					// 9 rows by 5 columns of payouts. Each cell is payTableValue[i][0] times
					// (column number + stavka_res), where stavka_res is bet - 5 above 5 coins and
					// 0 otherwise. With bet 7, stavka_res is 2, so the first column shows the base
					// value times 3 and the last times 7.
					for(int i = 0;i < 9;i++){
						if((9 - i) == game.win_combination){
							paintText.setColor(Color.WHITE);
						}else{
							paintText.setColor(Color.YELLOW);
						}
						for(int j = 0;j < 5;j++){
							if(game.bet > 5){
								// stavka_res is written into game during drawing and recomputed on
								// every frame.
								game.stavka_res = game.bet - 5;
							}else{
								game.stavka_res = 0;
							}
							// Right-aligned to the right edge of column j, at 60 + 19 * (j + 1)
							// units.
							canvas.drawText(String.valueOf((game.payTableValue[i][0] * ((j + 1) + game.stavka_res))), (x/185) * 60 + (x/185) * 19 * (j + 1),10 * d_y + i * d_y * 4, paintText);
						}
					}
					paintText.setColor(Color.YELLOW);
					paintText.setTextAlign(Align.LEFT);
					canvas.drawText("GAMES TO COMPLETE", (x/185) * 6, 5 * d_y, paintText);
				}
				paintText.setStyle(Style.FILL);
				// A cardScreen flag of 1 draws the face from cardScreenValue; any other value
				// draws the card back.
				for(int i = 0;i < 5;i++){
					drawCard(game.cardScreen[i], i, game.cardScreenValue[i], canvas);
				}	
					
				paintText.setStyle(Style.FILL);
				paintText.setTextSize(size_text_small);
				paintText.setTextAlign(Align.CENTER);
				paintText.setColor(Color.WHITE);
				for(int i = 0;i < 5;i++){
					// Card i is centred at 16 + 32 * i units; in double-up slot 0 is the dealer's
					// card, so held labels read DEALER there and PLAYER elsewhere.
					if(game.held[i] == 1){
						if(game.doubleUp){
							if(i == 0){
								canvas.drawText("DEALER", (x/185 * 16 + i * (x/185) * 32), 47 * d_y, paintText);
							}else{
								canvas.drawText("PLAYER", (x/185 * 16 + i * (x/185) * 32), 47 * d_y, paintText);
							}
						}else{
							canvas.drawText("HELD", (x/185 * 16 + i * (x/185) * 32), 47 * d_y, paintText);
						}
					}
				}
				
				paintText.setColor(Color.YELLOW);
				paintText.setTextAlign(Align.RIGHT);
				canvas.drawText("LEVEL " + String.valueOf(game.currentLevel), (x/185) * 161 - (x/185) * 6, 5 * d_y, paintText);
				paintText.setColor(Color.WHITE);
			    if((game.step != 14) & (game.step != 15) & (game.step != 16) & (game.step != 1601) & (game.step != 18) & (game.step != 1801) & (game.step != 19) & (game.step != 20) & (game.step != 21) & (game.step != 22) & (game.step != 23) & (game.step != 24)){
			    	paintText.setTextAlign(Align.LEFT);
			    	// Coins-in and credit lines sit 5 d_y above the strip; the credit text is
			    	// right-aligned so it ends where the coin icon begins, and the icon ends at
			    	// unit 155.
			    	canvas.drawText("COINS", (x/185) * 6, y - x/185 * 15 - d_y * 5, paintText);
			    	canvas.drawText("IN" + "  " + String.valueOf(game.bet), (x/185) * 6, y - x/185 * 15 - d_y * 5 + d_y * 4, paintText);
			    	paintText.setTextAlign(Align.RIGHT);
			    	canvas.drawText("CREDIT", (x/185) * 60 + (x/185) * 19 * 5 - bitmapPlaycoin.getWidth(), y - x/185 * 15 - d_y * 5, paintText);
			    	canvas.drawText(String.valueOf(game.credit), (x/185) * 60 + (x/185) * 19 * 5 - bitmapPlaycoin.getWidth(), y - x/185 * 15 - d_y * 5 + d_y * 4, paintText);
			    	canvas.drawBitmap(bitmapPlaycoin, x/185 * 60 + (x/185) * 19 * 5 - bitmapPlaycoin.getWidth(), y - x/185 * 15 - d_y * 5 - bitmapPlaycoin.getHeight() / 2, paint);
			    }
			    // Running payout, which step 17 raises as win is counted into credit.
			    if(game.winner_paid > 0){
			    	 paintText.setTextAlign(Align.CENTER);
			    	 canvas.drawText("WINNER PAID", (x/185) * 161 / 2, y - x/185 * 15 - d_y * 5, paintText);
			    	 canvas.drawText(String.valueOf(game.winner_paid), (x/185) * 161 / 2, y - x/185 * 15 - d_y * 5 + d_y * 4, paintText);
			    }
			    // Double-up phases, except 23 and 24, show the current win and double its value as
			    // the double-up target.
			    if((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601)|| (game.step == 18)|| (game.step == 1801)|| (game.step == 19)|| (game.step == 20)|| (game.step == 21)|| (game.step == 22)){
			    	paintText.setTextAlign(Align.CENTER);
			    	canvas.drawText("YOU HAVE" + " " + "WON "+ String.valueOf(game.win), (x/185) * 161 / 2, y - x/185 * 15 - d_y * 5, paintText);
			    	canvas.drawText("DOUBLE UP TO " + String.valueOf(game.win * 2), (x/185) * 161 / 2, y - x/185 * 15 - d_y * 5 + d_y * 4, paintText);
			    }
			    // Step 101 follows a losing draw or a finished payout. The prompt gets a dark box
			    // as wide as the text plus d_y on each side, then the text is drawn twice, red
			    // fill and yellow stroke, to give outlined lettering.
			    if(game.step == 101){			    	
			    	if(flicker < 30){
			    		paintText.setTextSize(size_text_big);
						paint.setColor(mContext.getResources().getColor(R.color.dark_blue));
					    paint.setStyle(Style .FILL);
					    canvas.drawRect((x/185) * 161 / 2 - paintText.measureText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", 0, ("PLAY " + String.valueOf(game.max_bet) + " CREDITS").length()) / 2 - d_y, y_center_card - size_text_big / 2, (x/185) * 161 / 2 + paintText.measureText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", 0, ("PLAY " + String.valueOf(game.max_bet) + " CREDITS").length()) / 2 + d_y, y_center_card + size_text_big / 2, paint);
			    		paintText.setTextAlign(Align.CENTER);
				    	paintText.setStyle(Style.FILL);
				    	paintText.setColor(Color.RED);
			    		canvas.drawText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", (x/185) * 161 / 2, y_center_card + size_text_big / 2 - d_y, paintText);
			    		paintText.setStyle(Style.STROKE);
			    		paintText.setColor(Color.YELLOW);
			    		paintText.setStrokeWidth((x/185) / 4);
			    		canvas.drawText("PLAY " + String.valueOf(game.max_bet) + " CREDITS", (x/185) * 161 / 2, y_center_card + size_text_big / 2 - d_y, paintText);
			    	}
			    }
			    // Step 15 asks whether to double up: blinking arrows and YES and NO labels at 3/16
			    // and 11/16 of the width, drawn in a white fill and then a red stroke.
			    if(game.step == 15){
			    	if(flicker < 30){
			    		canvas.drawBitmap(bitmapArrow,x/16 * 3 - bitmapArrow.getWidth() / 2, y - x/185 * 15 - d_y * 5 + d_y * 4 - bitmapArrow.getHeight(), paint);
			    		canvas.drawBitmap(bitmapArrow,x/16 * 11 - bitmapArrow.getWidth() / 2, y - x/185 * 15 - d_y * 5 + d_y * 4 - bitmapArrow.getHeight(), paint);
			    		paintText.setTextAlign(Align.CENTER);
			    		paintText.setStyle(Style.FILL);
			    		paintText.setColor(Color.WHITE);
			    	    paintText.setTextSize(size_text_big);
			        	canvas.drawText("YES", x/16 * 3, y - x/185 * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
			        	canvas.drawText("NO", x/16 * 11, y - x/185 * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
			        	paintText.setStyle(Style.STROKE);
			        	paintText.setColor(Color.RED);
			        	paintText.setStrokeWidth((x/185) / 4);
			        	canvas.drawText("YES", x/16 * 3, y - x/185 * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
			        	canvas.drawText("NO", x/16 * 11, y - x/185 * 15 - d_y * 5 + d_y * 3 - bitmapArrow.getHeight() / 2, paintText);
			    	}
			    }
			    // In every double-up phase the header names the winning combination and the centre
			    // shows the credit in large outlined text; steps 15 and 18 add a blinking prompt.
			    if((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601)|| (game.step == 18)|| (game.step == 1801)|| (game.step == 19)|| (game.step == 20)|| (game.step == 21) || (game.step == 22) || (game.step == 23) || (game.step == 24)){
			    	if(game.win_combination > 0){
			    		paintText.setColor(Color.YELLOW);
			    		paintText.setTextAlign(Align.LEFT);
			    		paintText.setTextSize(size_text_small);
			    		paintText.setStyle(Style.FILL);
						// combination is indexed by 9 - win_combination, the same mapping the
						// pay-table rows use.
						canvas.drawText("GAME: " + game.combination[(9 - game.win_combination)], (x/185) * 6, 5 * d_y, paintText);
			    	}
			    	paintText.setTextAlign(Align.CENTER);
			    	paintText.setStyle(Style.FILL);
					paintText.setColor(Color.RED);
					paintText.setTextSize(size_text_big);
					canvas.drawText("CREDITS", (x/185) * 161 / 2, 14 * d_y, paintText);
					canvas.drawText(String.valueOf(game.credit), (x/185) * 161 / 2, 22 * d_y, paintText);
					if(game.step == 15){
						if(flicker < 30){
							canvas.drawText("DOUBLE UP ?", (x/185) * 161 / 2, 42 * d_y, paintText);
				    	}
					}else if(game.step == 18){
						if(flicker < 30){
							canvas.drawText("SELECT A CARD", (x/185) * 161 / 2, 42 * d_y, paintText);
						}
					}
					// Second pass over the same strings in stroke style, outlining the red fill
					// drawn above.
					paintText.setStyle(Style.STROKE);
					paintText.setColor(Color.YELLOW);
					paintText.setStrokeWidth(x/185 / 4);
					canvas.drawText("CREDITS", (x/185) * 161 / 2, 14 * d_y, paintText);
					canvas.drawText(String.valueOf(game.credit), (x/185) * 161 / 2, 22 * d_y, paintText);
					if(game.step == 15){
						if(flicker < 30){
							canvas.drawText("DOUBLE UP ?", (x/185) * 161 / 2, 42 * d_y, paintText);
				    	}
					}else if(game.step == 18){
						if(flicker < 30){
							canvas.drawText("SELECT A CARD", (x/185) * 161 / 2, 42 * d_y, paintText);
						}
					}
					
			    }
			    // Rules text for the double-up card comparison, shown in the same phases as the
			    // YOU HAVE WON line.
			    if((game.step == 14) || (game.step == 15) || (game.step == 16) || (game.step == 1601)|| (game.step == 18)|| (game.step == 1801)|| (game.step == 19)|| (game.step == 20)|| (game.step == 21) || (game.step == 22)){
			    	paintText.setStyle(Style.FILL);
			        paintText.setTextSize(size_text_small);
			        paintText.setTextAlign(Align.CENTER);
			        paintText.setColor(Color.WHITE);
			        canvas.drawText("IF SELECTED CARD BEATS DEALERS", (x/185) * 161 / 2, 26 * d_y, paintText);
			        canvas.drawText("PLAYER WINS", (x/185) * 161 / 2, 30 * d_y, paintText);
			        canvas.drawText("ACE IS HIGHEST, TWO IS LOWEST.", (x/185) * 161 / 2, 34 * d_y, paintText);
			    }
				
			}
			  		
			// Insert-coins icon sits in the right panel at card height, and the insert graphic
			// sits just above the strip's right end; onTouchEvent uses the first area to open the
			// shop.
			canvas.drawBitmap(bitmapInsertCoins, x/16 * 15 - bitmapInsertCoins.getWidth() / 2, y_center_card, paint);
			canvas.drawBitmap(bitmapInsert, x/185 * 155, y - x/185 * 33, paint);
			 	
			canvas.drawBitmap(bitmapChat, x/16 * 15 - bitmapChat.getWidth() / 2, 4 * d_y, paint);
			  	
			// Levels icon is one icon height plus 4 d_y below the chat icon; onTouchEvent repeats
			// these same bounds.
			canvas.drawBitmap(bitmapLevels, x/16 * 15 - bitmapLevels.getWidth() / 2, 8 * d_y + bitmapLevels.getHeight(), paint);
			 	
			// The hourglass appears only if a request has been pending more than 500 ms after
			// loading, so quick replies show no icon.
			boolean request = (game.step > 0) & request_start;
			if(((System.currentTimeMillis() - startRequestTime) > 500) & request){
				drawWaitIcon(canvas);
			}	
			
		}
		
		
			
        }catch(Exception e){	e.printStackTrace(); }
	}
	
	/**
	 * Animation state for the hourglass: positionUp (0 to 10) is how far the sand has run, and
	 * degrees is the current rotation.
	 */
	int positionUp;
	float degrees;
	
	/**
	 * Runs once per tick. Sand runs for 10 ticks, then while a request is pending the glass turns
	 * with growing speed: degrees goes 0, 0.1, 0.225, 0.381 and so on, since each step adds a
	 * quarter of the current angle plus 0.1. At 180 degrees, or once the request ends, both values
	 * reset and the sand runs again.
	 */
	void updateDegreesRequest(){
		if(positionUp < 10){
			positionUp++;
		}else{
			boolean request = (degrees < 180) & request_start;
			if(request){
				degrees = degrees + (1 * Math.abs(degrees) / 4) + 0.1f;
			}else{
				degrees = 0;
				positionUp = 0;
			}	
		}
	}
	
	/**
	 * One tick of the step machine. flicker and the hourglass always advance; the step branches
	 * run only when sleep is zero. The ifs are not chained with else, so a late tick can pass
	 * through several steps at once: at 450 ms after timeClickPlay, step 3 goes on to 4, 5 and 6
	 * in one call and reveals cards 0 to 3 together.
	 */
	public void updateStepGame(){
		
		updateDegreesRequest();
		
		if(flicker < 40){
			flicker++;
		}else{
			flicker = 0;
		}
		if(sleep>0){
			sleep--;
		}else{
			
			// Step 0: the loading text grows, the next 10 ticks are skipped, and the start request
			// is sent. While one is still pending, startSlotmachine does nothing because
			// beginRequest refuses.
			if(game.step == 0){
				loading = loading + " .";
				if(paintText.measureText(loading, 0, loading.length()) > (x/185) * 150){
					loading = "PLEASE WAIT, LOADING";
				}
				sleep = 10;
				startSlotmachine();
			}
			// Steps 2, 801, 1601, 1701 and 1801 each send a play request carrying the current
			// step; the request guard keeps repeated ticks from sending it twice.
			if((game.step == 2)){
				playSlotmachine();
			}
			// Steps 3 to 7 turn cards 0 to 4 face up 100 ms apart, timed from timeClickPlay, which
			// playSlotmachine sets when the deal reply arrives; after the fifth card the hand is
			// evaluated and step 8 is reached.
			if((game.step == 3) && ((System.currentTimeMillis() - game.timeClickPlay) > 100)){
				game.cardSetShow(0);
				game.step = 4;
			}
			if((game.step == 4) && ((System.currentTimeMillis() - game.timeClickPlay) > 200)){
				game.cardSetShow(1);
				game.step = 5;
			}
			if((game.step == 5) && ((System.currentTimeMillis() - game.timeClickPlay) > 300)){
				game.cardSetShow(2);
				game.step = 6;
			}
			if((game.step == 6) && ((System.currentTimeMillis() - game.timeClickPlay) > 400)){
				game.cardSetShow(3);
				game.step = 7;
			}
			if((game.step == 7) && ((System.currentTimeMillis() - game.timeClickPlay) > 500)){
				game.cardSetShow(4);
				game.sortCardsAndGame();
				game.step = 8;
			}
			if((game.step == 801)){
				playSlotmachine();
			}
			// Steps 9 to 13 replay the same timed reveal after a draw; step 13 then moves to 14 if
			// getWin is positive, otherwise to 101.
			if((game.step == 9) && ((System.currentTimeMillis() - game.timeClickPlay) > 100)){
				game.cardSetShow(0);
				game.step = 10;
			}
			if((game.step == 10) && ((System.currentTimeMillis() - game.timeClickPlay) > 200)){
				game.cardSetShow(1);
				game.step = 11;
			}
			if((game.step == 11) && ((System.currentTimeMillis() - game.timeClickPlay) > 300)){
				game.cardSetShow(2);
				game.step = 12;
			}
			if((game.step == 12) && ((System.currentTimeMillis() - game.timeClickPlay) > 400)){
				game.cardSetShow(3);
				game.step = 13;
			}
			if((game.step == 13) && ((System.currentTimeMillis() - game.timeClickPlay) > 500)){
				game.cardSetShow(4);
				game.sortCardsAndGame();
				game.tempWin = game.getWin();
				if(game.tempWin > 0){
					game.sounds.play_DoubleUp();
					game.step = 14;
				}else{
					game.step = 101;
				}
			  
			}
			// Step 14 moves tempWin into win in steps sized by magnitude: 1 below 100, 10 below
			// 1000, 100 below 10000, and so on. A win of 250 drops by 10 for 16 ticks to 90, then
			// by 1 for 90 ticks, 106 ticks in all, before the double-up question at step 15.
			if(game.step == 14){
				if(game.tempWin == 0){
					game.sounds.stop_play();
					game.step = 15;
				}else{
					if(game.tempWin < 100){
						game.tempWin--;
						game.win++;
					}else if(game.tempWin < 1000){
						game.tempWin = game.tempWin - 10;
						game.win = game.win + 10;
					}else if(game.tempWin < 10000){
						game.tempWin = game.tempWin - 100;
						game.win = game.win + 100;
					}else if(game.tempWin < 100000){
						game.tempWin = game.tempWin - 1000;
						game.win = game.win + 1000;
					}else if(game.tempWin < 1000000){
						game.tempWin = game.tempWin - 10000;
						game.win = game.win + 10000;
					}else if(game.tempWin < 10000000){
						game.tempWin = game.tempWin - 100000;
						game.win = game.win + 100000;
					}else if(game.tempWin < 100000000){
						game.tempWin = game.tempWin - 1000000;
						game.win = game.win + 1000000;
					}
				}
			}
			if((game.step == 1601)){
				playSlotmachine();
			}
			if((game.step == 1701)){
				playSlotmachine();
			}
			// Step 17 pays win into credit and winner_paid with the same sized steps, and goes to
			// step 101 once win reaches zero.
			if(game.step == 17){
				if(game.win == 0){
					game.step = 101;
					game.sounds.stop_play();
				}else{
					if(game.win < 100){
						game.win--;
						game.credit++;
						game.winner_paid++;
					}else if(game.win < 1000){
						game.win = game.win - 10;
						game.credit = game.credit + 10;
						game.winner_paid = game.winner_paid + 10;
					}else if(game.win < 10000){
						game.win = game.win - 100;
						game.credit = game.credit + 100;
						game.winner_paid = game.winner_paid + 100;
					}else if(game.win < 100000){
						game.win = game.win - 1000;
						game.credit = game.credit + 1000;
						game.winner_paid = game.winner_paid + 1000;
					}else if(game.win < 1000000){
						game.win = game.win - 10000;
						game.credit = game.credit + 10000;
						game.winner_paid = game.winner_paid + 10000;
					}else if(game.win < 10000000){
						game.win = game.win - 100000;
						game.credit = game.credit + 100000;
						game.winner_paid = game.winner_paid + 100000;
					}else if(game.win < 100000000){
						game.win = game.win - 1000000;
						game.credit = game.credit + 1000000;
						game.winner_paid = game.winner_paid + 1000000;
					}
				}
			}
			// Step 16, 100 ms after the dealer's card arrives, turns slot 0 face up, marks it held
			// and switches the labels to double-up mode.
			if((game.step == 16) && ((System.currentTimeMillis() - game.timeClickPlay) > 100)){
				game.doubleUp = true;
				game.cardScreen[0] = 1;
				game.held[0] = 1;
				game.step = 18;
			}
			if((game.step == 1801)){
				playSlotmachine();	
			}
			// Steps 19 to 22 reveal cards 1 to 4 at 100 ms intervals; step 22 does not change step
			// here, so functionDoubleUp is called on each tick while step stays 22.
			if((game.step == 19) && ((System.currentTimeMillis() - game.timeClickPlay) > 100)){
				game.cardSetShow(1);
				game.step = 20;
			}
			if((game.step == 20) && ((System.currentTimeMillis() - game.timeClickPlay) > 200)){
				game.cardSetShow(2);
				game.step = 21;
			}
			if((game.step == 21) && ((System.currentTimeMillis() - game.timeClickPlay) > 300)){
				game.cardSetShow(3);
				game.step = 22;
			}
			if((game.step == 22) && ((System.currentTimeMillis() - game.timeClickPlay) > 400)){
				game.cardSetShow(4);
				game.functionDoubleUp();
			}
		}
	}
	
	/**
	 * Position of the last accepted touch down, used as the hourglass centre and rotation pivot.
	 */
	float touchX,touchY;
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if(isLoadBitmap){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if(!request_start){
					touchX = event.getX();
					touchY = event.getY();
					if((event.getX() > 0) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x/8) & (event.getY() < y)){
						game.clickBet();
						bitmapBet = bitmapBetPress;
					}if((event.getX() > x/8) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x/8 * 2) & (event.getY() < y)){
						game.clickHeld1();
						bitmapHeld1 = bitmapHeldPress;
					}else if((event.getX() > 0) & (event.getY() > (y_center_card - bitmapCardShow.getHeight() / 2)) & (event.getX() < x/185 * 161 / 5) & (event.getY() < (y_center_card + bitmapCardShow.getHeight() / 2))){
						game.clickHeld1();
						bitmapHeld1 = bitmapHeldPress;
					}
					if((event.getX() > x/8 * 2) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x/8 * 3) & (event.getY() < y)){
						game.clickHeld2();
						bitmapHeld2 = bitmapHeldPress;
					}else if((event.getX() > x/185 * 161 / 5) & (event.getY() > (y_center_card - bitmapCardShow.getHeight() / 2)) & (event.getX() < x/185 * 161 / 5 * 2) & (event.getY() < (y_center_card + bitmapCardShow.getHeight() / 2))){
						game.clickHeld2();
						bitmapHeld2 = bitmapHeldPress;
					}
					if((event.getX() > x/8 * 3) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x/8 * 4) & (event.getY() < y)){
						game.clickHeld3();
						bitmapHeld3 = bitmapHeldPress;
					}else if((event.getX() > x/185 * 161 / 5 * 2) & (event.getY() > (y_center_card - bitmapCardShow.getHeight() / 2)) & (event.getX() < x/185 * 161 / 5 * 3) & (event.getY() < (y_center_card + bitmapCardShow.getHeight() / 2))){
						game.clickHeld3();
						bitmapHeld3 = bitmapHeldPress;
					}
					if((event.getX() > x/8 * 4) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x/8 * 5) & (event.getY() < y)){
						game.clickHeld4();
						bitmapHeld4 = bitmapHeldPress;
					}else if((event.getX() > x/185 * 161 / 5 * 3) & (event.getY() > (y_center_card - bitmapCardShow.getHeight() / 2)) & (event.getX() < x/185 * 161 / 5 * 4) & (event.getY() < (y_center_card + bitmapCardShow.getHeight() / 2))){
						game.clickHeld4();
						bitmapHeld4 = bitmapHeldPress;
					}
					if((event.getX() > x/8 * 5) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x/8 * 6) & (event.getY() < y)){
						game.clickHeld5();
						bitmapHeld5 = bitmapHeldPress;
					}else if((event.getX() > x/185 * 161 / 5 * 4) & (event.getY() > (y_center_card - bitmapCardShow.getHeight() / 2)) & (event.getX() < x/185 * 161) & (event.getY() < (y_center_card + bitmapCardShow.getHeight() / 2))){
						game.clickHeld5();
						bitmapHeld5 = bitmapHeldPress;
					} 
					if((event.getX() > x/8 * 6) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x/8 * 7) & (event.getY() < y)){
						game.clickMaxBet();
						bitmapMaxBet = bitmapMaxBetPress;
					}
					if((event.getX() > x/8 * 7) & (event.getY() > (y - x/185 * 15)) & (event.getX() < x) & (event.getY() < y)){
						game.clickDraw();
						bitmapDraw = bitmapDrawPress;
					}
					// Insert-coins zone: right of 13/16 of the width, below the card centre line
					// and above the strip. It opens the shop only with no credit and while step is
					// 1 or 101.
					if((event.getX() > (x/16 * 13)) & (event.getY() > (y_center_card)) & (event.getX() < x) & (event.getY() < (y - x/185 * 15))){
						if(game.credit <= 0 & (game.step == 1 || game.step == 101)){
							game.sounds.play_Coins();
							Intent intent = new Intent(mContext.getApplicationContext(), ShopActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							mContext.startActivity(intent );
						}
					}
					// On touch down, chat and levels only show their pressed image and play a
					// sound; the screen change happens on touch up, inside the same bounds.
					if((event.getX() > x/16 * 15 - bitmapChat.getWidth() / 2) & (event.getY() > 4 * d_y) & (event.getX() < x/16 * 15 + bitmapChat.getWidth() / 2) & (event.getY() < 4 * d_y + bitmapChat.getHeight())){
						bitmapChat = bitmapChatPress;
						game.sounds.play_ButtonRight();
					}
					if((event.getX() > x/16 * 15 - bitmapLevels.getWidth() / 2) & (event.getY() > 8 * d_y + bitmapLevels.getHeight()) & (event.getX() < x/16 * 15 + bitmapLevels.getWidth() / 2) & (event.getY() < 8 * d_y + bitmapLevels.getHeight() * 2)){
						bitmapLevels = bitmapLevelsPress;
						game.sounds.play_ButtonRight();
					}
				}else{
					return true;
				}
			}
			// Every touch up restores all button images, even while a request is pending, so no
			// button stays drawn as pressed.
			if(event.getAction() == MotionEvent.ACTION_UP){
				bitmapBet = bitmapBetNormal;
				bitmapHeld1 = bitmapHeldNormal;
				bitmapHeld2 = bitmapHeldNormal;
				bitmapHeld3 = bitmapHeldNormal;
				bitmapHeld4 = bitmapHeldNormal;
				bitmapHeld5 = bitmapHeldNormal;
				bitmapMaxBet = bitmapMaxBetNormal;
				bitmapDraw = bitmapDrawNormal;
				bitmapLevels = bitmapLevelsNormal;
				bitmapChat = bitmapChatNormal;
				// FLAG_ACTIVITY_NO_HISTORY keeps the levels and chat screens off the back stack
				// once the user leaves them.
				if(!request_start){
					if((event.getX() > x/16 * 15 - bitmapLevels.getWidth() / 2) & (event.getY() > 8 * d_y + bitmapLevels.getHeight()) & (event.getX() < x/16 * 15 + bitmapLevels.getWidth() / 2) & (event.getY() < 8 * d_y + bitmapLevels.getHeight() * 2)){
						Intent intent = new Intent(mContext.getApplicationContext(), LevelActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						mContext.startActivity(intent );
					}
					if((event.getX() > x/16 * 15 - bitmapChat.getWidth() / 2) & (event.getY() > 4 * d_y) & (event.getX() < x/16 * 15 + bitmapChat.getWidth() / 2) & (event.getY() < 4 * d_y + bitmapChat.getHeight())){
						Intent intent = new Intent(mContext.getApplicationContext(), ChatActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						mContext.startActivity(intent);
					}
				}else{
					return true;
				}
			}
			if(event.getAction() == MotionEvent.ACTION_MOVE){
				
			}
		}
		// Returning true also for the down event tells Android to keep sending this gesture's
		// later events, including the up event that these navigation checks rely on.
		return true;
	};
	
	/**
	 * Sets the layout from the new size. Above the strip, the card height (41 units) is removed
	 * and the rest is split into 58 d_y: 48 above the cards and 10 below. With 1850 by 1080 px,
	 * the unit is 10, d_y is 520/58, about 8.97, the card top is about 430 px and y_center_card
	 * about 635 px.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
		x = getWidth();		
		y = getHeight();
		d_y = (y - x/185 * 15 - x/185 * 41) / 58;
		y_center_card = 48 * d_y + x/185 * 41 / 2;
		paintText.setAntiAlias(true);		
		paintText.setTypeface(Typeface.DEFAULT_BOLD);		
		// Small text starts at 40/9 of d_y and shrinks one pixel at a time until the name in
		// combination[8] fits in 42 units; big text is twice that.
		size_text_small = 40 * d_y / 9;
		paintText.setTextSize(size_text_small);
		while (paintText.measureText(game.combination[8], 0, game.combination[8].length()) > (x/185) * 42){
			size_text_small = size_text_small - 1;
			paintText.setTextSize(size_text_small);		
		}
		size_text_big = size_text_small * 2;
		x_zero = x/2 - y/100 * 138 / 2;
		paint.setAntiAlias(true);
		paint.setTextSize(size_text_medium);
		paint.setTypeface(Typeface.DEFAULT_BOLD); 
		paintPointLine.setAntiAlias(true); 
		paintPointLine.setColor(Color.YELLOW);
		paintPointLine.setStrokeWidth(size_text_small / 10);
		// Dash pattern in proportion to text size: a dash of one tenth and a gap of three tenths,
		// so 4 px on and 12 px off at 40 px text.
		paintPointLine.setPathEffect(new DashPathEffect(new float[]{size_text_small / 10, (size_text_small / 10 / 2) * 3 * 2}, 0));
		paintRequest.setAntiAlias(true);
		paintRequest.setColor(mContext.getResources().getColor(R.color.dark_blue));
		// Bitmaps are sized from x and the text sizes set above, so loading has to start after
		// them, and it runs again whenever the surface size changes.
		loadBitmap();
		
	}

	/**
	 * A Java Thread can be started only once, so a new game thread is made whenever the old one is
	 * no longer alive.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if(!_thread.isAlive()) _thread = new GamePlayThread(this);
		_thread.setRunning(true);
		_thread.start();
		
		Log.e("surfaceCreated",System.currentTimeMillis() + "");
		
	}
	
	/**
	 * Stops the game thread and waits for it to end, retrying if interrupted; Android does not
	 * allow drawing to the surface once this callback returns.
	 */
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
	 * Set as the last step of the loader thread, after every bitmap it uses has been assigned.
	 */
	boolean isLoadBitmap = false;
	
	/**
	 * Decodes and scales all images on a worker thread, in units of x/185: buttons 22 by 12, chat
	 * and levels icons 14, face pictures 17, insert 41 by 19, insert coins 18 by 15. The arrow is
	 * sized from the big text size instead. The on-screen button fields are pointed at their
	 * normal images before the flag lets drawing begin.
	 */
	void loadBitmap(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				bitmapBetNormal = createBitmapButton(0, "BET");
				bitmapBetPress = createBitmapButton(1, "BET");
				bitmapHeldNormal = createBitmapButton(0, "HELD");
				bitmapHeldPress = createBitmapButton(1, "HELD");
				bitmapMaxBetNormal = createBitmapButton(0, "MAX BET");
				bitmapMaxBetPress = createBitmapButton(1, "MAX BET");
				bitmapDrawNormal = createBitmapButton(0, "DRAW");
				bitmapDrawPress = createBitmapButton(1, "DRAW");
				bitmapLevelsNormal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.levels), (int)((x/185) * 14), (int)((x/185) * 14), true);
				bitmapLevelsPress = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.levels_press), (int)((x/185) * 14), (int)((x/185) * 14), true);
				bitmapChatNormal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chat), (int)((x/185) * 14), (int)((x/185) * 14), true);
				bitmapChatPress = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.chat_press), (int)((x/185) * 14), (int)((x/185) * 14), true);
				bitmapBet = bitmapBetNormal;
				bitmapHeld1 = bitmapHeldNormal;
				bitmapHeld2 = bitmapHeldNormal;
				bitmapHeld3 = bitmapHeldNormal;
				bitmapHeld4 = bitmapHeldNormal;
				bitmapHeld5 = bitmapHeldNormal;
				bitmapMaxBet = bitmapMaxBetNormal;
				bitmapDraw = bitmapDrawNormal;
				bitmapLevels = bitmapLevelsNormal;
				bitmapChat = bitmapChatNormal;
				bitmapInsert = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.insert), (int)((x/185) * 41), (int)((x/185) * 19), true);
				bitmapInsertCoins = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.insert_coins), (int)((x/185) * 18), (int)((x/185) * 15), true);
				bitmapCardShow = createCardShow();
				bitmapCardHide = createCardHide();
				bitmapArrow = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow), (int)(size_text_big * 50 / 20), (int)(size_text_big * 50 / 22), true);
				
				bitmapJ_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.j_bubi), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapJ_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.j_c), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapJ_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.j_kr), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapJ_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.j_p), (int)((x/185) * 17), (int)((x/185) * 17), true);
				
				bitmapQ_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.q_bubi), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapQ_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.q_c), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapQ_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.q_kr), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapQ_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.q_p), (int)((x/185) * 17), (int)((x/185) * 17), true);
				
				bitmapK_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.k_bubi), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapK_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.k_c), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapK_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.k_kr), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapK_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.k_p), (int)((x/185) * 17), (int)((x/185) * 17), true);
				
				bitmapA_bubi = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_bubi), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapA_c = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_c), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapA_kr = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_kr), (int)((x/185) * 17), (int)((x/185) * 17), true);
				bitmapA_p = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_p), (int)((x/185) * 17), (int)((x/185) * 17), true);
				
				bitmapWaitIcon = createBitmapWaitIcon();
				bitmapPlaycoin = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.playcoin), (int)size_text_small, (int)size_text_small, true);
				
				isLoadBitmap = true;
			}
		}).start();
		
	}

	/**
	 * Face-up card blank: a white rounded rectangle 31 by 41 units with 4-unit corners; cards are
	 * drawn 32 units apart, leaving a 1-unit gap.
	 */
	Bitmap createCardShow(){
		int width = (int)((x/185) * 31);
		int height = (int)((x/185) * 41);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);	
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		RectF rectFDown = new RectF();
		rectFDown.set(0, 0, width, height);
		canvas.drawRoundRect(rectFDown, (x/185) * 4, (x/185) * 4, paint);
		return bmp;
	}

	/**
	 * Card back: the same rounded shape filled with the repeating tile from createShader, then
	 * outlined in white at a sixth of a unit with the shader removed.
	 */
	Bitmap createCardHide(){
		int width = (int)((x/185) * 31);
		int height = (int)((x/185) * 41);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);	
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Shader mShader = new BitmapShader(createShader(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		paint.setShader(mShader);
		RectF rectFDown = new RectF();
		rectFDown.set(0, 0, width, height);
		canvas.drawRoundRect(rectFDown, (x/185) * 4, (x/185) * 4, paint);
		paint.setStrokeWidth((x/185) / 6);
		paint.setStyle(Style.STROKE);
		paint.setShader(null);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rectFDown, (x/185) * 4, (x/185) * 4, paint);
		return bmp;
	}

	/**
	 * Square tile x/85 pixels wide, red with a white X from corner to corner, about 21 px on an
	 * 1850 px view; RGB_565 has no alpha channel, which an opaque tile does not need.
	 */
	Bitmap createShader(){
		Bitmap bmp = Bitmap.createBitmap((int)(x/85), (int)(x/85), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.RED);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth((x/185) / 6);
		canvas.drawLine(0, 0, (int)(x/85), (int)(x/85), paint);
		canvas.drawLine(0, (int)(x/85), (int)(x/85), 0, paint);
		return bmp;
	}
	
	/**
	 * Draws a 22 by 12 unit button: i == 0 gives the raised look, any other value the pressed
	 * look. A black base from 2 units down shows as a shadow under the button_2 body. The raised
	 * face stacks two inset layers with the label baseline at 6 units; the pressed face has one
	 * layer with the baseline at 7, so the label drops one unit when pressed.
	 */
	Bitmap createBitmapButton(int i,String t){
		int width = (int)((x/185) * 22);
		int height = (int)((x/185) * 12);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(x/45);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.BLACK);
		RectF rectFDown = new RectF();
		rectFDown.set(0, (x/185) * 2, width, height);
		c.drawRoundRect(rectFDown, (x/185) * 2, (x/185) * 2, paint);
		paint.setColor(mContext.getResources().getColor(R.color.button_2));
		rectFDown.set(0, 0, width, (x/185) * 10);
		c.drawRoundRect(rectFDown, (x/185) * 2, (x/185) * 2, paint);
		if(i == 0){
			paint.setColor(mContext.getResources().getColor(R.color.button_3));
			rectFDown.set((x/185) * 1, (x/185) * 1, (x/185) * 21, (x/185) * 9);
			c.drawRoundRect(rectFDown, (x/185) * 1, (x/185) * 1, paint);	
			paint.setColor(mContext.getResources().getColor(R.color.button_4));
			rectFDown.set((x/185) * 1, 0, (x/185) * 21, (x/185) * 8);
			c.drawRoundRect(rectFDown, (x/185) * 1, (x/185) * 1, paint);
			paint.setColor(Color.BLACK);
			c.drawText(t, width/2, (x/185) * 6, paint);
		}else{
			paint.setColor(mContext.getResources().getColor(R.color.button_4));
			rectFDown.set((x/185) * 1, (x/185) * 1, (x/185) * 21, (x/185) * 9);
			c.drawRoundRect(rectFDown, (x/185) * 1, (x/185) * 1, paint);
			paint.setColor(Color.BLACK);
			c.drawText(t, width/2, (x/185) * 7, paint);
		}
		return bmp;
	}
	
	/**
	 * Hourglass drawing unit, 1/84 of the icon height, set in createBitmapWaitIcon and used by
	 * drawWaitIcon for the sand shapes.
	 */
	float dx1;
	
	/*
	 * Hourglass wait icon with falling sand, rotated by degrees around the touch point.
	 */
	public void drawWaitIcon(Canvas canvas){
		// Top-left corner of the icon, centred on the last touch point.
		float startX = touchX - bitmapWaitIcon.getWidth() / 2;
		float startY = touchY - bitmapWaitIcon.getHeight() / 2;
		paint.setStyle(Style.FILL);
		paint.setColor(mContext.getResources().getColor(R.color.orange));
		path.reset();
		// While the sand runs, the upper triangle shrinks by 2 dx1 from each side and the top on
		// every step. From step 1 a 1 dx1 wide stream runs to the bottom at 79 dx1, where a layer
		// grows by dx1 per step, up to 10 dx1.
		if(positionUp < 10){
			path.moveTo(dx1 * 5 + startX + positionUp * dx1 * 2, dx1 * 21 + startY + positionUp * dx1 * 2);
			path.lineTo(dx1 * 42 + startX - positionUp * dx1 * 2, dx1 * 21 + startY + positionUp * dx1 * 2);
			path.lineTo(dx1 * 24 + startX, dx1 * 41 + startY);
			path.lineTo(dx1 * 24 + startX, dx1 * 42 + startY);
			path.lineTo(dx1 * 23 + startX, dx1 * 42 + startY);
			path.lineTo(dx1 * 23 + startX, dx1 * 41 + startY);
			path.close();
			if(positionUp > 0){
				path.moveTo(dx1 * 23 + startX, dx1 * 42 + startY);
				path.lineTo(dx1 * 24 + startX, dx1 * 42 + startY);
				path.lineTo(dx1 * 24 + startX, dx1 * 79 + startY);
				path.lineTo(dx1 * 23 + startX, dx1 * 79 + startY);
				path.close();
			}
		}
		if(positionUp > 0){
			path.moveTo(dx1 * 2 + startX, dx1 * 79 + startY);
			path.lineTo(dx1 * 2 + startX, dx1 * 79 + startY - positionUp * dx1);
			path.lineTo(dx1 * 45 + startX, dx1 * 79 + startY - positionUp * dx1);
			path.lineTo(dx1 * 45 + startX, dx1 * 79 + startY);
			path.close();
		}
		canvas.save();
		// Rotating the canvas about the touch point turns the glass and the sand together; restore
		// undoes it so the rest of the frame is drawn upright.
		canvas.rotate(degrees, touchX, touchY);
		canvas.drawBitmap(bitmapWaitIcon, touchX - bitmapWaitIcon.getWidth() / 2, touchY - bitmapWaitIcon.getHeight() / 2, paint);
		canvas.drawPath(path, paint);
		canvas.restore();
	}
	
	/**
	 * Builds the empty hourglass 47 by 84 dx1 (15 units tall): black caps 5 dx1 deep at the top
	 * and bottom, and a glass in the wait colour that narrows to a waist between 20 and 27 dx1 at
	 * mid height.
	 */
	Bitmap createBitmapWaitIcon(){
		int width = (int)((x/185) * 15 / 84 * 47);
		int height = (int)((x/185) * 15);
		dx1 =  (x/185) * 15 / 84;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mContext.getResources().getColor(R.color.black));
		
		path.moveTo(0, 0);
		path.lineTo(width, 0);
		path.lineTo(width,dx1 * 2);
		path.lineTo(width - dx1,dx1 * 2);
		path.lineTo(width - dx1,dx1 * 5);
		path.lineTo(dx1,dx1 * 5);
		path.lineTo(dx1,dx1 * 2);
		path.lineTo(0,dx1 * 2);
		path.close();
		
		path.moveTo(0, height);
		path.lineTo(width, height);
		path.lineTo(width,height - dx1 * 2);
		path.lineTo(width - dx1,height - dx1 * 2);
		path.lineTo(width - dx1,height - dx1 * 5);
		path.lineTo(dx1,height - dx1 * 5);
		path.lineTo(dx1,height - dx1 * 2);
		path.lineTo(0,height - dx1 * 2);
		path.close();
		
		canvas.drawPath(path, paint);
		
		// Clears the caps from the path so the glass outline does not paint over them in its own
		// colour.
		path.reset();
		paint.setColor(mContext.getResources().getColor(R.color.wait));
		
		path.moveTo(dx1 * 2,height - dx1 * 5);
		path.lineTo(dx1 * 2,height - dx1 * 22);
		path.lineTo(dx1 * 20,height - dx1 * 42);
		path.lineTo(dx1 * 2,dx1 * 22);
		path.lineTo(dx1 * 2,dx1 * 5);
		path.lineTo(width - dx1 * 2,dx1 * 5);
		path.lineTo(width - dx1 * 2,dx1 * 22);
		path.lineTo(width - dx1 * 20,height - dx1 * 42);
		path.lineTo(width - dx1 * 2,height - dx1 * 22);
		path.lineTo(width - dx1 * 2,height - dx1 * 5);
		path.close();
		
		canvas.drawPath(path, paint);
		
		return bmp;
	}
	
	/**
	 * Draws card slot i_screen at 1 + 32 * i_screen units. cardValue encodes the suit by scale: 1
	 * to 13 clubs, 100 to 1300 diamonds (rank is value / 100), 10000 to 130000 hearts, 1000000 and
	 * above spades. Ranks 1, 11, 12 and 13 print A, J, Q and K with a picture; others print the
	 * number. For example, 120000 gives Q, a red heart and bitmapQ_c, and 700 gives a red 7 of
	 * diamonds with no picture.
	 */
	public void drawCard(int b,int i_screen,int cardValue,Canvas canvas){
		if(b == 1){
			// Cleared first so a number card draws no picture left over from an earlier card.
			bitmapCard = null;
			canvas.drawBitmap(bitmapCardShow, x/185 + i_screen * (x/185) * 32, 48 * d_y, paint);
			if((cardValue >= 1000000)){
				text = Long.toString(cardValue / 1000000);
				if((cardValue / 1000000) == 1){
					text = "A";
					bitmapCard = bitmapA_p;
				}
				if((cardValue / 1000000) == 13){
					text = "K";
					bitmapCard = bitmapK_p;
				}
				if((cardValue / 1000000) == 12){
					text = "Q";
					bitmapCard = bitmapQ_p;
				}
				if((cardValue / 1000000) == 11){
					text = "J";
					bitmapCard = bitmapJ_p;
				}
				paintText.setColor(Color.BLACK);
				m = "♠";
			}
			if((cardValue >= 10000)  & (cardValue <= 130000)){
				text = Long.toString(cardValue / 10000);
				if((cardValue / 10000) == 1){
					text = "A";
					bitmapCard = bitmapA_c;
				}
				if((cardValue / 10000) == 13){
					text = "K";
					bitmapCard = bitmapK_c;
				}
				if((cardValue / 10000) == 12){
					text = "Q";
					bitmapCard = bitmapQ_c;
				}
				if((cardValue / 10000) == 11){
					text = "J";
					bitmapCard = bitmapJ_c;
				}
				paintText.setColor(Color.RED);
				m = "♥";
			}
			if((cardValue >= 100) & (cardValue <= 1300)){
				text = Long.toString(cardValue / 100);
				if((cardValue / 100) == 1){
					text = "A";
					bitmapCard = bitmapA_bubi;
				}
				if((cardValue / 100) == 13){
					text = "K";
					bitmapCard = bitmapK_bubi;
				}
				if((cardValue / 100) == 12){
					text = "Q";
					bitmapCard = bitmapQ_bubi;
				}
				if((cardValue / 100) == 11){
					text = "J";
					bitmapCard = bitmapJ_bubi;
				}
				paintText.setColor(Color.RED);
				m = "♦";
			}
			if((cardValue >= 1) & (cardValue <= 13)){
				text = Long.toString(cardValue);
				if(cardValue == 1){
					text = "A";
					bitmapCard = bitmapA_kr;
				}
				if(cardValue == 13){
					text = "K";
					bitmapCard = bitmapK_kr;
				}
				if(cardValue == 12){
					text = "Q";
					bitmapCard = bitmapQ_kr;
				}
				if(cardValue == 11){
					text = "J";
					bitmapCard = bitmapJ_kr;
				}
				paintText.setColor(Color.BLACK);
				m = "♣";
			}
			paintText.setTextAlign(Align.CENTER);
			// Corner rank and small suit sit 7 units into the card, with the large suit below;
			// these text sizes scale with height, not width.
			paintText.setTextSize(y/185 * 16);			
			canvas.drawText(text, x/185 * 7 + i_screen * (x/185) * 32, y_center_card - x/185 * 11, paintText);
			canvas.drawText(m, x/185 * 7 + i_screen * (x/185) * 32, y_center_card - x/185, paintText);
			paintText.setTextSize(y/185 * 36);
			canvas.drawText(m, x/185 * 161 / 10 + i_screen * (x/185) * 32, y_center_card + y/185 * 29, paintText);
			if(bitmapCard != null){
				canvas.drawBitmap(bitmapCard, x/185 * 13 + i_screen * (x/185) * 32 , y_center_card - bitmapCard.getHeight() - x/185 * 1 , paint);
			}
		}else{
			canvas.drawBitmap(bitmapCardHide, x/185 + i_screen * (x/185) * 32, 48 * d_y, paint);
		}
	}
	
	
	/**
	 * Atomic test-and-set of request_start, so the update loop and UI-thread callers cannot both
	 * start a request. startSlotmachine and playSlotmachine clear the flag only after a success ==
	 * 1 reply; their other outcomes finish the activity.
	 */
	private synchronized boolean beginRequest(){
		if(request_start) return false;
		request_start = true;
		return true;
	}
	
	/**
	 * Fetches the saved game for this device. On success it restores bet, cards, win, credit,
	 * level and the nine level counters, then resumes at step 1, 8 or 15 with all cards face up,
	 * or at step 18 with only the dealer's card shown and held. Any other step in the reply leaves
	 * step at 0, so after the 10-tick sleep the loading branch asks again.
	 */
	public void startSlotmachine(){
		if(beginRequest()){
			// Start time used by onDraw to delay the hourglass by 500 ms.
			startRequestTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
	            String android_id_player = Secure.getString(mContext.getContentResolver(),Secure.ANDROID_ID);
	            params.add(new BasicNameValuePair("android_id_player", android_id_player));
	            JSONParser jsonParser = new JSONParser();
	            JSONObject json = jsonParser.makeHttpRequest("https://game-server.example/version_8_2/levels/start_game.php", "GET", params);
	            try{
	            	// Reset before parsing so a null reply counts as -1 and ends in exitError.
	            	success = -1;
	            	if(json != null){
	            		success = json.getInt("success_start_slotmachine");
	            	}
	            	if(success == 0){
	            		// The toast and the finish are both posted to the UI thread in this order,
	            		// so the message is shown before the screen closes.
	            		message = json.getString("message");
	            		((Activity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
			            		DevUtils.createToast(message,mContext,Color.RED);
							}
	            		});
	            		exitSuccessZero();
	            	}else if(success == 1){
	                	game.bet = json.getInt("bet");
	                	game.cardScreenValue[0] = json.getInt("card_screen_value_0");
	                	game.cardScreenValue[1] = json.getInt("card_screen_value_1");
	                	game.cardScreenValue[2] = json.getInt("card_screen_value_2");
	                	game.cardScreenValue[3] = json.getInt("card_screen_value_3");
	                	game.cardScreenValue[4] = json.getInt("card_screen_value_4");
	                	game.win = json.getInt("win");
	                	game.max_bet = json.getInt("max_bet");
	                	game.credit = json.getInt("credit");
	                	game.currentLevel = json.getInt("current_level");
	                	for(int i = 0;i < 9;i++){
	                		game.dataLevel[i] = json.getInt("data_level_" + String.valueOf(i));
	                	}
	                	if(json.getInt("step") == 1){
	                		game.step = json.getInt("step");
	                	}else if(json.getInt("step") == 8){
	                		for(int i = 0;i < game.cardScreen.length;i++){
								game.cardScreen[i] = 1;
							}
	                		game.sortCardsAndGame();
	                		game.step = json.getInt("step");
	                    }else if(json.getInt("step") == 15){
	                    	for(int i = 0;i < game.cardScreen.length;i++){
								game.cardScreen[i] = 1;
							}
	                    	game.sortCardsAndGame();
	                		game.step = json.getInt("step");
	                    }else if(json.getInt("step") == 18){
	                    	game.resetHeld();
	            			game.cardSetHide();
	                    	game.cardScreenValue[0] = json.getInt("card_screen_value_0");
	                		game.cardDealer = game.cardScreenValue[0];
	                    	game.doubleUp = true;
	                    	game.cardScreen[0] = 1;
	                		game.held[0] = 1;
	                		game.step = json.getInt("step");
	            		}
	                	game.sounds.play_WinCombination();
	                	// Cleared only after game has been updated, so the next tick sees the
	                	// restored step.
	                	request_start = false;
	            	}else{
	            		exitError();
	            	}
	            }catch (JSONException e) {
	            	exitError();	
					e.printStackTrace();
				}
			}
		}).start();
		}
	}
	
	long startRequestTime;
	
	/**
	 * Sends bet, the five held flags and the current step. The reply's step selects the update: 3
	 * deals a new hand, 9 replaces unheld cards, 16 starts double-up with the dealer's card, 19
	 * reveals the player's chosen card, and 17 ends the round with a payout. 3, 9, 16 and 19 also
	 * set timeClickPlay, which starts the timed steps in updateStepGame.
	 */
	private void playSlotmachine(){
		if(beginRequest()){
			// Restarts the hourglass rotation for this request.
			degrees = 0;
			startRequestTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
		            String android_id_player = Secure.getString(mContext.getContentResolver(),Secure.ANDROID_ID);
		            params.add(new BasicNameValuePair("android_id_player", android_id_player));
		            params.add(new BasicNameValuePair("bet", String.valueOf(game.bet)));
		            params.add(new BasicNameValuePair("held_0", String.valueOf(game.held[0])));
		            params.add(new BasicNameValuePair("held_1", String.valueOf(game.held[1])));
		            params.add(new BasicNameValuePair("held_2", String.valueOf(game.held[2])));
		            params.add(new BasicNameValuePair("held_3", String.valueOf(game.held[3])));
		            params.add(new BasicNameValuePair("held_4", String.valueOf(game.held[4])));
		            params.add(new BasicNameValuePair("step", String.valueOf(game.step)));
		            JSONParser jsonParser = new JSONParser();
		            JSONObject json = jsonParser.makeHttpRequest("https://game-server.example/version_8_2/levels/play_game.php", "GET", params);
		            try{
		            	success = -1;
		            	if(json != null){
		            		success = json.getInt("success_play_slotmachine");
		            	}
		            	if(success == 0){
		            		message = json.getString("message");
		            		((Activity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
		            			DevUtils.createToast(message,mContext,Color.RED);
								}
		            		});
		            		exitSuccessZero();
		            	}else if(success == 1){
		            		if(json.getInt("step") == 3){
		                		game.max_bet = json.getInt("max_bet");
		                		game.credit = json.getInt("credit");
		                		game.bet = json.getInt("bet");
		                		// All cards go face down so steps 3 to 7 can turn them over one by
		                		// one.
		                		game.cardSetHide();
		                		game.cardScreenValue[0] = json.getInt("card_screen_value_0");
		                		game.cardScreenValue[1] = json.getInt("card_screen_value_1");
		                		game.cardScreenValue[2] = json.getInt("card_screen_value_2");
		                		game.cardScreenValue[3] = json.getInt("card_screen_value_3");
		                		game.cardScreenValue[4] = json.getInt("card_screen_value_4");
		                		game.step = json.getInt("step");
		                		game.timeClickPlay = System.currentTimeMillis();
		                	}else if(json.getInt("step") == 9){
		                		game.max_bet = json.getInt("max_bet");
		                		game.credit = json.getInt("credit");
		                		game.bet = json.getInt("bet");
		                		for(int i = 0;i < game.cardScreen.length;i++){
									// Held cards stay face up; only replaced cards go face down
									// before steps 9 to 13 reveal them.
									if(game.held[i] == 0){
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
		                	}else if(json.getInt("step") == 16){
		                		game.resetHeld();
		                		game.cardSetHide();
		                    	game.cardScreenValue[0] = json.getInt("card_screen_value_0");
		                		// cardDealer keeps the dealer's value for the double-up
		                		// comparison.
		                		game.cardDealer = game.cardScreenValue[0];
		                		game.step = json.getInt("step");
		                		game.timeClickPlay = System.currentTimeMillis();
		                	}else if(json.getInt("step") == 19){
		                		game.max_bet = json.getInt("max_bet");
		                		game.credit = json.getInt("credit");
		                		game.bet = json.getInt("bet");
		                		game.cardScreenValue[0] = json.getInt("card_screen_value_0");
		                		game.cardScreenValue[1] = json.getInt("card_screen_value_1");
		                		game.cardScreenValue[2] = json.getInt("card_screen_value_2");
		                		game.cardScreenValue[3] = json.getInt("card_screen_value_3");
		                		game.cardScreenValue[4] = json.getInt("card_screen_value_4");
		                		// Starts at 1 because slot 0 is the dealer's card; the first held
		                		// slot after it is the player's pick and is turned face up.
		                		for(int i = 1;i < game.held.length;i++){
		                			if(game.held[i] == 1){
		                				game.cardPlayer = game.cardScreenValue[i];
		                				game.cardScreen[i] = 1;
		                				break;
		                			}
		                		}
		                		game.step = json.getInt("step");
		                		game.timeClickPlay = System.currentTimeMillis();
		                	}else if(json.getInt("step") == 17){
		                		game.step = json.getInt("step");
		                		game.sounds.play_Win();
		                		// Rating shown by the level dialog.
		                		game.winnerRating = json.getInt("winner_rating");
		                		/*
		                		*	Апдейт дата лвл и проверка завершен ли уровень.
		                		*/
		                		if(game.updateDataLevelAndCheckLevelComplete()){
		            				game.sounds.play_LevelComplete();
		                			((Activity)mContext).runOnUiThread(new Runnable() {
										@Override
										public void run() {
		                            		onCreateDialog(1).show();
		                            		
										}
		                		    });
		                		}
		                		game.currentLevel = json.getInt("current_level");
		                		for(int i = 0;i < 9;i++){
		                    		game.dataLevel[i] = json.getInt("data_level_" + String.valueOf(i));
		                    	}
		                	}
		            		request_start = false;
		            	}else{
		            		exitError();
		            	}
		            }catch (JSONException e) {
		            	exitError();
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Called from worker threads, so the toast and finish are posted to the UI thread; mContext
	 * has to be an Activity or the cast throws ClassCastException.
	 */
	public void exitError(){
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DevUtils.createToast("server not connected, please restart...",mContext,Color.RED);
				Log.e("exitError","");
				((Activity)mContext).finish();
			}
		});
	}
	
	/**
	 * Closes the screen without its own toast; callers have already posted the server's message.
	 */
	public void exitSuccessZero(){
		((Activity)mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("exitSuccessZero","");
				((Activity)mContext).finish();		
			}
		});
		
	}
	
	/**
	 * Tells the server the player left, then finishes once the request returns, whatever the
	 * reply; it does not check request_start.
	 */
	public void exitSlotmachine() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
	            String android_id_player = Secure.getString(mContext.getContentResolver(),Secure.ANDROID_ID);
	            params.add(new BasicNameValuePair("android_id_player", android_id_player));
	            JSONParser jsonParser = new JSONParser();
	            jsonParser.makeHttpRequest("https://game-server.example/version_8_2/levels/exit_game.php", "GET", params);
	            ((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((Activity)mContext).finish();	
					}
	            });
			}
		}).start();
	}
	
	/**
	 * Refreshes only the credit, and only when no request is pending and the game has started.
	 * Unlike the other requests, a refusal just shows the server message, a failure does nothing
	 * visible, and the finally block always clears request_start.
	 */
	public void updateCreditValue() {
		if(!request_start){
			// The outer check is a cheap filter; beginRequest is the atomic claim that decides
			// whether this call sends.
			if(game.step != 0 && beginRequest()){
				degrees = 0;
				startRequestTime = System.currentTimeMillis();
				new Thread(new Runnable() {

					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
			            String android_id_player = Secure.getString(mContext.getContentResolver(),
			                    Secure.ANDROID_ID);
			            params.add(new BasicNameValuePair("android_id_player", android_id_player));
			            JSONParser jsonParser = new JSONParser();
			            JSONObject json = jsonParser.makeHttpRequest("https://game-server.example/version_8_2/levels/update_credit_value.php", "GET", params);
			            try{
			            	success = -1;
			            	if(json != null){
			            		success = json.getInt("success_update_credit_value");
			            	}
			            	if(success == 0){
			            		message = json.getString("message");
			            		((Activity)mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
			            			DevUtils.createToast(message,mContext,Color.RED);
			            			}
			            		});
			            	}
			            	if(success == 1){
			            		game.credit = json.getInt("credit");
			            	}
			            	request_start = false;
			            }catch (JSONException e) {
							e.printStackTrace();
							request_start = false;
						}finally{
							request_start = false;	
						}
					}
				}).start();
			}
		}
	}
}
