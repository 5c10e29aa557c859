/*
 * Measures rendered text widths with one private Paint that also receives style settings through
 * the StylePainter callbacks, so size, typeface, bold, italic and decoration set there change
 * later measurements. Results are pixel widths truncated to int.
 */
package com.misaza.reader.service.page.paint;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.misaza.reader.service.style.TextStyleService;

public final class MeasureTextService implements TextStyleService.StylePainter{
	public static final String TAG = "mts";
	private final Paint textPaint = new Paint();
	
	
	// 测量一段文本的长度
	public int measure(int textSize, String text) {
		int len = 0;
		// Null or empty text measures as 0 without touching the paint's size.
		if (text != null && !"".equals(text)) {
			textPaint.setTextSize(textSize);
			Float f = new Float(textPaint.measureText(text));
			len = f.intValue();
		}
		return len;
	}
	
	public int measure(float textSize, String text) {
		textPaint.setTextSize(textSize);
		Float f = new Float(textPaint.measureText(text));
		return f.intValue();
	}
	
	public int measure(float textSize, char[] ch) {
		textPaint.setTextSize(textSize);
		Float f = new Float(textPaint.measureText(ch, 0, ch.length));
		return f.intValue();
	}
	
	/**
	 * Returns the width of the tight glyph bounding box, which can differ from the advance width
	 * given by measure.
	 */
	public int getTextBounds(String text) {
		Rect r  = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), r);
		return r.width();
	}

	/**
	 * Clears letter spacing before measuring but keeps whatever size and style were last set.
	 */
	public int measure(String text) {
		textPaint.setLetterSpacing(0f);
		Float f = new Float(textPaint.measureText(text));
		return f.intValue();
	}

	/**
	 * Uses the text size last set on the paint by another call.
	 */
	public int measure(char[] ch) {
		Float f = new Float(textPaint.measureText(ch, 0, ch.length));
		return f.intValue();
	}


	public Paint.FontMetricsInt getFontMetricsInt() {
		return textPaint.getFontMetricsInt();
	}

	@Override
	public void setTextSize(int textSize) {
		textPaint.setTextSize(textSize);
	}

	@Override
	public void setTextColor(int textColor) {
		//在绘制时采用画笔的颜色，所以此参数不会使用。
		
	}

	@Override
	public void setTextTypeface(Typeface textTypeface) {
		textPaint.setTypeface(textTypeface);
	}

	@Override
	public void setTextStyle(boolean bold, boolean italic,
			boolean underlined, boolean strikeThrough) {
		textPaint.setUnderlineText(underlined);
		textPaint.setStrikeThruText(strikeThrough);
		textPaint.setFakeBoldText(bold);
		if(italic){
			// Italic is simulated by a horizontal skew of -0.5, and turning it off resets the skew
			// to 0.
			textPaint.setTextSkewX(-0.5f);
		}else{
			textPaint.setTextSkewX(0);
		}
		
	}

	
}
