/*
 * Holds one paragraph's elements plus its block and paragraph indices and its text and image
 * flags, recycled through a synchronized pool of up to 100 instances. The cache obtains an
 * instance, calls clear(), then init() with the indices, then fills paragraphElementList from the
 * same package. clear() returns each word element, and each style element together with its
 * TextStyle, to their pools before emptying the list.
 */
package com.misaza.reader.service.text.struct.entity;

import android.support.v4.util.Pools;

import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextStyleElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;

import java.util.ArrayList;

/**
 * 每个段落的数据与视图逻辑
 */
public final class TextParagraphService {

	private static final String TAG = "TextParagraphService";

	/**
	 * Pool capacity; the pool drops any release past this number.
	 */
	public static final int TextParagraphServiceCacheSize = 100;

	private static final Pools.SynchronizedPool<TextParagraphService> textParagraphServicePool = new Pools.SynchronizedPool<TextParagraphService>(
			TextParagraphServiceCacheSize);

	public static TextParagraphService obtain() {
		TextParagraphService instance = textParagraphServicePool.acquire();
		// A pooled instance is not reset here; the cache calls clear() right after obtaining one.
		return (instance != null) ? instance : new TextParagraphService();
	}

	public void giveBack() {
		textParagraphServicePool.release(this);
	}

	/**
	 * 段落序号
	 */
	public int paragraphIndex;
	
	/**
	 * 块序号
	 */
	public int blockIndex;
	
	public boolean isHasText;
	public boolean isHasImage;
	
	/**
	 * 段落的所有元素
	 */
	protected ArrayList<TextElement> paragraphElementList = new ArrayList<TextElement>();

	/**
	 * Sets only the indices; the element list and the flags stay as clear() or an earlier fill
	 * left them.
	 */
	public void init(int blockIndex, int paragraphIndex) {
		this.blockIndex = blockIndex;
		this.paragraphIndex = paragraphIndex;
	}

	/**
	 * Package-private, so only code in this package, such as the cache, can reset a paragraph.
	 */
	void clear() {
		
		isHasText = false;
		isHasImage = false;

		// - 恢复初始状态，注意需要回收属性
		int count = getParagraphElementCount();
		for (int i = 0; i < count; i++) {
			TextElement element = getElement(i);
			if (element instanceof TextWordElement) {
				TextWordElement we = (TextWordElement) element;
				we.clear();
				we.giveBack();
			}
			
			if (element instanceof TextStyleElement) {
				TextStyleElement se = (TextStyleElement) element;
				// The style goes back to its pool before se.clear(), while getTextStyle() still
				// reaches it.
				se.getTextStyle().giveBack();
				se.clear();
				se.giveBack();
			}
		}
		
		paragraphElementList.clear();
	}

	/**
	 * 段落的元素个数
	 */
	public int getParagraphElementCount() {
		return paragraphElementList.size();
	}

	/**
	 * 获取段落下标为 elementIndex 的元素
	 */
	public TextElement getElement(int elementIndex) {
		TextElement element = null;

		// An index below zero or at or past the count gives null instead of throwing; the
		// traverser relies on this to skip such indices.
		if (elementIndex < 0 || elementIndex >= getParagraphElementCount())
			return element;

		element = paragraphElementList.get(elementIndex);
		return element;
	}

	public String getText(){
		StringBuilder sb = new StringBuilder();
		
		int count = getParagraphElementCount();
		for(int i = 0;i<count;i++){
			TextElement te = paragraphElementList.get(i);
			// Only word elements add text; style and other elements add nothing.
			if(te instanceof TextWordElement){
				TextWordElement we = (TextWordElement) te;
				sb.append(we.text);
			}
		}
		
		return sb.toString();
		
	}
}
