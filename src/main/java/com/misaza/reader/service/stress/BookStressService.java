/*
 * Keeps a book's annotations (highlights, notes, bookmarks and the like, all held as Stress
 * objects) in memory, in a local store and on a server, and places them on the pages being shown.
 * Each loaded stress is wrapped as a TextStress and keyed by its position number; highlight-like
 * types are also grouped by catalog id, and bookmarks are kept in a list. The add and delete
 * methods keep these views in step with the current, previous and next page lists. Local loads
 * read through StressLocalService, while cloud loads and saves go through StressHttpService
 * asynchronously, and replies are merged by comparing update times. The upload flag marks rows
 * still to be sent, and setAbstractReadService must be called before any method that touches
 * pages, catalogs or request parameters.
 */
package com.misaza.reader.service.stress;

import android.content.Context;
import android.util.Log;

import com.app.base.service.business.BusinessJsonResultListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misaza.reader.page.service.TextStress;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookStressQuery;
import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.Stress.DataType;
import com.misaza.reader.sdk.Stress.StressType;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.text.AbstractReadService;
import com.misaza.reader.service.text.Page;
import com.misaza.reader.service.text.PageService;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookStressService implements StressExternalService, StressService {
	private String Tag = BookStressService.class.getSimpleName();
	private Book book;
	private AbstractReadService abstractReadService;

	// 按位置编号索引的所有已加载批注
	private final Map<Long, TextStress> textStressMap = new ConcurrentHashMap<Long, TextStress>();
	// 目录ID->本目录下所有的批注
	private volatile Map<Integer, List<Stress>> catalogIdToTextStressesMap = new ConcurrentHashMap<Integer, List<Stress>>();
	/**
	 * Holds only BookMark stresses, in load or add order; it is handed out live by
	 * getBookMarkList, so callers see later changes.
	 */
	private final List<Stress> bookMarkList = new ArrayList<Stress>();
	private StressLocalService stressLocalService;
	private StressHttpService stressHttpService;
	/**
	 * Copied from the book at construction and used to tag cloud deletions before they are removed
	 * locally.
	 */
	private String userId;

	public BookStressService(Book book, Context context) {
		this.book = book;
		this.userId = this.book.userId;
		stressLocalService = new StressLocalService(context);
		stressHttpService = new StressHttpService();
	}

	/**
	 * Every page, catalog, event and request-parameter method dereferences this service, so it
	 * must be set before any of them runs.
	 */
	public void setAbstractReadService(AbstractReadService abstractReadService) {
		this.abstractReadService = abstractReadService;
	}

	@Override
	public Stress loadStress(long number) {
		// A null result means no stress with this number has been loaded into memory.
		TextStress textStress = textStressMap.get(number);
		return textStress == null ? null : textStress.stress;
	}

	@Override
	public TextStress loadTextStress(long number) {
		TextStress textStress = textStressMap.get(number);
		return textStress;
	}

	@Override
	public void loadLocalStresses() {
		Log.d(Tag, "loadLocalStresses start");
		// 从本地数据库中取得所有的数据加载到内存中
		List<Stress> stresses = stressLocalService.loadALLStresse(book
				.userId, book.bookId);
		if (stresses.isEmpty()) {
			Log.d(Tag, "loadLocalStresses stresses.isEmpty()");
			return;
		}
		List<Stress> imageBookMarkList = new ArrayList<Stress>();
		for (Stress stress : stresses) {
			addStressToMemory(stress);
			// Bookmarks never enter the catalog grouping, and only the six highlight and note
			// types listed in addStressToCatalogIdStressMap do.
			if (stress.stressType == StressType.BookMark) {
				bookMarkList.add(stress);
				if (stress.dataType == DataType.Image) {
					imageBookMarkList.add(stress);
				}
			} else {
				addStressToCatalogIdStressMap(stress);
			}
		}

		// 图片书签的路径含有":"时，只保留后半部分并重新保存
		for (Stress stress : imageBookMarkList) {
			String path = stress.content;
			// String.split drops trailing empty parts, so "a:" gives one part and stays as is,
			// while "a:b" gives two parts and becomes "b". Paths with two or more colons are also
			// left unchanged.
			String[] array = path.split(":");
			if (array.length == 1) {

			} else if (array.length == 2) {
				Log.d(Tag, "BookMark image update path : " + path
						+ "  target path : " + array[1]);
				stress.content = array[1];
				// upload is set to 0 so that the rewritten path counts as pending and is sent by
				// the next upload of unsent stresses.
				stress.upload = 0;
				stressLocalService.saveOrUpdateStress(stress);
			}
		}
	}

	@Override
	public List<Stress> getBookMarkList() {
		return bookMarkList;
	}

	@Override
	public Map<Integer, List<Stress>> getCatalogIdToTextStressesMap() {
		return catalogIdToTextStressesMap;
	}

	/**
	 * Groups stresses by catalogId, and catalog id 0 is the bucket that updateStressCatalogId
	 * later resolves. Nothing checks for duplicates, so adding the same stress twice lists it
	 * twice.
	 */
	private void addStressToCatalogIdStressMap(Stress stress) {
		if (stress == null)
			return;
		if (stress.stressType == StressType.StressLine
				|| stress.stressType == StressType.StressLineNote
				|| stress.stressType == StressType.StressLineWave
				|| stress.stressType == StressType.StressLineWaveNote
				|| stress.stressType == StressType.Stress
				|| stress.stressType == StressType.StressNote) {
			// The list is created on first use per catalog id, so every key in the map starts with
			// at least one stress.
			List<Stress> stressList = catalogIdToTextStressesMap.get(stress.catalogId);
			if (stressList == null) {
				stressList = new ArrayList<Stress>();
				catalogIdToTextStressesMap.put(stress.catalogId, stressList);
			}
			stressList.add(stress);
		}
	}

	/**
	 * The stress is found through textStressMap, so this must run before the number is removed
	 * from that map, or the grouping entry is left behind.
	 */
	private void deleteStressFromCatalogIdStressMap(long number) {
		TextStress textStress = textStressMap.get(number);
		if (textStress != null) {
			Stress stress = textStress.getStress();
			List<Stress> stressList = catalogIdToTextStressesMap.get(stress.catalogId);
			if (stressList != null) {
				stressList.remove(stress);
				// Empty lists are dropped so that a key is present only while its catalog still
				// has stresses.
				if (stressList.size() == 0) {
					catalogIdToTextStressesMap.remove(stress.catalogId);
				}
			}
		}
	}

	@Override
	public List<Stress> loadLocalStressesByStressType(BookStressQuery bookStressQuery) {
		List<Stress> list = stressLocalService.loadStressesByStressType(bookStressQuery);
		return list;
	}

	/**
	 * Unlike loadLocalStresses, this fills only textStressMap; it leaves the bookmark list and the
	 * catalog grouping unchanged.
	 */
	private void loadStress(StressType stressType, String bookId, String userId) {
		BookStressQuery query = new BookStressQuery(userId, bookId, stressType,
				20, 0);
		// Page after page of 20, so a type with more than 20 stresses is loaded whole.
		List<Stress> stresses = new ArrayList<Stress>();
		List<Stress> page = stressLocalService.loadStressesByStressType(query);
		// The loop ends on the first empty page. For example, 45 stored rows come back as pages of
		// 20, 20 and 5, followed by an empty page.
		while (!page.isEmpty()) {
			stresses.addAll(page);
			page = stressLocalService.loadStressesByStressType(query.nextPage());
		}
		if (stresses.isEmpty()) {
			return;
		}
		for (Stress stress : stresses) {
			addStressToMemory(stress);
		}
		// Bookmark image paths get the same colon trimming and re-save as in loadLocalStresses.
		if (stressType == StressType.BookMark) {
			for (Stress stress : stresses) {
				if (stress.dataType == DataType.Image) {
					String path = stress.content;
					String[] array = path.split(":");
					if (array.length == 1) {

					} else if (array.length == 2) {
						Log.d(Tag, "BookMark image update path : " + path
								+ "  target path : " + array[1]);
						stress.content = array[1];
						stress.upload = 0;
						stressLocalService.saveOrUpdateStress(stress);
					}
				}
			}
		}
	}

	@Override
	public void loadLocalALLStress() {
		String bookId = book.bookId;
		String userId = book.userId;
		this.loadStress(StressType.StressLine, bookId, userId);
		this.loadStress(StressType.StressLineWave, bookId, userId);
		this.loadStress(StressType.Stress, bookId, userId);
		this.loadStress(StressType.StressNote, bookId, userId);
		this.loadStress(StressType.BookMark, bookId, userId);
		this.loadStress(StressType.TranslateNote, bookId, userId);
	}

	// 加入内存以及当前页、前一页和后一页
	@Override
	public final TextStress addStressToMemoryAndAllPage(Stress stress) {
		// The current page is filled first, so the catalog grouping is updated once, and the
		// neighbouring pages then receive the same TextStress so it is still shown after a page
		// turn.
		TextStress textStress = addStressToMemoryAndCurrentPage(stress);
		Page page = this.abstractReadService.getPageService().getPreviousPage();
		addStressToPageMemory(stress, page);
		page = this.abstractReadService.getPageService().getNextPage();
		addStressToPageMemory(stress, page);
		return textStress;
	}

	public final TextStress addStressToMemoryAndCurrentPage(Stress stress) {
		TextStress textStress = addStressToMemory(stress);
		Page page = this.abstractReadService.getPageService().getCurrentPage();
		addStressToPageMemory(stress, page);
		addStressToCatalogIdStressMap(stress);
		return textStress;
	}

	private final void addStressToPageMemory(Stress stress, Page page) {
		// Looks the wrapper up by number, so the stress must already have been added with
		// addStressToMemory, and the same TextStress object is then shared by every page it
		// appears on.
		TextStress textStress = this.loadTextStress(stress.getNumber());
		addStressToPageMemory(textStress, page);
	}

	private final void addStressToPageMemory(TextStress textStress, Page page) {
		if (page.textPageLeft == null)
			return;

		// A stress lands on a half-page only when its range intersects that half's first-to-last
		// word numbers, and the right half is checked only in two-page mode.
		long startNumber = page.textPageLeft.wordPositionStart.currentNumber();
		long endNumber = page.textPageLeft.textWordPositionEnd.currentNumber();
		// 批注与本页的文字范围相交时加入本页
		if (textStress.intersects(startNumber, endNumber)) {
			page.textPageLeft.stressList.add(textStress);
		}
		if (this.abstractReadService.getPageService().getPageNum() == PageNum.One) {

		} else {
			startNumber = page.textPageRight.wordPositionStart.currentNumber();
			endNumber = page.textPageRight.textWordPositionEnd.currentNumber();
			// 批注与本页的文字范围相交时加入本页
			if (textStress.intersects(startNumber, endNumber)) {
				page.textPageRight.stressList.add(textStress);
			}
		}
	}

	/**
	 * Keyed by getNumber(). When the number is already known, only the comment text is copied onto
	 * the stored stress and the existing wrapper is returned, so the passed-in object is not
	 * stored. A null stress returns null.
	 */
	public final TextStress addStressToMemory(Stress stress) {
		if (stress == null)
			return null;
		Long key = stress.getNumber();
		TextStress textStress = null;
		// 如果是以修改的形式，需要去更新列表中的批注信息，而不添加新的批注信息
		if (textStressMap.containsKey(key)) {
			textStress = textStressMap.get(key);
			Stress ss = textStress.getStress();
			if (ss != null) {
				// 额外需要操作的是，更新评论的内容.
				ss.setCommentContent(stress.getCommentContent());
			}
		} else {
			textStress = new TextStress(stress);
			textStressMap.put(key, textStress);
		}
		return textStress;
	}

	public final Stress recordCurrentPosition() {
		// Builds a CurrentPosition stress from the first usable line on screen. The stress is
		// returned without being stored, and if there is no page it has only its type and ids set.
		Stress stress = new Stress();
		stress.stressType = StressType.CurrentPosition;
		stress.userId = book.userId;
		stress.bookId = book.bookId;
		PageService pageService = this.abstractReadService.getPageService();
		Page page = pageService.getCurrentPage();
		if (page == null || page.textPageLeft == null)
			return stress;

		boolean result = makeBookMarkStress(stress, page.textPageLeft.textLineList);
		if (!result) {
			// The right half is tried only when the left half yields no content and the reader
			// shows two pages.
			if (pageService.getPageNum() != PageNum.One) {
				makeBookMarkStress(stress, page.textPageRight.textLineList);
			}
		}
		return stress;
	}

	private final void deleteBookMarkFromMemory(List<Stress> resultList,
			LinkedList<AbstractTextStressBase> stressList) {
		// Matches are collected first and removed after the loop, because removing from the
		// LinkedList while iterating over it would throw ConcurrentModificationException.
		LinkedList<AbstractTextStressBase> tempStressList = new LinkedList<AbstractTextStressBase>();
		for (AbstractTextStressBase stressBase : stressList) {
			Stress stress = stressBase.getStress();
			if (stress.stressType == StressType.BookMark) {
				tempStressList.add(stressBase);
				// Each removed bookmark leaves both textStressMap and bookMarkList and is reported
				// in resultList. Bookmarks are never in the catalog grouping, so that map needs no
				// change.
				textStressMap.remove(stress.getNumber());
				resultList.add(stress);
				bookMarkList.remove(stress);
			}
		}
		stressList.removeAll(tempStressList);
	}

	private final boolean isExistBookMarkFromStressList(
			LinkedList<AbstractTextStressBase> stressList) {
		boolean result = false;
		for (AbstractTextStressBase stressBase : stressList) {
			Stress stress = stressBase.getStress();
			if (stress.stressType == StressType.BookMark) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean isExistBookMarkFromCurrentPage() {
		PageService pageService = this.abstractReadService.getPageService();
		Page page = pageService.getCurrentPage();
		LinkedList<AbstractTextStressBase> stressList = page.textPageLeft.stressList;
		if (stressList == null)
			return false;
		// In one-page mode an empty left list already settles the answer; in two-page mode the
		// right half still has to be checked.
		if (stressList.size() == 0 && pageService.getPageNum() == PageNum.One) {
			return false;
		}
		boolean result = isExistBookMarkFromStressList(stressList);
		if (result)
			return true;
		if (pageService.getPageNum() == PageNum.One)
			return false;
		stressList = page.textPageRight.stressList;
		if (stressList == null)
			return false;
		if (stressList.size() == 0)
			return false;
		return isExistBookMarkFromStressList(stressList);
	}

	@Override
	public final List<Stress> deleteBookMarkFromMemeory() {
		// Removes every bookmark found on the visible half-pages from memory and returns them; the
		// local and cloud copies are left to the caller.
		List<Stress> resultList = new ArrayList<Stress>();
		PageService pageService = this.abstractReadService.getPageService();
		Page page = pageService.getCurrentPage();
		LinkedList<AbstractTextStressBase> stressList = page.textPageLeft.stressList;
		if (stressList.size() == 0 && pageService.getPageNum() == PageNum.One)
			return resultList;
		deleteBookMarkFromMemory(resultList, stressList);
		if (pageService.getPageNum() == PageNum.One) {
			return resultList;
		}
		stressList = page.textPageRight.stressList;
		if (stressList.size() == 0)
			return resultList;
		deleteBookMarkFromMemory(resultList, stressList);
		return resultList;
	}

	@Override
	public final Stress addBookMark() {
		// Tries the left half first and then, in two-page mode, the right. On success the bookmark
		// goes into memory, onto the current page and into bookMarkList. The stress is returned
		// either way, and an empty content shows that nothing was added.
		Stress stress = new Stress();
		stress.stressType = StressType.BookMark;
		stress.userId = book.userId;
		stress.bookId = book.bookId;
		PageService pageService = this.abstractReadService.getPageService();
		Page page = pageService.getCurrentPage();
		if (page == null || page.textPageLeft == null)
			return stress;

		// 先检测左页再检测右页
		boolean result = makeBookMarkStress(stress, page.textPageLeft.textLineList);
		if (result) {
			this.addStressToMemoryAndCurrentPage(stress);
			bookMarkList.add(stress);
		} else {
			if (pageService.getPageNum() == PageNum.One) {
				if (result) {
					this.addStressToMemoryAndCurrentPage(stress);
				}
			} else {
				result = makeBookMarkStress(stress, page.textPageRight.textLineList);
				if (result) {
					this.addStressToMemoryAndCurrentPage(stress);
					bookMarkList.add(stress);
				}
			}
		}
		return stress;
	}

	/**
	 * Scans the lines in order and stops at the first usable one. A line whose only element is an
	 * image gives an Image bookmark with the file name as content, and any other line with
	 * non-blank text gives a Text bookmark spanning its first to last element. For example, for
	 * the lines [no elements, "   ", "Hello"], the first is skipped, the second sets the range but
	 * is blank, and the third yields "Hello".
	 */
	private boolean makeBookMarkStress(Stress stress,
			List<TextLine> textLineList) {
		// 是否能够取到书签内容
		stress.content = "";
		int size = textLineList.size();
		for (int i = 0; i < size; i++) {
			TextLine textLine = textLineList.get(i);
			int elementSize = textLine.textElementAreaList.size();
			if (elementSize == 0)
				continue;
			ElementArea elementAreaStart = textLine.textElementAreaList.get(0);

			if (elementSize == 1
					&& elementAreaStart.textElement instanceof TextImageElement) {
				TextImageElement textImageElement = (TextImageElement) elementAreaStart.textElement;
				String path = textImageElement.fileName;

				stress.content = path;
				stress.dataType = DataType.Image;
				stress.textStart = elementAreaStart;
				stress.textEnd = elementAreaStart;
				break;
			}
			ElementArea elementAreaEnd = textLine.textElementAreaList.get(elementSize - 1);
			stress.textStart = elementAreaStart;
			stress.textEnd = elementAreaEnd;
			String text = textLine.getText();
			if ("".equals(text.trim()))
				continue;
			stress.content = text;
			stress.dataType = DataType.Text;
			break;
		}
		boolean result = true;
		// Content is reset to the "" literal at the start and is replaced only on success, so an
		// untouched value means failure. The timestamp is set only when content was found.
		if (stress.content == "") {
			result = false;
		} else {
			stress.times = System.currentTimeMillis();
		}
		return result;
	}

	@Override
	public void saveStressToLocalDB(Stress stress) {
		// upload 0 marks the row as pending for hasUnUpload and uploadNoneUpLoadStressToCloud.
		stress.upload = 0;
		stressLocalService.saveOrUpdateStress(stress);
	}

	@Override
	public void deleteStressFromLocalDB(Stress stress) {
		// This is a soft delete: the row stays in the store, flagged deleted and pending, so the
		// deletion itself can be uploaded.
		stress.deleted = 1;
		stress.upload = 0;
		stressLocalService.saveOrUpdateStress(stress);
	}

	@Override
	public String getStressCache(String content) {
		return stressLocalService.getStressCache(content);
	}

	@Override
	public void saveStressCache(String content, String commentContent) {
		stressLocalService.saveStressCache(content, commentContent);
	}

	@Override
	public void loadCloudStress() {
		Log.d(Tag, "loadCloudStress start ");
		// Requests the whole list with times "0". The reply arrives later on the listener, and
		// only a non-null JSON object is merged.
		Map<String, String> commonParams = this.abstractReadService.getCommonParams();
		String times = "0";
		String bookId = book.bookId;
		BusinessJsonResultListener listener = new BusinessJsonResultListener() {

			@Override
			public void OnSuccess(JsonObject jsonObject) {
				if (jsonObject == null) {
					Log.d(Tag,
							"loadCloudStress OnSuccess jsonObject == null ");
					return;
				}
				cloudStressDataLoadFinish(jsonObject);
			}

			@Override
			public void OnFail(com.app.base.service.business.Error error) {
				Log.d(Tag, "Load cloud stress is fail : " + error.message);
			}
		};
		stressHttpService.loadStresses(bookId, times, commonParams, listener);
	}

	/**
	 * Merges a server list into memory, pages and the local store. Deleted entries are removed
	 * everywhere; unknown numbers are inserted; known numbers are overwritten when the local
	 * update time is not newer. For example, local 1000 against cloud 1200 takes the cloud values,
	 * while local 1500 keeps the local ones.
	 */
	private void cloudStressDataLoadFinish(JsonObject jsonObject) {
		Log.d(Tag, "cloudStressDataLoadFinish start " + jsonObject.toString());
		JsonElement dataJsonElement = jsonObject.get("data");
		if (dataJsonElement.isJsonNull()) {
			Log.d(Tag,
					"cloudStressDataLoadFinish dataJsonElement.isJsonNull() ");
			return;
		}
		if (!dataJsonElement.isJsonArray()) {
			Log.d(Tag,
					"cloudStressDataLoadFinish dataJsonElement.isJsonArray() == false ");
			return;
		}
		JsonArray array = dataJsonElement.getAsJsonArray();
		int size = array.size();
		Log.d(Tag, "cloudStressDataLoadFinish size " + size);
		if (size == 0)
			return;
		try {
			for (int i = 0; i < size; i++) {
				JsonElement jsonElement = array.get(i);
				JsonObject bookMarkJsonObject = jsonElement.getAsJsonObject();
				Stress cloudStress = makeStress(bookMarkJsonObject);
				// userId and bookId are filled in before the local delete by number, because
				// makeStress takes them only from the reply.
				if (cloudStress.deleted == 1) {
					Log.d(Tag, i + " cloudStressDataLoadFinish deletes start  "
							+ cloudStress.stressId);
					cloudStress.userId = this.userId;
					cloudStress.bookId = this.book.bookId;
					stressLocalService.deleteStressByNumber(cloudStress);
					this.deleteStressFromMemoryAndAllPage(cloudStress);
					Log.d(Tag, i + " cloudStressDataLoadFinish delete end "
							+ cloudStress.stressId);
					continue;
				}
				Stress localStress = loadStress(cloudStress.getNumber());
				// 比较更新时间
				if (localStress == null
						|| localStress.getTimes() <= cloudStress.times) {
					if (localStress == null) {
						Log.d(Tag, i + " cloudStressDataLoadFinish insert start : "
								+ cloudStress.stressId);
						// A missing type on an incoming stress defaults to Stress, which places it
						// in the catalog grouping.
						if (cloudStress.stressType == null) {
							cloudStress.stressType = StressType.Stress;
							Log.d(Tag, i + " cloudStressDataLoadFinish insert start cloudStress.stressType == null " + cloudStress.toString());
						}
						this.addStressToMemoryAndAllPage(cloudStress);
						if (cloudStress.stressType == StressType.BookMark) {
							bookMarkList.add(cloudStress);
						}
						stressLocalService.saveOrUpdateStress(cloudStress);
						Log.d(Tag, i + " cloudStressDataLoadFinish insert end : "
								+ cloudStress.stressId);
					} else {
						if (localStress.stressType == null) {
							Log.d(Tag, i + " cloudStressDataLoadFinish update start localStress.stressType == null "+ localStress.toString());
						}
						if (localStress != null) {
							// Only the server id, times, comment, background and catalog id are
							// copied onto the local object. Because this is the same object held
							// in textStressMap, memory changes as well; content, color and
							// positions stay as they were locally.
							localStress.upload = 1;
							localStress.deleted = 0;
							localStress.stressId = cloudStress.stressId;
							localStress.times = cloudStress.times;
							localStress.commentContent = cloudStress
									.commentContent;
							localStress.background = cloudStress
									.background;
							localStress.catalogId = cloudStress
									.catalogId;
							stressLocalService.saveOrUpdateStress(localStress);
							Log.d(Tag, i + " cloudStressDataLoadFinish update localstressid : "
									+ localStress.stressId
									+ " cloudstressid : "
									+ cloudStress.stressId);
						}
					}
				} else {
					Log.d(Tag, i + " cloudStressDataLoadFinish "
							+ localStress.getTimes() + ">"
							+ cloudStress.times + " localsressid : "
							+ localStress.stressId + " cloudstressid : "
							+ cloudStress.stressId);
					continue;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(Tag, "cloudStressDataLoadFinish exception : "
					+ e.getMessage());
		}
		Log.d("StressService", "cloudStressDataLoadFinish finish onCloudDataLoadFinish before !!");
		// The reader event fires after every merge that gets past the data checks, whether or not
		// the loop completed.
		if (this.abstractReadService.getReaderEvent() != null) {
			this.abstractReadService.getReaderEvent().onCloudDataLoadFinish();
		}
		Log.d("StressService", "cloudStressDataLoadFinish finish onCloudDataLoadFinish after !!");
	}

	/**
	 * Maps one server JSON object onto a new Stress, and a missing or JSON-null key leaves that
	 * field at its default. The mappings are: ext1 to catalogId, extension to commentContent,
	 * updateTime to times, and startNumber and endNumber to Positions through fromNumber.
	 */
	private Stress makeStress(JsonObject bookMarkJsonObject) {
		Stress stress = new Stress();
		JsonElement idJsonElement = bookMarkJsonObject.get("id");
		if (idJsonElement != null && !idJsonElement.isJsonNull()) {
			long stressId = idJsonElement.getAsLong();
			stress.stressId = stressId;
		}
		JsonElement userId = bookMarkJsonObject.get("userID");
		if (userId != null && !userId.isJsonNull()) {
			String userIdValue = userId.getAsString();
			stress.userId = userIdValue;
		}

		JsonElement bookId = bookMarkJsonObject.get("bookID");
		if (bookId != null && !bookId.isJsonNull()) {
			String bookIdValue = bookId.getAsString();
			stress.bookId = bookIdValue;
		}

		JsonElement catalogId = bookMarkJsonObject.get("ext1");
		if (catalogId != null && !catalogId.isJsonNull()) {
			String catalogIdStr = catalogId.getAsString();
			try {
				// For example, "12" gives catalog 12, and "abc" falls back to 0, which later sends
				// the stress to the unresolved-catalog bucket.
				int catalogIdValue = Integer.parseInt(catalogIdStr);
				stress.catalogId = catalogIdValue;
			} catch (NumberFormatException e) {
				stress.catalogId = 0;
			}
		}

		JsonElement type = bookMarkJsonObject.get("type");
		if (type != null && !type.isJsonNull()) {
			StressType stressType = StressType.valueOf(type.getAsInt());
			stress.stressType = stressType;
		}
		JsonElement dataType = bookMarkJsonObject.get("dataType");
		if (dataType != null && !dataType.isJsonNull()) {
			stress.dataType = DataType.valueOf(dataType.getAsInt());
		}

		JsonElement content = bookMarkJsonObject.get("content");
		if (content != null && !content.isJsonNull()) {
			stress.content = content.getAsString();
		}

		JsonElement extension = bookMarkJsonObject.get("extension");
		if (extension != null && !extension.isJsonNull()) {
			stress.commentContent = extension.getAsString();
		}

		JsonElement color = bookMarkJsonObject.get("color");
		if (color != null && !color.isJsonNull()) {
			stress.color = color.getAsString();
		}

		JsonElement background = bookMarkJsonObject.get("background");
		if (background != null && !background.isJsonNull()) {
			stress.background = background.getAsString();
		}

		JsonElement startNumberJsonElement = bookMarkJsonObject.get("startNumber");
		if (startNumberJsonElement != null
				&& !startNumberJsonElement.isJsonNull()) {
			long startNumber = startNumberJsonElement.getAsLong();
			stress.textStart = new Position(0, 0, 0);
			stress.textStart.fromNumber(startNumber);
		}

		JsonElement endNumberJsonElement = bookMarkJsonObject.get("endNumber");
		if (endNumberJsonElement != null && !endNumberJsonElement.isJsonNull()) {
			long endNumber = endNumberJsonElement.getAsLong();
			stress.textEnd = new Position(0, 0, 0);
			stress.textEnd.fromNumber(endNumber);
		}

		JsonElement updateTime = bookMarkJsonObject.get("updateTime");
		if (updateTime != null && !updateTime.isJsonNull()) {
			stress.times = updateTime.getAsLong();
		}

		JsonElement deleted = bookMarkJsonObject.get("deleted");
		if (deleted != null && !deleted.isJsonNull()) {
			stress.deleted = deleted.getAsInt();
		}
		return stress;
	}

	@Override
	public boolean hasUnUpload() {
		// Counts locally stored rows that are still waiting to be uploaded for this book and user.
		BookStressQuery bookStressQuery = new BookStressQuery(book.bookId,
				book.userId);
		int count = stressLocalService
				.loadStressesNoneUploadCount(bookStressQuery);
		return count > 0;
	}

	@Override
	public void saveStressToCloud(Stress stress) {
		List<Stress> stressList = new ArrayList<Stress>();
		stressList.add(stress);
		this.saveStressesToCloud(stressList);
	}

	@Override
	public void saveStressesToCloud(List<Stress> stressList) {
		Map<String, String> commonParams = this.abstractReadService.getCommonParams();
		// There is no listener here, so callers learn of the result only through a failure's local
		// re-save or a later reader event.
		this.saveOrUpdateStresses(stressList, commonParams, null);
	}

	@Override
	public void uploadNoneUpLoadStressToCloud(ResultListener resultListener) {
		BookStressQuery bookStressQuery = new BookStressQuery(book.bookId,
				book.userId);
		List<Stress> stressList = stressLocalService
				.loadStressesNoneUpload(bookStressQuery);
		// When nothing is pending, the method returns without calling resultListener.
		if (stressList.size() == 0)
			return;
		Map<String, String> commonParams = this.abstractReadService.getCommonParams();
		this.saveOrUpdateStresses(stressList, commonParams, resultListener);
	}

	private void saveOrUpdateStresses(final List<Stress> stressList, Map<String, String> commonParams, final ResultListener resultListener) {
		String bookId = this.book.bookId;
		stressHttpService.saveStresses(stressList, bookId, commonParams,
				new BusinessJsonResultListener() {

					@Override
					public void OnSuccess(JsonObject jsonObject) {
						saveOrUpdateStressesFinish(jsonObject, resultListener);
					}

					@Override
					public void OnFail(com.app.base.service.business.Error error) {
						// On failure every stress sent is saved locally as pending again, so a
						// later uploadNoneUpLoadStressToCloud retries it.
						for (Stress stress : stressList) {
							stress.upload = 0;
							stressLocalService.saveOrUpdateStress(stress);
						}
						if (resultListener != null) {
							String message = error != null ? "操作失败, 原因:"
									+ error.message : "操作失败, 数据已保存，不会丢失 !!";
							resultListener.onFail(message);
						}
						Log.d(Tag,
								"saveOrUpdateStresses fail, but copy save local. message : "
										+ (error != null ? error.message : null));
					}
				});
	}

	/**
	 * Reads the server's echo of the saved stresses. Deletions are dropped from the local store
	 * only, and live entries receive the server id and time and are marked uploaded. A missing,
	 * non-array or empty data value reports failure instead.
	 */
	private void saveOrUpdateStressesFinish(JsonObject jsonObject,
			final ResultListener resultListener) {
		JsonElement dataJsonElement = jsonObject.get("data");
		if (dataJsonElement.isJsonNull()) {
			if (resultListener != null) {
				resultListener.onFail("服务器没有返回数据!!");
			}
			return;
		}
		if (!dataJsonElement.isJsonArray()) {
			if (resultListener != null) {
				resultListener.onFail("服务器返回数据格式不正确 !!");
			}
			return;
		}
		JsonArray array = dataJsonElement.getAsJsonArray();
		int size = array.size();
		if (size == 0) {
			if (resultListener != null) {
				resultListener.onFail("服务器返回数据为空 !!");
			}
			Log.d(Tag, "size == 0");
			return;
		}
		try {
			for (int i = 0; i < size; i++) {
				JsonElement jsonElement = array.get(i);
				JsonObject bookMarkJsonObject = jsonElement.getAsJsonObject();
				Stress cloudStress = makeStress(bookMarkJsonObject);
				// 如果这个数据是被删除的, 进行本地数据删除
				if (cloudStress.deleted == 1) {
					cloudStress.bookId = book.bookId;
					cloudStress.userId = userId;
					stressLocalService.deleteStressByNumber(cloudStress);
					Log.d(Tag,
							"saveOrUpdateStressesFinish  localStress deleted "
									+ cloudStress.toString());
					continue;
				}
				Stress localStress = loadStress(cloudStress.getNumber());
				// 比较更新时间
				if (localStress == null
						|| localStress.getTimes() <= cloudStress.times) {
					// Server entries whose number is not loaded in memory are skipped, so only
					// stresses already in textStressMap get the server id.
					if (localStress == null)
						continue;
					localStress.upload = 1;
					localStress.deleted = 0;
					localStress.stressId = cloudStress.stressId;
					localStress.times = cloudStress.times;
					stressLocalService.saveOrUpdateStress(localStress);
					Log.d(Tag,
							"saveOrUpdateStressesFinish save local finish "
									+ localStress.toString());
				} else {
					Log.d(Tag,
							"saveOrUpdateStressesFinish  localStress.getTimes() > cloudStress.times"
									+ localStress.toString() + "  "
									+ cloudStress.toString());
					continue;
				}
			}
			if (this.abstractReadService.getReaderEvent() != null) {
				this.abstractReadService.getReaderEvent().onCloudDataLoadFinish();
			}
			if (resultListener != null) {
				resultListener.onSuccess("success");
			}
			Log.d(Tag, "saveOrUpdateStressesFinish success !!");
		} catch (Exception e) {
			e.printStackTrace();
			if (resultListener != null) {
				resultListener.onFail("操作失败:" + e.getMessage());
			}
			Log.d(Tag, "saveOrUpdateStressesFinish fail !!");
		}
	}

	@Override
	public Long deleteStressFromCloud(Stress stress) {
		List<Stress> stressList = new ArrayList<Stress>();
		// Sent as a flagged record through the normal save call. The returned id is the one held
		// before the asynchronous reply, and is whatever id the stress had when it was passed in.
		stress.deleted = 1;
		stressList.add(stress);
		this.saveStressesToCloud(stressList);
		Log.d(Tag, "deleteStressFromCloud  " + stress.toString());
		return stress.getStressId();
	}

	@Override
	public void deleteStressesFromCloud(List<Stress> stressList) {
		Log.d(Tag, "deleteStressesFromCloud start size : " + stressList.size());
		// The list is sent as it is; unlike deleteStressFromCloud, this does not set deleted, so
		// each stress goes out with the flags it already carries.
		this.saveStressesToCloud(stressList);
	}

	// 在当前页删除指定的批注信息
	public final void deleteStressFromMemoryCurrentPage(Stress stress) {
		// The grouping removal and the page removal both look the stress up by number, so both
		// must come before the textStressMap entry is removed.
		deleteStressFromCatalogIdStressMap(stress.getNumber());
		Page page = this.abstractReadService.getPageService().getCurrentPage();
		deleteStressFromPage(stress, page);
		textStressMap.remove(stress.getNumber());
	}

	// 从内存中删除指定的批注数据
	public final void deleteStressFromMemory(long number) {
		// Memory only: page lists that already hold this stress keep showing it.
		deleteStressFromCatalogIdStressMap(number);
		textStressMap.remove(number);
	}

	@Override
	public final void deleteStressFromMemoryAndAllPage(Stress stress) {
		// The neighbouring pages are cleared first, because the current-page step removes the
		// number from textStressMap and later lookups would then find nothing.
		Page page = this.abstractReadService.getPageService().getPreviousPage();
		deleteStressFromPage(stress, page);
		page = this.abstractReadService.getPageService().getNextPage();
		deleteStressFromPage(stress, page);
		// 当前页最后删除.
		deleteStressFromMemoryCurrentPage(stress);
	}

	// 从页的批注列表中删除
	private void deleteStressFromPage(Stress stress, Page page) {
		if (page.textPageLeft == null)
			return;
		// Removal is by the shared TextStress wrapper, and a number that is not loaded changes
		// nothing.
		TextStress textStress = this.loadTextStress(stress.getNumber());
		if (textStress != null) {
			page.textPageLeft.stressList.remove(textStress);
			if (this.abstractReadService.getPageService().getPageNum() == PageNum.One) {

			} else {
				page.textPageRight.stressList.remove(textStress);
			}
		}
	}

	// 把与范围相交的已加载批注加入 stressList
	@Override
	public void findStress(long startNumber, long endNumber,
			LinkedList<AbstractTextStressBase> stressList) {
		// Scans every loaded stress, so the cost grows with the number of stresses. Matches are
		// appended without clearing stressList first.
		Collection<TextStress> collection = textStressMap.values();
		for (AbstractTextStressBase textStress : collection) {
			if (textStress.intersects(startNumber, endNumber)) {
				stressList.add(textStress);
			}

		}
	}

	public void clearStress() {
		// Only the number index is cleared; the bookmark list and the catalog grouping keep their
		// entries.
		textStressMap.clear();
	}

	/**
	 * Resolves stresses filed under catalog id 0 through the catalog service, re-files them, marks
	 * them pending and sends them to the cloud. A number that still resolves to 0 lands back in
	 * the 0 bucket.
	 */
	public void updateStressCatalogId() {
		CatalogService catalogService = this.abstractReadService.getCatalogService();
		List<Stress> noneCatalogIdStressList = catalogIdToTextStressesMap.get(0);
		if (noneCatalogIdStressList == null)
			return;
		// The bucket is detached before re-filing, because addStressToCatalogIdStressMap would
		// otherwise add entries that resolve to 0 back into the list being iterated.
		catalogIdToTextStressesMap.remove(0);
		for (Stress stress : noneCatalogIdStressList) {
			stress.upload = 0;
			long number = stress.getNumber();
			int catalogId = catalogService.getCatalogByNumber(number);
			stress.catalogId = catalogId;
			addStressToCatalogIdStressMap(stress);
		}
		this.saveStressesToCloud(noneCatalogIdStressList);
	}

}
