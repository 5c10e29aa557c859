/*
 * An LRU cache of parsed paragraphs keyed by one long that packs the block and paragraph index as
 * block * Position.IndexBase + paragraph. On a miss, create() rejects indices outside the parsed
 * data and takes a pooled TextParagraphService. It resets the service, sets its indices and builds
 * its elements through the ParagraphBuilder and a new ParagraphProcessor. Entries evicted for size
 * go back to the paragraph pool.
 */
package com.misaza.reader.service.text.struct.entity;

import android.support.v4.util.LruCache;
import android.util.Log;

import com.misaza.reader.data.ParagraphBuilder;
import com.misaza.reader.data.ParseFinishData;

public final class TextParagraphServiceCache extends
		LruCache<Long, TextParagraphService> {

	private static final String TAG = "TextParagraphServiceLruCacheManager";

	private ParagraphProcessor paragraphProcessor;
	private ParagraphDataInfo paragraphDataInfo;

	private ParseFinishData parseFinishData;
	private ParagraphBuilder paragraphBuilder;

	public TextParagraphServiceCache(ParseFinishData parseFinishData,ParagraphBuilder paragraphBuilder) {

		// Maximum entry count, since each entry has LruCache's default size of 1.
		super(95);
		
		this.parseFinishData = parseFinishData;
		this.paragraphBuilder = paragraphBuilder;
		
		paragraphProcessor = new ParagraphProcessor(this.parseFinishData);
		paragraphDataInfo = new ParagraphDataInfo();
	}

	@Override
	protected TextParagraphService create(Long key) {

		// Unpacks the key. Example: key = 3 * IndexBase + 7 gives block 3, paragraph 7.
		int blockIndex = (int) (key / Position.IndexBase);
		int paragraphIndex = (int) (key - Position.IndexBase * blockIndex);

		TextParagraphService service = null;

		// Returning null makes LruCache store nothing, so get() gives null for a block past the
		// end.
		if (blockIndex >= parseFinishData.getBlockCount())
			return service;

		// Only the last block's paragraph count is checked here; for earlier blocks, a bad
		// paragraph index reaches the builder, and a null result from it makes fill() fail.
		if (blockIndex + 1 == parseFinishData.getBlockCount()) {
			int pCount = parseFinishData.getParagraphCountInBlock(blockIndex);
			if (paragraphIndex >= pCount)
				return service;
		}

		service = TextParagraphService.obtain();
		// A pooled service may still hold an earlier paragraph's elements, so it is cleared before
		// it gets new indices.
		service.clear();
		service.init(blockIndex, paragraphIndex);
	
		boolean b = fill(service);
		// When fill() fails, the service obtained from the pool is dropped and create() returns
		// null.
		if (!b)
			service = null;
		
		return service;
	}

	private boolean fill(TextParagraphService textParagraphService) {
		long start = System.currentTimeMillis();

		// LruCache runs create outside its lock, so two threads may fill at once: each fill has
		// its own paragraph data and processor.
		ParagraphDataInfo paragraphDataInfo = paragraphBuilder.createParagraphDataInfo(
						textParagraphService.blockIndex,
						textParagraphService.paragraphIndex);

		// A null from the builder means there is no data for this paragraph; create() then returns
		// null.
		if (paragraphDataInfo == null)
			return false;

		ParagraphProcessor paragraphProcessor = new ParagraphProcessor(parseFinishData);
		// The processor writes its elements straight into the service's list, so the list must
		// already be empty, which clear() in create() ensures.
		paragraphProcessor.init(paragraphDataInfo,
				textParagraphService.paragraphElementList);

		paragraphProcessor.readParagraphDataBuildTextElement();

		textParagraphService.isHasText = paragraphProcessor.isHasText;
		textParagraphService.isHasImage = paragraphProcessor.isHasImage;

		Log.d("fill", "fill time : " + (System.currentTimeMillis() - start));
		return true;
	}

	@Override
	protected void entryRemoved(boolean evicted, Long key,
			TextParagraphService oldTextParagraphService,
			TextParagraphService newValue) {
		// Only evictions for size return the old service to the pool.
		if (evicted)
			oldTextParagraphService.giveBack();
	}
}
