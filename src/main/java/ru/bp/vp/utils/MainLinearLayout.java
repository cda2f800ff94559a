/*
 * Draws the main menu as four coloured regions laid over one another and turns touches on them
 * into navigation. onInit prepares a text paint and one fill paint per region. On first draw,
 * onDraw caches the view's width and height in x and y, and sizes every shape, text and machine
 * bitmap as percentages of the height. onTouch turns the hit region red on press and, on release,
 * restores the colours and starts the matching activity. Its hit tests read the same x and y, so
 * they assume a draw has already happened, and it only reacts once registered as a touch listener.
 */
package ru.bp.vp.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ru.bp.vp.R;
import ru.bp.vp.ui.LevelsActivity;
import ru.bp.vp.ui.PlayNowActivity;
import ru.bp.vp.ui.PracticeActivity;
import ru.melsaro.ui.RoomsActivity;

public class MainLinearLayout extends LinearLayout implements View.OnTouchListener {
	Context context;
	/**
	 * Width and height of the view, captured at first draw; zero means not yet measured.
	 */
	float x;
	float y;
	Paint paintPractice;
	Paint paintJackpot;
	Paint paintLevels;
	Paint paintRooms;
	private Paint paint;
	Bitmap bitmapVideopokerMachine;
	Typeface type;

	public MainLinearLayout(Context context) {
		super(context);
		this.context = context;
		onInit();
	}

	public MainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onInit();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MainLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		onInit();
	}

	protected void onInit() {
		paint = new Paint();
		paint.setAntiAlias(true);
		type = Typeface.createFromAsset(context.getAssets(),
				"fonts/swiss.ttf");
		paint.setTypeface(type);

		paintPractice = new Paint();
		paintJackpot = new Paint();
		paintLevels = new Paint();
		paintRooms = new Paint();
		paintPractice.setAntiAlias(true);
		paintJackpot.setAntiAlias(true);
		paintLevels.setAntiAlias(true);
		paintRooms.setAntiAlias(true);
		paintPractice.setColor(context.getResources().getColor(R.color.dark_blue));
		paintJackpot.setColor(context.getResources().getColor(R.color.green));
		paintLevels.setColor(context.getResources().getColor(R.color.levels_color));
		paintRooms.setColor(context.getResources().getColor(R.color.orange));
		// A LinearLayout skips onDraw by default, and clearing this flag makes onDraw run.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Geometry and the bitmap are computed only once, so later size changes are not picked up.
		// The machine image is scaled to 28% by 50% of the height: y = 1000 gives 280 by 500 px.
		if (x == 0 || y == 0) {
			x = this.getWidth(); // width of the view
			y = this.getHeight(); // height of the view
			bitmapVideopokerMachine = BitmapFactory.decodeResource(getResources(),
					R.drawable.videopoker_machine);
			bitmapVideopokerMachine = Bitmap.createScaledBitmap(bitmapVideopokerMachine, (int) ((y / 100) * 28), (int) ((y / 100) * 50), true);
		}

		// The practice colour fills the whole view and later regions are painted over it. What
		// stays visible of it is the triangle above the rooms edge.
		canvas.drawRect(0, 0, x, y, paintPractice);
		canvas.drawBitmap(bitmapVideopokerMachine, x - bitmapVideopokerMachine.getWidth(), 0, paint);
		
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setTextSize((y / 100) * 10);
		paint.setColor(context.getResources().getColor(R.color.white));
		// Right-aligned text ends 30% of the height from the right edge, just left of the machine
		// image, which is 28% of the height wide.
		canvas.drawText("PRACTICE", x - (y / 100) * 30, (y / 100) * 13,	paint);
		paint.setTextSize((y / 100) * 5);
		canvas.drawText("singleplayer", x - (y / 100) * 30, (y / 100) * 19,	paint);
		canvas.drawText("offline", x - (y / 100) * 30, (y / 100) * 24,	paint);

		// paint rooms
		Path path = new Path();
		// Rooms polygon: from the top-left corner diagonally to the right edge at 38% height, then
		// down the right edge and back along the bottom.
		path.moveTo(0, 0);
		path.lineTo(x, (y / 100) * 38);
		path.lineTo(x, y);
		path.lineTo(0, y);
		path.close();
		canvas.drawPath(path, paintRooms);
		
		int videopoker_machine_count = 3;
		for (int i=0; i<videopoker_machine_count; i++) {
			// Three machines along the bottom start centred at x/2 and step right by one bitmap
			// width. With x = 2000 and width 280, the left edges are 860, 1140 and 1420.
			canvas.drawBitmap(bitmapVideopokerMachine, x / 2 - bitmapVideopokerMachine.getWidth() / 2
							+ bitmapVideopokerMachine.getWidth() * i, y
							- bitmapVideopokerMachine.getHeight(), paint);
		}
		
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize((y / 100) * 10);
		paint.setColor(context.getResources().getColor(R.color.white));
		canvas.drawText("ROOMS", x / 2 - (y / 100) * 2,
				(y / 100) * 38, paint);
		paint.setTextSize((y / 100) * 5);
		canvas.drawText("multiplayer", x / 2 - (y / 100) * 2,
				(y / 100) * 43, paint);
		canvas.drawText("online", x / 2 - (y / 100) * 2,
				(y / 100) * 48, paint);

		// paint jackpot
		path.reset();
		// Jackpot polygon: the top-left corner, then (x/2, 19% of height), then the bottom edge at
		// x/2 minus 36% of the height, then the bottom-left corner. For x = 2000 and y = 1000 that
		// bottom corner is at 640.
		path.moveTo(0, 0);
		path.lineTo(x / 2, (y / 100) * 19);
		path.lineTo(x / 2 - (y / 100) * 36, y);
		path.lineTo(0, y);
		path.close();
		canvas.drawPath(path, paintJackpot);
		
		// When the jackpot's bottom edge is narrower than the bitmap, the machine sits at the
		// bottom left of that corner, partly off screen. Otherwise it is centred in that width at
		// 60% height: with x = 2000 and y = 1000, 640 ≥ 280, so left = 320 − 140 = 180.
		if (x/2 - (y / 100) * 36 < bitmapVideopokerMachine.getWidth()) {
			canvas.drawBitmap(bitmapVideopokerMachine, x / 2 - (y / 100) * 36 - bitmapVideopokerMachine.getWidth(), y
					- bitmapVideopokerMachine.getHeight(), paint);	
		} else {
			canvas.drawBitmap(bitmapVideopokerMachine, ((x / 2 - (y / 100) * 36)/2) - bitmapVideopokerMachine.getWidth()/2, ((y / 100) * 60), paint);
		}
		
		paint.setTextSize((y / 100) * 5);
		canvas.drawText("singleplayer", (y / 100) * 4, (y / 100) * 24, paint);
		canvas.drawText("online", (y / 100) * 4, (y / 100) * 29, paint);

		paint.setTextSize((y / 100) * 10);
		canvas.drawText("JACKPOT", (y / 100) * 8, (y / 100) * 40, paint);

		// paint levels
		path.reset();

		// The levels band spans 44% to 59% of the height, from 4% of the height on the left to the
		// jackpot's slanted edge. That edge runs from (x/2, 19%) to (x/2 − 36%, 100%), so at
		// height h its x is x/2 − 36% + (y − h)·36%/81%. With y = 1000 and h = 440 this gives x/2
		// − 360 + 560·360/810 ≈ x/2 − 111.
		path.moveTo((y / 100) * 4, (y / 100) * 44);
		path.lineTo(x / 2 - (y / 100) * 36
						+ (y - (y / 100) * 44)
						* (x / 2 - (x / 2 - (y / 100) * 36)) / ((y / 100) * 81), (y / 100) * 44);
		path.lineTo(x / 2 - (y / 100) * 36
						+ (y - (y / 100) * 59)
						* (x / 2 - (x / 2 - (y / 100) * 36)) / ((y / 100) * 81), (y / 100) * 59);
		path.lineTo((y / 100) * 4, (y / 100) * 59);

		path.close();
		canvas.drawPath(path, paintLevels);

		canvas.drawText("LEVELS", (y / 100) * 8, (y / 100) * 55, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Press tests in order. Points above the line from (0,0) to (x, 38% height) are practice.
		// Points outside both jackpot tests are rooms; those tests are the top triangle left of
		// x/2 under 19% height, and the area below 19% left of X = x/2 − 0.36·Y. Points in the
		// 44–59% band right of 4% of the height are levels, and anything else is jackpot.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getX() > 0 & event.getY() > 0
					& event.getX() < x
					& event.getY() < (y * 2 / 100 * 19) / x
							* event.getX()) {
				paintPractice.setColor(context.getResources().getColor(R.color.red));
			} else if (!(event.getX() > 0 & event.getX() < x / 2
					& event.getY() > (y * 2 / 100 * 19) / x
							* event.getX()
					& event.getY() < (y / 100) * 19)
					&& !(event.getY() > (y / 100) * 19
							& event.getX() < x / 2 - ((y / 100) * 36) / y
									* event.getY())) {
				paintRooms.setColor(context.getResources().getColor(R.color.red));
			} else if (event.getY() > (y / 100) * 44
					& event.getY() < (y / 100) * 59 & event.getX() > (y / 100)
					* 4) {
				paintLevels.setColor(context.getResources().getColor(R.color.red));
			} else {
				paintJackpot.setColor(context.getResources().getColor(R.color.red));
			}
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Colours are restored before navigating, so the menu looks normal when the user
			// returns.
			paintPractice.setColor(context.getResources().getColor(R.color.dark_blue));
			paintJackpot.setColor(context.getResources().getColor(R.color.green));
			paintLevels.setColor(context.getResources().getColor(R.color.levels_color));
			paintRooms.setColor(context.getResources().getColor(R.color.orange));
			invalidate();

			if (event.getX() > 0 & event.getY() > 0
					& event.getX() < x
					& event.getY() < (y * 2 / 100 * 19) / x
							* event.getX()) {
				Intent intent = new Intent(context.getApplicationContext(), PracticeActivity.class);
				// setFlags replaces all intent flags with NO_ANIMATION; the activity is started
				// from the view's own context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(intent);
			} else if (!(event.getX() > 0 & event.getX() < x / 2
					& event.getY() > (y * 2 / 100 * 19) / x
							* event.getX()
					& event.getY() < (y / 100) * 19)
					&& !(event.getY() > (y / 100) * 19
							& event.getX() < x / 2 - ((y / 100) * 36) / y
									* event.getY())) {
				Intent intent = new Intent(context.getApplicationContext(), RoomsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(intent);
			} else if (event.getY() > (y / 100) * 44
					& event.getY() < (y / 100) * 59 & event.getX() > (y / 100)
					* 4) {
				Intent intent = new Intent(context.getApplicationContext(), LevelsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(intent);
			} else {
				Intent intent = new Intent(context.getApplicationContext(), PlayNowActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(intent);
			}
		}
		// Returning true consumes every event, which is needed to receive ACTION_UP after
		// ACTION_DOWN.
		return true;
	}

}
