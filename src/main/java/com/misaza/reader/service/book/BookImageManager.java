/*
 * Declares lookups for a book's image blocks, as an index map or a list, and the path inside the
 * book for an image number.
 */
package com.misaza.reader.service.book;

import java.util.List;
import java.util.Map;

public interface BookImageManager {
	public Map<Long, Integer> getImageBlockIndexMap();

	public List<Long> getImageBlockIndexList();

	public String getImagePathInBook(long imageNumber);

}
