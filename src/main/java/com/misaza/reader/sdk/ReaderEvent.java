package com.misaza.reader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

/**
 * ReaderEvent 事件
 *
 * 调用流程: onCreate --- onStart --- onPause(等待使用者事件) --- onStop ---
 * onResume --- onDraw --- onExit
 * 
 */
public interface ReaderEvent
{

	/**
	 * 图书打开时，事件通知
	 * 
	 * @param pageManager
	 */
	public void onStart(SDKPageManager pageManager);

	/**
	 * 点击事件坐标点
	 */
	public boolean onClick(Point selPoint);

	/*
	 * 长按事件坐标点（ActionDialog提示正从该坐标点上面/下面开始显示,弹框操作回调）
	 */
	public void onLongPress(Point downPoint);

	// 释放当前长按事件
	public void onReleaseLongPress(Point upPoint);

	// 移动当前长按点（选择时，ActionDialog需要根据移动坐标发生变化。如果变化，调用onReleaseLongPress,onLongPress）
	public void onMoveLongPress(Point movePoint);

	/**
	 * 当前所有点开销(onClick,onPress) 释放拖动 之前点击事件 释放一次则清零一次
	 * 
	 */
	public void onRelease(Point down);

	/**
	 * 点击坐标
	 * 
	 * @param selPoint
	 * @return true: 如果需要图片预览点击 事件向下传递， false: 结束传递
	 */
	public boolean onPress(Point selPoint);

	/**
	 * 移动指定x,y(dx,dy) ,现已移动坐标总结为参数
	 * 
	 * @param move
	 */
	public boolean onMove(Point move);

	/**
	 * 双击
	 * 
	 * @param point
	 */
	public void onDoubleClick(Point point);

	/**
	 * 自定义(呼出)页面停止动画
	 */
	public boolean onDrawPageAnimation(Canvas canvas);

	/**
	 * 绘制界面之前事件，支持调用Canvas进行二次开发
	 *
	 * @param canvas
	 *            与ReaderSDK默认绘制的共用同一个画布
	 */
	public void onDraw(Canvas canvas, Bitmap sliderBitmap);

	/**
	 * 初始化界面之前事件
	 *
	 * @param bundle
	 * @param activity
	 * @return 动态初始化布局
	 */
	public RelativeLayout onCreate(Bundle bundle, Activity activity,
			Book book, ConfigServiceSDK configSDK,
			ReaderDynamicSDK readerDynamicSDK, SDKStyleService styleService);

	/**
	 * Activity结果回调
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * Lifecycle callback. In the call flow listed above, it follows onPause and comes before
	 * onResume.
	 */
	public void onStop();

	/**
	 * ReaderActivity在此事件中做关闭，清空等操 ReaderActivity.onDestroy()前调用
	 */
	public boolean onExit(final SDKReaderExitInfo sdkReaderExitInfo);

	public void onPause();

	public void onResume();

	/**
	 * Bundle used to keep reader state across Activity recreation. onRestoreInstanceState receives
	 * the same kind of Bundle back.
	 */
	public void onSaveInstanceState(Bundle outState);

	public void onRestoreInstanceState(Bundle outState);

	public void onBookParseStart();

	/**
	 * initBookParseInfo reports whether parse setup succeeded, and message carries the detail.
	 */
	public void onBookInitFinish(boolean initBookParseInfo, String message);

	/**
	 * Hands over the catalog manager once the catalog is parsed, so catalog lookups should wait
	 * for this call.
	 */
	public void onBookCatalogParseFinish(SDKCatalogManager catalogManager);

	public void onBookPartParseFinish();

	public void onBookParseFinish();

	/**
	 * Image block positions arrive both as a list and as a map of blockIndex to imageIndex,
	 * matching the SDKBookImageManager getters.
	 */
	public void onBookImageParseFinish(List<Long> imageBlockIndexList,
			Map<Long, Integer> imageBlockIndexMap);

	/**
	 * 权限请求结果回调
	 * 
	 * @param resquestCode
	 * @param permissions
	 * @param grantResults
	 */
	public void onRequestPermissionsResult(int resquestCode,
			String[] permissions, int[] grantResults);

	/**
	 * 按键事件回调
	 * @param keyCode
	 * @param event
	 * @return
	 */
    public boolean onKeyDown(int keyCode, KeyEvent event);

	/**
	 * 获取静态阅读区域配置
	 */
    public StaticReadAreaConfig onStaticReadAreaConfig(Activity activity);
}
