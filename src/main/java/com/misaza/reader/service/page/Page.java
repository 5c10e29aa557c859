/*
 * Bundles one off-screen page: an RGB_565 bitmap drawn through a Canvas and a PaintService, left
 * and right TextPage slots, and a lookup of ElementArea entries by start number. init must run
 * before drawing or getBitmap, because until then the bitmap is null and the canvas has no target.
 */
package com.misaza.reader.service.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.misaza.reader.sdk.BitmapPage;
import com.misaza.reader.service.page.paint.PaintService;
import com.misaza.reader.service.text.struct.entity.ElementArea;

import java.util.HashMap;
import java.util.Map;

public class Page  implements BitmapPage {

	private Bitmap bitmap;
	private Canvas canvas;
	private PaintService paintService;
	
	public TextPage textPageLeft;
	public TextPage textPageRight;
	private Map<Long,ElementArea> elementAreaMap;
	private int middleX;
	
	public Page() {
		super();
		canvas = new Canvas();
		paintService = new PaintService();
		textPageLeft = new TextPage();
		textPageRight = new TextPage();
		elementAreaMap = new HashMap<Long,ElementArea>();
	}

	public void init(int screenWidth ,int screenHeight){
		bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
		canvas.setBitmap(bitmap);
		paintService.init(canvas, screenWidth, screenHeight);
	}
	
	public void setTypeface(Typeface typeface) {
		paintService.setTypeface(typeface);
	}
	
	
	public void insertElementArea(ElementArea elementArea){
		// Entries are keyed by start number, so a second area with the same start replaces the
		// first.
		elementAreaMap.put(elementArea.getStartNumber(), elementArea);
	}
	
	public ElementArea getElementArea(Long number){
		return elementAreaMap.get(number);
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	
	public Canvas getCanvas() {
		return canvas;
	}

	
	public PaintService getPaintService() {
		return paintService;
	}

}
