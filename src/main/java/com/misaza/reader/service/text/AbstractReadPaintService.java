/*
 * Drives painting, page navigation and text selection for a paginated text reader. It holds the
 * book, the parse data and the services passed to the constructor, and builds its own helpers
 * (metadata, catalog, selection, page painter, LRU page cache, style). Once createParagraphBuilder
 * has created the parse data, preparePage lays out the left TextPage and paint draws the theme
 * background, a title, and then for each text page the highlights, title info, lines and selection
 * cursor. The navigation methods fill left, right and right-end page handles for one-page or
 * two-page mode by stepping through the parse data with one shared scratch handle. The selection
 * and stress methods hit-test touch points against laid-out element areas and widen selections to
 * word boundaries.
 */
package com.misaza.reader.service.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.app.base.common.util.Size;
import com.app.base.service.android.SharedPreferenceService;
import com.misaza.reader.common.ImageService;
import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParagraphBuilder;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.link.BookMetaDataService;
import com.misaza.reader.page.ReaderUIInterface;
import com.misaza.reader.page.service.IconService;
import com.misaza.reader.page.service.ReaderService;
import com.misaza.reader.page.service.TextStress;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.Color;
import com.misaza.reader.sdk.Element;
import com.misaza.reader.sdk.PageNum;
import com.misaza.reader.sdk.ReaderEvent;
import com.misaza.reader.sdk.ReaderPageStyle;
import com.misaza.reader.sdk.SelectionPage;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.AndroidResourceService;
import com.misaza.reader.service.SDKParameterInfo;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.configservice.ConfigCoreService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.configservice.ReadAreaConfigService;
import com.misaza.reader.service.stress.BookStressService;
import com.misaza.reader.service.stress.TextSelection;
import com.misaza.reader.service.stress.TextSelectionService;
import com.misaza.reader.service.style.PageStyleService;
import com.misaza.reader.service.style.StyleService;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.history.BookReadHistoryService;
import com.misaza.reader.service.text.paint.MeasureTextService;
import com.misaza.reader.service.text.paint.PaintService;
import com.misaza.reader.service.text.snippet.TextSnippet;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;
import com.misaza.reader.service.text.struct.entity.TextParagraphServiceCache;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractReadPaintService extends AbstractReadService {
	private static final String TAG = AbstractReadPaintService.class.getName();
	
	/**
	 * Page index of the text page painted most recently. paintTextPage compares the next index
	 * against it only to log jumps of more than one page.
	 */
	private int previousIndex = 0;
	
	private Book book;

	private ParagraphBuilder paragraphBuilder;
	private SDKParameterInfo sdkParameterInfo;
	private ReaderUIInterface readerUIInterface;
	private AndroidResourceService androidResourceService;
	private ConfigCoreService configCoreService;
	private ReadAreaConfigService readAreaConfigService;
	private BookStressService bookStressService;
	private BookReadHistoryService bookReadHistoryService;

	private PageIndexService pageIndexService;
	private PageService pageService;
	private PageStyleService pageStyleService;

	private IconService iconService;

	private ReaderEvent readerEvent;
	/**
	 * Held in an AtomicBoolean, so a write on one thread is visible to a read on another. It
	 * starts false. isParseFinishPart is a plain field and has no such guarantee.
	 */
	private AtomicBoolean isParseFinish;
	private boolean isParseFinishPart;
	/**
	 * Stays null until setCurrentTypeFace is called. getCharWidth passes it to the measurer as it
	 * is, so measurements taken before then use whatever the measurer does with a null typeface.
	 */
	private Typeface currentTypeFace;
	/**
	 * Created only by createParagraphBuilder, so it is null before that call. clearParagraphCache
	 * checks for that, but getTextParagraphService does not.
	 */
	private TextParagraphServiceCache textParagraphServiceCache;

	private Map<Integer, TextStyle> backgroundImageMap;

	private BookMetaDataService bookMetaDataService;
	private CatalogService catalogService;
	private TextSelectionService textSelectionService;
	private PagePaintService pagePaintService;
	/**
	 * Built in the constructor with TextPage.TextPageCacheSize as its size and the page painter as
	 * its page builder. loadCache fills it, and removePageCache and clearTextPageCache empty it.
	 */
	private TextPageLruCacheManager textPageLruCacheManager;
	private StyleService styleService;

	/**
	 * Off-screen text measurer used only by getCharWidth. Its style and typeface are reset on
	 * every call, so state left over from an earlier measurement never carries over.
	 */
	private MeasureTextService measureTextService;


	/**
	 * Stores the injected services and builds the helper services, several of which receive this
	 * instance so they can call back into it. Parse data, the paragraph builder and the paragraph
	 * cache remain null until createParagraphBuilder runs.
	 */
	public AbstractReadPaintService(Book book, SDKParameterInfo sdkParameterInfo,
			ReaderUIInterface readerUIInterface,
			AndroidResourceService androidResourceService,
			ConfigCoreService configCoreService,
			PageIndexService pageIndexService, 
			PageService pageService,
			BookStressService bookStressService,
			PageStyleService pageStyleService, 
			BookReadHistoryService bookReadHistoryService,
			ReadAreaConfigService readAreaConfigService,
			SharedPreferenceService sharedPreferenceService,
			TypeFaceService typeFaceService,
			IconService iconService, 
			ReaderEvent readerEvent,
			ReaderService readerService) {

		super(readerService);
		
		this.book = book;
		this.sdkParameterInfo = sdkParameterInfo;
		this.readerUIInterface = readerUIInterface;
		this.androidResourceService = androidResourceService;
		this.configCoreService = configCoreService;
		this.readAreaConfigService = readAreaConfigService;
		this.bookStressService = bookStressService;

		this.bookReadHistoryService = bookReadHistoryService;

		this.pageIndexService = pageIndexService;
		this.pageService = pageService;

		this.pageStyleService = pageStyleService;
		this.iconService = iconService;

		this.readerEvent = readerEvent;
		this.isParseFinish = new AtomicBoolean(false);

		this.bookMetaDataService = new BookMetaDataService(this.book);
		this.catalogService = new CatalogService(this.book);
		this.textSelectionService = new TextSelectionService(this);
		
		// Must be created before the LRU cache manager on the next line, which receives it as the
		// builder of cached pages.
		this.pagePaintService = new PagePaintService(book, this);
		this.textPageLruCacheManager = new TextPageLruCacheManager(TextPage.TextPageCacheSize,this.pagePaintService);
		// The style service gets the read-area config as it is at construction time.
		this.styleService = new StyleService(readAreaConfigService.getReadAreaConfig());
		
		this.backgroundImageMap = new HashMap<Integer,TextStyle>();
		this.measureTextService = new MeasureTextService();
		// Scratch Position reused by the paragraph-break checks so they do not allocate a new
		// Position on each call.
		this.positionLoadTextParagraphService = new Position();

	}

	public Book getBook() {
		return book;
	}
	
	public SDKParameterInfo getSDKParameterInfo() {
		return sdkParameterInfo;
	}
	
	public ParagraphBuilder getParagraphBuilder(){
		return paragraphBuilder;
	}
	
	private ParseFinishData parseFinishData;
	public ParseFinishData getParseFinishData(){
		return parseFinishData;
	}
	
	/**
	 * Order matters: the parse data is built from the book, the paragraph builder wraps the parse
	 * data, and the paragraph cache takes both. Calling this again replaces all three objects, so
	 * paragraphs cached under the old parse data are dropped with the old cache.
	 */
	public void createParagraphBuilder(){
		parseFinishData = new BookParserFinishedData(book);
		paragraphBuilder = new ParagraphBuilder(parseFinishData);
		textParagraphServiceCache = 
				new TextParagraphServiceCache(parseFinishData,paragraphBuilder);
	}

	public ReaderEvent getReaderEvent() {
		return readerEvent;
	}

	/**
	 * Converts the left page handle of the current spread into a text position number and stores
	 * it as the reading history. Any exception, including one caused by parse data still being
	 * null, is printed and swallowed, so in that case no history is saved.
	 */
	public void saveReadHistory() {

		try {
			PageIndexService pageServiceTemp = getPageService().getCurrentPageIndexService();
			PageIndexHandle pageIndexTemp = pageServiceTemp.getPageIndexLeft();
			if (pageIndexTemp != null) {
				long startNumber = getParseFinishData().getPositionByPageIndex(pageIndexTemp);
				getBookReadHistoryService().saveBookHistory(startNumber);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public TextSelectionService getTextSelectionService(){
		return this.textSelectionService;
	}
	
	public AndroidResourceService getAndroidResourceService() {
		return androidResourceService;
	}


	/**
	 * TextPage.obtain supplies the instance, which is cleared first. The block and page indices
	 * are then copied field by field, so the returned page never shares the caller's handle
	 * object, and pagePaintService lays out the lines for that handle.
	 */
	private TextPage makeTextPage(PageIndexHandle pageIndexHandle){
		TextPage textPage = TextPage.obtain();
		textPage.clear();
		textPage.pageIndexHandle.blockIndex = pageIndexHandle.blockIndex;
		textPage.pageIndexHandle.pageIndex = pageIndexHandle.pageIndex;
		pagePaintService.preparePageByPageIndex(
				textPage.pageIndexHandle, textPage);
		return textPage;
	}
	
	/**
	 * Returns without touching page while parse data is null. Only the left text page is built
	 * here, from the left handle of the given index service.
	 */
	@Override
	public void preparePage(PageIndexService pageIndexService, Page page){
		if(getParseFinishData() == null) return;
		
		PageIndexHandle pageIndexHandle = pageIndexService.getPageIndexLeft();
		page.textPageLeft = makeTextPage(pageIndexHandle);
		if (page.textPageLeft != null) {
			if (pageService.getPageNum() != PageNum.One) {
			}			
		}
	} 

	/**
	 * Synchronized, so paint calls on the same instance never interleave while they share
	 * previousIndex and the painter's pen state. The background is drawn first so the title and
	 * text land on top of it. In two-page mode the right page is also painted, and paintTextPage
	 * returns at once if that page is null.
	 */
	@Override
	public synchronized void paint(PageIndexService pageIndexService, Page page) {
		if(getParseFinishData() == null) return;
		
		paintBackground(pageIndexService.getPageIndexLeft(), page.getPaintService());

		if (parseFinishData == null) {
			Log.i(TAG,"No data !!");
			return;
		}

		paintTitle(page.getPaintService());
		paintTextPage(page.textPageLeft,page.getPaintService());
		if (pageService.getPageNum() != PageNum.One) {
			paintTextPage(page.textPageRight,page.getPaintService());
		}
	}
	
	/**
	 * Highlights are drawn before the text lines so that fills sit under the glyphs. The
	 * rectangles of the active selection returned by paintHighlightData are handed to the cursor
	 * drawer last. That list is null when no selection is on this page.
	 */
	private void paintTextPage(TextPage textPage,PaintService paintService){
		if(textPage == null || textPage.pageIndexHandle == null) return;
			
		List<AbstractTextStressBase> currentPageStressList = textPage.stressList;
		List<Rect> textSelectionRectangleList = paintHighlightData(paintService, textPage, currentPageStressList);
		int pageIndex = getParseFinishData().getPageIndex(textPage.pageIndexHandle);
		// Logs when the painted index jumps ahead by more than one, e.g. previousIndex 3 followed
		// by pageIndex 6. Backward moves and single steps are not logged.
		if(pageIndex - previousIndex > 1){
			Log.d("paintTextPage" ,"previousIndex : " + previousIndex + "   pageIndex : " + pageIndex);
		}
		previousIndex = pageIndex;
		pagePaintService.drawTitleInfo(textPage,pageIndex,paintService);		
		pagePaintService.drawTextLine(textPage, currentPageStressList,paintService);
		pagePaintService.drawSelectionCursor(textSelectionRectangleList,paintService);
	}

	/**
	 * 设置页面样式
	 */
	@Override
	public void setCurrentPageStyle(ReaderPageStyle readerPageStyle){
		// Forwards the style to the page painter. Other methods here read colours and flags from
		// pageStyleService, not from this call.
		pagePaintService.setCurrentPageStyle(readerPageStyle);
	}
	
	/**
	 * Fills the given textStyle in place with the page style stored in the parse data for that
	 * block number.
	 */
	private void getBackgroundStyle(int blockNumber,TextStyle textStyle){
		parseFinishData.getPageStyleByPageIndex(blockNumber,textStyle);
	}
	
	//绘制url对应的backgroundImage
	private boolean drawBackground(TextStyle backgroundTextStyle,PaintService paintService){
		// backgroundImage text is split on ':' and the first two parts are used as archive path
		// and entry path, e.g. "a.zip:img/bg.png" gives "a.zip" and "img/bg.png", while any later
		// parts are ignored. The method returns false when there are fewer than two parts, no
		// bytes are found, or decoding fails.
		String[] result = backgroundTextStyle.backgroundImage.toString().split(":");
		if (result.length < 2)
			return false;
		
		ReaderPageStyle readerPageStyle = getPageStyleService().getCurrentReaderPageStyle();
		
		String zipPath = result[0];
		String insidePath = result[1];
		byte[] bytes = bookMetaDataService.getData(zipPath, insidePath);
		if (bytes == null)
			return false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,bytes.length);
		if (bitmap == null)
			return false;
		
		// The ink page style converts the decoded image to grey before drawing.
		if(readerPageStyle.isInk){
			ImageService imageService = new ImageService();
			bitmap = imageService.getGrayBitmap(bitmap);
		} 

		ReadAreaConfig readAreaConfig = readAreaConfigService.getReadAreaConfig();
		
		int drawURLWidth = readAreaConfig.readWidth;
		int drawURLHeight = readAreaConfig.readHeight;
		if(backgroundTextStyle.width != null &&
				backgroundTextStyle.width.size > 0)
			;
		
		// The image is stretched to the read area and centred on the screen, e.g. screenWidth 1080
		// with readWidth 1000 gives x = 40.
		int x = (readAreaConfig.screenWidth - readAreaConfig.readWidth) / 2;
		int y = (readAreaConfig.screenHeight - readAreaConfig.readHeight) / 2;
		paintService.drawImage(x, y, bitmap, drawURLWidth, drawURLHeight);
		// The bitmap is recycled right after drawing, so it must not be kept or drawn again later.
		bitmap.recycle();
		return true;
	}

	private void paintBackground(PageIndexHandle pageIndex, PaintService paintService) {
		// 绘制背景
		pagePaintService.paintBackgroundFromCurrentTheme(paintService);
	}
	
	/**
	 * Public entry that draws only the current theme background, with no title or text.
	 */
	public void paintBackground(PaintService paintService){
		pagePaintService.paintBackgroundFromCurrentTheme(paintService);
	}

	/**
	 * 绘制标题
	 * @param paintService 目标画笔服务
	 */
	private void paintTitle(PaintService paintService) {
		// Draws a fixed label at text size 25 in the page-number colour, right-aligned on the
		// screen.
		ReaderPageStyle readerPageStyle = pageStyleService
				.getCurrentReaderPageStyle();

		ReadAreaConfig readAreaConfig = getReadAreaConfigService().getReadAreaConfig();
		
		paintService.setTextColor(readerPageStyle.pageNumberColor);
		paintService.setTextStyle(25, false, true, false, false);
		String title = "StartReader";
		float textWidth = paintService.measureText(25, title);

		// The right edge of the label sits 25 px from the screen edge, e.g. screenWidth 1080 and a
		// measured width of 130 give x = 925. y is a baseline 15 px above the screen bottom.
		int x = (int) (readAreaConfig.screenWidth - textWidth - 25);
		int y = readAreaConfig.screenHeight - 15;
		paintService.drawString(x, y, title);
	}

	
	private List<Rect> paintHighlightData(PaintService paintService,TextPage textPage,List<AbstractTextStressBase> stressList) {
		ReaderPageStyle readerPageStyle = pageStyleService.getCurrentReaderPageStyle();
		List<Rect> rectangleList = null;

		// For each stress, the pen is set up by type first, and then makeRectangle and drawStress
		// paint it on this page. Bookmarks are drawn as an icon and skip the rectangle step.
		for (AbstractTextStressBase htmlstressBase : stressList) {
			Stress stress = htmlstressBase.getStress();

			// Entries without a stress or without a stress type are skipped entirely.
			if (stress == null || stress.stressType == null){
				continue;
			}
			Color color = null;
			// The default width of 1 is replaced only for the two underline types. The fill types
			// leave the line width unchanged.
			Integer lineWidth = 1;
			switch (stress.stressType) {
			case StressLine:
			case StressLineWave:
				color = getStressColor(stress);
				lineWidth = readerPageStyle.stressLineThickness;
				paintService.setLineColor(color);
				paintService.setLineWidth(lineWidth);

				break;
			case BookMark:{
				Bitmap bmp = iconService.getBookmark(readerPageStyle);
				int bmpWidth = bmp.getWidth();
				
				ReadAreaConfig readAreaConfig = paintService.getReadAreaConfig();
				// The bookmark icon is placed at the top of the screen with its right edge inset
				// by leftRigthSpace, e.g. 1080 - 40 - 48 = 992 for a 48 px icon.
				int x = readAreaConfig.screenWidth - readAreaConfig.leftRigthSpace - bmpWidth;
				paintService.drawBitmap(x, 0, bmp);

				}
				// The continue skips makeRectangle and drawStress, so a bookmark adds no
				// rectangles and is never returned as the selection list.
				continue;
			case Stress:
			case Sound:
			case Correct:
			case StressNote:
			case StressComment:
			case TranslateNote:
			case CurrentPosition:
				color = getStressColor(stress);
				paintService.setFillColor(color, 90);
				break;
			// Other types leave the pen as it was left by the previous entry but still go through
			// makeRectangle and drawStress.
			default:
				break;
			}
			List<Rect> rectList = htmlstressBase.makeRectangle(textPage);
			drawStress(rectList, stress,paintService);
			// Only TextSelection entries set the returned list. If several are present, the last
			// one wins. If none are present, null is returned.
			if(htmlstressBase instanceof TextSelection){
				rectangleList = rectList;
			}
		}
		return rectangleList;
	}
	


	private Color getStressColor(Stress stress) {
		Color color;
		ReaderPageStyle readerPageStyle = pageStyleService
				.getCurrentReaderPageStyle();
		if (stress.background == null) {

			// With no explicit background, the style's default list entry is used, or black when
			// the list is empty. An out-of-range default index falls back to entry 0.
			if (readerPageStyle.textSelectedBackgroundColorList.size() == 0)
				color = Color.ColorBlack;
			else {
				int stressIndex = readerPageStyle.textSelectDefaultIndex;
				if (stressIndex >= readerPageStyle.textSelectedBackgroundColorList
						.size())
					stressIndex = 0;

				color = readerPageStyle.textSelectedBackgroundColorList
						.get(stressIndex);
			}
		} else if (stress.background.startsWith("#")
				|| stress.background.startsWith("0x")) {
			// In ink mode the explicit colour string is ignored and the default list entry is
			// used, so highlights stay within the ink palette.
			if (readerPageStyle.isInk) {
				int stressIndex = readerPageStyle.textSelectDefaultIndex;
				if (stressIndex >= readerPageStyle.textSelectedBackgroundColorList
						.size())
					stressIndex = 0;

				color = readerPageStyle.textSelectedBackgroundColorList
						.get(stressIndex);
			} else
				color = Color.toColor(stress.background);
		} else {
			// Any other background string is treated as an index into the style's colour list.
			// Black is used when the list is empty.
			if (readerPageStyle.textSelectedBackgroundColorList.size() == 0)
				color = Color.ColorBlack;
			else {
				int stressIndex = readerPageStyle.textSelectDefaultIndex;
				try {
					// A non-numeric string keeps the default index and is only logged, e.g. "2"
					// selects entry 2 while "red" selects the default entry.
					stressIndex = Integer.parseInt(stress.background);
				} catch (NumberFormatException nfe) {
					Log.d("paint", nfe.getMessage());
				}

				// An index past the list end falls back to the style's default index, or to the
				// first entry when that is also out of range.
				if (stressIndex >= readerPageStyle.textSelectedBackgroundColorList
						.size())
					stressIndex = readerPageStyle.textSelectDefaultIndex;
				if (stressIndex >= readerPageStyle.textSelectedBackgroundColorList
						.size())
					stressIndex = 0;

				color = readerPageStyle.textSelectedBackgroundColorList
						.get(stressIndex);
			}
		}

		return color;
	}

	// 绘制标记
	public void drawStress(List<Rect> rectList, Stress stress,PaintService paintService) {
		// Each rectangle is drawn according to the stress type with the pen already set by
		// paintHighlightData. Types without a case in this switch draw nothing for their
		// rectangles.
		ReaderPageStyle readerPageStyle = pageStyleService.getCurrentReaderPageStyle();

		ReadAreaConfig readAreaConfig = paintService.getReadAreaConfig();


		for (Rect rect : rectList) {
			int x1 = 0, y1 = 0;
			int x2 = 0, y2 = 0;
			switch(stress.stressType){
			// The underline sits a third of the line spacing below the rectangle, e.g. bottom 240
			// with lineSpace 30 gives y = 250.
			case StressLine:		
				x1 = rect.left;
				y1 = rect.bottom + (readAreaConfig.lineSpace / 3);
				x2 = rect.right;
				y2 = rect.bottom + (readAreaConfig.lineSpace / 3);				
				paintService.drawLine(x1, y1, x2, y2);
			break;				
			// The wave starts 5 px below the rectangle bottom. Each 40 px step is one cubic
			// segment whose second control point dips 25 px lower, and a new step starts only
			// while x1 + 20 is still left of the right edge.
			case StressLineWave:
				x1 = rect.left;
				y1 = rect.bottom + 5;
				int x2_End = rect.left + rect.width();
				int y2_End = rect.bottom + 5;
				int y2_Start = y2_End + 25;
				int lineWidth = 20;
				// Example: left 100 and width 130 give right 230, so segments start at 100, 140
				// and 180 and the loop stops at 220 because 240 is not less than 230.
				while (x1 + lineWidth < x2_End) {
					Path path = new Path();// 波浪线路径
					path.moveTo(x1, y1);
					x2 = x1 + lineWidth;
					path.cubicTo(x1, y1, x2, y2_Start, x1 + 40, y2_End);
					paintService.drawPath(path);
					x1 += 40;
				}
			break;
			
			// The fill runs from half the line spacing above the rectangle to a third below it,
			// e.g. top 200, bottom 240 and lineSpace 30 give 185 to 250, so it covers part of the
			// gap between lines.
			case Stress:
			case StressNote:
			case CurrentPosition:
				x1 = rect.left;
				y1 = rect.top - (readAreaConfig.lineSpace / 2);
				x2 = rect.right;
				y2 = rect.bottom + (readAreaConfig.lineSpace / 3);				
				paintService.fillRectangle(x1, y1, x2, y2);
			break;
			case TranslateNote:
				// Nothing is drawn for a translation note without content. With content, the note
				// text is drawn above the rectangle at body text size in the translation colour,
				// and then a narrower band is filled.
				if (stress.commentContent != null) {
					x1 = rect.left;
					y1 = rect.top - (readAreaConfig.lineSpace / 2);
					Color bodyTextColor = readerPageStyle.translatetColor;
					paintService.setTextColor(bodyTextColor);
					paintService.setTextStyle(readAreaConfig.textSize,false,false,false,false);
					paintService.drawString(new Point(x1,y1),stress.commentContent);
					
					// This band uses a quarter of the line spacing above and below, which is
					// tighter than the plain stress fill. Its colour comes from the fill colour
					// set before this method was called.
					x1 = rect.left;
					y1 = rect.top - (readAreaConfig.lineSpace / 4);
					x2 = rect.right;
					y2 = rect.bottom + (readAreaConfig.lineSpace / 4);				
					paintService.fillRectangle(x1, y1, x2, y2);

				}
			break;
			}
			

		}

		// A note icon is added once per stress, anchored to the first rectangle only.
		if (rectList.size() > 0 && stress.stressType == Stress.StressType.StressNote) {
			Rect touchRect = rectList.get(0);
			Bitmap noteBitmap = iconService.getNote(readerPageStyle);
			int noteBitmapWidth = noteBitmap.getWidth();
			int noteBitmapHeight = noteBitmap.getHeight();
			// The icon is centred on the rectangle's left edge and sits on its top, e.g. a 32x32
			// icon on left 100, top 200 is drawn at 84, 168.
			int x = touchRect.left - noteBitmapWidth / 2;
			int y = touchRect.top - noteBitmapHeight;
			paintService.drawBitmap(x, y, noteBitmap);
		}
	}

	public ReaderUIInterface getReaderUIInterface() {
		return readerUIInterface;
	}
	

	public Typeface getCurrentTypeFace() {
		return currentTypeFace;
	}

	/**
	 * Also pushes the typeface to the page service. getCharWidth reads this field, so both layout
	 * and measurement see the same face.
	 */
	public void setCurrentTypeFace(Typeface newTypeFace) {
		currentTypeFace = newTypeFace;
		getPageService().setTypeface(currentTypeFace);
	}
	
	public IconService getIconService() {
		return iconService;
	}

	public boolean getParseFinish() {
		return this.isParseFinish.get();
	}

	public void setParseFinish(boolean isParseFinish) {
		this.isParseFinish.set(isParseFinish);
	}

	public void setParseFinishPart(boolean isParseFinishPart) {
		this.isParseFinishPart = isParseFinishPart;
	}

	public boolean getParseFinishPart() {
		return this.isParseFinishPart;
	}

	public ReadAreaConfigService getReadAreaConfigService() {
		return readAreaConfigService;
	}

	public ConfigCoreService getConfigCoreService() {
		return configCoreService;
	}

	public PageStyleService getPageStyleService() {
		return pageStyleService;
	}

	public PageService getPageService() {
		return pageService;
	}

	public BookReadHistoryService getBookReadHistoryService() {
		return bookReadHistoryService;
	}

	public BookStressService getBookStressService() {
		return bookStressService;
	}

	public BookMetaDataService getBookMetaDataService() {
		return bookMetaDataService;
	}

	public CatalogService getCatalogService() {
		return catalogService;
	}
	
	/**
	 * Empties the page cache with no null check, since the constructor always creates the cache
	 * manager.
	 */
	public void removePageCache() {
		textPageLruCacheManager.evictAll();
	}

	/**
	 * Scratch handles that are overwritten on every loadCache call, used as backward and forward
	 * cursors.
	 */
	private PageIndexHandle loadPageCachePreviousTempPageIndex = new PageIndexHandle(0,0);
	private PageIndexHandle loadPageCacheNextTempPageIndex = new PageIndexHandle(0,0);
	/**
	 * Requires parse data to exist. Both cursors start at the current left handle. Each of three
	 * rounds steps one cursor back and the other forward and asks the LRU manager to create the
	 * page at that number, so up to three steps on each side are pre-built. A step that fails
	 * creates nothing for that round.
	 */
	@Override
	public void loadCache(Page page){
		PageIndexHandle currentPagePageIndexLeft = getPageService().currentPageIndexService.getPageIndexLeft();
		loadPageCachePreviousTempPageIndex.blockIndex = currentPagePageIndexLeft.blockIndex;
		loadPageCachePreviousTempPageIndex.pageIndex = currentPagePageIndexLeft.pageIndex;
		
		loadPageCacheNextTempPageIndex.blockIndex = currentPagePageIndexLeft.blockIndex;
		loadPageCacheNextTempPageIndex.pageIndex = currentPagePageIndexLeft.pageIndex;
		
		for(int i = 0;i < 3;++i){
			boolean result = getParseFinishData().getPreviousPage(loadPageCachePreviousTempPageIndex);
			if (result) {
				TextPage textPage = textPageLruCacheManager.create(loadPageCachePreviousTempPageIndex.getNumber());
				if(textPage == null)
					Log.d("loadCache", "getPreviousPage  textPage == null");
			}
			
			boolean result2 = getParseFinishData().getNextPage(loadPageCacheNextTempPageIndex);
			if (result2) {
				TextPage textPage = textPageLruCacheManager.create(loadPageCacheNextTempPageIndex.getNumber());
				if(textPage == null){
					Log.d("loadCache", "getNextPage  textPage == null");
				}
			}
			
		}
	} 

	/**
	 * Fills previousPageIndexService with the spread that ends just before pageStart. Returns
	 * false at block 0, page 0, or when no earlier page exists.
	 */
	public boolean loadBackwardPageIndexInfo(
			PageIndexHandle pageStart,
			PageIndexService previousPageIndexService) {
		if(pageStart.blockIndex == 0 && pageStart.pageIndex == 0){
			Log.d("handlePreviousPageIndex"," It's arrived final !!");
			return false;
		}
		
		// Lazily created scratch handle shared with the forward navigation methods. Each call
		// overwrites whatever the previous call left in it.
		if(tempPageIndex == null){
			tempPageIndex = new PageIndexHandle(0,0);
		}
		
		tempPageIndex.blockIndex = pageStart.blockIndex;
		tempPageIndex.pageIndex = pageStart.pageIndex;
		// In one-page mode Right holds the page after Left, so the current start becomes Right and
		// the page before it becomes Left.
		if (getPageService().getPageNum() == PageNum.One) {
			previousPageIndexService.setPageIndexRight(tempPageIndex);
			boolean result = getParseFinishData().getPreviousPage(tempPageIndex);

			if (result) {
				previousPageIndexService.setPageIndexLeft(tempPageIndex);
				return true;
			}
		} else {
			// In two-page mode Left and Right are the pair and RightEnd is the page after them.
			// The scratch handle is moved after each setter, so the three values stay distinct
			// only if the setters copy the indices.
			previousPageIndexService.setPageIndexRightEnd(tempPageIndex);
			
			boolean result = getParseFinishData().getPreviousPage(tempPageIndex);
			if(!result){
				Log.d("handlePreviousPageIndex"," It not has previous page !!");
				return false;
			}
			previousPageIndexService.setPageIndexRight(tempPageIndex);
			// If only one earlier page exists, the spread is rebuilt forward: Left takes the
			// handle as the failed step left it, and the next two steps supply Right and RightEnd.
			if(!getParseFinishData().getPreviousPage(tempPageIndex)){
				Log.d("handlePreviousPageIndex"," The last page is half  blockIndex : " + 
							tempPageIndex.blockIndex + " pageIndex : " + tempPageIndex.pageIndex);
				previousPageIndexService.setPageIndexLeft(tempPageIndex);
				getParseFinishData().getNextPage(tempPageIndex);
				previousPageIndexService.setPageIndexRight(tempPageIndex);
				getParseFinishData().getNextPage(tempPageIndex);
				previousPageIndexService.setPageIndexRightEnd(tempPageIndex);
			}
			else
				previousPageIndexService.setPageIndexLeft(tempPageIndex);
			return true;
		}
		return false;
	}
	
	/**
	 * Tests a forward step from the current left handle in the shared scratch handle, which stays
	 * moved afterwards. It depends on tempPageIndex already having been created by one of the load
	 * methods.
	 */
	public boolean hasNextPage(){
		PageIndexHandle sourcePageIndexHandle = getPageService().getCurrentPageIndexService().getPageIndexLeft();
		tempPageIndex.blockIndex = sourcePageIndexHandle.blockIndex;
		tempPageIndex.pageIndex = sourcePageIndexHandle.pageIndex;
		boolean result = parseFinishData.getNextPage(tempPageIndex);
		return result;
	}
	
	/**
	 * Same as hasNextPage but steps backward. It also leaves the scratch handle moved.
	 */
	public boolean hasPreviousPage(){
		PageIndexHandle sourcePageIndexHandle = getPageService().getCurrentPageIndexService().getPageIndexLeft();
		tempPageIndex.blockIndex = sourcePageIndexHandle.blockIndex;
		tempPageIndex.pageIndex = sourcePageIndexHandle.pageIndex;
		boolean result = parseFinishData.getPreviousPage(tempPageIndex);
		return result;
	}
	
	/**
	 * Single scratch handle shared by every navigation method, so no method can rely on its value
	 * from an earlier call.
	 */
	private PageIndexHandle tempPageIndex = null;

	/**
	 * The next spread starts at the page after the current one: Right in one-page mode, RightEnd
	 * in two-page mode. Page counts other than One and Two return false.
	 */
	public boolean handleNextPageIndex() {
		PageIndexService nextPageIndexService = getPageService().getNextPageIndexService();
		if(getPageService().getPageNum() == PageNum.One){
			PageIndexHandle sourcePageIndexHandle = getPageService().getCurrentPageIndexService().getPageIndexRight();
			tempPageIndex.blockIndex = sourcePageIndexHandle.blockIndex;
			tempPageIndex.pageIndex = sourcePageIndexHandle.pageIndex;
			return loadForwardPageIndexInfo(tempPageIndex,nextPageIndexService);
		}else
		if(getPageService().getPageNum() == PageNum.Two){
			PageIndexHandle sourcePageIndexHandle = getPageService().getCurrentPageIndexService().getPageIndexRightEnd();
			tempPageIndex.blockIndex = sourcePageIndexHandle.blockIndex;
			tempPageIndex.pageIndex = sourcePageIndexHandle.pageIndex;
			return loadForwardPageIndexInfo(tempPageIndex,nextPageIndexService);
		}
		return false;
	}

	/**
	 * The -1, -1 handle marks that no page is left. In that case all three handles are set to
	 * NonePageIndex and false is returned. Every other path returns true, even when Right or
	 * RightEnd become None at the end of the book.
	 */
	public boolean loadForwardPageIndexInfo(
			PageIndexHandle pageStart,
			PageIndexService pageIndexService
			) {
		if(pageStart.blockIndex == -1 && pageStart.pageIndex == -1){
			pageIndexService.setPageIndexLeft(PageIndexService.NonePageIndex);
			pageIndexService.setPageIndexRight(PageIndexService.NonePageIndex);
			pageIndexService.setPageIndexRightEnd(PageIndexService.NonePageIndex);
			return false;
		}
		
		if(tempPageIndex == null){
			tempPageIndex = new PageIndexHandle(0,0);
		}
		
		tempPageIndex.blockIndex = pageStart.blockIndex;
		tempPageIndex.pageIndex = pageStart.pageIndex;
		if (getPageService().getPageNum() == PageNum.One) {
			pageIndexService.setPageIndexLeft(tempPageIndex);
			boolean result = getParseFinishData().getNextPage(tempPageIndex);
			if(!result){
				pageIndexService.setPageIndexRight(PageIndexService.NonePageIndex);
			}
			else{
				pageIndexService.setPageIndexRight(tempPageIndex);
			}
			return true;
		} 
		else{
			// In two-page mode Left is the start, Right is the next page, and RightEnd is the page
			// after that. Running out of pages stops at the first handle that cannot be filled.
			if(getPageService().getPageNum() == PageNum.Two){
				pageIndexService.setPageIndexLeft(tempPageIndex);
				
				boolean result = getParseFinishData().getNextPage(tempPageIndex);
				if(!result){
					pageIndexService.setPageIndexRight(PageIndexService.NonePageIndex);
					return true;
				}
				pageIndexService.setPageIndexRight(tempPageIndex);				
				
				result = getParseFinishData().getNextPage(tempPageIndex);
				if(!result){
					pageIndexService.setPageIndexRightEnd(PageIndexService.NonePageIndex);
					return true;
				}
				pageIndexService.setPageIndexRightEnd(tempPageIndex);
			}
			return true;
		}
	}
	
	/**
	 * Hit-tests the point and returns the hyperlink of an image or word element. Null is returned
	 * for misses, other element types, or elements without a link.
	 */
	@Override
	public TextHyperlink clickHyperlink(Point clickPoint) {
		ElementArea elementArea = findElementFromPoint(clickPoint);
		if (elementArea != null
				&& (elementArea.textElement instanceof TextImageElement)) {
			TextImageElement textImageElement = (TextImageElement) elementArea.textElement;

			if (textImageElement.hyperlink != null)
				return textImageElement.hyperlink;
		} else if (elementArea != null
				&& (elementArea.textElement instanceof TextWordElement)) {
			TextWordElement textWordElement = (TextWordElement) (TextWordElement) elementArea.textElement;

			if (textWordElement.hyperlink != null)
				return textWordElement.hyperlink;
		} 

		return null;
	}

	/**
	 * Only TextStress entries on the left page count, so selection overlays under the touch point
	 * are never returned as stresses.
	 */
	@Override
	public Stress clickBookStress(Point clickPoint) {
		ElementArea touchElement = findElementFromPoint(clickPoint);
		AbstractTextStressBase textStress = findStress(clickPoint, touchElement);
		if (textStress == null || !(textStress instanceof TextStress)) {
			return null;
		}
		
		return textStress.getStress();
	}
	
	/**
	 * Returns null without an active selection. Otherwise a new stress is built from the snippet's
	 * start, end and text, with the catalog entry looked up from its number.
	 */
	@Override
	public Stress makeBookStressFromSelection(Stress.StressType stressType){
		TextSnippet textSnippet = getTextSelectionService().getSelectedSnippet();
		if (textSnippet == null) {
			return null;
		}

		Stress bookstress = new Stress();
		bookstress.userId = this.getBook().userId;
		bookstress.bookId = this.getBook().bookId;
		bookstress.textStart = textSnippet.getStart();
		bookstress.textEnd = textSnippet.getEnd();
		bookstress.catalogId = this.catalogService.getCatalogByNumber(bookstress.getNumber());
		bookstress.stressType = stressType;

		bookstress.content = 
				textSnippet.getText();

		// The colour is copied from the selection's own stress, so the saved mark keeps the colour
		// shown while selecting.
		bookstress.background = getTextSelectionService().getStress().background;
		// Creation time in milliseconds since the epoch.
		bookstress.times = System.currentTimeMillis();

		

		return bookstress;
	}

	@Override
	public Element isSelectElement(Point clickPoint) {
		ElementArea elementArea = pagePaintService
				.findElementFromPoint(clickPoint);
		return elementArea;
	}

	public ElementArea findElementFromPoint(Point clickPoint) {
		return pagePaintService
				.findElementFromPoint(clickPoint);
	}

	@Override
	public boolean isSelected() {
		return getTextSelectionService().isSelected();
	}

	@Override
	public void stopSelection(){
		getTextSelectionService().stopSelection();
	}
	
	/**
	 * Only word elements can start a selection. A Chinese word selects just the touched element,
	 * and any other word is widened to the run of letters around it, e.g. touching the 'l' in
	 * "hello world" selects "hello".
	 */
	@Override
	public boolean initSelection(Point touchPoint) {
		ElementArea touchElement = findElementFromPoint(touchPoint);
		if (touchElement == null || !(touchElement.textElement instanceof TextWordElement)){
			return false;
		}

		ElementArea startElementArea = touchElement;
		ElementArea endElementArea = touchElement;
		if(touchElement.textElement instanceof TextWordElement){
			TextWordElement textWordElement = (TextWordElement) touchElement.textElement; 
			if(!textWordElement.isChinese){
				startElementArea = getElementAreaStart(touchElement);
				endElementArea = getElementAreaEnd(touchElement);				
			}
		}
		getTextSelectionService().initSelectionParameter(startElementArea, endElementArea, touchPoint);
		
		return true;


	}

	/**
	 * Walks back through linked element areas while each one is a word element whose first char is
	 * an ASCII letter and is not Chinese. A space, digit, punctuation mark, image or the start of
	 * the chain stops the walk, e.g. "abc123" touched at 'b' starts at 'a'.
	 */
	private ElementArea getElementAreaStart(ElementArea elementArea){
		ElementArea resultElementArea =  elementArea;
		while(true){
			ElementArea elementAreaTemp = resultElementArea.getElementAreaPrevious();
			if(elementAreaTemp == null){
				break;
			}
			if(!(elementAreaTemp.textElement instanceof TextWordElement)){
				break;
			}
			if(elementAreaTemp.textElement instanceof TextWordElement){
				TextWordElement textWordElement = (TextWordElement) elementAreaTemp.textElement; 
				// Only the first char of each element is checked, so the test assumes one letter
				// per word element.
				char word = textWordElement.text[0];
				if(' ' == word){
					break;
				}
				if((word <'a' || word >'z')
						&& (word <'A' || word >'Z')
						){
					break;
				}
				if(textWordElement.isChinese){
					break;
				}
			}
			resultElementArea = elementAreaTemp;
		}
		return resultElementArea;
	}

	/**
	 * Mirror of getElementAreaStart that walks forward with the same stop rules, so "abc123"
	 * touched at 'b' ends at 'c'.
	 */
	private ElementArea getElementAreaEnd(ElementArea elementArea){
		ElementArea resultElementArea =  elementArea;
		while(true){
			ElementArea elementAreaTemp = resultElementArea.getElementAreaNext();
			if(elementAreaTemp == null){
				break;
			}
			if(!(elementAreaTemp.textElement instanceof TextWordElement)){
				break;
			}
			if(elementAreaTemp.textElement instanceof TextWordElement){
				TextWordElement textWordElement = (TextWordElement) elementAreaTemp.textElement; 
				char word = textWordElement.text[0];
				if(' ' == word){
					break;
				}
				if((word <'a' || word >'z')
						&& (word <'A' || word >'Z')
						){
					break;
				}
				if(textWordElement.isChinese){
					break;
				}
			}
			resultElementArea = elementAreaTemp;
		}
		return resultElementArea;
	}

	/**
	 * Sentence terminators in both full-width and ASCII form: full stop, question mark, semicolon
	 * and exclamation mark. An ASCII '.' inside a number also counts.
	 */
	private boolean isSelectionFinal(char word){
		return ('。' == word) || ('.' == word)
				|| ('?' == word) || ('？' == word)
				|| ('；' == word) || (';' == word)
				|| ('！' == word) || ('!' == word)
				;		
	}
	
	/**
	 * Walks back through linked areas until a terminator or a non-word element. The terminator
	 * itself is excluded, so the result starts just after it.
	 */
	private ElementArea getSentenceStart(ElementArea elementArea){
		ElementArea resultElementArea =  elementArea;
		while(true){
			ElementArea elementAreaTemp = resultElementArea.getElementAreaPrevious();
			// When the linked chain ends, the paragraph's element list is scanned backward from
			// index - 1 and the area is rewritten in place to the earliest word before a
			// terminator. Index 0 is never reached, and non-word elements are skipped instead of
			// stopping the scan.
			if(elementAreaTemp == null){
				int blockIndex = resultElementArea.getBlockIndex();
				int paragraphIndex = resultElementArea.getParagraphIndex();
				int index = resultElementArea.getElementIndex();
				Position position = new Position(blockIndex,paragraphIndex,index);
				TextParagraphService textParagraphService = getTextParagraphService(position);
				int startIndex = 0;
				TextElement startTextElement = null;
				// Example: index 5, elements 1 to 4 are words and element 2 is '.'. The scan sets
				// startIndex to 4 and then 3, stops at 2, and the area moves to element 3.
				for(int i = index -1;i >0;--i){
					TextElement textElement = textParagraphService.getElement(i);
					if(textElement instanceof TextWordElement){
						TextWordElement textWordElement = (TextWordElement) textElement; 
						char word = textWordElement.text[0];
						if(isSelectionFinal(word)){
							break;
						}						
						startIndex = i;
						startTextElement = textElement;
					}
				}
				// startIndex stays 0 when no word is found, so the area is then left unchanged.
				if(startIndex > 0){
					resultElementArea.setElementIndex(startIndex);
					resultElementArea.textElement = startTextElement;
				}
				break;
			}
			if(!(elementAreaTemp.textElement instanceof TextWordElement)){
				break;
			}
			if(elementAreaTemp.textElement instanceof TextWordElement){
				TextWordElement textWordElement = (TextWordElement) elementAreaTemp.textElement; 
				char word = textWordElement.text[0];
				if(isSelectionFinal(word)){
					break;
				}
			}
			resultElementArea = elementAreaTemp;
		}
		return resultElementArea;
	}

	/**
	 * Forward counterpart of getSentenceStart. Here a terminator met in the linked walk is
	 * included in the result, but the fallback paragraph scan stops before it.
	 */
	private ElementArea getSentenceEnd(ElementArea elementArea){
		ElementArea resultElementArea =  elementArea;
		while(true){
			ElementArea elementAreaTemp = resultElementArea.getElementAreaNext();
			if(elementAreaTemp == null){
				int blockIndex = resultElementArea.getBlockIndex();
				int paragraphIndex = resultElementArea.getParagraphIndex();
				int index = resultElementArea.getElementIndex();
				Position position = new Position(blockIndex,paragraphIndex,index);
				TextParagraphService textParagraphService = getTextParagraphService(position);
				// The scan runs up to the paragraph's element count. An endIndex of 0 leaves the
				// area unchanged.
				int totalIndex = textParagraphService.getParagraphElementCount();
				int endIndex = 0;
				TextElement startTextElement = null;
				for(int i = index + 1;i < totalIndex;++i){
					TextElement textElement = textParagraphService.getElement(i);
					if(textElement instanceof TextWordElement){
						TextWordElement textWordElement = (TextWordElement) textElement; 
						char word = textWordElement.text[0];
						if(isSelectionFinal(word)){
							break;
						}		
						endIndex = i;
						startTextElement = textElement;
					}
				}
				if(endIndex > 0){
					resultElementArea.setElementIndex(endIndex);
					resultElementArea.textElement = startTextElement;
				}
				break;
			}
			if(!(elementAreaTemp.textElement instanceof TextWordElement)){
				break;
			}
			if(elementAreaTemp.textElement instanceof TextWordElement){
				TextWordElement textWordElement = (TextWordElement) elementAreaTemp.textElement; 
				char word = textWordElement.text[0];
				if(isSelectionFinal(word)){
					resultElementArea = elementAreaTemp;
					break;
				}
			}
			resultElementArea = elementAreaTemp;
		}
		return resultElementArea;
	}
	
	
	/**
	 * Takes the last element area on the last text page of the spread (the right page in two-page
	 * mode) and returns true only when it is the very same object as the selection end and its
	 * index lies within its paragraph. An empty page or empty last line gives false.
	 */
	@Override
	public boolean isPageEndParagraphBreak(){
		ElementArea selectedEndElement = getTextSelectionService().getEndElementArea();
		ElementArea pageEndElement = null;
		Page page = getPageService().getCurrentPage();
		TextPage currentReaderPage;
		if (getPageService().getPageNum() == PageNum.One) {
			currentReaderPage = page.textPageLeft;
		} else {
			currentReaderPage = page.textPageRight;
		}
		
		int textLineCount = currentReaderPage.textLineList.size();
		if(textLineCount > 0){
			TextLine textLineEnd = currentReaderPage.textLineList.get(textLineCount - 1);
			int textLineEndCount = textLineEnd.textElementAreaList.size();
			if(textLineEndCount > 0){
				pageEndElement = textLineEnd.textElementAreaList.get(textLineEndCount - 1);
			}
		}
		if(pageEndElement != null){
			this.positionLoadTextParagraphService.setBlockIndex(pageEndElement.getBlockIndex());
			this.positionLoadTextParagraphService.setParagraphIndex(pageEndElement.getParagraphIndex());
			this.positionLoadTextParagraphService.setElementIndex(pageEndElement.getElementIndex());
			TextParagraphService textParagraphService = getTextParagraphService(positionLoadTextParagraphService);
			int totalElement = textParagraphService.getParagraphElementCount();
			// The comparison is by reference, so an equal but separate area does not match.
			if(pageEndElement.getElementIndex() < totalElement){
					if(pageEndElement == selectedEndElement){
						return true;
					}
			}
		}		
		return false;		
	}
	
	/**
	 * Same check for the first element of the left page against the selection start. The left page
	 * is used in both modes.
	 */
	@Override
	public boolean isPageBeginParagraphBreak(){
		ElementArea selectedBeginElement = getTextSelectionService().getStartElementArea();
		
		
		ElementArea pageBeginElement = null;
		Page page = getPageService().getCurrentPage();
		TextPage currentReaderPage;
			currentReaderPage = page.textPageLeft;
		
		int textLineCount = currentReaderPage.textLineList.size();
		if(textLineCount > 0){
			TextLine textLineEnd = currentReaderPage.textLineList.get(0);
			int textLineEndCount = textLineEnd.textElementAreaList.size();
			if(textLineEndCount > 0){
				pageBeginElement = textLineEnd.textElementAreaList.get(0);
			}
		}
		if(pageBeginElement != null){
			positionLoadTextParagraphService.setBlockIndex(pageBeginElement.getBlockIndex());
			positionLoadTextParagraphService.setParagraphIndex(pageBeginElement.getParagraphIndex());
			positionLoadTextParagraphService.setElementIndex(pageBeginElement.getElementIndex());
			TextParagraphService textParagraphService = getTextParagraphService(positionLoadTextParagraphService);
			int totalElement = textParagraphService.getParagraphElementCount();
			if(pageBeginElement.getElementIndex() < totalElement){
					if(pageBeginElement == selectedBeginElement){
						return true;
					}
			}
		}
		return false;
	}
	
	/**
	 * Returns the start corner of the first element on the left page, or (-1, -1) when the page
	 * has no lines or its first line is empty.
	 */
	@Override
	public Point getPageHeadElementPoint(){
		ElementArea pageBeginElement = null;
		Page page = getPageService().getCurrentPage();
		TextPage currentReaderPage;
		currentReaderPage = page.textPageLeft;
		int textLineCount = currentReaderPage.textLineList.size();
		if(textLineCount > 0){
			TextLine textLineEnd = currentReaderPage.textLineList.get(0);
			int textLineEndCount = textLineEnd.textElementAreaList.size();
			if(textLineEndCount > 0){
				pageBeginElement = textLineEnd.textElementAreaList.get(0);
			}
		}
		Point elementPoint = new Point(-1,-1);
		if(pageBeginElement != null){
			elementPoint.set(pageBeginElement.XStart,pageBeginElement.YStart);
		}
		return elementPoint;		
	}

	/**
	 * Returns the end corner of the last element on the last page of the spread, or (-1, -1) when
	 * there is none.
	 */
	@Override
	public Point getPageTailElementPoint(){
		ElementArea pageEndElement = null;
		Page page = getPageService().getCurrentPage();
		TextPage currentReaderPage;
		if (getPageService().getPageNum() == PageNum.One) {
			currentReaderPage = page.textPageLeft;
		} else {
			currentReaderPage = page.textPageRight;
		}		
		int textLineCount = currentReaderPage.textLineList.size();
		if(textLineCount > 0){
			TextLine textLineEnd = currentReaderPage.textLineList.get(textLineCount - 1);
			int textLineEndCount = textLineEnd.textElementAreaList.size();
			if(textLineEndCount > 0){
				pageEndElement = textLineEnd.textElementAreaList.get(textLineEndCount - 1);
			}
		}
		Point elementPoint = new Point(-1,-1);
		if(pageEndElement != null){
			elementPoint.set(pageEndElement.XEnd,pageEndElement.YEnd);
		}
		return elementPoint;
	}
	
	@Override
	public void sureFixPosition(Point currentPoint){
		getTextSelectionService().sureFixPosition(currentPoint);
	}
	
	/**
	 * Always reports true, whatever the selection service did with the move.
	 */
	@Override
	public boolean moveSelection(SelectionPage selectionPage,Point currentPoint) {
		getTextSelectionService().moveSelectionCursorTo(selectionPage,currentPoint);
		return true;
	}

	/**
	 * Each end of the selection is widened to its word boundary only when that end is a
	 * non-Chinese word element. Chinese words and images keep their current ends. The variable
	 * startElementArea is reused for the end area.
	 */
	@Override
	public void extendSelection() {
		ElementArea startElementArea = getTextSelectionService().getStartElementArea();
		boolean isASCII = isASCII(startElementArea);
		if(isASCII){
			ElementArea startElementAreaTemp = getElementAreaStart(startElementArea);
			getTextSelectionService().setStartElementArea(startElementAreaTemp);			
		}


		startElementArea = getTextSelectionService().getEndElementArea();
		isASCII = isASCII(startElementArea);
		if(isASCII){
			ElementArea startElementAreaTemp = getElementAreaEnd(startElementArea);
			getTextSelectionService().setEndElementArea(startElementAreaTemp);
		}
	}
	
	/**
	 * True for any word element not flagged Chinese, not only for ASCII characters. False for
	 * images and other element types.
	 */
	public boolean isASCII(ElementArea elementArea){
		boolean isASCII = false;
		if(elementArea.textElement instanceof TextWordElement){
			TextWordElement textWordElement = (TextWordElement) elementArea.textElement; 
			isASCII = !textWordElement.isChinese;
		}	
		return isASCII;
	}

	@Override
	public Point getCursorAboveStartPoint(){
		return pagePaintService.getCursorAboveStartPoint();
	}
	
	@Override
	public Point getCursorBelowStartPoint(){
		return pagePaintService.getCursorBelowStartPoint();
	}
	
	/**
	 * Bold and italic come from textStyle, and the other two style flags are always false. Style
	 * and typeface are set again before each measure because the measurer is shared.
	 */
	@Override
	public int getCharWidth(int fontSize,TextStyle textStyle,String charStr) {
		
		Typeface typeFace = getCurrentTypeFace();
		measureTextService.setTextStyle(fontSize, textStyle.fontBold, textStyle.fontItalic, false, false);
		measureTextService.setTypeface(typeFace);
		int charWidth = measureTextService.measure(fontSize, charStr);
		return charWidth;
	}
	
	/**
	 * A current left handle of -1, -1 means no page at all, which counts as the end in both
	 * directions.
	 */
	@Override
	public boolean isPageEnd(boolean forward){
		PageIndexService pageIndexService = pageService.getCurrentPageIndexService();
		PageIndexHandle pageIndexHandleLeft = pageIndexService.getPageIndexLeft();
		if(pageIndexHandleLeft.pageIndex == -1 && pageIndexHandleLeft.blockIndex == -1)
			return true;
		
		// Going back, the end is reached at block 0, page 0 (or anything not above it).
		if(!forward){
			if(pageIndexHandleLeft.pageIndex <= 0 && pageIndexHandleLeft.blockIndex <=0)
				return true;
			else
				return false;
		}
		else{
			PageIndexHandle pageIndexHandleRight = pageIndexService.getPageIndexRight();
			// A handle counts as present when either index is non-negative. When Right is missing,
			// the forward end is reached. Otherwise the end is reached only in two-page mode with
			// RightEnd missing, e.g. Left (3,4), Right (3,5), RightEnd (-1,-1).
			if(pageIndexHandleRight.blockIndex >= 0 || pageIndexHandleRight.pageIndex >= 0){
				PageIndexHandle pageIndexHandleLastRight = pageIndexService.getPageIndexRightEnd();
				return pageService.getPageNum() == PageNum.Two
						&& !(pageIndexHandleLastRight.blockIndex >= 0 || pageIndexHandleLastRight.pageIndex >= 0);
			}
			else{
				return true;
			}
		}
	}

	@Override
	public StyleService getStyleService(){
		return styleService;
	}

	/**
	 * Starts from the configured text size. If the stored stress ends on the left page, or on the
	 * right page in two-page mode, and that element has a non-zero font size, that size is
	 * converted through the style service. A null or zero size keeps the default.
	 */
	@Override
	public int getStressTextSize(Stress bookStress){
		TextStress findStress = this.bookStressService.loadTextStress(bookStress.getNumber());
		
		ReadAreaConfig readAreaConfig = getReadAreaConfigService().getReadAreaConfig();
		int defaultFontSize = readAreaConfig.textSize;
		if(findStress == null) return defaultFontSize;
		
		Page page = getPageService().getCurrentPage();
		ElementArea elementFromPoint = findStress.getEndArea(page.textPageLeft);
		if(elementFromPoint != null){
			if(elementFromPoint.getTextStyle().fontSize != null && elementFromPoint.getTextStyle().fontSize.size != 0)
				defaultFontSize = styleService.getValueBySizeUnit(elementFromPoint.getTextStyle().fontSize,defaultFontSize);
		}
		else{
			if (getPageService().getPageNum() == PageNum.Two) {
						elementFromPoint = findStress.getEndArea(page.textPageRight);
						if(elementFromPoint != null && elementFromPoint.getTextStyle().fontSize != null &&
								elementFromPoint.getTextStyle().fontSize.size != 0){
							defaultFontSize = styleService.getValueBySizeUnit(elementFromPoint.getTextStyle().fontSize,defaultFontSize);
						}
					}
		}		
		return defaultFontSize;
	}


	/**
	 * The live selection's stress is recognised by reference, and its textStart holds an
	 * ElementArea that is read directly. Any other stress is looked up in storage and searched on
	 * the left page, then the right page in two-page mode. Null is returned when it is not on
	 * screen.
	 */
	@Override
	public Point getStressStartPoint(Stress bookStress){
		Point touchPoint = null;
		if(bookStress == null) return null;

		if(bookStress == getTextSelectionService().getStress()){			
			ElementArea pageEndElement = (ElementArea)bookStress.textStart;
			touchPoint = new Point(pageEndElement.XStart, pageEndElement.YStart);
		}else{
			TextStress findStress = this.bookStressService.loadTextStress(bookStress.getNumber());
			if(findStress == null) return null;
			Page page = getPageService().getCurrentPage();
			ElementArea elementFromPoint = findStress.getStartArea(page.textPageLeft);
			if(elementFromPoint != null)
				touchPoint = new Point(elementFromPoint.XStart,elementFromPoint.YStart);
			else {
				if(getPageService().getPageNum() == PageNum.Two){
					elementFromPoint = findStress.getStartArea(page.textPageRight);
					if(elementFromPoint != null){
						touchPoint = new Point(elementFromPoint.XStart,elementFromPoint.YStart);
					}
				}
			}
		}
		return touchPoint;
	}	

	@Override
	public Point getStressEndPoint(Stress bookStress){
		Point touchPoint = null;
		if(bookStress == null) return null;

		if(bookStress == getTextSelectionService().getStress()){			
			ElementArea pageEndElement = (ElementArea)bookStress.textEnd;
			touchPoint = new Point(pageEndElement.XEnd, pageEndElement.YEnd);
		}else{
			TextStress findStress = this.bookStressService.loadTextStress(bookStress.getNumber());
			if(findStress == null) return null;
			Page page = getPageService().getCurrentPage();
			ElementArea elementFromPoint = findStress.getEndArea(page.textPageLeft);
			if(elementFromPoint != null)
				touchPoint = new Point(elementFromPoint.XEnd,elementFromPoint.YEnd);
			else {
				if(getPageService().getPageNum() == PageNum.Two){
					elementFromPoint = findStress.getEndArea(page.textPageRight);
					if(elementFromPoint != null){
						touchPoint = new Point(elementFromPoint.XEnd,elementFromPoint.YEnd);
					}
				}
			}
		}
		return touchPoint;
	}		
	
	
	/**
	 * Scales dw x dh to fit inside maxWidth x maxHeight while keeping the aspect ratio, width
	 * first, then height, truncating to int. Example: 1200x900 into 600x400 becomes 600x450, then
	 * 533x400.
	 */
	@Override
	public void getImageSize(int dw, int dh, int maxWidth, int maxHeight,
			Size size) {
		if (dw > maxWidth) {
			float ff = (float) dw / (float) maxWidth;
			dh = (int) (dh / ff);
			dw = maxWidth;
		}
		if (dh > maxHeight) {
			float ff = (float) dh / (float) maxHeight;
			dh = (int) (maxHeight);
			dw = (int) (dw / ff);
		}
		size.width = dw;
		size.height = dh;
	}

	/**
	 * Only the left page's stress list is searched. The first TextStress whose start and end
	 * numbers contain the touched element's number, inclusive at both ends, is returned. Null is
	 * returned when nothing was touched or nothing matches.
	 */
	public AbstractTextStressBase findStress(Point point, ElementArea touchElement) {
		if (touchElement == null) {
			return null;
		}
		Page page = pageService.getCurrentPage();
		List<AbstractTextStressBase> textBaseList = page.textPageLeft.stressList;
		if (textBaseList.size() == 0) {
			return null;
		}

		long bufferIndex = touchElement.currentNumber();
		for (AbstractTextStressBase textBase : textBaseList) {

			if (!(textBase instanceof TextStress))
				continue;
			long x0 = textBase.getStartPosition().currentNumber();
			long y1 = textBase.getEndPosition().currentNumber();

			if (bufferIndex >= x0 && bufferIndex <= y1)
				return textBase;
		}
		return null;
	}	
	
	@Override
	public String getImagePathInBook(long number){
		// The number packs block and element index as block x ParagraphIndexBase + index. Integer
		// division recovers the block and the remainder recovers the index.
		int blockNumber = (int) (number / Position.ParagraphIndexBase);
		int index = (int) (number - (Position.ParagraphIndexBase * blockNumber));
		String path = parseFinishData.getBlockIndexImagePath(blockNumber,index);
		return path;
	}	

	
	/**
	 * Scratch Position written by the paragraph-break checks before each paragraph lookup.
	 */
	private Position positionLoadTextParagraphService;
	
	/**
	 * Lookup is keyed by the position's paragraph number, so the element index does not affect
	 * which service is returned. It requires createParagraphBuilder to have run.
	 */
	@Override
	public TextParagraphService getTextParagraphService(Position position) {
		TextParagraphService textParagraphService = textParagraphServiceCache.get(position.currentParagraphNumber());
		return textParagraphService;
	}

	@Override
	public List<String> getHeadCharList() {
		return ReaderService.getHeadCharList();
	}

	@Override
	public List<String> getTailCharList() {
		return ReaderService.getTailCharList();
	}

	@Override
	public final void clearBackground(){
		this.pagePaintService.clearBackground();
	}	

	

	/**
	 * The check is needed because the paragraph cache exists only after createParagraphBuilder.
	 */
	@Override
	public final void clearParagraphCache(){
		if(this.textParagraphServiceCache != null){
			this.textParagraphServiceCache.evictAll();
		}
	}	
	
	
	@Override
	public final void clearTextPageCache(){
		if(textPageLruCacheManager != null)
			this.textPageLruCacheManager.evictAll();
	}
}
