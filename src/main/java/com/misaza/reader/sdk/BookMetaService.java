/*
 * Wraps a BookMetaDataService built for one Book and passes open, close, book info and cover path
 * calls straight to it. getCoverData adds one step: it looks up the cover path first, then loads
 * that file's bytes.
 */
package com.misaza.reader.sdk;

import com.misaza.reader.link.BookMetaDataService;

/**
 * Book Meta Data Service <br/>
 * 图书元数据获取 < br/>
 * 1.获取封面所在的名字 <br/>
 * 2.获取封面数据 <br/>
 */
public class BookMetaService
{
	/**
	 * Loads the native BaseData library once, when the class initializes, before any instance is
	 * built.
	 */
	static
	{
		System.loadLibrary("BaseData");
	}
	private Book book;
	private BookMetaDataService bookMetaDataService;

	public BookMetaService(Book book)
	{
		this.book = book;
		this.bookMetaDataService = new BookMetaDataService(this.book);
	}

	public void open()
	{
		bookMetaDataService.open();
	}

	public void close()
	{
		bookMetaDataService.close();
	}

	public int getBookInfo()
	{
		int r = bookMetaDataService.getBookInfo();
		return r;
	}

	/**
	 * 获取封面路径
	 * 
	 * @return
	 */
	public String getBookCoverPath()
	{
		String r = bookMetaDataService.getBookCoverPath();
		return r;
	}

	/**
	 * 获取 封面 数据
	 * 
	 * @return
	 */
	public byte[] getCoverData()
	{
		String coverPath = this.getBookCoverPath();
		// A null or empty cover path returns null without calling getData.
		if (coverPath == null || "".equals(coverPath))
		{
			return null;
		}
		else
		{
			byte[] data = this.bookMetaDataService.getData(coverPath);
			return data;
		}
	}

}
