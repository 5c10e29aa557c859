/*
 * Wraps a Canvas with separate paints for text, lines, fills, embossed outlines and bitmaps, and
 * each drawing call uses the paint that matches its shape. init must run first, since every draw
 * call uses the canvas and screen size it stores, and it applies the static rendering flags to the
 * text paint. Setters change the stored paints, so colours, widths and styles persist until set
 * again. Text widths are measured on a separate paint, so measuring never alters the size used to
 * draw text.
 */
package com.misaza.reader.service.page.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.service.style.TextStyleService;

import java.io.InputStream;

public final class PaintService implements TextStyleService.StylePainter{
	public static final String TAG =  PaintService.class.getName();
	private final Paint easureTextPaint = new Paint();
	private final Paint textPaint = new Paint();
	private final Paint linePaint = new Paint();
	private final Paint fillPaint = new Paint();
	private final Paint outlinePaint = new Paint();
	/**
	 * Left at Paint defaults for drawing bitmaps.
	 */
	private final Paint defaultFillPaint = new Paint();
	
	
	private Canvas canvas;
	private int screenWidth;
	private int screenHeight;
	private int backgroundColor;
	private SDKStyleService.BackgroundMode ourFillMode;

	
	/**
	 * These flags are read only in init, so changing them affects a canvas only after init runs
	 * again.
	 */
	public static boolean antiAlias = true;
	
	public static boolean subpixel = false;
	
	public static boolean dithering = false;
	
	public static boolean deviceKerning = false;
	

	public void init(Canvas canvas, int width, int height) {
		this.canvas = canvas;
		this.screenWidth = width;
		this.screenHeight = height;
	
		textPaint.setLinearText(false);
		textPaint.setAntiAlias(antiAlias);
		// Device kerning is added or removed by masking the flag bit, which leaves the other paint
		// flags as they are.
		if (deviceKerning) {
			textPaint.setFlags(textPaint.getFlags() | Paint.DEV_KERN_TEXT_FLAG);
		} else {
			textPaint.setFlags(textPaint.getFlags() & ~Paint.DEV_KERN_TEXT_FLAG);
		}
		textPaint.setDither(dithering);
		textPaint.setSubpixelText(subpixel);

		this.linePaint.setStyle(Paint.Style.STROKE);
		this.fillPaint.setAntiAlias(antiAlias);
		
		
		// Outline strokes are 4 px wide, with corners rounded at radius 5 and an emboss mask lit
		// from direction (1,1,1).
		this.outlinePaint.setAntiAlias(true);
		this.outlinePaint.setDither(true);
		this.outlinePaint.setStrokeWidth(4);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		this.outlinePaint.setPathEffect(new CornerPathEffect(5));
		this.outlinePaint.setMaskFilter(new EmbossMaskFilter(
				new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f));
	}

	public void clear(Bitmap bitmap, SDKStyleService.BackgroundMode definedBackgroundMode) {
	}

	/*
	 * 用指定颜色绘制画布
	 */
	public void clear(int colorId) {
		// The colour is kept for getBackgroundColor, and the fill paint keeps FILL style and this
		// colour afterwards.
		backgroundColor = colorId;
		this.fillPaint.setColor(colorId);
		this.fillPaint.setStyle(Paint.Style.FILL);
		this.canvas.drawRect(0, 0, this.screenWidth, this.screenHeight,
				this.fillPaint);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void fillPolygon(int[] xs, int[] ys) {
		final Path path = new Path();
		final int last = xs.length - 1;
		// Starting at the last vertex and then visiting every vertex closes the shape: for three
		// points the path runs 2, 0, 1, 2.
		path.moveTo(xs[last], ys[last]);
		for (int i = 0; i <= last; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		this.canvas.drawPath(path, this.fillPaint);
	}

	public void drawPolygonalLine(int[] xs, int[] ys) {
		Path path = new Path();
		final int last = xs.length - 1;
		path.moveTo(xs[last], ys[last]);
		for (int i = 0; i <= last; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		this.canvas.drawPath(path, this.linePaint);
	}

	public void drawOutline(int[] xs, int[] ys) {
		final int last = xs.length - 1;

		// Integer midpoint of the first and last vertex. With xs[0]=100 and xs[last]=20 it is 60;
		// the first is larger, so the path starts at x 55, runs through all vertices and ends at x
		// 65.
		int x0 = (xs[0] + xs[last]) / 2;
		int y0 = (ys[0] + ys[last]) / 2;

		int x1 = x0;
		int y1 = y0;

		if (xs[0] != xs[last]) {
			if (xs[0] > xs[last]) {
				x0 -= 5;
				x1 += 5;
			} else {
				x0 += 5;
				x1 -= 5;
			}
		} else {
			if (ys[0] > ys[last]) {
				y0 -= 5;
				y1 += 5;
			} else {
				y0 += 5;
				y1 -= 5;
			}
		}
		final Path p = new Path();
		p.moveTo(x0, y0);
		for (int i = 0; i <= last; ++i) {
			p.lineTo(xs[i], ys[i]);
		}
		p.lineTo(x1, y1);
		this.canvas.drawPath(p, this.outlinePaint);
	}

	@Override
	public void setTextSize(int size) {
		this.textPaint.setTextSize(size);
	}

	@Override
	public void setTextColor(int colorId) {
		this.textPaint.setColor(colorId);
	}
	
	@Override
	public void setTextTypeface(Typeface textTypeface) {
		textPaint.setTypeface(textTypeface);
	}

	@Override
	public void setTextStyle(boolean bold, boolean italic, boolean underlined, boolean strikeThrough) {
		textPaint.setUnderlineText(underlined);
		textPaint.setStrikeThruText(strikeThrough);
		textPaint.setFakeBoldText(bold);
		if(italic){
			textPaint.setTextSkewX(-0.5f);
		}else{
			textPaint.setTextSkewX(0);
		}
	}
	

	public Paint.FontMetricsInt getFontMetricsInt() {
		return textPaint.getFontMetricsInt();
	}


	public void setLineColor(int colorId) {
		this.linePaint.setColor(colorId);
	}

	public void setLineColor(int colorId, int transparence) {
		// The SDK Color merges the transparence into colorId before the result becomes the line
		// colour.
		com.misaza.reader.sdk.Color color =  new com.misaza.reader.sdk.Color(colorId);
		int colorNum = color.rgba(transparence);
		this.linePaint.setColor(colorNum);
	}

	public void setLineWidth(int width) {
		this.linePaint.setStrokeWidth((float) width);
	}

	public void setLineEffect(PathEffect pathEffect) {
		this.linePaint.setPathEffect(pathEffect);
	}

	public void setFillColor(int colorId, int transparence) {
		com.misaza.reader.sdk.Color color =  new com.misaza.reader.sdk.Color(colorId);
		int colorNum = color.rgba(transparence);
		this.fillPaint.setColor(colorNum);
	}

	public void setFillColor(int colorId) {
		this.fillPaint.setColor(colorId);
	}

	public void setTypeface(Typeface typeFace) {
		this.textPaint.setTypeface(typeFace);
	}
	public Typeface getTypeface() {
		return this.textPaint.getTypeface();
	}

	/**
	 * Draws just one character, chars[offset], and a null array draws nothing.
	 */
	public void drawString(Point p, char[] chars, int offset) {
		if (chars != null) {
			canvas.drawText(chars, offset, 1, p.x, p.y, this.textPaint);
		}
	}
	
	public void drawString(Point p, String str) {
		final int x = p.x;
		final int y = p.y;
		canvas.drawText(str, x, y, this.textPaint);
	}

	public void drawString(int x, int y, String str) {
		canvas.drawText(str, x, y, this.textPaint);
	}

	/**
	 * Draws only chars[0].
	 */
	public void drawText(int x, int y, char[] chars) {
		canvas.drawText(chars, 0, 1, x, y, this.textPaint);
	}

	/**
	 * Both measureText overloads set the size on the measuring paint only, so its typeface and
	 * style stay at Paint defaults.
	 */
	public float measureText(int textSize, String str) {
		easureTextPaint.setTextSize(textSize);
		return easureTextPaint.measureText(str);
	}

	public float measureText(float textSize, String str) {
		easureTextPaint.setTextSize(textSize);
		return easureTextPaint.measureText(str);
	}

	
	public void drawImage(float x, float y, InputStream is, int width, int high) {
		Bitmap b = BitmapFactory.decodeStream(is);
		if(b != null && !b.isRecycled()){
			// The scaled copy is drawn and then recycled, and a drawing exception is printed and
			// does not stop the recycle.
			b = Bitmap.createScaledBitmap(b, width, high, true);
			if(b != null){
				try {
					canvas.drawBitmap(b, x, y, null);
				} catch (Exception e) {
					e.printStackTrace();
				}	
				b.recycle();
			};
		}
	}
	
	public void drawImage(float x, float y, Bitmap b, int width, int high) {
		if(b != null && !b.isRecycled()){
			final Bitmap source = b;
			b = Bitmap.createScaledBitmap(b, width, high, true);
			if(b != null){
				try {
					canvas.drawBitmap(b, x, y, defaultFillPaint);
				} catch (Exception e) {
					e.printStackTrace();
				}	
				// createScaledBitmap can return the source itself when the size already matches,
				// and the caller's bitmap must not be recycled here.
				if (b != source) {
					b.recycle();
				}
			};
		}
	}

	public void drawBitmap(float x, float y, Bitmap b) {
		canvas.drawBitmap(b, x, y, defaultFillPaint);
	}

	public void drawLine(float x0, float y0, float x1, float y1) {
		// Round caps and anti-aliasing stay set on the line paint for later line, path and
		// rectangle draws, and the two end points are also drawn as points with the same paint.
		this.linePaint.setStrokeCap(Paint.Cap.ROUND);
		this.linePaint.setAntiAlias(true);
		
		this.canvas.drawLine(x0, y0, x1, y1, this.linePaint);
		this.canvas.drawPoint(x0, y0, this.linePaint);
		this.canvas.drawPoint(x1, y1, this.linePaint);
	
	}

	public void drawPath(Path path) {
		this.canvas.drawPath(path, this.linePaint);
	}

	public void drawRoundRect(RectF rect, float rx, float ry) {
		// Turns anti-aliasing on for the line paint permanently, not just for this call.
		linePaint.setAntiAlias(true);
		this.canvas.drawRoundRect(rect, rx, ry, this.linePaint);
	}

	/**
	 * Stroke width only matters when setFillStyle picks a stroke style.
	 */
	public void setFillLineWidth(float width) {
		this.fillPaint.setStrokeWidth(width);
	}

	public void setFillStyle(Paint.Style style) {
		this.fillPaint.setStyle(style);
	}

	public void fillRectangle(float x0, float y0, float x1, float y1) {
		this.canvas.drawRect(x0, y0, x1, y1, this.fillPaint);
	}

	public void fillRoundRect(RectF rect, float rx, float ry) {
		this.canvas.drawRoundRect(rect, rx, ry, this.fillPaint);
	}

	public void fillCircle(float x, float y, float r) {	
		this.canvas.drawCircle(x, y, r, this.fillPaint);
	}
	
	/**
	 * Returns the live paint, so changes made by the caller carry into later text drawing.
	 */
	public Paint getTextPaint(){
		return textPaint;
	}
}
