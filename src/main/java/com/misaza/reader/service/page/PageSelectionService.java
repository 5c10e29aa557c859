/*
 * Serves the SDK's text-selection calls on the displayed pages. An ElementFindServiceImpl resolves
 * touch points to text elements, and a TextSelectionService tracks the selection's two ends and
 * cursor movement. makeBookStressFromSelection turns the finished selection into a new stress for
 * the book. The page head and tail points are read straight from the text lines of the page
 * manager's current page.
 */
package com.misaza.reader.service.page;

import android.graphics.Point;

import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.SDKPageSelectionManager;
import com.misaza.reader.sdk.SelectionPage;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.stress.TextSelectionService;
import com.misaza.reader.service.text.ElementFindService;
import com.misaza.reader.service.text.ElementFindServiceImpl;
import com.misaza.reader.service.text.StressTextService;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

public class PageSelectionService implements SDKPageSelectionManager {
    private ElementFindService elementFindService;
    private Position positionLoadTextParagraphService;
    private PageManager pageManager;
    private Book book;
    private TextSelectionService textSelectionService;
    private TextParagraphServiceCacheManager textParagraphServiceCacheManager;
    /**
     * Creates and owns the selection and element-finding helpers, both built from the same page
     * manager and reading config.
     */
    public PageSelectionService(Book book,ReadAreaConfig Config,PageManager pageManager,
                                TextParagraphServiceCacheManager textParagraphServiceCacheManager)
    {
        this.book = book;
        this.pageManager =pageManager;
        this.textParagraphServiceCacheManager = textParagraphServiceCacheManager;
        textSelectionService = new TextSelectionService(this.pageManager,Config);
        elementFindService = new ElementFindServiceImpl(this.pageManager,Config);
        positionLoadTextParagraphService = new Position();
    }

    @Override
    public Stress  getSelectionStress() {
        return textSelectionService.getStress();
    }
    /**
     * 根据选择的内容，创建一条标记。
     */
    @Override
    public Stress makeBookStressFromSelection(Stress.StressType stressType){
        // The new stress spans from the start position of the first selected element to the end
        // position of the last, so initSelection must have succeeded first; both ends are used
        // without null checks.
        Stress newStress = new Stress();
        newStress.userId = book.userId;
        newStress.bookId = book.bookId;
        ElementArea start = getStartElementArea();
        ElementArea end = getEndElementArea();
        newStress.textStart = new Position();
        newStress.textStart.setPosition(start.getStartPosition());
        newStress.textEnd = new Position();
        newStress.textEnd.setPosition(end.getEndPosition());
        // The catalog is looked up only after both positions are filled in, using the stress's own
        // number.
        newStress.catalogId = CatalogService.getCatalogManager().getCatalogByNumber(newStress.getNumber());
        newStress.stressType = stressType;
        StressTextService stressTextService = new StressTextService(book,textParagraphServiceCacheManager);
        // Loads the stress's text from the book through the shared paragraph cache.
        stressTextService.loadText(newStress);
        // Takes the background colour currently set on the selection stress.
        String bgColorStr = textSelectionService.getStress().getBackground();
        newStress.setBackground(bgColorStr);
        return newStress;
    }
    /**
     * 是否已经进行过标记的选择操作？
     *
     * @return  boolean    已选择了标记？
     */
    @Override
    public boolean isSelected(){
        return textSelectionService.isSelected();
    }

    /** 停止标记范围的选择操作。
     */
    @Override
    public void stopSelection(){
        textSelectionService.stopSelection();
    }

    /** 在第一次标记选择过程中，第一次选中文字。
     *
     *  如果在playPagePoint点上找不到文本区域，此方法将返回false。
     *
     * @param playPagePoint   初始点
     * @return                是否能从playPagePoint找到需要的文本。
     */
    @Override
    public boolean initSelection(Point playPagePoint){
        boolean ret = false;
        // Only a text element starts a selection; a miss or an element of another type returns
        // false and leaves the selection untouched.
        ElementArea elementArea = elementFindService.findElementFromPoint(playPagePoint);
        if (elementArea!=null&&(elementArea.getElementType() ==  ElementType.Text))
        {
            // Both ends are anchored on the touched element, so a fresh selection covers exactly
            // one element until the cursor moves.
            textSelectionService.initSelectionParameter(elementArea,
                    elementArea,playPagePoint);
            ret = true;
        }
        return ret;
    }

    @Override
    public void sureFixPosition(Point coursor){
        textSelectionService.sureFixPosition( coursor);
    }

    @Override
    public boolean moveSelection(SelectionPage page, Point playPagePoint){
        // Always reports success; whether the cursor actually moved is not checked here.
        textSelectionService.moveSelectionCursorTo(page,playPagePoint);
        return true;
    }

    /**
     * 总是返回false。
     */
    @Override
    public boolean isASCII(ElementArea elementArea){
        return false;
    }
    /**
     * 获取起始标记元素。
     *
     * @return  ElementArea  标记的起始文本元素
     */
    @Override
    public ElementArea getStartElementArea(){
        return textSelectionService.getStartElementArea();
    }

    /**
     * 获取停止标记元素。
     * @return   ElementArea  标记的停止文本元素
     */
    @Override
    public ElementArea getEndElementArea(){
        return textSelectionService.getEndElementArea();}

    /**
     * 选到页尾了，是否存在页尾对齐标志
     */
    @Override
    public boolean isPageEndParagraphBreak() {
        return false;
    }

    /**
     * 选到本页顶部了，前面是否存在换行
     */
    @Override
    public boolean isPageBeginParagraphBreak() {
        return false;
    }
    /**
     * 获得页面第一个文本对象的开始点
     */
    @Override
    public Point getPageHeadElementPoint() {
        // Looks only at the left text page, which comes first on screen in either page mode, and
        // returns (-1,-1) when that page has no lines or its first line has no elements; for
        // example, a first element at XStart 40 and YStart 60 gives (40,60).
        ElementArea firstElementArea = null;
        Page page = pageManager.getCurrentPage();
        TextPage textPage = page.textPageLeft;
        if (textPage.textLineList.size()>0)
        {
            TextLine tempTextLine = textPage.textLineList.get(0);
            if (tempTextLine.textElementAreaList.size()>0)
            {
                firstElementArea = tempTextLine.textElementAreaList.get(0);
            }
        }
        Point point = new Point(-1,-1);
        if (firstElementArea!=null)
        {
            point.set(firstElementArea.XStart,firstElementArea.YStart);
        }
        return point;
    }

    @Override
    public Point getPageTailElementPoint() {
        ElementArea lastElementArea = null;
        Page page = pageManager.getCurrentPage();
        TextPage textPage;
        // The tail lies on the left text page in one-page mode and on the right one in two-page
        // mode.
        if (pageManager.getPageNum() == PageNum.One) {
            textPage = page.textPageLeft;
        } else {
            textPage = page.textPageRight;
        }
        int lineSize = textPage.textLineList.size();
        if (lineSize>0)
        {
            TextLine tempTextLine = textPage.textLineList.get(lineSize - 1);
            int size = tempTextLine.textElementAreaList.size();
            if (size>0)
            {
                lastElementArea = tempTextLine.textElementAreaList.get(size - 1);
            }
        }
        // Returns the bottom-right corner of the last element, or (-1,-1) when that page has no
        // lines or its last line has no elements.
        Point point = new Point(-1,-1);
        if (lastElementArea!=null)
        {
            point.set(lastElementArea.XEnd,lastElementArea.YEnd);
        }
        return point;
    }

    public AbstractTextStressBase getTextSelection(){
        return textSelectionService.getTextSelection();
    }
}
