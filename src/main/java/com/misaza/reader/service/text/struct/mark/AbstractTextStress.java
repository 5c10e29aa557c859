/*
 * Gives stresses a concrete range backed by getStress(): the start and end positions are its
 * textStart and textEnd, updated in place, and the range is never empty. getStartArea and
 * getEndArea map those positions onto a laid-out page. They look for the element area whose start
 * number equals the position's number, and clamp to the page's first or last area when the
 * position lies outside the page.
 */
package com.misaza.reader.service.text.struct.mark;

import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;

public abstract class AbstractTextStress extends AbstractTextStressBase {

	@Override
	public void updatePosition(Position fromPostion, Position toPosition) {
		// Only the stress's existing Position objects are set here; the stress keeps the same
		// references.
		getStress().textStart.setPosition(fromPostion);
		getStress().textEnd.setPosition(toPosition);
	}

	/**
	 * Cursor不为空
	 */
	@Override
	public final boolean isEmpty() {
		return false;
	}

	@Override
	public final Position getStartPosition() {
		return getStress().textStart;
	}

	@Override
	public final Position getEndPosition() {
		return getStress().textEnd;
	}

	@Override
	public final ElementArea getStartArea(TextPage page) {
		ElementArea ea = position(page, getStress().textStart);
		return ea;
	}

	@Override
	public final ElementArea getEndArea(TextPage page) {
		ElementArea ea = position(page, getStress().textEnd);
		return ea;
	}

	/**
	 * Returns null for a page with no lines, or when no area within the page's bounds starts
	 * exactly at the position's number.
	 */
	private ElementArea position(TextPage page, Position position) {
		ElementArea elementArea = null;

		int lineSize = page.textLineList.size();
		if (lineSize == 0)
			return elementArea;

		// This single ordering number is compared against the start numbers of the areas.
		long number = position.currentNumber();

		// - 判断是否在它的范围内
		TextLine firstTextLine = page.textLineList.get(0);
		if (firstTextLine.textElementAreaList.isEmpty() == false) {
			elementArea = firstTextLine.textElementAreaList.get(0);
			// A position before the page's first area resolves to that first area.
			if (number < elementArea.getStartNumber())
				return elementArea;
		}

		TextLine lastTextLine = page.textLineList.get(lineSize - 1);
		int count = lastTextLine.textElementAreaList.size();
		if (count > 0) {
			elementArea = lastTextLine.textElementAreaList.get(count - 1);
			// A position at or after the start of the page's last area resolves to that last area.
			if (number >= elementArea.getStartNumber())
				return elementArea;
		}

		// - 判断其中的一个
		for (int k = 0; k < lineSize; k++) {
			TextLine textLine = page.textLineList.get(k);

			int areaSize = textLine.textElementAreaList.size();
			if (areaSize == 0)
				continue;

			ElementArea last = textLine.textElementAreaList.get(areaSize - 1);
			// Skips lines that end before the number; if the line searched next has no exact
			// match, the search goes on to later lines.
			if (number > last.getStartNumber())
				continue;

			int startIndex = 0;
			int endIndex = areaSize;

			// - 元素较多时先与中间元素比较，缩小查找范围
			if (areaSize > 4) {
				// Halves the scan on lines of more than 4 areas. Example: with 10 areas the middle
				// is index 5; a larger number scans 5..9, a smaller one scans 0..4.
				int middleIndex = areaSize / 2;

				ElementArea middle = textLine.textElementAreaList.get(middleIndex);
				Long middleNumber = middle.getStartNumber();

				if (number == middleNumber)
					return middle;

				if (number > middleNumber)
					startIndex = middleIndex;
				else
					endIndex = middleIndex;
			}

			for (int j = startIndex; j < endIndex; j++) {
				ElementArea ea = textLine.textElementAreaList.get(j);
				if (number == ea.getStartNumber())
					return ea;
			}
		}

		return null;
	}
}
