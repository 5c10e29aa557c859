/*
 * Draws highlight marks onto a page through PaintService. paintHighlightData walks the marks, sets
 * the fill or line style each type needs, asks each mark for its rectangles on the TextPage and
 * passes them to drawStress. drawStress draws fills, underlines, waves or translation text and
 * places a note icon with makeNoteIconRect. getStressColor turns a mark's background setting into
 * a colour from the ReaderStyle palette, and the single targetRect is overwritten for each icon.
 */
package com.misaza.reader.service.page;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.misaza.reader.sdk.Color;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.paint.PaintService;
import com.misaza.reader.service.stress.TextSelection;
import com.misaza.reader.service.text.ReaderStyle;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.List;

public class HighLightService {
	private static final String Tag = "paintHighlightData";
	private ReaderStyle readerStyle;
	private Rect targetRect;
	
	
	public HighLightService(ReaderStyle readerStyle) {
		super();
		this.readerStyle = readerStyle;
		targetRect = new Rect();
	}


	/**
	 * Returns the rectangles of the last TextSelection mark in the list, or null when there is
	 * none. Paint state set in the switch stays in effect for drawStress on the same mark, so the
	 * style must be set before the rectangles are drawn.
	 */
	protected  List<Rect> paintHighlightData (PaintService  paintService,TextPage textPage,List<AbstractTextStressBase> textStressBaseList,ReadAreaConfig readAreaConfig){
		
		List<Rect> textSelectionRectangleList = null;
		for (AbstractTextStressBase textStressBase:textStressBaseList) {
			Stress stress = textStressBase.getStress();
			if(stress == null) continue;
			if(stress.stressType == null) continue;
					
			switch (stress.stressType) {
		
			case Stress :
			case Sound :
			case Correct :
			case StressNote :
			case StressComment :
			case TranslateNote :
			case CurrentPosition :
			case SeachResult :
			case PlayPosition	:{
					int strokeColor = getStressColor(stress);
					// Fill types share one colour and take their transparency from the palette
					// alpha for the mark's background index.
					int alpha = readerStyle.getColorAlpha(stress.getBackgroundIndex());
					paintService.setFillColor(strokeColor,alpha);
				}		
					break;
		
			case StressLine :
			case StressLineWave :{
					int strokeColor = getStressColor(stress);
					Integer stressLineThickness = readerStyle.getStressLineThickness();
					paintService.setLineColor(strokeColor);
					paintService.setLineWidth(stressLineThickness);
				}
					break;
			
			// A bookmark draws only an icon at the top right of the text area: screenWidth 1080,
			// margin 40 and icon width 48 give left 992. The continue skips the rectangle drawing
			// below, and a missing icon skips the mark entirely.
			case BookMark :{
				Bitmap bookmarkIcon = readerStyle.getBookmarkIcon();
				if(bookmarkIcon == null) {
					Log.d(Tag, " bookmark bitmap is null");
					continue;
				}
				int width = bookmarkIcon.getWidth();
				int left = readAreaConfig.screenWidth - readAreaConfig.leftRigthSpace - width;
				int top = 0;
				paintService.drawBitmap(left, top, bookmarkIcon);
			}
				continue;
	
			default:
				break;
			}
			
			// drawStress draws shapes only for some types; for Sound, Correct and StressComment
			// its switch falls to default.
			List<Rect> rectList =textStressBase.makeRectangle(textPage);
			drawStress (rectList,stress,paintService,readAreaConfig);
			
			if(textStressBase instanceof TextSelection)
			{
				textSelectionRectangleList = rectList;
			}
		}
		
		return textSelectionRectangleList;
	}


	/**
	 * Draws each rectangle by stress type using the colour and line state already set on
	 * paintService. For StressNote and TranslateNote with at least one rectangle, it then adds one
	 * note icon for the whole mark.
	 */
	protected void drawStress (List<Rect> rectList,Stress stress,PaintService  paintService,ReadAreaConfig readAreaConfig){
		
		for ( Rect rect : rectList) {
			switch (stress.stressType) {
			case Stress:
			case StressNote:
			case CurrentPosition:
			case SeachResult:
			case PlayPosition:
				// The fill reaches 10 px above and 5 px below the rectangle: top 200 and bottom
				// 240 fill from 190 to 245.
				paintService.fillRectangle(rect.left, rect.top-10, rect.right, rect.bottom+5);
				break;

			case StressLine:{
				// The underline sits a third of the line spacing below the rectangle: lineSpace 30
				// puts it 10 px under the bottom.
				int y = rect.bottom + readAreaConfig.lineSpace / 3;
				paintService.drawLine(rect.left, y, rect.right, y);
			}
				break;

			case StressLineWave:
			{

				int start = rect.left;		//波的左侧
				int mid = rect.bottom;
				int end = rect.left+rect.width();	//绘制到右侧


				int top = mid+5;
				int bottom = top+30;

				// 半个波长，每段曲线跨两倍宽度
				int middle = 14;

				// Each segment curves from top down toward bottom (30 px lower) and back to top 27
				// px to the right, and the next one starts 28 px along. With left 100 and width
				// 60, segments start at 100 and 128, then stop because 156 + 14 is not below 160.
				for(int i=start;(i+middle)<end; i+=middle*2){
				    Path path = new Path();

					path.moveTo(i,top);
					path.cubicTo(i,top,i+middle-1,bottom,i+middle*2-1,top);
					paintService.drawPath(path);
				}
			}
				break;
				
			case TranslateNote: {
				if (stress.commentContent == null) break;

				int x = rect.left;
				// The note text goes half a line above the rectangle, with half the line spacing
				// as its size: lineSpace 40 gives size 20 at rect.top - 20.
				int y = rect.top - readAreaConfig.lineSpace / 2;

				int strokeColor = getStressColor(stress);
				paintService.setTextColor(strokeColor);
				paintService.setTextSize(readAreaConfig.lineSpace / 2);
				paintService.setTextStyle(false, false, false, false);

				// The width is capped at the space left to the screen edge minus 5 px, and
				// ellipsize then cuts the text with a trailing ellipsis to fit that width.
				float txtW = paintService.measureText(readAreaConfig.textSize, stress.commentContent);
				if (x + txtW > readAreaConfig.screenWidth) {
					txtW = readAreaConfig.screenWidth - x - 5;
				}

				Paint paint = paintService.getTextPaint();
				TextPaint textPaint = new TextPaint(paint);
				
				String desc = (String) TextUtils.ellipsize(stress.commentContent, textPaint, txtW, TextUtils.TruncateAt.END);
				paintService.drawString(new Point(x,y), desc);

				int curStart = rect.top-readAreaConfig.lineSpace / 4;
				int curEnd = rect.bottom+readAreaConfig.lineSpace / 4;
				paintService.fillRectangle(rect.left, curStart, rect.right, curEnd);
			}
				break;

			default:
				break;
			}
		}
		
		if((rectList.size() > 0)
				&& 
		(stress.stressType == Stress.StressType.StressNote || stress.stressType == Stress.StressType.TranslateNote)){
			int positionIndex = readerStyle.getColorIndex(stress.getBackgroundIndex());
			Bitmap noteIcon = readerStyle.getStressLabelIcon(positionIndex,stress.stressType);
			if(noteIcon == null) {
				Log.d("Note", " bookmark bitmap is null");
			}
			else
			{
				int width = noteIcon.getWidth();
				int height = noteIcon.getHeight();
				makeNoteIconRect(rectList,width,height,targetRect,null);
				paintService.drawBitmap(targetRect.left, targetRect.top, noteIcon);
			}
		}	
		
	}

	
	
	/**
	 * Sets targetRect from the style's icon position. The icon is centred on the left or right
	 * edge of the first rectangle for top positions, sitting above it, or of the last rectangle
	 * for bottom positions, sitting below it. rectList must not be empty. A non-null rightTopPoint
	 * receives the first rectangle's top-left corner for LeftTop and RightBottom only, and an
	 * unmatched position leaves left and top at 0.
	 */
	public void makeNoteIconRect(List<Rect> rectList,int iconWidth,int iconHeight,Rect targetRect,Point rightTopPoint){
		Rect rect = null;
		int left = 0;
		int top = 0;
		
		if(readerStyle.getStressIconPosition() ==  SDKStyleService.IconPosition.LeftTop){ //左上角
			rect = rectList.get(0);
			if(rightTopPoint != null){
				rightTopPoint.x = rect.left;
				rightTopPoint.y = rect.top;
			}
			left = rect.left - iconWidth / 2;
			top = rect.top - iconHeight;
		}
		else
		if(readerStyle.getStressIconPosition() ==  SDKStyleService.IconPosition.LeftBottom){ //左下角
			rect = rectList.get(rectList.size()-1);
			left = rect.left - iconWidth / 2;
			top = rect.bottom;
		}
		else
		if(readerStyle.getStressIconPosition() ==  SDKStyleService.IconPosition.RightTop){ //右上角
			rect = rectList.get(0);
			left = rect.right - iconWidth / 2;
			top = rect.top - iconHeight;
		}
		else
		if(readerStyle.getStressIconPosition() ==  SDKStyleService.IconPosition.RightBottom){ //右下角
			if(rightTopPoint != null){
				rect = rectList.get(0);
				rightTopPoint.x = rect.left;
				rightTopPoint.y = rect.top;
			}	

			rect = rectList.get(rectList.size()-1);
			left = rect.right - iconWidth / 2;
			top = rect.bottom;
		}
		
		targetRect.set(left,top, left + iconWidth, top+ iconHeight);
	}
	
	/**
	 * With no background: the default palette entry (index 0 if out of range), or black when the
	 * palette is empty. A "#" or "0x" string is parsed, except in ink mode, which takes the
	 * default palette entry, or black when the palette is empty. Any other string is turned into
	 * a palette index by getColorIndex.
	 */
	public int getStressColor(Stress stress){
		int strokeColor;
		String stressColor = stress.getBackground();

		if(stressColor == null){
			if(readerStyle.getTextSelectedBackgroundColorList().size() == 0){
				strokeColor = Color.ColorBlack.rgb();
			}
			else{
				int defaultIndex = readerStyle.getTextSelectDefaultIndex();
				if(defaultIndex >= readerStyle.getTextSelectedBackgroundColorList().size()){
					defaultIndex = 0;
				}
				strokeColor = readerStyle.getTextSelectedBackgroundColorList().get(defaultIndex);
			}
		}
		else if((stressColor.startsWith("#") || stressColor.startsWith("0x"))){
			if(readerStyle.isInk()){
				int defaultIndex = readerStyle.getTextSelectDefaultIndex();
				if(defaultIndex >= readerStyle.getTextSelectedBackgroundColorList().size()){
					defaultIndex = 0;
				}
				strokeColor = readerStyle.getTextSelectedBackgroundColorList().size() == 0 ? Color.ColorBlack.rgb() : readerStyle.getTextSelectedBackgroundColorList().get(defaultIndex);
			}
			else{
				strokeColor = Color.toColor(stressColor).rgb();
			}
		}
		else{
			if(readerStyle.getTextSelectedBackgroundColorList().size() == 0){
				strokeColor = Color.ColorBlack.rgb();
			}
			else{
				// The palette position comes from the stress's background index through
				// getColorIndex, not from the background string.
				int positionIndex = readerStyle.getColorIndex(stress.getBackgroundIndex());
				strokeColor = readerStyle.getTextSelectedBackgroundColorList().get(positionIndex);
			}
		}
		
		return strokeColor;
	}

}
