/*
 * Reads and changes screen brightness in two scopes: device-wide system settings through a
 * ContentResolver, and the current Activity window's own brightness override. getScreenBrightness
 * and isAutoBrightness read system values, returning 0 or false when the setting is missing.
 * setBrightness and startAutoBrightness only change this window's layout parameters, while
 * stopAutoBrightness writes the system brightness mode.
 */
package com.app.base.service.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 控制屏幕亮度
 * 
 */ 
public class BrightnessService extends AbstractAndroidService{
	
	public BrightnessService(Activity activity) {
		super(activity);
	}
	
    /**
     * 判断屏幕是否启用了自动亮度
     */ 
    public boolean isAutoBrightness(ContentResolver aContentResolver) { 
    	
        boolean automicBrightness = false; 
        try { 
        automicBrightness = Settings.System.getInt(aContentResolver, 
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC; 
        } catch (Settings.SettingNotFoundException e) { 
        	e.printStackTrace(); 
        } 
        
        return automicBrightness; 
    } 
    
    /**
     * 获取当前屏幕亮度值
     * 
     * @return 
     */ 
    public int getScreenBrightness() { 
    	
        int nowBrightnessValue = 0; 
        ContentResolver resolver = activity.getContentResolver(); 
        
        try { 
        	/**
        	 * 获取系统的亮度
        	 * 系统亮度值一般在0~255之间
        	 */
            nowBrightnessValue = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS); 
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
        
        return nowBrightnessValue; 
    } 
    
    /**
     * 设置应用屏幕亮度
     * 
     * @param brightness
     */ 
    public  void setBrightness(float brightness) { 
    	
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); 
        // Scales a 0–255 value to the window's 0–1 range: 255 gives 1.0 and 51 gives 0.2. Values
        // outside 0–255 are not clamped.
        lp.screenBrightness = brightness * (1f / 255f);
        activity.getWindow().setAttributes(lp); 
    } 
    
    /**
     * 关闭系统的自动亮度，改为手动模式
     */  
    public void stopAutoBrightness() { 
    	// Changes the device-wide setting, which stays in place after this app leaves the screen.
    	Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); 
    } 
    
    /**
     * 应用屏幕亮度恢复为跟随系统
     */ 
    public void startAutoBrightness() { 
    	WindowManager.LayoutParams attrs = activity.getWindow().getAttributes(); 
    	// -1 removes this window's override so the system brightness applies again; the system
    	// brightness mode is not changed here.
    	attrs.screenBrightness = -1.0F;
    	activity.getWindow().setAttributes(attrs); 
    } 
}
