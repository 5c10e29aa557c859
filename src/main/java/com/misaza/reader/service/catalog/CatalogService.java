/*
 * Builds and serves a book's table of contents through one shared instance. init stores the book
 * and titles the root node. initBookCatalog hands the book and this service to native code, which
 * calls back addTOCItem to add an entry and leaveTOCItem to close a level. A cursor node walks the
 * tree while entries are recorded in a flat list and two maps. Page lookups ask native code for an
 * index into that flat list, and clear empties the tree and tables before the next book.
 */
package com.misaza.reader.service.catalog;

import android.util.Log;

import com.misaza.reader.link.ReaderClientService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.SDKCatalogManager;
import com.misaza.reader.service.page.PageIndexHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogService implements CatalogManager,SDKCatalogManager {

	/**
	 * Both static accessors return this one instance, so every caller shares the same tree and
	 * tables.
	 */
	private static final CatalogService catalogService= new CatalogService();
	private static final String Tag = "CatalogService";
	
	private Map<Integer,BookCatalog> catalogIdMap =  new HashMap<Integer,BookCatalog>();
	
	private List<BookCatalog> catalogList =  new ArrayList<BookCatalog>();
	/**
	 * Keyed by 1-based position in catalogList: the first entry added is stored under 1 and the
	 * second under 2.
	 */
	private Map<Integer,BookCatalog> catalogIndexMap =  new HashMap<Integer,BookCatalog>();
	private Catalog catalogRoot ;
	private Book book;
	/**
	 * Insertion cursor used while native code builds the tree; each new entry becomes a child of
	 * it.
	 */
	private Catalog currentCatalogRoot;
	
	public static CatalogManager getCatalogManager(){
		return catalogService;
	}
	
	public static SDKCatalogManager getSDKCatalogManager(){
		return catalogService;
	}
	
	private CatalogService() {
		this.catalogRoot = new Catalog(null);
	}
	@Override
	public void init(Book book){
		this.book = book;
		catalogRoot.catalogId = 0;
		catalogRoot.title = book.bookName;
	}
	@Override
	public void clear(){
		List<Catalog> catalogList1 = catalogRoot.catalogList();
		if(catalogList1!=null){
			catalogList1.clear();
		}
		List<BookCatalog> subCatalogList = catalogRoot.subCatalogList();
		if(subCatalogList!=null){
			subCatalogList.clear();
		}
		  catalogIdMap.clear();
		  catalogList.clear();
		  catalogIndexMap.clear();
		  
	}
	
	public List<BookCatalog> getCatalogList() {
		return catalogList;
	}
	
	public Map<Integer,BookCatalog> getCatalogMap() {
		return catalogIndexMap;
	}
	public Map<Integer,BookCatalog> getCatalogIdMap() {
		return catalogIdMap;
	}
	@Override
	public BookCatalog getBookCatalog(PageIndexHandle pageIndexHandle){
		
		BookCatalog bookCatalog = null;
		
		if (this.catalogList != null) {
			int recordOrder = this.getBookCatalogIndex(book,pageIndexHandle.blockIndex, pageIndexHandle.pageIndex);
			// Only an index inside catalogList is used; a negative index or one past the end
			// returns null.
			if (recordOrder >= 0 && recordOrder < this.catalogList.size()) {
				bookCatalog = this.catalogList.get(recordOrder);
			}
		}
		return bookCatalog;
	}
	
	@Override
	public int getBookCatalogIndex(PageIndexHandle pageIndex){
		int recordOrder = this.getBookCatalogIndex(book,pageIndex.blockIndex, pageIndex.pageIndex);
		return recordOrder;
		
	}
	@Override
	public int getCatalogByNumber(long number) {
		return this.getCatalogByNumber(book,number);
	}
	public Catalog getCatalog(){
		return this.catalogRoot;
	}
	
	public BookCatalog getCurrentBookCatalog(PageIndexHandle pageIndexHandle) {
		BookCatalog bookCatalog = getBookCatalog(pageIndexHandle);
		return bookCatalog;
	}
	@Override
	public String initBookCatalog(ReaderClientService clientService,boolean isDebug) {
		  // Resets the cursor to the root before the native callbacks start, so entries from a
		  // previous build do not become parents.
		  this.currentCatalogRoot = this.catalogRoot ;
		  catalogIdMap.put(catalogRoot.catalogId, catalogRoot);
		  String bookName = "";
		  
		  String codeString = initBookCatalog(book,bookName,clientService,this,isDebug);
		  // An empty string from native code means success; any other text is logged and returned
		  // as the error.
		  if(!"".equals(codeString)){
			  Log .d("CatalogService", " getCatalog error"+" : "+codeString);
		  }
		  return codeString;
	}
	
	// Called from native code while the catalog is being built
	private void addTOCItem(int catalogId,int parentID, String htmlName, String title) {
		
		 // Each entry becomes a child of the cursor and then the new cursor, so a second
		 // addTOCItem without leaveTOCItem nests one level deeper. parentID is only stored and is
		 // not used to place the node.
		 currentCatalogRoot = new Catalog(currentCatalogRoot);
		 catalogList.add(currentCatalogRoot);
        
         currentCatalogRoot.catalogId = catalogId;
         currentCatalogRoot.parentId = parentID;
         currentCatalogRoot.htmlFileName =  htmlName;
         currentCatalogRoot.title = title;
         catalogIndexMap.put(catalogList.size(),currentCatalogRoot);
         catalogIdMap.put(catalogId, currentCatalogRoot);

	}

	// Called from native code when a catalog level is closed
	private void leaveTOCItem() {
		// Moves the cursor up one level. The root's parent is null, so leaving at the top keeps
		// the cursor on the root.
		currentCatalogRoot = currentCatalogRoot.parent;
		if (currentCatalogRoot == null) {
			currentCatalogRoot = catalogRoot;
		}
	}
	
	private native int getBookCatalogIndex(Book book,int blockIndex,int pageIndex);
	
	private native int  getCatalogByNumber(Book book,long number);
	
	private native String initBookCatalog(Book book,String fileName, ReaderClientService clientService,CatalogService service,boolean isDebug);

	
}
