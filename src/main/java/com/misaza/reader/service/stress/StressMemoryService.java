/*
 * Keeps the reading session's stresses (highlights, notes, bookmarks and reading positions) in
 * memory and keeps them in step with the laid-out pages, local storage and a cloud service. The
 * stresses live in three shared structures. textStressMap holds one TextStress wrapper per type
 * and number. catalogIdToTextStressesMap groups the highlight-style types by catalog id.
 * bookMarkList holds the bookmarks. Page methods work on the current, previous and next pages from
 * PageService, and they touch the right half only when the page mode is not PageNum.One. All
 * storage and network calls go through one StressLocalCloudService delegate. Cloud JSON is merged
 * by cloudStressDataLoadFinish and saveOrUpdateStressesFinish, which both read a "data" array.
 */
package com.misaza.reader.service.stress;

import android.util.Log;

import com.app.base.service.business.BusinessJsonResultListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.SDKStressMemoryManager;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.catalog.CatalogManager;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageService;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StressMemoryService implements SDKStressMemoryManager, StressCacheManager {

    /**
     * Tag for every Log.d call here, except the last log line of cloudStressDataLoadFinish, which
     * uses a literal tag.
     */
    private String Tag = StressMemoryService.class.getSimpleName();

    /**
     * Delegate for every disk and network operation; the constructor builds it for one user and
     * one book.
     */
    private StressManager stressManager;

    /**
     * Key is built by makeKey, so there is one wrapper per type and number pair; adding the same
     * pair again replaces the wrapper. A ConcurrentHashMap accepts no null keys or values.
     */
    private final Map<String, TextStress> textStressMap = new ConcurrentHashMap<>();
    /**
     * Holds only the six highlight and note types accepted by addStressToCatalogIdStressMap. The
     * lists inside are plain ArrayLists, and catalog id 0 is the bucket that updateStressCatalogId
     * files again.
     */
    private volatile Map<Integer, List<Stress>> catalogIdToTextStressesMap = new ConcurrentHashMap<>();
    /**
     * Newest first after sortBookMarkList. getBookMarkList returns this same instance, so callers
     * share it.
     */
    private final List<Stress> bookMarkList = new ArrayList<>();

    /**
     * Stamped onto stresses that are built or deleted here.
     */
    private String bookId;
    private String userId;

    private PageService pageService;

    public StressMemoryService(Book book, String userId, PageService pageService) {
        this.bookId = book.bookId;
        this.userId = userId;
        this.pageService = pageService;

        // Created once per instance, so every later call in this class uses this user and book.
        this.stressManager = new StressLocalCloudService(userId, book);
    }

    public String makeKey(long number, Stress.StressType stressType) {
        // A type value of 3 and number 1200 give "3_1200", so a bookmark and a highlight at the
        // same number get different keys and can both be cached.
        String key = String.valueOf(stressType.getValue()) + "_" + String.valueOf(number);
        return key;
    }

    @Override
    public Stress loadStress(long number, Stress.StressType stressType) {
        // Reads memory only and returns null when nothing is cached; loadStressByNumber is the
        // form that also falls back to storage.
        String key = makeKey(number, stressType);
        TextStress textStress = this.textStressMap.get(key);
        return textStress == null ? null : textStress.stress;
    }

    @Override
    public TextStress loadTextStress(long number, Stress.StressType stressType) {
        String key = makeKey(number, stressType);
        TextStress textStress = this.textStressMap.get(key);
        return textStress;
    }

    @Override
    public void initStresses(List<Stress> stressList) {

        // Null and empty input both leave every structure unchanged.
        if (stressList == null) {
            return;
        }
        if (stressList.isEmpty()) {
            Log.d(Tag, "initStresses stressList.isEmpty()");
            return;
        }

        // Image bookmarks are gathered here and their paths are rewritten after the loop ends.
        List<Stress> imageBookMarkList = new ArrayList<>();
        for (Stress stress : stressList) {
            // Each stress goes into textStressMap. Bookmarks then go into bookMarkList, and all
            // other types are offered to the catalog map, which drops the types it does not keep.
            this.addStressToMemory(stress);

            if (stress.stressType == Stress.StressType.BookMark) {
                this.bookMarkList.add(stress);
                if (stress.dataType == Stress.DataType.Image) {
                    imageBookMarkList.add(stress);
                }
            } else {
                this.addStressToCatalogIdStressMap(stress);
            }
        }

        for (Stress stress : imageBookMarkList) {
            String path = stress.content;
            // A path with no colon is left as it is. A two-part path such as "a:b" becomes "b", is
            // set to upload 0 and is saved locally. Three or more parts are left unchanged.
            String[] array = path.split(":");
            if (array.length == 1) {
                continue;
            } else if (array.length == 2) {
                Log.d(Tag, "BookMark image update path : " + path + "  target path : " + array[1]);
                stress.content = array[1];
                stress.upload = 0;
                stressManager.saveOrUpdateStress(stress);
            }
        }

        // Sorting runs once, after all additions, so the order of the input list does not matter.
        sortBookMarkList();
    }

    @Override
    public List<Stress> loadLocalStresses() {

        Log.d(Tag, "loadLocalStresses start");

        // The empty result is turned into null, so callers see null for nothing stored; the
        // isEmpty call needs the delegate to return a non-null list.
        List<Stress> stresses = stressManager.loadALLLocalStresse();

        if (stresses.isEmpty()) {
            Log.d(Tag, "loadLocalStresses stresses.isEmpty()");
            stresses = null;
        }

        return stresses;
    }

    @Override
    public List<Stress> getBookMarkList() {
        return this.bookMarkList;
    }

    @Override
    public void sortBookMarkList() {

        Collections.sort(this.bookMarkList, new Comparator<Stress>() {
            @Override
            public int compare(Stress u1, Stress u2) {

                // Orders by times, largest first. For times 5 and 9 the diff is -4, so 1 is
                // returned and the stress with 9 sorts ahead. The diff is only tested for its
                // sign, which avoids narrowing a long to an int.
                long diff = u1.getTimes() - u2.getTimes();
                if (diff < 0) {
                    return 1;
                } else if (diff > 0) {
                    return -1;
                }

                return 0;
            }
        });
    }

    @Override
    public Map<Integer, List<Stress>> getCatalogIdToTextStressesMap() {
        return this.catalogIdToTextStressesMap;
    }

    private void addStressToCatalogIdStressMap(Stress stress) {

        // Null is ignored. Only the six types listed below are filed, and any other type, such as
        // BookMark or TranslateNote, returns.
        if (stress == null) {
            return;
        }

        // The empty branch lets the accepted types fall through to the filing step below.
        if (stress.stressType == Stress.StressType.StressLine
                || stress.stressType == Stress.StressType.StressLineNote
                || stress.stressType == Stress.StressType.StressLineWave
                || stress.stressType == Stress.StressType.StressLineWaveNote
                || stress.stressType == Stress.StressType.Stress
                || stress.stressType == Stress.StressType.StressNote) {
        } else {
            return;
        }

        // A list is created the first time a catalog id is seen.
        List<Stress> stressList = this.catalogIdToTextStressesMap.get(stress.catalogId);
        if (stressList == null) {
            stressList = new ArrayList<>();
            this.catalogIdToTextStressesMap.put(stress.catalogId, stressList);
        }

        stressList.add(stress);
    }

    private void deleteStressFromCatalogIdStressMap(long number, Stress.StressType stressType) {

        // The Stress is found through textStressMap, so this must run before the map entry is
        // removed; both delete paths call it first for this reason.
        String key = makeKey(number, stressType);
        TextStress textStress = textStressMap.get(key);
        if (textStress == null) {
            return;
        }
        Stress stress = textStress.getStress();

        List<Stress> stressList = this.catalogIdToTextStressesMap.get(stress.catalogId);
        if (stressList == null) {
            return;
        }

        // Removes by equals, one match per call.
        stressList.remove(stress);

        // The bucket is dropped once empty, so the null check on bucket 0 in updateStressCatalogId
        // also covers an emptied bucket.
        if (stressList.size() == 0) {
            this.catalogIdToTextStressesMap.remove(stress.catalogId);
        }
    }

    public List<Stress> loadLocalStressesByStressType(Stress.StressType stressType, String bookId) {

        // The query goes to the delegate by type only.
        List<Stress> list = stressManager.loadStressesByStressType(stressType);

        return list;
    }

    public void loadLocalALLStress() {

        // Fills only textStressMap for the six types below; bookMarkList and the catalog map are
        // not touched.
        loadStress(Stress.StressType.StressLine);
        loadStress(Stress.StressType.StressLineWave);
        loadStress(Stress.StressType.Stress);
        loadStress(Stress.StressType.StressNote);
        loadStress(Stress.StressType.BookMark);
        loadStress(Stress.StressType.TranslateNote);
    }

    /**
     * 增加一个综合的方法，将stress增加到内存的pages和普通的stress的List中
     */
    @Override
    public final void addStressToMemoryAndAllPage(Stress stress) {
        // The current page step runs first because it creates the map wrapper that the adjacent
        // page steps look up through loadTextStress; otherwise they would get a null wrapper.
        this.addStressToMemoryAndCurrentPage(stress);

        // The previous and next pages get the same wrapper instance as the current page, but only
        // where its range intersects their text.
        Page pre = pageService.getPreviousPage();
        this.addStressToPageMemory(stress, pre);

        Page next = pageService.getNextPage();
        this.addStressToPageMemory(stress, next);
    }

    @Override
    public final AbstractTextStressBase addStressToCurrentPage(Stress stress) {

        AbstractTextStressBase abstractTextStressBase = null;

        Page page = pageService.getCurrentPage();
        // Matching is by Stress identity. If the stress is already on the page, its position is
        // updated in place. Otherwise a new wrapper goes onto this page only, and not into
        // textStressMap or the catalog map.
        AbstractTextStressBase textStress = this.isExistInPage(stress, page);
        if (textStress != null) {// 如果有要增加的已经存在，重置一下位置信息
            textStress.updatePosition(stress.textStart, stress.textEnd);
            abstractTextStressBase = textStress;
        } else {// 不存在则新建一个
            textStress = new TextStress(stress);
            this.addStressToPageMemory((TextStress) textStress, page);
            abstractTextStressBase = textStress;
        }

        return abstractTextStressBase;
    }

    /**
     * 判断stress类别是否在这个page中已经存在了。
     */
    private AbstractTextStressBase isExistInPage(Stress stress, Page page) {

        // The left half is searched first; the right half is searched only in two-page mode. A
        // page without a left half gives null.
        if (page.textPageLeft != null) {
            for (AbstractTextStressBase textStress : page.textPageLeft.stressList) {
                Stress item = textStress.getStress();
                if (item == stress) {
                    return textStress;
                }
            }

            if (pageService.getPageNum() == PageNum.One) {
                return null;
            }

            for (AbstractTextStressBase textStress : page.textPageRight.stressList) {
                Stress item = textStress.getStress();
                if (item == stress) {
                    return textStress;
                }
            }
        }

        return null;
    }

    /**
     * 增加一个综合的方法，将stress增加到内存的page和普通的stress的List中
     */
    @Override
    public final void addStressToMemoryAndCurrentPage(Stress stress) {

        // Adds to the map first, because the page step below looks the wrapper up by key, and then
        // files the stress by catalog.
        this.addStressToMemory(stress);

        Page page = pageService.getCurrentPage();
        this.addStressToPageMemory(stress, page);

        this.addStressToCatalogIdStressMap(stress);
    }

    private final void addStressToPageMemory(Stress stress, Page page) {

        // The stress must already be in textStressMap, because the wrapper is taken from there.
        TextStress textStress = loadTextStress(stress.getNumber(), stress.stressType);
        this.addStressToPageMemory(textStress, page);
    }

    private final void addStressToPageMemory(TextStress textStress, Page page) {

        // Each half gets the wrapper only if its currentNumber range from positionStart to
        // positionEnd intersects the stress. No duplicate check is done, so each call appends.
        if (page.textPageLeft != null) {
            long start = page.textPageLeft.positionStart.currentNumber();
            long end = page.textPageLeft.positionEnd.currentNumber();
            if (textStress.intersects(start, end)) {
                page.textPageLeft.stressList.add(textStress);
            }

            if (pageService.getPageNum() == PageNum.One) {
                return;
            }

            start = page.textPageRight.positionStart.currentNumber();
            end = page.textPageRight.positionEnd.currentNumber();
            if (textStress.intersects(start, end)) {
                page.textPageRight.stressList.add(textStress);
            }
        }
    }

    /**
     * 将一个划线信息增加到内存中
     */
    @Override
    public void addStressToMemory(Stress stress) {

        // Null is ignored. Each call builds a new wrapper, so page lists filled earlier keep the
        // older instance while the map points to the new one.
        if (stress == null) {
            return;
        }

        String key = makeKey(stress.getNumber(), stress.stressType);
        TextStress textStress = new TextStress(stress);
        this.textStressMap.put(key, textStress);
    }

    @Override
    public void addStressToMemory(List<Stress> stressList) {

        if (stressList == null) {
            return;
        }

        // Same keying as the single form, applied to each element; it does not touch the bookmark
        // list or the catalog map.
        for (Stress stress : stressList) {
            String key = makeKey(stress.getNumber(), stress.stressType);
            TextStress textStress = new TextStress(stress);
            this.textStressMap.put(key, textStress);
        }
    }

    /**
     * 增加一个上次停留位置的记录
     */
    @Override
    public final Stress recordCurrentPosition() {

        // Builds an unsaved CurrentPosition stress from the first line that qualifies on the left
        // half, and then on the right half in two-page mode. When no line qualifies, the stress
        // comes back with empty content and without userId or bookId.
        Stress stress = new Stress();
        stress.stressType = Stress.StressType.CurrentPosition;

        PageService pageService = this.pageService;
        Page page = pageService.getCurrentPage();
        if (page == null || page.textPageLeft == null) {
            return stress;
        }

        boolean result = makeBookMarkStress(stress, page.textPageLeft.textLineList);
        if (result) {
            return stress;
        }

        if (pageService.getPageNum() == PageNum.One) {
            return stress;
        }

        result = makeBookMarkStress(stress, page.textPageRight.textLineList);
        if (result) {
            return stress;
        }

        return stress;
    }

    /**
     * 将列表中的书签加入结果列表，并从该列表中移除。
     */
    private final void loadWillDeleteBookMarkFromMemory(List<Stress> resultList, LinkedList<AbstractTextStressBase> stressList) {

        // Matches are collected first and removed after the loop, because removing from a
        // LinkedList inside its for-each would throw ConcurrentModificationException. Only the
        // page list changes; textStressMap and bookMarkList keep the entries.
        LinkedList<AbstractTextStressBase> tempStressList = new LinkedList<>();

        for (AbstractTextStressBase textStress : stressList) {
            Stress stress = textStress.getStress();
            if (stress.stressType != Stress.StressType.BookMark) {
                continue;
            }
            tempStressList.add(textStress);
            String key = this.makeKey(stress.getNumber(), stress.stressType);
            textStressMap.get(key);
            resultList.add(stress);
        }

        stressList.removeAll(tempStressList);
    }

    /**
     * 在书签列表中查询是否存在书签。
     */
    private final boolean isExistBookMarkFromStressList(LinkedList<AbstractTextStressBase> stressList) {

        // Returns true at the first BookMark it finds.
        for (AbstractTextStressBase textStress : stressList) {
            Stress stress = textStress.getStress();
            if (stress.stressType != Stress.StressType.BookMark) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * 判断在当前页面是否存在本地书签。
     */
    @Override
    public boolean isExistBookMarkFromCurrentPage() {

        PageService pageService = this.pageService;
        Page page = pageService.getCurrentPage();

        // Reads page.textPageLeft without a check, so a current page with a left half is required.
        LinkedList<AbstractTextStressBase> stressList = page.textPageLeft.stressList;

        if (stressList == null) {
            return false;
        }

        // In single-page mode an empty left list means no bookmark; in two-page mode an empty left
        // list still goes on to the right half.
        if (stressList.size() == 0 && pageService.getPageNum() == PageNum.One) {
            return false;
        }

        boolean result = isExistBookMarkFromStressList(stressList);
        if (result) {
            return true;
        }

        if (pageService.getPageNum() == PageNum.One) {
            return false;
        }

        stressList = page.textPageRight.stressList;
        if (stressList == null) {
            return false;
        }

        if (stressList.size() == 0) {
            return false;
        }

        return isExistBookMarkFromStressList(stressList);
    }

    /**
     * 加载准备删除的书签列表。
     */
    @Override
    public final List<Stress> loadWillDeleteBookMarkFromCurrentPagge() {

        // Gathers the bookmarks on the visible halves and strips them from the page lists; the
        // result is empty when there are none.
        List<Stress> resultList = new ArrayList<Stress>();

        PageService pageService = this.pageService;
        Page page = pageService.getCurrentPage();

        LinkedList<AbstractTextStressBase> stressList = page.textPageLeft.stressList;
        if (stressList.size() == 0 && pageService.getPageNum() == PageNum.One) {
            return resultList;
        }
        loadWillDeleteBookMarkFromMemory(resultList, stressList);

        if (pageService.getPageNum() == PageNum.One) {
            return resultList;
        }

        stressList = page.textPageRight.stressList;
        if (stressList.size() == 0) {
            return resultList;
        }

        loadWillDeleteBookMarkFromMemory(resultList, stressList);

        return resultList;
    }

    /**
     * 向本地书签列表中增加一个书签
     */
    @Override
    public void addBookMarkToBookMarkList(Stress stress) {
        // Inserting at index 0 keeps the newest-first order that sortBookMarkList sets.
        this.bookMarkList.add(0, stress);
    }

    /**
     * 从本地书签列表中删除所有在该列表中的书签
     */
    @Override
    public void deleteBookMarkFromBookMarkList(List<Stress> stressList) {

        // Each element removes one equal entry, if one is present.
        for (Stress stress : stressList) {
            this.bookMarkList.remove(stress);
        }
    }

    /**
     * 只是增加一个书签，并没有保存到任何地方。等于一个临时对象。
     */
    @Override
    public final Stress makeBookMark() {

        // Only the left half is read. When it yields no line, the stress is returned with empty
        // content and without userId or bookId, and it is saved nowhere.
        Stress stress = new Stress();
        stress.stressType = Stress.StressType.BookMark;

        PageService pageService = this.pageService;
        Page page = pageService.getCurrentPage();
        if (page == null || page.textPageLeft == null) {
            return stress;
        }

        boolean result = makeBookMarkStress(stress, page.textPageLeft.textLineList);
        if (result) {
            return stress;
        }

        if (pageService.getPageNum() == PageNum.One) {
            return stress;
        }

        if (!result) {
            return stress;
        }

        return stress;
    }

    /**
     * 根据页面中的行内容填充书签信息
     */
    private boolean makeBookMarkStress(Stress stress, List<TextLine> textLineList) {

        // Reset so that the check after the loop can tell whether any line supplied content.
        stress.content = "";

        int size = textLineList.size();
        for (int i = 0; i < size; i++) {

            TextLine textLine = textLineList.get(i);
            int elementSize = textLine.textElementAreaList.size();
            // Lines with no element areas are skipped.
            if (elementSize == 0) {
                continue;
            }

            ElementArea elementAreaStart = textLine.textElementAreaList.get(0);
            // A line with a single image area is used as an image bookmark. The element is fetched
            // by the area's element index and cast to TextImageElement, its fileName becomes the
            // content, and start and end are both set to the area's start.
            if (elementSize == 1 && elementAreaStart.getElementType() == ElementType.ElementImage) {

                TextElement textElement = textLine.textParagraphService.getElement(elementAreaStart.getStartPosition().getElementIndex());
                TextImageElement textImageElement = (TextImageElement) textElement;

                String path = textImageElement.fileName;
                stress.content = path;
                stress.dataType = Stress.DataType.Image;
                stress.textStart.setPosition(elementAreaStart.getStartPosition());
                stress.textEnd.setPosition(elementAreaStart.getStartPosition());

                break;
            }

            // The range spans from the first area's start to the last area's start. It is written
            // even for a blank line, so a later line that qualifies overwrites it.
            ElementArea elementAreaEnd = textLine.textElementAreaList.get(elementSize - 1);
            stress.textStart.setPosition(elementAreaStart.getStartPosition());
            stress.textEnd.setPosition(elementAreaEnd.getStartPosition());

            String text = textLine.getText();
            // Lines that are only whitespace do not qualify, and the loop goes on to the next
            // line.
            if (!"".equals(text.trim())) {
                stress.content = text;
                stress.dataType = Stress.DataType.Text;

                break;
            }

        }

        if (stress.content == "") {
            return false;
        }

        // The owner ids are stamped only when a line qualified.
        stress.userId = this.userId;
        stress.bookId = this.bookId;

        return true;
    }

    @Override
    public void loadCloudStress(final ResultListener resultListener) {

        Log.d(Tag, "loadCloudStress start ");

        BusinessJsonResultListener listener = new BusinessJsonResultListener() {
            @Override
            public void OnSuccess(JsonObject jsonObject) {

                // A null payload is logged and dropped without calling the caller's listener;
                // failures are forwarded with the error object.
                if (jsonObject == null) {
                    Log.d(Tag, "loadCloudStress OnSuccess jsonObject == null ");
                    return;
                }
                if (resultListener != null) {
                    resultListener.onSuccess(jsonObject);
                }
            }

            @Override
            public void OnFail(com.app.base.service.business.Error error) {
                Log.d(Tag, "Load cloud stress is fail : " + error.message);

                if (resultListener != null) {
                    resultListener.onFail(error);
                }
            }
        };

        // The request goes out through the delegate, and its answer arrives on the adapter above.
        this.stressManager.loadStresses(0L, listener);
    }

    @Override
    public void cloudStressDataLoadFinish(JsonObject jsonObject) {
        Log.d(Tag, "cloudStressDataLoadFinish start " + jsonObject.toString());

        JsonElement dataJsonElement = jsonObject.get("data");
        // A JSON null or a non-array "data" value ends the merge with no changes.
        if (dataJsonElement.isJsonNull()) {
            Log.d(Tag, "cloudStressDataLoadFinish dataJsonElement.isJsonNull() ");
            return;
        }
        if (!dataJsonElement.isJsonArray()) {
            Log.d(Tag, "cloudStressDataLoadFinish dataJsonElement.isJsonArray() == false ");
            return;
        }

        JsonArray array = dataJsonElement.getAsJsonArray();
        int size = array.size();

        Log.d(Tag, "cloudStressDataLoadFinish size " + size);

        if (size == 0) {
            return;
        }

        try {

            // Each entry falls into one of four cases. A deletion is removed from storage, memory
            // and pages, and a deletion without a type is skipped. An entry whose local copy has
            // larger times is skipped. An entry with no local copy is inserted. Anything else
            // updates the cached local object.
            for (int i = 0; i < size; i++) {
                JsonElement jsonElement = array.get(i);
                JsonObject bookMarkJsonObject = jsonElement.getAsJsonObject();
                Stress cloudStress = stressManager.makeStress(bookMarkJsonObject);

                if (cloudStress.deleted == 1) {
                    Log.d(Tag, i + " cloudStressDataLoadFinish deletes start  " + cloudStress.stressId);
                    if (cloudStress.stressType == null) {
                        continue;
                    }
                    cloudStress.userId = userId;
                    cloudStress.bookId = bookId;
                    // Storage is cleared before memory. The memory step also removes the wrapper
                    // from the previous, next and current pages.
                    stressManager.deleteStressByNumber(cloudStress);
                    this.deleteStressFromMemoryAndAllPage(cloudStress);

                    Log.d(Tag, i + " cloudStressDataLoadFinish delete end " + cloudStress.stressId);

                    continue;
                }

                Stress localStress = this.loadStress(cloudStress.getNumber(), cloudStress.stressType);

                // For local times 120 against cloud 100 the entry is skipped; equal times go on to
                // the update, because the comparison is strict.
                if (localStress != null && localStress.getTimes() > cloudStress.times) {
                    Log.d(Tag, i + " cloudStressDataLoadFinish " + localStress.getTimes() + ">"
                            + cloudStress.times + " localsressid : " + localStress.stressId + " cloudstressid : " + cloudStress.stressId);
                    continue;
                }

                if (localStress == null) {

                    Log.d(Tag, i + " cloudStressDataLoadFinish insert start : " + cloudStress.stressId);

                    // An inserted entry without a type is filed as a plain Stress, so that makeKey
                    // and the page steps have a type to use.
                    if (cloudStress.stressType == null) {
                        cloudStress.stressType = Stress.StressType.Stress;
                        Log.d(Tag, i + " cloudStressDataLoadFinish insert start cloudStress.stressType == null " + cloudStress.toString());
                    }

                    addStressToMemoryAndAllPage(cloudStress);
                    // Bookmarks are appended at the end of bookMarkList with no new sort.
                    if (cloudStress.stressType == Stress.StressType.BookMark) {
                        this.bookMarkList.add(cloudStress);
                    }
                    stressManager.saveOrUpdateStress(cloudStress);

                    Log.d(Tag, i + " cloudStressDataLoadFinish insert end : " + cloudStress.stressId);

                    continue;
                }

                if (localStress.stressType == null) {
                    Log.d(Tag, i + " cloudStressDataLoadFinish update start localStress.stressType == null " + localStress.toString());
                }

                // Marks the cached object as in sync and copies the server's id, times, comment,
                // background and catalog into it.
                localStress.upload = 1;
                localStress.deleted = 0;
                localStress.stressId = cloudStress.stressId;
                localStress.times = cloudStress.times;

                localStress.commentContent = cloudStress.commentContent;
                localStress.setBackground(cloudStress.getBackground());
                localStress.catalogId = cloudStress.catalogId;

                stressManager.saveOrUpdateStress(localStress);

                Log.d(Tag, i + " cloudStressDataLoadFinish update localstressid : " + localStress.stressId + " cloudstressid : " + cloudStress.stressId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(Tag, "cloudStressDataLoadFinish exception : " + e.getMessage());
        }

        Log.d("StressService", "cloudStressDataLoadFinish finish !!");
    }

    @Override
    public void saveStressToCloud(Stress stress, ResultListener resultListener) {

        List<Stress> list = new ArrayList<>();
        // The single stress is wrapped in a list so it takes the batch path.
        list.add(stress);

        this.saveStressesToCloud(list, resultListener);
    }

    @Override
    public void saveStressesToCloud(final List<Stress> stressList, final ResultListener resultListener) {

        // On success the server's answer is merged. On failure every stress is set to upload 0 and
        // saved locally, and the caller gets an error string in the form code_type_message.
        this.stressManager.saveStressesToCloud(stressList, new BusinessJsonResultListener() {
            @Override
            public void OnSuccess(JsonObject jsonObject) {
                saveOrUpdateStressesFinish(jsonObject, resultListener);
            }

            @Override
            public void OnFail(com.app.base.service.business.Error error) {
                for (Stress stress : stressList) {
                    stress.upload = 0;
                    stressManager.saveOrUpdateStress(stress);
                }

                if (resultListener != null) {
                    resultListener.onFail(error.errorCode + "_" + error.errorType + "_" + error.message);
                }

                Log.d(Tag, "saveOrUpdateStresses fail, but copy save local. message : " + error.message);
            }
        });
    }

    private void saveOrUpdateStressesFinish(JsonObject jsonObject, ResultListener resultListener) {

        // A null, non-array or empty "data" value each reports onFail and stops.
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

                // Cases per entry: a deletion is removed from storage only, with memory left as
                // is; a missing type, a newer local copy or no local copy is skipped. Otherwise
                // only the id and times are copied and the object is marked uploaded, unlike the
                // fuller copy in cloudStressDataLoadFinish.
                Stress cloudStress = this.stressManager.makeStress(bookMarkJsonObject);
                if (cloudStress.deleted == 1) {
                    cloudStress.bookId = this.bookId;
                    cloudStress.userId = this.userId;
                    this.stressManager.deleteStressByNumber(cloudStress);

                    Log.d(Tag, "saveOrUpdateStressesFinish  localStress deleted " + cloudStress.toString());
                    continue;
                }

                if (cloudStress.stressType == null) {
                    continue;
                }

                Stress localStress = this.loadStress(cloudStress.getNumber(), cloudStress.stressType);
                if (localStress != null && localStress.getTimes() > cloudStress.times) {
                    Log.d(Tag, "saveOrUpdateStressesFinish  localStress.getTimes() > cloudStress.times" + localStress.toString() + "  " + cloudStress.toString());
                    continue;
                }

                if (localStress == null) {
                    continue;
                }

                localStress.upload = 1;
                localStress.deleted = 0;
                localStress.stressId = cloudStress.stressId;
                localStress.times = cloudStress.times;

                this.stressManager.saveOrUpdateStress(localStress);

                Log.d(Tag, "saveOrUpdateStressesFinish save local finish " + localStress.toString());
            }

            // Success is reported only after every entry has been handled; an exception reports
            // onFail with its message.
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

    /**
     * 将stress标记为删除并同步到云端。
     */
    @Override
    public void deleteStressFromCloud(Stress stress, ResultListener resultListener) {

        List<Stress> list = new ArrayList<>();
        // The stress is sent as a save with deleted set to 1. If the server echoes deleted 1,
        // saveOrUpdateStressesFinish removes it from storage.
        stress.deleted = 1;
        list.add(stress);
        this.saveStressesToCloud(list, resultListener);

        Log.d(Tag, "deleteStressFromCloud  " + stress.toString());
    }

    @Override
    public void deleteStressesFromCloud(List<Stress> stressList, ResultListener resultListener) {

        // stressList must be non-null, because its size is read here and again after the send.
        Log.d(Tag, "deleteStressesFromCloud start size : " + stressList.size());

        // Every element is flagged before the single batch send.
        for (Stress stress : stressList) {
            stress.deleted = 1;
        }
        this.saveStressesToCloud(stressList, resultListener);

        Log.d(Tag, "deleteStressesFromCloud finish size : " + stressList.size());
    }

    /**
     * 根据stress的number删除本地缓存map及当前page的textstress。
     */
    @Override
    public final void deleteStressFromMemoryCurrentPage(Stress stress) {

        // The order matters. The catalog map and the page step both find the wrapper through
        // textStressMap, so the map entry is removed last.
        this.deleteStressFromCatalogIdStressMap(stress.getNumber(), stress.stressType);

        PageService pageService = this.pageService;
        Page page = pageService.getCurrentPage();

        deleteStressFromPage(stress, page);

        String key = this.makeKey(stress.getNumber(), stress.stressType);
        textStressMap.remove(key);
    }

    /**
     * 根据stress的number删除本地缓存map.
     */
    @Override
    public final void deleteStressFromMemory(long number, Stress.StressType stressType) {

        String key = this.makeKey(number, stressType);
        // The catalog map is cleaned first for the same reason: it reads the map entry that the
        // next line removes.
        this.deleteStressFromCatalogIdStressMap(number, stressType);
        textStressMap.remove(key);
    }

    /**
     * 根据stress的number删除本地缓存map及上页、下页和当前页的textstress。
     */
    @Override
    public final void deleteStressFromMemoryAndAllPage(Stress stress) {

        // The adjacent pages go first, because the current page step removes the map entry that
        // deleteStressFromPage looks up.
        Page page = pageService.getPreviousPage();
        this.deleteStressFromPage(stress, page);

        page = pageService.getNextPage();
        this.deleteStressFromPage(stress, page);

        this.deleteStressFromMemoryCurrentPage(stress);
    }

    private void deleteStressFromPage(Stress stress, Page page) {

        // Nothing happens when the page has no left half or when no wrapper is cached. Removal is
        // by the wrapper currently held in the map.
        if (page.textPageLeft == null) {
            return;
        }

        TextStress textStress = this.loadTextStress(stress.getNumber(), stress.stressType);
        if (textStress == null) {
            return;
        }

        page.textPageLeft.stressList.remove(textStress);

        if (pageService.getPageNum() == PageNum.One) {
            return;
        }

        page.textPageRight.stressList.remove(textStress);
    }

    /**
     * 根据条件查询划线
     */
    @Override
    public void findStress(long startPosition, long endPosition, LinkedList<AbstractTextStressBase> stressList) {

        // Scans every cached wrapper. Matches are appended to the caller's list without clearing
        // it or removing duplicates.
        Collection<TextStress> values = this.textStressMap.values();
        for (AbstractTextStressBase textStress : values) {
            if (!textStress.intersects(startPosition, endPosition)) {
                continue;
            }

            stressList.add(textStress);
        }
    }

    /**
     * 清除本地所有划线信息
     */
    @Override
    public void clearStress() {
        // Only textStressMap is emptied; the catalog map and bookMarkList keep their entries.
        this.textStressMap.clear();
    }

    @Override
    public Stress loadStressByNumber(long number, Stress.StressType stressType) {

        String key = this.makeKey(number, stressType);
        TextStress textStress = this.textStressMap.get(key);

        // A memory hit counts only when the wrapper holds a stress of the requested type;
        // otherwise the delegate loads it from storage.
        return textStress != null && textStress.stress != null && textStress.stress.stressType == stressType ? textStress.stress : this.stressManager.loadStressByNumber(number, stressType);
    }

    /**
     * 从本地加载指定类别的stress，然后增加到普通缓存中
     */
    private void loadStress(Stress.StressType stressType) {

        // Fills only textStressMap; bookMarkList and the catalog map are not touched.
        List<Stress> stresses = this.stressManager.loadStressesByStressType(stressType);
        if (stresses.isEmpty()) {
            return;
        }

        for (Stress stress : stresses) {
            this.addStressToMemory(stress);
        }

        // Image bookmarks get the same two-part path rewrite as in initStresses. For example "a:b"
        // becomes "b" and is saved with upload 0.
        if (stressType == Stress.StressType.BookMark) {
            for (Stress stress : stresses) {
                if (stress.dataType != Stress.DataType.Image) {
                    continue;
                }
                String path = stress.content;
                String[] array = path.split(":");
                if (array.length == 1) {
                    continue;
                } else if (array.length == 2) {
                    Log.d(Tag, "BookMark image update path : " + path + "  target path : " + array[1]);
                    stress.content = array[1];
                    stress.upload = 0;
                    stressManager.saveOrUpdateStress(stress);
                }
            }
        }
    }

    @Override
    public void updateStressCatalogId() {

        CatalogManager catalogManager = CatalogService.getCatalogManager();
        // Catalog id 0 holds stresses that were filed before a catalog was known.
        List<Stress> noneCatalogIdStressList = this.catalogIdToTextStressesMap.get(0);
        if (noneCatalogIdStressList != null) {
            // The bucket is taken out before the loop, so re-filing a stress under 0 creates a new
            // list instead of changing the one being iterated.
            this.catalogIdToTextStressesMap.remove(0);
            for (Stress stress : noneCatalogIdStressList) {
                stress.upload = 0;
                long numberStart = stress.getNumber();
                // Each stress is filed again under the catalog resolved from its number and set to
                // upload 0 so the change is treated as not yet uploaded.
                int catalogId = catalogManager.getCatalogByNumber(numberStart);
                stress.catalogId = catalogId;
                this.addStressToCatalogIdStressMap(stress);
            }

            // This call passes no listener, so its outcome is not handled here.
            this.stressManager.saveStressesToCloud(noneCatalogIdStressList, null);
        }
    }

    /**
     * 上传没上传过的stress到云
     */
    @Override
    public void uploadNoneUpLoadStressToCloud(ResultListener resultListener) {
        // Returns quietly when the list is empty; the delegate must return a non-null list,
        // because its size is read.
        List<Stress> stressList = stressManager.loadStressesUnUpload();

        if (stressList.size() == 0) {
            return;
        }

        this.saveStressesToCloud(stressList, resultListener);
    }


}
