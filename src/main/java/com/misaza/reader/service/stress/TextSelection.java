/*
 * Tracks the reader's current text selection as a left and right Position, plus an anchor Position
 * that stays fixed while the other end follows the finger. initSelectionParameter starts a
 * selection, sureFixPosition picks the anchor before a cursor drag, and expandTo moves the ends as
 * the touch point changes, including across the left/right page split and page turns. Character
 * areas are always looked up on pageManager's current page. getStress copies the range into one
 * reused Stress object.
 */
package com.misaza.reader.service.stress;

import android.graphics.Point;
import android.util.Log;

import com.misaza.reader.sdk.SelectionPage;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageManager;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.ElementFindService;
import com.misaza.reader.service.text.ElementFindServiceImpl;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

public class TextSelection  extends AbstractTextStressBase{
    private final String TAG = "tsl";
        /**
         * Set by initSelectionParameter and cleared by clear; isEmpty checks leftPosition instead
         * of this flag.
         */
        private boolean isSelected;
        private ReadAreaConfig readAreaConfig;
        private PageManager pageManager;
        private Position leftPosition;
        private Position rightPosition;
        /**
         * The anchor end. expandTo puts it on the left or right of the range, depending on where
         * the touch falls.
         */
        private Position fixedPosition;
        // 点击之后生成的笔记
        private Stress stress;
        private ElementFindService elementFindService;
        public TextSelection(PageManager pageManager, ReadAreaConfig readAreaConfig) {
            this.pageManager = pageManager;
            this.readAreaConfig = readAreaConfig;
            isSelected = false;
            leftPosition = new Position();
            rightPosition = new Position();
            fixedPosition = new Position();
            // One instance is reused, so each getStress call overwrites and returns the same
            // object that earlier callers hold.
            stress = new Stress();
            elementFindService = new ElementFindServiceImpl(pageManager, readAreaConfig);
        }

        @Override
        public boolean isEmpty() {
            // Only the left end is checked; clear empties both ends together.
            return leftPosition.isEmpty();
        }

        /**
         * 是否有被选择
         * @return
         */
        public boolean isSelected() {
            return isSelected;
        }

        /**
         * 初始化笔记的左右坐标
         * @param startPoint 开始点
         * @param endPoint 结束点
         * @return
         */
        public boolean initSelectionParameter(Position startPoint, Position endPoint){
            // Clears first. fixedPosition is not reset by clear, so it is overwritten here with
            // the start point.
            clear();
            leftPosition.setPosition(startPoint);
            rightPosition.setPosition(endPoint);
            fixedPosition.setPosition(startPoint);
            isSelected = true;
            return true;
        }

        /**
         * 清空保存的位置
         */
        public void clear() {
            // fixedPosition keeps its old value until the next initSelectionParameter.
            leftPosition.setEmpty();
            rightPosition.setEmpty();
            isSelected = false;

        }
        /**
         * Before a cursor is dragged from fixPoint: the end of the selection farther from it stays,
         * the nearer one follows the finger.
         */
        public void sureFixPosition(Point fixPoint) {
            // null is passed because getStartArea and getEndArea ignore their page argument and
            // use the current page.
            ElementArea startArea = getStartArea(null);
            ElementArea endArea = getEndArea(null);
            if (startArea == null || endArea == null) {
                return;
            }
            // Compares squared distances to the left edge of the first character and the right
            // edge of the last, each at its vertical middle. For fixPoint (100,200), start XStart
            // 90 with Y 190 to 210, and end XEnd 400 with Y 250 to 270: toStart = 100 and toEnd =
            // 93600. The end is anchored and the start moves. Ties anchor the left end.
            long toStart = distance(fixPoint, startArea.XStart, (startArea.YStart + startArea.YEnd) / 2);
            long toEnd = distance(fixPoint, endArea.XEnd, (endArea.YStart + endArea.YEnd) / 2);
            fixedPosition.setPosition(toStart < toEnd ? rightPosition : leftPosition);
        }

        private long distance(Point point, int x, int y) {
            // Coordinates are widened to long before squaring, so the products cannot overflow
            // int.
            long dx = point.x - x;
            long dy = point.y - y;
            return dx * dx + dy * dy;
        }

        /**
         * 当选择笔记的时候点击到某区域时， 扩大笔记范围
         * @param currentPoint  当前点, 上一次改变的点
         */
        public void expandTo(Page page, SelectionPage changeWhat, Point currentPoint) {
            // Does nothing until a selection has been started.
            if (isEmpty()) {
                return;
            }

            // A null area means the touch is not on any character.
            ElementArea currentArea = elementFindService.findElementFromPoint(currentPoint);
            if (currentArea == null) {
                // 找点
                Log.d(TAG, "elementArea == null");
                // A point past screenWidth uses the right text page, so screenWidth is the split
                // between the two text pages here.
                TextPage textPage = page.textPageLeft;
                if (currentPoint.x > readAreaConfig.screenWidth) {
                    textPage = page.textPageRight;
                }

                // 获取最后的字符区域
                int lineSize = textPage.textLineList.size();
                if (lineSize == 0) {
                    return;
                }
                TextLine lastLine = textPage.textLineList.get(lineSize - 1);
                int areaSize = lastLine.textElementAreaList.size();
                if (areaSize == 0) {
                    return;
                }
                ElementArea lestElementArea = lastLine.textElementAreaList.get(areaSize - 1);
                // Only a touch right of and below the top of the page's last character snaps the
                // right end there; other off-text touches change nothing.
                if (currentPoint.x > lestElementArea.XEnd && currentPoint.y > lestElementArea.YStart) {
                    rightPosition.setPosition(lestElementArea.getStartPosition());
                }


                return;
            }

            // During a page turn the right or left end moves straight to the touched character,
            // without the anchor logic below.
            if (changeWhat == SelectionPage.SelectionNextPage) {
                rightPosition.setPosition(currentArea.getStartPosition());
                return;
            } else if (changeWhat == SelectionPage.SelectionPreviousPage) {
                leftPosition.setPosition(currentArea.getStartPosition());
                return;
            }
            // Both areas come from the current page by the ends' packed numbers.
            ElementArea oldStartArea = pageManager.getCurrentPage().getElementArea(leftPosition.currentNumber());
            ElementArea fixArea = pageManager.getCurrentPage().getElementArea(fixedPosition.currentNumber());
            // 多行选择，或者单行选择修改左侧游标
            if ((oldStartArea.XEnd < readAreaConfig.screenWidth && currentArea.XEnd < readAreaConfig.screenWidth)
                    || (oldStartArea.XEnd > readAreaConfig.screenWidth && currentArea.XEnd > readAreaConfig.screenWidth)) {
                // Used only when the old start and the touch are on the same side of screenWidth.
                // currentHalfY is the touched character's middle, for example Y 100 to 130 gives
                // 115. It counts as the anchor's line inside the anchor's box widened by half a
                // line space each way: anchor 100 to 130 with lineSpace 20 gives 90 to 140, both
                // ends excluded.
                int currentHalfY = currentArea.YStart + (currentArea.YEnd - currentArea.YStart)/2;
                //在同一行
                if ( currentHalfY > fixArea.YStart - readAreaConfig.lineSpace/2 &&
                        currentHalfY < fixArea.YEnd + readAreaConfig.lineSpace/2) {
                    // 到笔记差之前
                    if (currentArea.XStart <= fixArea.XStart) {
                        // On the anchor's line, a touch at or left of the anchor becomes the left
                        // end and the anchor becomes the right end; a touch further right does the
                        // opposite.
                        leftPosition.setPosition(currentArea.getStartPosition());
                        rightPosition.setPosition(fixedPosition);
                    } else if (currentArea.XStart > fixArea.XStart){ //在笔记差之后
                        rightPosition.setPosition(currentArea.getStartPosition());
                        leftPosition.setPosition(fixedPosition);
                    }
                } else {
                    // On another line, a touch above the anchor's top becomes the left end;
                    // anything else becomes the right end.
                    if (currentArea.YStart < fixArea.YStart) {
                        leftPosition.setPosition(currentArea.getStartPosition());
                        rightPosition.setPosition(fixedPosition);
                    } else { //在笔记差之后
                        rightPosition.setPosition(currentArea.getStartPosition());
                        leftPosition.setPosition(fixedPosition);
                    }

                }
            } else {
                // The selection spans the split. A touch on the right page moves the right end
                // when the start is on the left page; a touch on the left page moves the left end
                // when the end is on the right page. Other cases change nothing.
                ElementArea oldEndArea = pageManager.getCurrentPage().getElementArea(rightPosition.currentNumber());
                if (oldStartArea.XEnd < readAreaConfig.screenWidth && currentArea.XEnd > readAreaConfig.screenWidth) {
                    rightPosition.setPosition(currentArea.getStartPosition());
                } else if (currentArea.XEnd < readAreaConfig.screenWidth) {
                    if (oldEndArea.XEnd > readAreaConfig.screenWidth) {
                        leftPosition.setPosition(currentArea.getStartPosition());
                    }
                }

            }

        }



        @Override
        public void updatePosition(Position startPosition, Position endPosition){
        }

        @Override
        public Position getStartPosition() {
            // Returns the live field, not a copy, so changes made by the caller alter the
            // selection.
            if (isEmpty()) {
                return null;
            }
            return leftPosition;
        }


        @Override
        public Position getEndPosition() {
            if (isEmpty()) {
                return null;
            }
            return rightPosition;
        }

        @Override
        public ElementArea getStartArea(TextPage textPage){
            if (isEmpty()) {
                return null;
            }
            // The textPage argument is not used; the lookup always goes to the current page.
            ElementArea elementAread = pageManager.getCurrentPage().getElementArea(Long.valueOf(leftPosition.currentNumber()));
            return  elementAread;
        }

        @Override
        public ElementArea getEndArea(TextPage textPage) {
            if (isEmpty()) {
                return null;
            }
            ElementArea elementAread = pageManager.getCurrentPage().getElementArea(Long.valueOf(rightPosition.currentNumber()));
            return  elementAread;

        }
        /**
         * Copies the given position into the left end, leaving the anchor unchanged.
         */
        protected void setStartElementArea(Position positionRef) {
            leftPosition.setPosition(positionRef);
        }

        protected void setEndElementArea(Position positionRef) {
            rightPosition.setPosition(positionRef);
        }

        /** 获得笔记的参数
         * @return
         */
        @Override
        public Stress getStress(){
            // The type and a background of "0" are reset on every call. textStart and textEnd are
            // filled by copying, so they must already exist on the Stress.
            stress.stressType = Stress.StressType.Stress;
            stress.textStart.setPosition(leftPosition);
            stress.textEnd.setPosition(rightPosition);
            stress.setBackground("0");
            return stress;
        }
    }
