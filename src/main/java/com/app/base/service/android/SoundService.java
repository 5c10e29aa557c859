package com.app.base.service.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Android
 * 声音
 * 
 */

public class SoundService extends AbstractAndroidService {
	
	private SoundPool sp;//声明一个SoundPool
	private int id;
	
	public SoundService(Activity activity) {
		super(activity);
	}
	
	public void initSound(Integer soundId) {
		// Each call releases the old pool and makes a new pool of up to 5 streams.
		if (sp != null) {
			sp.release();
		}
		sp = new SoundPool(
				5, 
				AudioManager.STREAM_MUSIC, 
				0
		);
		
		// The load is asynchronous, so a play right after this may produce no sound.
		id = sp.load ( 
				activity, 
				soundId, 
				1
		);
	}
	 
	public void playSound(int loop) {
		
		//获取声音管理器
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		
		// The play volume follows the current music volume, so 7 out of 15 gives about 0.47.
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = volumnCurrent/audioMaxVolumn;
		
		// initSound must have run first, or sp is null.
		sp.play(
				id,
				volumnRatio, //左声道音量
				volumnRatio, //右声道音量
				1, //优先级，0为最低
				loop, //循环次数，-1为无限循环
				1 //回放速度，范围在0.5-2.0，为1为正常速度
		);
	}
	
	public void playSound() {
		// A loop of 1 plays the sound twice, once and then one repeat.
		playSound(1);
	}
}
