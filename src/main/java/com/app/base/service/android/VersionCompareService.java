/*
 * Reports whether a newer version exists by parsing the given string as an integer and comparing
 * it with the installed version code. A null or non-numeric input returns false.
 */
package com.app.base.service.android;

import android.app.Activity;

/**
 * 最新版本检测
 * 
 */

public class VersionCompareService extends AbstractAndroidService {
	
	public VersionCompareService(Activity activity) {
		super(activity);
	}
	
	/**
	 * Whether the version is updated or not
	 * 
	 * @param lastestVersion
	 * @return
	 */
	public boolean compare(String lastestVersion) {
		
		if(lastestVersion == null) {
			return false;
		}
		
		int lastestVersion_i = 0;
		
		try {
			lastestVersion_i = Integer.parseInt(lastestVersion);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			
			return false;
		}
		
		AndroidAppService androidAppService = new AndroidAppService(activity);
		
		/* get version code */
		int localVersion_i = androidAppService.getVersionCode();
		
		// A local code of -1 is treated as unknown and gives false. With local 12, "13" gives true
		// and "12" gives false.
		if (localVersion_i != -1 && localVersion_i < lastestVersion_i) {
			return true;
		}
		
		return false;
	}
}
