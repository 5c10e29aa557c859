/*
 * Fills a ReadAreaConfig once, at construction, from the settings saved through its own
 * ConfigCoreService. Text size and line spacing changes are written both to that in-memory config
 * and to preferences. This class reads the other settings only at construction.
 */
package com.misaza.reader.service.configservice;

import com.misaza.reader.sdk.SDKConfigManager;

public class ReadAreaConfigService implements SDKConfigManager {

	private ReadAreaConfig readAreaConfig = new ReadAreaConfig();
	private ConfigCoreService configCoreService = new ConfigCoreService();

	public ReadAreaConfigService() {
		initReadAreaConfig();
	}
	@Override
	public void setTextSize(int textSize){
    	readAreaConfig.textSize = textSize;
    	configCoreService.setTextSize(textSize);
    }
	@Override
    public void setLineSpace(int lineSpace){
    	readAreaConfig.lineSpace = lineSpace;
    	configCoreService.setLineSpace(lineSpace);
    }
    
	public ReadAreaConfig getReadAreaConfig() {
		return this.readAreaConfig;
	}

	private ReadAreaConfig initReadAreaConfig() {

		readAreaConfig.middleTextSize = 20;

		readAreaConfig.density = configCoreService.getDensity();

		readAreaConfig.screenWidth = configCoreService.getScreenWidth();
		readAreaConfig.screenHeight = configCoreService.getScreenHeight();

		readAreaConfig.textSize = configCoreService.getTextSize();
		readAreaConfig.lineSpace = configCoreService.getLineSpace();
		// Takes the runtime vertical margin, which this new ConfigCoreService has just loaded from
		// preferences.
		readAreaConfig.upDownSpace = configCoreService.getRuntimeUpDownSpace();
		readAreaConfig.leftRigthSpace = configCoreService.getLeftRigthSpace();
		// Margins are subtracted on both sides. With the defaults, width 600 minus 2×50 gives 500,
		// and height 800 minus 2×150 gives 500.
		readAreaConfig.readWidth = readAreaConfig.screenWidth - readAreaConfig.leftRigthSpace *2;
		readAreaConfig.readHeight = readAreaConfig.screenHeight - readAreaConfig.upDownSpace*2;
		return this.readAreaConfig;
	}



}
