/*
 * Turns navigation requests (hyperlink, catalog entry, stress mark, text position, page number)
 * into a block and page index and asks the read area to prepare that page. Each method fills a
 * PageIndexHandle from the parsed-book data, and a handle left at -1 means no page is prepared.
 * For a catalog entry while parsing is unfinished, the method cancels parsing and restarts it from
 * that entry instead of jumping.
 */
package com.misaza.reader.service.page;

import android.util.Log;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.SDKPageEntryManager;
import com.misaza.reader.sdk.SDKReadAreaManager;
import com.misaza.reader.sdk.SDKReaderManager;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.catalog.Catalog;

public class PageEntryService implements SDKPageEntryManager{

	private ParseFinishData parseFinishData;
	private SDKReadAreaManager sdkReadAreaManager;
	private SDKReaderManager sdkReaderManager;

	
	
	public PageEntryService(Book book, SDKReadAreaManager sdkReadAreaManager,
			SDKReaderManager sdkReaderManager) {
		super();
		this.parseFinishData = new BookParserFinishedData(book);
		this.sdkReadAreaManager = sdkReadAreaManager;
		this.sdkReaderManager = sdkReaderManager;
	}

	
	public void entryHyperlinkPage(TextHyperlink textHyperlink) {
		
		int blockIndex = textHyperlink.blockIndex;
		int hyperlinkIndex = textHyperlink.hyperlinkId;
		
		// The jump is skipped only when both parts stay -1; a handle with a single -1 still goes
		// to preparePage.
		PageIndexHandle pageIndexHandle = new PageIndexHandle(-1, -1);
		
		parseFinishData.getPageIndexByHyperlinkIndex(blockIndex, hyperlinkIndex,pageIndexHandle);
		
		if(pageIndexHandle.blockIndex == -1 && pageIndexHandle.pageIndex == -1){
			
		}
		else{
			sdkReadAreaManager.preparePage(pageIndexHandle);
		}
		
		
	}


	public void entryBookCatalogPage(BookCatalog bookCatalog) {
		if(parseFinishData == null){
			Log.d("entryBookCatalogPage", "parseFinishData is null  !!");
			return;
		}
		
		if(bookCatalog != null && bookCatalog instanceof Catalog){
			
			Catalog catalog = (Catalog)bookCatalog;
			if(catalog.htmlFileName == null || catalog.htmlFileName.isEmpty()){
				Log.d("entryBookCatalogPage", "htmlFileName is null !!");
				return;
			}

			// While parsing is unfinished, the current parse is cancelled and a new one is started
			// from this catalog entry, and the method returns without preparing a page.
			if(sdkReaderManager.isParseFinish() == false){
				sdkReaderManager.cancelParseBook();
				sdkReaderManager.parseBookByCatalog(catalog);
				return;
			}
			
			
			// This handle starts at 0,0, so the skip below happens only if the lookup itself
			// writes -1.
			PageIndexHandle pageIndexHandle = new  PageIndexHandle(0, 0);
			
			parseFinishData.getPageIndexByHtmlFileName(catalog.htmlFileName, pageIndexHandle);
			if(pageIndexHandle.blockIndex == -1 || pageIndexHandle.pageIndex == -1){
				
			}
			else{
				sdkReadAreaManager.preparePage(pageIndexHandle);
			}
			
		}
	}


	public void entryBookStressPage(Stress stress) {
		PageIndexHandle pageIndexHandle = new  PageIndexHandle(-1, -1);
		// A stress is located by its text position number, the same lookup entryPageByPosition
		// uses.
		parseFinishData.getPageIndexByPosition(stress.getNumber(), pageIndexHandle);
		if(pageIndexHandle.blockIndex == -1 || pageIndexHandle.pageIndex == -1){
			
		}
		else{
			sdkReadAreaManager.preparePage(pageIndexHandle);
		}
	}


	public void entryPageByPosition(long position) {
		PageIndexHandle pageIndexHandle = new  PageIndexHandle(-1, -1);
		
		parseFinishData.getPageIndexByPosition(position, pageIndexHandle);
		
		if(pageIndexHandle.blockIndex == -1 || pageIndexHandle.pageIndex == -1){
			
		}
		else{
			sdkReadAreaManager.preparePage(pageIndexHandle);
		}
		
	}




	public void entryPageByPageIndex(int pageIndex) {
		PageIndexHandle pageIndexHandle = new  PageIndexHandle(-1, -1);
		
		parseFinishData.getPageIndexHandleByPageIndex(pageIndex,pageIndexHandle );
		if(pageIndexHandle.blockIndex == -1 || pageIndexHandle.pageIndex == -1){
			
		}
		else{
			sdkReadAreaManager.preparePage(pageIndexHandle);
		}
		
	}

	
}
