package com.misaza.reader.sdk;

import android.graphics.Point;
import android.graphics.Rect;

public interface SDKInteractiveManager {
	/**
	 * 传入点击坐标(包括页眉)，获取点击坐标超链接
	 * 
	 * @param cPoint
	 * @return
	 */
	public TextHyperlink clickHyperlink(Point cPoint);

	/**
	 * 传入点击坐标，返回元素所属 范围
	 * 
	 * @param cPoint
	 * @return
	 */
	public Element isSelectElement(Point cPoint);
	/**
	 * 传入点击坐标，返回用户点击笔记
	 * 
	 * @param cPoint
	 *            ,SelRect
	 * @return
	 */
	public String isNotes(Point cPoint, Rect selRect);
	/**
	 * 根据点击超链接URL 地址，获取超链接绑定URL地址
	 * 
	 * @param url
	 * @return
	 */
	public String getByHyperlinkHttpAddress(TextHyperlink url);

	/**
	 * Returns the stress found under the click point.
	 */
	public Stress clickBookStress(Point cPoint);

	/**
	 * pageNum selects which page of a spread the point is tested on.
	 */
	public StressArea isOverStressIcon(Point p, int pageNum);

	/**
	 * Writes its results into value and rect instead of returning them.
	 */
	public void getNotePossiblePosition(Stress stress,Point value,Rect rect);


	
	}
