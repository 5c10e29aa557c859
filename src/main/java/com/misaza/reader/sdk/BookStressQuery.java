/*
 * Holds the parameters of a bookmark or note lookup: user, book, stress type, count and page
 * index. previousPage and nextPage change pageIndex in place and return the same object, so calls
 * can be chained.
 */
package com.misaza.reader.sdk;

/**
 * 书签,批注查询
 * 
 * 
 */
public final class BookStressQuery
{
	private String userId;
	private String bookId;
	private Stress.StressType stressType;
	private int count;
	private int pageIndex;

	/**
	 * The argument order here is bookId, userId, the reverse of the five-argument constructor.
	 * stressType stays null, and count and pageIndex stay 0.
	 */
	public BookStressQuery(String bookId, String userId)
	{
		this.bookId = bookId;
		this.userId = userId;
	}

	public BookStressQuery(String userId, String bookId,
			Stress.StressType stressType, int count, int pageIndex)
	{
		this.userId = userId;
		this.bookId = bookId;
		this.stressType = stressType;
		this.count = count;
		this.pageIndex = pageIndex;
	}

	public BookStressQuery previousPage()
	{
		// There is no lower bound, so calling this at page 0 gives -1.
		pageIndex--;
		return this;
	}

	public BookStressQuery nextPage()
	{
		pageIndex++;
		return this;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getBookId()
	{
		return bookId;
	}

	public Stress.StressType getStressType()
	{
		return stressType;
	}

	public int getCount()
	{
		return count;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

}
