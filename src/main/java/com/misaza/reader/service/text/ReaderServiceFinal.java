/*
 * Concrete reading service that passes the finger gestures it overrides straight to the book's
 * ReaderEvent, fetched through getReaderEvent on each call. It keeps no gesture state of its own,
 * so the ReaderEvent decides what each gesture does. It also holds a helper that resolves a text
 * hyperlink to a page through the parsed data and asks the read area to prepare that page.
 */
package com.misaza.reader.service.text;

import android.graphics.Point;
import android.util.Log;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.reader.page.ReaderUIInterface;
import com.misaza.reader.page.service.IconService;
import com.misaza.reader.page.service.ReaderService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderEvent;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.AndroidResourceService;
import com.misaza.reader.service.SDKParameterInfo;
import com.misaza.reader.service.configservice.ConfigCoreService;
import com.misaza.reader.service.configservice.ReadAreaConfigService;
import com.misaza.reader.service.stress.BookStressService;
import com.misaza.reader.service.style.PageStyleService;
import com.misaza.reader.service.text.history.BookReadHistoryService;
import com.misaza.reader.service.text.paint.Direction;
import com.misaza.reader.service.text.struct.element.TextWordElement;

public final class ReaderServiceFinal extends AbstractReadPaintService {
	private static final String Tag = "ReaderServiceFinal";
	public final static String DAY = "defaultLight";
	public final static String NIGHT = "defaultDark";

	/**
	 * Hands every collaborator to AbstractReadPaintService unchanged; this class adds no fields of
	 * its own.
	 */
	public ReaderServiceFinal(Book book, SDKParameterInfo sdkParameterInfo, ReaderUIInterface readerUIInterface,
			AndroidResourceService androidResourceService, ConfigCoreService configCoreService,
			PageIndexService pageIndexService, PageService pageService, BookStressService bookStressService,
			PageStyleService pageStyleService, BookReadHistoryService bookReadHistoryService,
			ReadAreaConfigService readAreaConfigService, SharedPreferenceService sharedPreferenceService,
			TypeFaceService typeFaceService, IconService iconService, ReaderEvent readerEvent,
			ReaderService readerService) {
		super(book, sdkParameterInfo, readerUIInterface, androidResourceService, configCoreService, pageIndexService,
				pageService, bookStressService, pageStyleService, bookReadHistoryService, readAreaConfigService,
				sharedPreferenceService, typeFaceService, iconService, readerEvent, readerService);
	}

	/**
	 * Cancellation is not forwarded, so the ReaderEvent gets no call when a gesture is cancelled.
	 */
	@Override
	public void onFingerEventCancelled() {
	}

	@Override
	public void onFingerSingleTap(Point pos) {
		Log.d("Tag","onFingerSingleTap");
		ReaderEvent readerEvent = getReaderEvent();
		readerEvent.onClick(pos);
	}

	/**
	 * A word's link is followed only when its block index or its hyperlink id is non-negative. For
	 * example, blockIndex -1 with hyperlinkId 5 is still looked up. The word must carry a non-null
	 * hyperlink, because its fields are read without a check.
	 */
	private void handleTextHyperlink(TextWordElement tw) {
		if (tw != null) {
			TextHyperlink hyperlink = tw.hyperlink;
			if (hyperlink.blockIndex >= 0 || hyperlink.hyperlinkId >= 0) {
				// The handle starts at block 0, page 0 and is filled in place by
				// getPageIndexByHyperlinkIndex. A result of -1 for both block and page means no
				// target was found, and that case is only logged.
				PageIndexHandle pageIndexHandle = new PageIndexHandle(0, 0);
				getParseFinishData().getPageIndexByHyperlinkIndex(hyperlink.blockIndex, hyperlink.hyperlinkId,
						pageIndexHandle);
				if (pageIndexHandle.blockIndex == -1 && pageIndexHandle.pageIndex == -1) {
					Log.d("handleTextHyperlink", "handleTextHyperlink blockIndex : " + hyperlink.blockIndex + "   hyperlinkId :" + hyperlink.hyperlinkId + " " +
							"Can't found it !!");
				} else {
					// The resolved handle goes to the read area, which prepares that page for
					// display.
					getReaderUIInterface().getReadAreaService().preparePage(pageIndexHandle);
				}
			}
		}
	}


	private void startManualScrolling(Point FingerPosition) {
		final boolean isLeftToRightDirection =getConfigCoreService().getHorizontalScrolling();
		Direction right = isLeftToRightDirection ? Direction.rightToLeft : Direction.up;
		;

	}


	/**
	 * Press, move and release are each forwarded as one call with the raw point, so any drag or
	 * swipe logic must live in the ReaderEvent.
	 */
	@Override
	public void onFingerPress(Point pos) {
		ReaderEvent readerEvent = getReaderEvent();
		readerEvent.onPress(pos);
	}

	@Override
	public void onFingerMove(Point pos) {
		ReaderEvent readerEvent = getReaderEvent();
		readerEvent.onMove(pos);
	}

	@Override
	public void onFingerRelease(Point pos) {
		ReaderEvent readerEvent = getReaderEvent();
		readerEvent.onRelease(pos);
	}


	protected void releaseSelectionCursor() {
		Log.d("Tag","releaseSelectionCursor");
		final int size = getTextSelectionService().getCountOfSelectedWords();
		if (size <= 0) {
			return;
		}
	}

	/**
	 * The long-press phases go to their own ReaderEvent methods, which lets the ReaderEvent tell a
	 * long-press drag from a normal move.
	 */
	@Override
	public void onLongPress(Point pos) {
		ReaderEvent readerEvent = getReaderEvent();
		readerEvent.onLongPress(pos);
	}

	@Override
	public void onReleaseLongPress(Point pos) {
		ReaderEvent readerEvent = getReaderEvent();
		readerEvent.onReleaseLongPress(pos);
	}

	@Override
	public void onMoveLongPress(Point pos) {
		ReaderEvent readerEvent = getReaderEvent();
		readerEvent.onMoveLongPress(pos);
	}

}
