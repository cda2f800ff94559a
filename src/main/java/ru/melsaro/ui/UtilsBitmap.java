/*
 * Paints a faceted pattern into a new bitmap: 34 polygonal shards plus one extra polygon, with
 * every vertex given as a percentage of two scale values. A single Path is refilled again and
 * again. First it holds all 34 shards, which are stroked as thin white outlines. Then it holds the
 * same shards in six groups, each filled in its own partly transparent colour over the outlines. A
 * last opaque black polygon is filled over the result before the bitmap is returned.
 */
package ru.melsaro.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class UtilsBitmap {

	/**
	 * Returns a new width by height bitmap; dp1 scales every x coordinate and dp2 every y
	 * coordinate, independent of the bitmap size. With dp1 equal to width and dp2 equal to height
	 * the pattern spans the whole bitmap, since coordinates run from 0 to 100 percent. Larger
	 * values push shards past the right or bottom edge, where the canvas clips them, and smaller
	 * ones leave part of the bitmap undrawn.
	 */
	public static Bitmap createBitmapCrackedScreen(float dp1, float dp2, int width, int height) {

		// ARGB_8888 keeps an alpha channel for the translucent layers, and the bitmap is mutable
		// as Canvas requires; createBitmap throws IllegalArgumentException when width or height is
		// zero or negative.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// One Path and one Paint serve every layer: contours are appended with moveTo, lineTo and
		// close, drawn in one drawPath call with the paint's current colour and style, then
		// cleared with reset before the next layer.
		Path path = new Path();
		Paint paint = new Paint();

		// all coordinates below are given in percent of the passed size
		dp1 = dp1 / 100.0F;
		// After the division each factor is one percent of its scale, e.g. dp1 = 720 and dp2 =
		// 1280 give 7.2 and 12.8, so the point (54, 100) lands at pixel (388.8, 1280).
		dp2 = dp2 / 100.0F;

		// The first shard sits in the top-left corner, with its edge from (0,0) to (0,11) on the
		// left border and from (16,0) back to (0,0) on the top; each close() ends a contour and
		// the following moveTo starts a separate one.
		path.moveTo(dp1 * 0, dp2 * 0);
		path.lineTo(dp1 * 0, dp2 * 11);
		path.lineTo(dp1 * 12, dp2 * 23);
		path.lineTo(dp1 * 19, dp2 * 6);
		path.lineTo(dp1 * 16, dp2 * 0);
		path.close();

		// Starts at (12,23) and returns through (19,6), two corners of the first shard, so both
		// shards share that edge and their outlines coincide there.
		path.moveTo(dp1 * 12, dp2 * 23);
		path.lineTo(dp1 * 18, dp2 * 30);
		path.lineTo(dp1 * 31, dp2 * 43);
		path.lineTo(dp1 * 33, dp2 * 32);
		path.lineTo(dp1 * 19, dp2 * 6);
		path.close();

		// Covers the left border from y 11 to 45 and meets both earlier shards along
		// (0,11)-(12,23) and (12,23)-(18,30).
		path.moveTo(dp1 * 0, dp2 * 11);
		path.lineTo(dp1 * 0, dp2 * 45);
		path.lineTo(dp1 * 24, dp2 * 51);
		path.lineTo(dp1 * 18, dp2 * 30);
		path.lineTo(dp1 * 12, dp2 * 23);
		path.close();

		path.moveTo(dp1 * 12, dp2 * 48);
		path.lineTo(dp1 * 13, dp2 * 62);
		path.lineTo(dp1 * 28, dp2 * 64);
		path.lineTo(dp1 * 32, dp2 * 63);
		path.lineTo(dp1 * 29, dp2 * 53);
		path.lineTo(dp1 * 24, dp2 * 51);
		path.close();

		path.moveTo(dp1 * 14, dp2 * 74);
		path.lineTo(dp1 * 20, dp2 * 87);
		path.lineTo(dp1 * 30, dp2 * 75);
		path.lineTo(dp1 * 38, dp2 * 64);
		path.lineTo(dp1 * 32, dp2 * 63);
		path.lineTo(dp1 * 28, dp2 * 64);
		path.close();

		// Vertices at 100 percent put this shard's base on y = dp2, the bottom edge of the bitmap
		// when dp2 equals height; the canvas clips anything drawn past it.
		path.moveTo(dp1 * 30, dp2 * 100);
		path.lineTo(dp1 * 54, dp2 * 100);
		path.lineTo(dp1 * 53, dp2 * 95);
		path.lineTo(dp1 * 40, dp2 * 82);
		path.close();

		path.moveTo(dp1 * 53, dp2 * 88);
		path.lineTo(dp1 * 54, dp2 * 100);
		path.lineTo(dp1 * 63, dp2 * 100);
		path.lineTo(dp1 * 62, dp2 * 93);
		path.lineTo(dp1 * 60, dp2 * 84);
		path.close();

		path.moveTo(dp1 * 65, dp2 * 0);
		path.lineTo(dp1 * 61, dp2 * 20);
		path.lineTo(dp1 * 63, dp2 * 22);
		path.lineTo(dp1 * 89, dp2 * 0);
		path.close();

		path.moveTo(dp1 * 0, dp2 * 45);
		path.lineTo(dp1 * 0, dp2 * 61);
		path.lineTo(dp1 * 13, dp2 * 62);
		path.lineTo(dp1 * 12, dp2 * 48);
		path.close();

		path.moveTo(dp1 * 18, dp2 * 30);
		path.lineTo(dp1 * 24, dp2 * 51);
		path.lineTo(dp1 * 29, dp2 * 53);
		path.lineTo(dp1 * 33, dp2 * 54);
		path.lineTo(dp1 * 36, dp2 * 48);
		path.close();

		path.moveTo(dp1 * 31, dp2 * 43);
		path.lineTo(dp1 * 36, dp2 * 48);
		path.lineTo(dp1 * 38, dp2 * 42);
		path.lineTo(dp1 * 33, dp2 * 32);
		path.close();

		path.moveTo(dp1 * 31, dp2 * 28);
		path.lineTo(dp1 * 39, dp2 * 44);
		path.lineTo(dp1 * 43, dp2 * 40);
		path.lineTo(dp1 * 37, dp2 * 24);
		path.close();

		path.moveTo(dp1 * 51, dp2 * 28);
		path.lineTo(dp1 * 52, dp2 * 35);
		path.lineTo(dp1 * 57, dp2 * 37);
		path.lineTo(dp1 * 59, dp2 * 29);
		path.close();

		path.moveTo(dp1 * 61, dp2 * 20);
		path.lineTo(dp1 * 57, dp2 * 37);
		path.lineTo(dp1 * 56, dp2 * 40);
		path.lineTo(dp1 * 61, dp2 * 43);
		path.lineTo(dp1 * 73, dp2 * 35);
		path.close();

		path.moveTo(dp1 * 67, dp2 * 39);
		path.lineTo(dp1 * 68, dp2 * 50);
		path.lineTo(dp1 * 70, dp2 * 48);
		path.lineTo(dp1 * 82, dp2 * 46);
		path.lineTo(dp1 * 81, dp2 * 31);
		path.close();

		path.moveTo(dp1 * 68, dp2 * 54);
		path.lineTo(dp1 * 84, dp2 * 60);
		path.lineTo(dp1 * 85, dp2 * 45);
		path.lineTo(dp1 * 82, dp2 * 46);
		path.lineTo(dp1 * 70, dp2 * 48);
		path.close();

		path.moveTo(dp1 * 68, dp2 * 54);
		path.lineTo(dp1 * 66, dp2 * 60);
		path.lineTo(dp1 * 74, dp2 * 67);
		path.lineTo(dp1 * 77, dp2 * 58);
		path.close();

		path.moveTo(dp1 * 29, dp2 * 53);
		path.lineTo(dp1 * 32, dp2 * 63);
		path.lineTo(dp1 * 38, dp2 * 64);
		path.lineTo(dp1 * 42, dp2 * 64);
		path.lineTo(dp1 * 46, dp2 * 65);
		path.lineTo(dp1 * 47, dp2 * 57);
		path.lineTo(dp1 * 33, dp2 * 54);
		path.close();

		path.moveTo(dp1 * 30, dp2 * 75);
		path.lineTo(dp1 * 37, dp2 * 88);
		path.lineTo(dp1 * 44, dp2 * 74);
		path.lineTo(dp1 * 46, dp2 * 71);
		path.lineTo(dp1 * 42, dp2 * 64);
		path.lineTo(dp1 * 38, dp2 * 64);
		path.close();

		path.moveTo(dp1 * 52, dp2 * 67);
		path.lineTo(dp1 * 53, dp2 * 78);
		path.lineTo(dp1 * 54, dp2 * 88);
		path.lineTo(dp1 * 60, dp2 * 84);
		path.lineTo(dp1 * 58, dp2 * 73);
		path.lineTo(dp1 * 56, dp2 * 62);
		path.close();

		path.moveTo(dp1 * 57, dp2 * 59);
		path.lineTo(dp1 * 78, dp2 * 91);
		path.lineTo(dp1 * 82, dp2 * 76);
		path.lineTo(dp1 * 66, dp2 * 60);
		path.lineTo(dp1 * 60, dp2 * 54);
		path.close();

		path.moveTo(dp1 * 0, dp2 * 86);
		path.lineTo(dp1 * 0, dp2 * 100);
		path.lineTo(dp1 * 10, dp2 * 100);
		path.lineTo(dp1 * 20, dp2 * 87);
		path.lineTo(dp1 * 14, dp2 * 74);
		path.close();

		path.moveTo(dp1 * 40, dp2 * 82);
		path.lineTo(dp1 * 53, dp2 * 95);
		path.lineTo(dp1 * 53, dp2 * 78);
		path.lineTo(dp1 * 44, dp2 * 74);
		path.lineTo(dp1 * 58, dp2 * 73);
		path.lineTo(dp1 * 62, dp2 * 93);
		path.lineTo(dp1 * 69, dp2 * 88);
		path.lineTo(dp1 * 61, dp2 * 71);
		path.close();

		path.moveTo(dp1 * 0, dp2 * 61);
		path.lineTo(dp1 * 0, dp2 * 86);
		path.lineTo(dp1 * 14, dp2 * 74);
		path.lineTo(dp1 * 28, dp2 * 64);
		path.lineTo(dp1 * 13, dp2 * 62);
		path.close();

		path.moveTo(dp1 * 10, dp2 * 100);
		path.lineTo(dp1 * 30, dp2 * 100);
		path.lineTo(dp1 * 37, dp2 * 88);
		path.lineTo(dp1 * 30, dp2 * 75);
		path.lineTo(dp1 * 20, dp2 * 87);
		path.close();

		// Right-border shard spanning y 42 to 66 on the line x = dp1.
		path.moveTo(dp1 * 85, dp2 * 46);
		path.lineTo(dp1 * 84, dp2 * 60);
		path.lineTo(dp1 * 100, dp2 * 66);
		path.lineTo(dp1 * 100, dp2 * 42);
		path.close();

		path.moveTo(dp1 * 33, dp2 * 15);
		path.lineTo(dp1 * 46, dp2 * 47);
		path.lineTo(dp1 * 50, dp2 * 45);
		path.lineTo(dp1 * 49, dp2 * 40);
		path.lineTo(dp1 * 40, dp2 * 13);
		path.close();

		path.moveTo(dp1 * 44, dp2 * 23);
		path.lineTo(dp1 * 49, dp2 * 40);
		path.lineTo(dp1 * 53, dp2 * 39);
		path.lineTo(dp1 * 51, dp2 * 22);
		path.close();

		path.moveTo(dp1 * 74, dp2 * 68);
		path.lineTo(dp1 * 100, dp2 * 93);
		path.lineTo(dp1 * 100, dp2 * 66);
		path.lineTo(dp1 * 77, dp2 * 58);
		path.close();

		// The largest shard has ten vertices: it runs along the top border from x 16 to x 65 and
		// zigzags below through points such as (31,28), (33,15), (51,22) and (59,29) before
		// closing back along the top.
		path.moveTo(dp1 * 16, dp2 * 0);
		path.lineTo(dp1 * 31, dp2 * 28);
		path.lineTo(dp1 * 37, dp2 * 24);
		path.lineTo(dp1 * 33, dp2 * 15);
		path.lineTo(dp1 * 40, dp2 * 13);
		path.lineTo(dp1 * 43, dp2 * 23);
		path.lineTo(dp1 * 51, dp2 * 22);
		path.lineTo(dp1 * 52, dp2 * 28);
		path.lineTo(dp1 * 59, dp2 * 29);
		path.lineTo(dp1 * 65, dp2 * 0);
		path.close();

		// Top-right corner shard; it shares the edge (63,22)-(89,0) with the shard that starts at
		// (65,0) and reaches down the right border to (100,18).
		path.moveTo(dp1 * 63, dp2 * 22);
		path.lineTo(dp1 * 73, dp2 * 35);
		path.lineTo(dp1 * 100, dp2 * 18);
		path.lineTo(dp1 * 100, dp2 * 0);
		path.lineTo(dp1 * 89, dp2 * 0);
		path.close();

		path.moveTo(dp1 * 81, dp2 * 31);
		path.lineTo(dp1 * 82, dp2 * 46);
		path.lineTo(dp1 * 85, dp2 * 45);
		path.lineTo(dp1 * 100, dp2 * 42);
		path.lineTo(dp1 * 100, dp2 * 18);
		path.close();

		path.moveTo(dp1 * 82, dp2 * 76);
		path.lineTo(dp1 * 78, dp2 * 91);
		path.lineTo(dp1 * 84, dp2 * 100);
		path.lineTo(dp1 * 100, dp2 * 100);
		path.lineTo(dp1 * 100, dp2 * 93);
		path.close();

		// The last of the 34 outlined shards touches the bottom border between x 63 and 75.
		path.moveTo(dp1 * 62, dp2 * 93);
		path.lineTo(dp1 * 63, dp2 * 100);
		path.lineTo(dp1 * 75, dp2 * 100);
		path.lineTo(dp1 * 69, dp2 * 88);
		path.close();

		// Outline pass: the path now holds all 34 shards, which are stroked once in white at 1
		// pixel. Drawing the outlines before the fills puts them underneath, so they show only as
		// far as each fill's transparency lets them through.
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1f);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(path, paint);
		// Without this reset the first fill would paint all 34 shards in one colour; the FILL
		// style set next stays in force for every later draw.
		path.reset();
		paint.setStyle(Paint.Style.FILL);

		// Fill group 1 holds the same seven shards, in the same order, that open the outline pass.
		path.moveTo(dp1 * 0, dp2 * 0);
		path.lineTo(dp1 * 0, dp2 * 11);
		path.lineTo(dp1 * 12, dp2 * 23);
		path.lineTo(dp1 * 19, dp2 * 6);
		path.lineTo(dp1 * 16, dp2 * 0);
		path.close();

		path.moveTo(dp1 * 12, dp2 * 23);
		path.lineTo(dp1 * 18, dp2 * 30);
		path.lineTo(dp1 * 31, dp2 * 43);
		path.lineTo(dp1 * 33, dp2 * 32);
		path.lineTo(dp1 * 19, dp2 * 6);
		path.close();

		path.moveTo(dp1 * 0, dp2 * 11);
		path.lineTo(dp1 * 0, dp2 * 45);
		path.lineTo(dp1 * 24, dp2 * 51);
		path.lineTo(dp1 * 18, dp2 * 30);
		path.lineTo(dp1 * 12, dp2 * 23);
		path.close();

		path.moveTo(dp1 * 12, dp2 * 48);
		path.lineTo(dp1 * 13, dp2 * 62);
		path.lineTo(dp1 * 28, dp2 * 64);
		path.lineTo(dp1 * 32, dp2 * 63);
		path.lineTo(dp1 * 29, dp2 * 53);
		path.lineTo(dp1 * 24, dp2 * 51);
		path.close();

		path.moveTo(dp1 * 14, dp2 * 74);
		path.lineTo(dp1 * 20, dp2 * 87);
		path.lineTo(dp1 * 30, dp2 * 75);
		path.lineTo(dp1 * 38, dp2 * 64);
		path.lineTo(dp1 * 32, dp2 * 63);
		path.lineTo(dp1 * 28, dp2 * 64);
		path.close();

		path.moveTo(dp1 * 30, dp2 * 100);
		path.lineTo(dp1 * 54, dp2 * 100);
		path.lineTo(dp1 * 53, dp2 * 95);
		path.lineTo(dp1 * 40, dp2 * 82);
		path.close();

		path.moveTo(dp1 * 53, dp2 * 88);
		path.lineTo(dp1 * 54, dp2 * 100);
		path.lineTo(dp1 * 63, dp2 * 100);
		path.lineTo(dp1 * 62, dp2 * 93);
		path.lineTo(dp1 * 60, dp2 * 84);
		path.close();

		// Colour strings use #AARRGGBB, so the leading 50 is the alpha byte (0x50 = 80 of 255),
		// and this layer blends with the white outlines beneath.
		paint.setColor(Color.parseColor("#507688A1"));
		canvas.drawPath(path, paint);

		// Clears group 1 so the next drawPath paints only the shards that follow.
		path.reset();

		// Fill group 2 holds the next sixteen shards of the outline pass, from the one at (65,0)
		// to the eight-vertex one starting at (40,82).
		path.moveTo(dp1 * 65, dp2 * 0);
		path.lineTo(dp1 * 61, dp2 * 20);
		path.lineTo(dp1 * 63, dp2 * 22);
		path.lineTo(dp1 * 89, dp2 * 0);
		path.close();

		path.moveTo(dp1 * 0, dp2 * 45);
		path.lineTo(dp1 * 0, dp2 * 61);
		path.lineTo(dp1 * 13, dp2 * 62);
		path.lineTo(dp1 * 12, dp2 * 48);
		path.close();

		path.moveTo(dp1 * 18, dp2 * 30);
		path.lineTo(dp1 * 24, dp2 * 51);
		path.lineTo(dp1 * 29, dp2 * 53);
		path.lineTo(dp1 * 33, dp2 * 54);
		path.lineTo(dp1 * 36, dp2 * 48);
		path.close();

		path.moveTo(dp1 * 31, dp2 * 43);
		path.lineTo(dp1 * 36, dp2 * 48);
		path.lineTo(dp1 * 38, dp2 * 42);
		path.lineTo(dp1 * 33, dp2 * 32);
		path.close();

		path.moveTo(dp1 * 31, dp2 * 28);
		path.lineTo(dp1 * 39, dp2 * 44);
		path.lineTo(dp1 * 43, dp2 * 40);
		path.lineTo(dp1 * 37, dp2 * 24);
		path.close();

		path.moveTo(dp1 * 51, dp2 * 28);
		path.lineTo(dp1 * 52, dp2 * 35);
		path.lineTo(dp1 * 57, dp2 * 37);
		path.lineTo(dp1 * 59, dp2 * 29);
		path.close();

		path.moveTo(dp1 * 61, dp2 * 20);
		path.lineTo(dp1 * 57, dp2 * 37);
		path.lineTo(dp1 * 56, dp2 * 40);
		path.lineTo(dp1 * 61, dp2 * 43);
		path.lineTo(dp1 * 73, dp2 * 35);
		path.close();

		path.moveTo(dp1 * 67, dp2 * 39);
		path.lineTo(dp1 * 68, dp2 * 50);
		path.lineTo(dp1 * 70, dp2 * 48);
		path.lineTo(dp1 * 82, dp2 * 46);
		path.lineTo(dp1 * 81, dp2 * 31);
		path.close();

		path.moveTo(dp1 * 68, dp2 * 54);
		path.lineTo(dp1 * 84, dp2 * 60);
		path.lineTo(dp1 * 85, dp2 * 45);
		path.lineTo(dp1 * 82, dp2 * 46);
		path.lineTo(dp1 * 70, dp2 * 48);
		path.close();

		path.moveTo(dp1 * 68, dp2 * 54);
		path.lineTo(dp1 * 66, dp2 * 60);
		path.lineTo(dp1 * 74, dp2 * 67);
		path.lineTo(dp1 * 77, dp2 * 58);
		path.close();

		path.moveTo(dp1 * 29, dp2 * 53);
		path.lineTo(dp1 * 32, dp2 * 63);
		path.lineTo(dp1 * 38, dp2 * 64);
		path.lineTo(dp1 * 42, dp2 * 64);
		path.lineTo(dp1 * 46, dp2 * 65);
		path.lineTo(dp1 * 47, dp2 * 57);
		path.lineTo(dp1 * 33, dp2 * 54);
		path.close();

		path.moveTo(dp1 * 30, dp2 * 75);
		path.lineTo(dp1 * 37, dp2 * 88);
		path.lineTo(dp1 * 44, dp2 * 74);
		path.lineTo(dp1 * 46, dp2 * 71);
		path.lineTo(dp1 * 42, dp2 * 64);
		path.lineTo(dp1 * 38, dp2 * 64);
		path.close();

		path.moveTo(dp1 * 52, dp2 * 67);
		path.lineTo(dp1 * 53, dp2 * 78);
		path.lineTo(dp1 * 54, dp2 * 88);
		path.lineTo(dp1 * 60, dp2 * 84);
		path.lineTo(dp1 * 58, dp2 * 73);
		path.lineTo(dp1 * 56, dp2 * 62);
		path.close();

		path.moveTo(dp1 * 57, dp2 * 59);
		path.lineTo(dp1 * 78, dp2 * 91);
		path.lineTo(dp1 * 82, dp2 * 76);
		path.lineTo(dp1 * 66, dp2 * 60);
		path.lineTo(dp1 * 60, dp2 * 54);
		path.close();

		path.moveTo(dp1 * 0, dp2 * 86);
		path.lineTo(dp1 * 0, dp2 * 100);
		path.lineTo(dp1 * 10, dp2 * 100);
		path.lineTo(dp1 * 20, dp2 * 87);
		path.lineTo(dp1 * 14, dp2 * 74);
		path.close();

		path.moveTo(dp1 * 40, dp2 * 82);
		path.lineTo(dp1 * 53, dp2 * 95);
		path.lineTo(dp1 * 53, dp2 * 78);
		path.lineTo(dp1 * 44, dp2 * 74);
		path.lineTo(dp1 * 58, dp2 * 73);
		path.lineTo(dp1 * 62, dp2 * 93);
		path.lineTo(dp1 * 69, dp2 * 88);
		path.lineTo(dp1 * 61, dp2 * 71);
		path.close();

		// This uses the same alpha as group 1 with zero colour channels, so these shards darken
		// what lies beneath instead of hiding it.
		paint.setColor(Color.parseColor("#50000000"));
		canvas.drawPath(path, paint);

		path.reset();

		// Fill group 3 holds two shards on the lower left, in the same colour as group 1 but
		// painted only after group 2 has been drawn.
		path.moveTo(dp1 * 0, dp2 * 61);
		path.lineTo(dp1 * 0, dp2 * 86);
		path.lineTo(dp1 * 14, dp2 * 74);
		path.lineTo(dp1 * 28, dp2 * 64);
		path.lineTo(dp1 * 13, dp2 * 62);
		path.close();

		path.moveTo(dp1 * 10, dp2 * 100);
		path.lineTo(dp1 * 30, dp2 * 100);
		path.lineTo(dp1 * 37, dp2 * 88);
		path.lineTo(dp1 * 30, dp2 * 75);
		path.lineTo(dp1 * 20, dp2 * 87);
		path.close();

		paint.setColor(Color.parseColor("#507688A1"));
		canvas.drawPath(path, paint);

		path.reset();

		// Fill group 4 is the single right-border shard, in its own colour.
		path.moveTo(dp1 * 85, dp2 * 46);
		path.lineTo(dp1 * 84, dp2 * 60);
		path.lineTo(dp1 * 100, dp2 * 66);
		path.lineTo(dp1 * 100, dp2 * 42);
		path.close();

		paint.setColor(Color.parseColor("#50000066"));
		canvas.drawPath(path, paint);

		path.reset();

		// Fill group 5 holds the two shards below the top border between x 33 and 53 and the one
		// that reaches the right border at (100,93).
		path.moveTo(dp1 * 33, dp2 * 15);
		path.lineTo(dp1 * 46, dp2 * 47);
		path.lineTo(dp1 * 50, dp2 * 45);
		path.lineTo(dp1 * 49, dp2 * 40);
		path.lineTo(dp1 * 40, dp2 * 13);
		path.close();

		path.moveTo(dp1 * 44, dp2 * 23);
		path.lineTo(dp1 * 49, dp2 * 40);
		path.lineTo(dp1 * 53, dp2 * 39);
		path.lineTo(dp1 * 51, dp2 * 22);
		path.close();

		path.moveTo(dp1 * 74, dp2 * 68);
		path.lineTo(dp1 * 100, dp2 * 93);
		path.lineTo(dp1 * 100, dp2 * 66);
		path.lineTo(dp1 * 77, dp2 * 58);
		path.close();

		paint.setColor(Color.parseColor("#50808080"));
		canvas.drawPath(path, paint);

		path.reset();

		// Fill group 6 holds the long top-border shard, the top-right corner, the right-border
		// piece from y 18 to 42, the bottom-right corner and the bottom piece between x 63 and 75.
		path.moveTo(dp1 * 16, dp2 * 0);
		path.lineTo(dp1 * 31, dp2 * 28);
		path.lineTo(dp1 * 37, dp2 * 24);
		path.lineTo(dp1 * 33, dp2 * 15);
		path.lineTo(dp1 * 40, dp2 * 13);
		path.lineTo(dp1 * 43, dp2 * 23);
		path.lineTo(dp1 * 51, dp2 * 22);
		path.lineTo(dp1 * 52, dp2 * 28);
		path.lineTo(dp1 * 59, dp2 * 29);
		path.lineTo(dp1 * 65, dp2 * 0);
		path.close();

		path.moveTo(dp1 * 63, dp2 * 22);
		path.lineTo(dp1 * 73, dp2 * 35);
		path.lineTo(dp1 * 100, dp2 * 18);
		path.lineTo(dp1 * 100, dp2 * 0);
		path.lineTo(dp1 * 89, dp2 * 0);
		path.close();

		path.moveTo(dp1 * 81, dp2 * 31);
		path.lineTo(dp1 * 82, dp2 * 46);
		path.lineTo(dp1 * 85, dp2 * 45);
		path.lineTo(dp1 * 100, dp2 * 42);
		path.lineTo(dp1 * 100, dp2 * 18);
		path.close();

		path.moveTo(dp1 * 82, dp2 * 76);
		path.lineTo(dp1 * 78, dp2 * 91);
		path.lineTo(dp1 * 84, dp2 * 100);
		path.lineTo(dp1 * 100, dp2 * 100);
		path.lineTo(dp1 * 100, dp2 * 93);
		path.close();

		path.moveTo(dp1 * 62, dp2 * 93);
		path.lineTo(dp1 * 63, dp2 * 100);
		path.lineTo(dp1 * 75, dp2 * 100);
		path.lineTo(dp1 * 69, dp2 * 88);
		path.close();

		// This is the last translucent layer; white at the same 0x50 alpha lightens the shards it
		// covers.
		paint.setColor(Color.parseColor("#50FFFFFF"));
		canvas.drawPath(path, paint);

		path.reset();

		// Final shape: a 31-vertex polygon that is not in the outline pass, with corners taken
		// from neighbouring shards, threading through the middle of the pattern from (33,54) to
		// the bottom border between x 75 and 84.
		path.moveTo(dp1 * 33, dp2 * 54);
		path.lineTo(dp1 * 47, dp2 * 57);
		path.lineTo(dp1 * 46, dp2 * 65);
		path.lineTo(dp1 * 42, dp2 * 64);
		path.lineTo(dp1 * 46, dp2 * 71);
		path.lineTo(dp1 * 44, dp2 * 74);
		path.lineTo(dp1 * 53, dp2 * 78);
		path.lineTo(dp1 * 52, dp2 * 67);
		path.lineTo(dp1 * 56, dp2 * 62);
		path.lineTo(dp1 * 58, dp2 * 73);
		path.lineTo(dp1 * 61, dp2 * 71);
		path.lineTo(dp1 * 75, dp2 * 100);
		path.lineTo(dp1 * 84, dp2 * 100);
		path.lineTo(dp1 * 57, dp2 * 59);
		path.lineTo(dp1 * 60, dp2 * 54);
		path.lineTo(dp1 * 66, dp2 * 60);
		path.lineTo(dp1 * 70, dp2 * 48);
		path.lineTo(dp1 * 68, dp2 * 49);
		path.lineTo(dp1 * 67, dp2 * 39);
		path.lineTo(dp1 * 61, dp2 * 43);
		path.lineTo(dp1 * 56, dp2 * 40);
		path.lineTo(dp1 * 57, dp2 * 37);
		path.lineTo(dp1 * 52, dp2 * 35);
		path.lineTo(dp1 * 53, dp2 * 39);
		path.lineTo(dp1 * 49, dp2 * 40);
		path.lineTo(dp1 * 50, dp2 * 45);
		path.lineTo(dp1 * 46, dp2 * 47);
		path.lineTo(dp1 * 43, dp2 * 40);
		path.lineTo(dp1 * 39, dp2 * 44);
		path.lineTo(dp1 * 38, dp2 * 42);
		path.lineTo(dp1 * 36, dp2 * 48);
		path.close();

		// Color.BLACK is fully opaque and drawn last, so it covers any earlier outline or fill
		// wherever the shapes overlap.
		paint.setColor(Color.BLACK);
		canvas.drawPath(path, paint);

		// The pixels are already in the bitmap, so clearing the path here does not change the
		// result; the caller receives the new bitmap.
		path.reset();

		return bitmap;
	}

}
