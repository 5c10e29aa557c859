/*
 * Vibrates the device through the system Vibrator service obtained from the Activity, either once
 * for a fixed time or by an on/off pattern.
 */
package com.app.base.service.android;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动
 * 
 */

public class VibratorService extends AbstractAndroidService {
	
	public VibratorService(Activity activity) {
		super(activity);
	}
	
	/**
	 * 根据传递的参数，使压电马达震动milliseconds 毫秒
	 * @param milliseconds //参数表示震动时间,以毫秒为单位
	 */
	public void Vibrate(long milliseconds){
		Vibrator vib = (Vibrator)activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	/**
	 * 设置个震动数组
	 * 第一个开始未震动的时间长，单位毫秒
	 * 后面每隔几个数字表示震动和未震动的时间
	 * @param pattern [500,300,1000,300] 等待500毫秒后震动300毫秒，再等待1000毫秒后震动300毫秒
	 * @param isRepeat 是否重复，true时从数组下标1处开始重复，false为不重复
	 */
	public void Vibrate(long[] pattern,boolean isRepeat){
		Vibrator vib = (Vibrator)activity.getSystemService(Service.VIBRATOR_SERVICE);
		// Index 1 makes each repeat restart at the first vibrate entry, skipping the initial wait,
		// and it runs until cancelled; -1 plays once.
		vib.vibrate(pattern,isRepeat ? 1 : -1);
	}
	
	
}
