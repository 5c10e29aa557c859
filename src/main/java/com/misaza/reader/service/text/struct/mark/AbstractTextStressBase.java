/*
 * Range logic shared by stresses: two intersects checks, against a number range or a single
 * number, and makeRectangle, which turns the range into one highlight rectangle for each page line
 * it covers. All three compare currentNumber() of the start and end positions with the start and
 * end numbers of element areas. Subclasses supply the Stress, the positions and the page area
 * lookup.
 */
package com.misaza.reader.service.text.struct.mark;

import android.graphics.Rect;

import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTextStressBase {

	private static final List<Rect> Rectangles = new ArrayList<Rect>();

	/**
	 * True when the stress overlaps [startNumber, endNumber): its start lies in the range, it
	 * covers the range, or its end lies strictly inside. Example: a stress over 10..20 against
	 * 15..30 matches the third test, since 15 < 20 < 30.
	 */
	public boolean intersects(long startNumber, long endNumber) {
		boolean b = true;
		if (isEmpty())
			return false;

		Position startPosition = getStartPosition();
		Position endPosition = getEndPosition();

		long myStartNumber = startPosition.currentNumber();
		long myEndNumber = endPosition.currentNumber();

		if ((startNumber <= myStartNumber) && (myStartNumber < endNumber))
			b = true;
		else if (myStartNumber <= startNumber && endNumber <= myEndNumber)
			b = true;
		else if (startNumber < myEndNumber && myEndNumber < endNumber)
			b = true;
		else if (startNumber < myStartNumber && myEndNumber < endNumber)
			b = true;
		else
			b = false;

		return b;
	}

	/**
	 * Inclusive at both ends: a stress over 10..20 matches both 10 and 20.
	 */
	public boolean intersects(long paragraphNumber) {
		boolean b = false;
		if (isEmpty())
			return b;

		Position startPosition = getStartPosition();
		Position endPosition = getEndPosition();

		long myStartNumber = startPosition.currentNumber();
		long myEndNumber = endPosition.currentNumber();

		if (myStartNumber <= paragraphNumber && paragraphNumber <= myEndNumber)
			b = true;

		return b;
	}

	public abstract Stress getStress();

	public abstract boolean isEmpty();

	public abstract Position getStartPosition();

	public abstract Position getEndPosition();

	public abstract ElementArea getStartArea(TextPage page);

	public abstract ElementArea getEndArea(TextPage page);

	public abstract void updatePosition(Position fromPostion,
			Position toPosition);

	public final List<Rect> makeRectangle(TextPage textPage) {
		List<Rect> rects = new ArrayList<Rect>();

		Position startPosition = getStartPosition();
		Position endPosition = getEndPosition();

		// Without both positions there is nothing to outline, so the result is an empty list.
		if (startPosition == null || endPosition == null)
			return rects;

		List<TextLine> textLines = textPage.textLineList;
		int textLineSize = textLines.size();

		long startNumber = startPosition.currentNumber();
		long endNumber = endPosition.currentNumber();

		int k = 0, j = 0;
		// First pass: searches the first line whose last area starts at or after startNumber for
		// an area starting exactly there, leaving k and j on it. On the page's very first area, a
		// smaller startNumber also matches, so a range begun on an earlier page starts at the top.
		// If no line matches, k ends at the line count and no rectangles result.
		for (k = 0; k < textLineSize; k++) {
			TextLine textLine = textLines.get(k);

			List<ElementArea> list = textLine.textElementAreaList;
			if (list.size() == 0)
				continue;

			int size = list.size();
			ElementArea area = list.get(size - 1);

			if (startNumber <= area.getStartNumber()) {
				boolean startFound = false;
				for (j = 0; j < size; j++) {
					ElementArea ea = list.get(j);
					if (k == 0 && j == 0 && startNumber < ea.getStartNumber()) {
						startFound = true;
						break;
					}

					if (startNumber == ea.getStartNumber()) {
						startFound = true;
						break;
					}
				}
				// Without a match, the next line's search starts again from j = 0.
				if (startFound)
					break;
			}
		}

		// - 结束位置
		boolean endFound = false;
		// Second pass goes on from line k, area j. A line the range runs past gets a rectangle
		// from area j to its last area. The line holding endNumber gets one up to the area whose
		// start or end number equals it, and then the loop stops. j returns to 0, so later lines
		// start at their first area.
		for (; k < textLineSize; k++) {
			TextLine textLine = textLines.get(k);

			if (endFound)
				break;

			List<ElementArea> list = textLine.textElementAreaList;

			if (list.size() == 0) {
				j = 0;
				continue;
			}

			int size = list.size();

			ElementArea end = list.get(size - 1);
			// If no area on this line matches endNumber, the line adds no rectangle and the search
			// goes on.
			if (endNumber <= end.getStartNumber()) {
				ElementArea start = list.get(j);
				for (; j < size; j++) {
					ElementArea ea = list.get(j);

					if (endNumber == ea.getStartNumber()
							|| endNumber == ea.getEndNumber()) {
						endFound = true;

						Rect rect = new Rect();
						// The rectangle's height comes from the line's nonStyleLineSpaceTop and
						// nonStyleLineSpaceBottom; it runs from the first covered area's XStart to
						// the matched area's XEnd.
						rect.set(start.XStart, textLine.nonStyleLineSpaceTop,
								ea.XEnd, textLine.nonStyleLineSpaceBottom);
						rects.add(rect);
						break;
					}
				}
				j = 0;
			} else {

				// The range runs past this line, so the rectangle runs from area j to the line's
				// last area.
				ElementArea start = list.get(j);

				Rect rect = new Rect();
				rect.set(start.XStart, textLine.nonStyleLineSpaceTop,
						end.XEnd, textLine.nonStyleLineSpaceBottom);
				rects.add(rect);
				j = 0;
			}
		}
		return rects;
	}
	
}
