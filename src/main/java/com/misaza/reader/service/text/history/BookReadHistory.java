/*
 * One reading-history record: row id, user, book, a reading position and a time value.
 */
package com.misaza.reader.service.text.history;

import com.misaza.reader.service.text.struct.entity.Position;

public class BookReadHistory extends Position {
	public Integer id;
	public String userId;
	public String bookId;
	public Position position;
	public long times;

	public BookReadHistory() {
		position = new Position();
	}
}
