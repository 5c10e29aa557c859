/*
 * Holds one laid-out line: its vertical extents, flags, table, list and style context, and the
 * ordered element areas it contains. Lines are recycled through a synchronized pool of up to 90
 * instances. giveBack() resets no field, so clear() is what resets a line and returns its areas to
 * their own pool. Both point getters fill the same Point field, so a second call overwrites the
 * result of the first.
 */
package com.misaza.reader.service.text.struct.entity;

import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.util.Pools;

import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.service.style.TextStyle;

import java.util.ArrayList;
import java.util.List;

public final class TextLine {

	public TextParagraphService textParagraphService;

	public int marginTop = 0;
	public int marginBottom = 0;

	public int bottom = 0;
	public int top = 0;

	public int nonMarginTop = 0;
	public int nonStyleLineSpaceTop = 0;
	public int nonMarginBottom = 0;
	public int nonStyleLineSpaceBottom = 0;
	public int styleLineSpace = 0;

	public int itemIndex = -1;

	public boolean isBR = false;
	public boolean isHR = false;

	public boolean isFull = false;

	public int chineseWordCount = 0;

	public boolean isBorder;
	public TableRow tableRow;
	public TextStyle tableTextStyle;

	// - list
	public TextStyle.ListStyleType listStyleType;

	public RectF backgroundRect = new RectF();

	/**
	 * The paragraph style the line was laid out with; alignment, justification, HR and block
	 * backgrounds read it.
	 */
	public TextStyle textStyle;

	public List<ElementArea> textElementAreaList;
	public int nextLineStartEIndex = -1;

	/**
	 * Capacity of the pool and also how many lines init() creates ahead of time; the pool drops
	 * any release past this capacity.
	 */
	private static final int Count = 90;

	private static final Pools.SynchronizedPool<TextLine> POOL = new Pools.SynchronizedPool<TextLine>(
			Count);

	/**
	 * Each new line goes straight into the pool, so calling this again when the pool is full adds
	 * nothing.
	 */
	public static void init() {
		for (int i = 0; i < Count; i++)
			new TextLine().giveBack();
	}

	public static TextLine obtain() {
		TextLine instance = POOL.acquire();
		// Builds a fresh line when the pool is empty, so this never returns null; a pooled line
		// keeps whatever state it had when it was given back.
		return (instance != null) ? instance : new TextLine();
	}

	public void giveBack() {
		POOL.release(this);
	}

	public TextLine() {
		// The capacity of 30 only sizes the list in advance; lines may hold more areas.
		textElementAreaList = new ArrayList<ElementArea>(30);
	}

	public TextLine(TextParagraphService textParagraphService) {
		this();
		setTextParagraphService(textParagraphService);
	}

	public void clear() {
		textParagraphService = null;
		marginTop = 0;
		marginBottom = 0;
		styleLineSpace = 0;
		top = 0;
		bottom = 0;
		nonMarginTop = 0;
		nonMarginBottom = 0;
		nonStyleLineSpaceTop = 0;
		nonStyleLineSpaceBottom = 0;
		// The background rect is reset to all -1, not to the all-zero state of a newly built
		// RectF.
		backgroundRect.set(-1, -1, -1, -1);
		itemIndex = -1;

		isBR = false;
		isHR = false;
		isFull = false;
		chineseWordCount = 0;
		isBorder = false;
		tableRow = null;
		tableTextStyle = null;
		textStyle = null;

		listStyleType = TextStyle.ListStyleType.ListStyleType_UNDEFINED;

		nextLineStartEIndex = -1;

		// Each area is cleared and returned to its pool before the list is emptied, so no other
		// code may keep using these areas after clear().
		for (ElementArea ea : textElementAreaList) {
			ea.clear();
			ea.giveBack();
		}
		textElementAreaList.clear();
	}

	public void setTextParagraphService(TextParagraphService textParagraphService) {
		this.textParagraphService = textParagraphService;
	}

	/**
	 * Compares the start element index of the last area with the paragraph's element count, so a
	 * line counts as the end when its last area sits at that count. Example: for a paragraph of 12
	 * elements, a last area at index 12 gives true. Throws on an empty area list or when no
	 * paragraph service is set.
	 */
	public boolean isEndOfParagraph() {
		int size = textElementAreaList.size();
		ElementArea lastElementArea = textElementAreaList.get(size - 1);
		int elementIndex = lastElementArea.getStartPosition().getElementIndex();
		return elementIndex == textParagraphService.getParagraphElementCount();
	}

	public Point getTextLineStartPoint() {
		Point point = null;

		if (textElementAreaList.isEmpty())
			return point;

		ElementArea ea = textElementAreaList.get(0);

		// Reuses the shared point field instead of allocating; returns null when the line has no
		// areas.
		point = this.point;
		point.x = ea.XStart;
		point.y = ea.YStart;

		return point;
	}

	private final Point point = new Point(-1, -1);

	/**
	 * Fills the same point field as getTextLineStartPoint, so copy the values before calling
	 * either getter again.
	 */
	public Point getTextLineEndPoint() {
		if (textElementAreaList.isEmpty())
			return null;

		ElementArea ea = textElementAreaList.get(textElementAreaList.size() - 1);

		Point point = this.point;
		point.x = ea.XEnd;
		point.y = ea.YEnd;

		return point;
	}

	public String getText() {
		StringBuffer sb = new StringBuffer();

		for (ElementArea ea : textElementAreaList) {
			// Only Text areas contribute; an area that reports both an English word and Chinese
			// appends both.
			if (ea.getElementType() == ElementType.Text) {

				if (ea.isEnglishWord())
					sb.append(ea.getEnglishWord());
				if (ea.isChinese())
					sb.append(ea.getWord());
			}
		}

		return sb.toString();
	}
}
