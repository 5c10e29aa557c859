package com.misaza.reader.sdk;

import android.graphics.Point;

import com.misaza.reader.service.text.struct.entity.ElementArea;

/**
 * 当前页选择相关
 * 
 * 
 */
public interface SDKPageSelectionManager {

	/**
	 * true:首个段落未换段 false:首个段落换段
	 */
	public boolean isPageBeginParagraphBreak();

	/**
	 * true:末尾段落未换段 false:末尾段落换段
	 */
	public boolean isPageEndParagraphBreak();

	/**
	 * Screen points of the first and last elements on the current page.
	 */
	public Point getPageHeadElementPoint();

	public Point getPageTailElementPoint();

	/**
	 * 当前点信息，重新绘制元素选择区域，成功返回结果后，参考ElementArea 元素确定选择起始点与结束点
	 * 
	 * @param cPoint
	 */
	public boolean initSelection(Point cPoint);


	/**
	 * 是否已经选择
	 * 
	 * @return
	 */
	public boolean isSelected();

	public void stopSelection();

	/**
	 * 当前点信息，重新绘制元素选择区域，成功返回结果后，参考ElementArea 元素确定选择起始点与结束点<br/>
	 * 
	 * @param selectionPage
	 *            所在页（左页或单页 / 右页）
	 * @param cPoint
	 */
	public boolean moveSelection(SelectionPage selectionPage, Point cPoint);

	public void sureFixPosition(Point value);

	/**
	 * The selection bounds as element areas, to be read after initSelection or moveSelection
	 * returns true.
	 */
	public ElementArea getStartElementArea();

	public ElementArea getEndElementArea();

	/**
	 * The stress covering the current selection.
	 */
	public Stress getSelectionStress();

	/**
	 * 判断元素是否为ASCII字符
	 * 
	 * @return
	 */
	public boolean isASCII(ElementArea elementArea);

	/**
	 * 制作 批注 书签 stress
	 * @param bStressType 
	 */
	public Stress makeBookStressFromSelection(Stress.StressType bStressType);

}
