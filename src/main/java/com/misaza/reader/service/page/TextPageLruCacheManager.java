/*
 * An LRU cache of up to TextPage.TextPageCacheSize text pages keyed by Integer; pages evicted for
 * space go back to the TextPage pool, while pages removed or replaced explicitly do not.
 */
package com.misaza.reader.service.page;

import android.support.v4.util.LruCache;

import com.misaza.reader.service.text.TextPageService;

public class TextPageLruCacheManager extends LruCache<Integer, TextPage> {
    private static final String TAG = "tpl";
	private TextPageService textPageService;

	public TextPageLruCacheManager(TextPageService textPageService) {
		super(TextPage.TextPageCacheSize);
		this.textPageService = textPageService;
	}
	
    @Override
    protected TextPage create(Integer key) {
		// Returning null means a cache miss in get yields null instead of building a page.
		return null;
    }

	@Override
	protected void entryRemoved(boolean evicted, Integer key, TextPage oldValue, TextPage newValue) {
		if (evicted) {
			oldValue.giveBack();
		}	
	}
}
