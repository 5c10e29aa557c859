/*
 * Walks the elements between two positions, inclusive at both ends, passing each word element to
 * processWord and calling processEndOfParagraph between paragraphs. Paragraphs come from the
 * TextParagraphServiceCacheManager by position, block by block, with ParseFinishData giving each
 * block's paragraph count. traverse itself calls only processWord and processEndOfParagraph of the
 * declared hooks.
 */
package com.misaza.reader.service.text.struct.mark;

import android.util.Log;

import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.element.TextControlElement;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;

public abstract class TextTraverser {
	
	private final ParseFinishData parseFinishData;
	private final TextParagraphServiceCacheManager textParagraphServiceCacheManager;
	
	protected TextTraverser(ParseFinishData parseFinishData,TextParagraphServiceCacheManager textParagraphServiceCacheManager){
		this.parseFinishData = parseFinishData;
		this.textParagraphServiceCacheManager = textParagraphServiceCacheManager;
	}

	protected abstract void processEndOfParagraph();
	
	protected abstract void processNbSpace();
	
	protected abstract void processSpace();
	
	protected abstract void processWord(TextWordElement wordElement);
	
	protected abstract void processControlElement(TextControlElement controlElement);

	/**
	 * fromStress must not come after toStress; otherwise the loops run zero times and nothing is
	 * visited.
	 */
	public void traverse(Position fromStress, Position toStress) {

		// - 遍历这两个位置之间的元素
		int startParagraphIndex = fromStress.getParagraphIndex();
		int endParagraphIndex = toStress.getParagraphIndex();
		TextParagraphService textParagraphService = textParagraphServiceCacheManager.getTextParagraphService(fromStress);

		// Within a single paragraph the elements from start to end index are visited with no
		// end-of-paragraph call; indices past the end give null, which is not a word and is
		// skipped.
		if (fromStress.getBlockIndex() == toStress.getBlockIndex() && startParagraphIndex == endParagraphIndex) {
			int startElementIndex = fromStress.getElementIndex();
			int endElementIndex = toStress.getElementIndex();
			
			for (int index = startElementIndex; index <= endElementIndex; index++) {
				TextElement element = textParagraphService.getElement(index);
				if (element instanceof  TextWordElement) {
					TextWordElement wordElement =  (TextWordElement) element;
					processWord(wordElement);
				}
			}

			return;
		}
		
		// A single scratch position, reused for every later lookup; only its block and paragraph
		// index are ever set.
		Position to = new Position(0,0,0);
		
		int startBlockIndex = fromStress.getBlockIndex();
		int endBlockIndex = toStress.getBlockIndex();
		for (int i = startBlockIndex; i <= endBlockIndex; i++) {
			
			// For the first block, the service fetched for fromStress is still current; each later
			// block loads its paragraph 0 here.
			if (i == fromStress.getBlockIndex())
				startParagraphIndex = fromStress.getParagraphIndex();
			else {
				startParagraphIndex = 0;
				// A later block starts at its first paragraph.
				to.setBlockIndex(i);
				to.setParagraphIndex(0);
				textParagraphService = textParagraphServiceCacheManager.getTextParagraphService(to);
			}

			// Blocks before the last one run through their final paragraph, count - 1.
			if (i == toStress.getBlockIndex())
				endParagraphIndex = toStress.getParagraphIndex();
			else
				endParagraphIndex = parseFinishData.getParagraphCountInBlock(i) - 1;


			for (int k = startParagraphIndex; k <= endParagraphIndex; ++k) {

				int startElementIndex;
				int endElementIndex;

				// Only the first paragraph of the walk starts partway through; all others start at
				// element 0.
				if (i == fromStress.getBlockIndex() && k == startParagraphIndex)
					startElementIndex = fromStress.getElementIndex();
				else
					startElementIndex = 0;

				// Only the last paragraph stops at toStress's element; all others run to their
				// last element.
				if (i == toStress.getBlockIndex() && k == endParagraphIndex)
					endElementIndex = toStress.getElementIndex();
				else
					endElementIndex = textParagraphService
							.getParagraphElementCount() - 1;

				for (int j = startElementIndex; j <= endElementIndex; ++j) {
					
					if(j>=textParagraphService.getParagraphElementCount()){
						Log.d("", "");
					}
					
					TextElement element = textParagraphService.getElement(j);
					// getElement gives null for an out-of-range index, so such indices are
					// skipped.
					if(element == null)
						continue;
					
					if (element instanceof TextWordElement) {
						TextWordElement wordElement =  (TextWordElement) element;
						processWord(wordElement);
					}
				}
				
				// The last paragraph of each block breaks before processEndOfParagraph, so no call
				// is made across a block boundary. Example: from block 0 paragraph 2 to block 1
				// paragraph 1, with 4 paragraphs in block 0, the calls come after 0:2 and 1:0
				// only.
				if (k >= endParagraphIndex)
					break;

				processEndOfParagraph();
				
				to.setBlockIndex(i);
				to.setParagraphIndex(k + 1);
				textParagraphService = textParagraphServiceCacheManager.getTextParagraphService(to);
			}
		}

	}

}
