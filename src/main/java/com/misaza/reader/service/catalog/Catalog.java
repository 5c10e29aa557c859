/*
 * One node of a book's table-of-contents tree. Building a node with a parent links it both ways:
 * the child keeps the parent reference, takes the parent's level plus one, and adds itself to both
 * of the parent's child lists. Those lists are created together when the first child arrives.
 */
package com.misaza.reader.service.catalog;

import com.misaza.reader.sdk.BookCatalog;

import java.util.ArrayList;
import java.util.List;

/***
 * 书目录项
 */
public class Catalog implements BookCatalog {
	
	public String htmlFileName;
	
	public int catalogId;
	public int parentId;
	

	public Catalog parent;
	public int level;

	public String title;
	/**
	 * Holds the same children as catalogList, typed for the SDK interface. It stays null until the
	 * first child is added, and getSize and hasChildren treat that as zero children.
	 */
	private  volatile List<BookCatalog> subCatalogList;
	private  volatile List<Catalog> catalogList;

	protected Catalog() {
		
	}
	
	/**
	 * Example: a root built with a null parent has level 0, its child level 1 and a grandchild
	 * level 2.
	 */
	public Catalog(Catalog parent) {
		this.parent = parent;
		this.level = 0;
		if(parent!=null){
			this.level = parent.level+1;
			parent.addCatalog(this);
		}
	}

	@Override
	public Catalog getParent() {
		return parent;
	}

	public String getTitle() {
		return title;
	}

	public int getLevel() {
		return level;
	}

	@Override
	public int getCatalogId() {
		return catalogId;
	}

	public final int getSize() {
		return subCatalogList != null ? subCatalogList.size() : 0;
	}

	public final boolean hasChildren() {
		return subCatalogList != null && subCatalogList.size() != 0;
	}

	@Override
	public List<BookCatalog> subCatalogList() {
		return subCatalogList;
	}
	
	public List<Catalog> catalogList() {
		return catalogList;
	}

	/**
	 * Both lists are created and appended together, so they hold the same nodes in the same order.
	 */
	private final void addCatalog(Catalog catalog) {
		if(subCatalogList==null){
			subCatalogList =new ArrayList<BookCatalog>();
			this.catalogList=new ArrayList<Catalog>();
		}
		subCatalogList.add(catalog);
		catalogList.add(catalog);
	}
	public int getParentId() {
		return parentId;
	}

	public String getCatalogAddress() {
		return htmlFileName;
	}

}
