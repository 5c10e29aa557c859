/*
 * Reads and writes the reader's layout settings in shared preferences: text size, line spacing,
 * margins, screen size and density, plus a stored class path string. Each getter returns the saved
 * value, or a fixed default when the key is absent. The vertical margin also has an in-memory
 * runtime copy, loaded from preferences when the object is built. Only setRuntimeUpDownSpace
 * changes that copy, so a later setUpDownSpace on the same instance does not affect it.
 */
package com.misaza.reader.service.configservice;

import android.content.Context;

import com.app.base.service.android.SharedPreferenceService;
import com.misaza.reader.sdk.ReaderApplication;

public class ConfigCoreService {

	private static final String LINE_SPACE = "ReaderLineSpace";
	private static final String UP_DOWN_SPACE = "ReaderUpDownSpace";
	private static final String TEXT_SIZE = "ReaderTextSize";
	private static final String LEFT_RIGHT_SPACE = "ReaderLeftRightSpace";
	private static final String Density = "ReaderDensity";
	private static final String ScreenWidth = "ReaderAreaWidth";
	private static final String ScreenHeight = "ReaderAreaHeight";
	private static final String ReaderEventClassPath = "ReaderEventClassPath";

	/**
	 * SDKConfigService compares saved values with DefaultLineSpace and DefaultTextSize to tell
	 * whether they were ever changed.
	 */
	public static final int DefaultLineSpace = 40;
	public static final int DefaultTextSize = 40;
	public static final int DefaultLeftRightSpce = 50;
	public static final int DefaultUpDownSpace = 150;

	private SharedPreferenceService sharedPreferenceService;

	/**
	 * This copy is never written back, and each new ConfigCoreService starts it from the saved
	 * vertical margin.
	 */
	private int runtimeUpDownSpace;

	public ConfigCoreService() {
		Context application = ReaderApplication.getContext();
		this.sharedPreferenceService = new SharedPreferenceService(application);
		runtimeUpDownSpace = getUpDownSpace();

	}

	public void setDensity(int density) {
		sharedPreferenceService.putValue(Density, density);

	}

	public int getDensity() {
		// Density defaults to 1 when it has never been saved.
		Integer value = sharedPreferenceService.getValue(Density, 1);
		return value;
	}

	public void setScreenWidth(int screenWidth) {
		sharedPreferenceService.putValue(ScreenWidth, screenWidth);

	}

	public int getScreenWidth() {
		// Without a saved size, the width defaults to 600 and the height below defaults to 800.
		Integer value = sharedPreferenceService.getValue(ScreenWidth, 600);
		return value;
	}

	public void setScreenHeight(int screenHeight) {
		sharedPreferenceService.putValue(ScreenHeight, screenHeight);

	}

	public int getScreenHeight() {
		Integer value = sharedPreferenceService.getValue(ScreenHeight, 800);
		return value;
	}

	public void setRuntimeUpDownSpace(int upDownSpace) {
		this.runtimeUpDownSpace = upDownSpace;

	}

	public int getRuntimeUpDownSpace() {
		return this.runtimeUpDownSpace;
	}

	public void setUpDownSpace(int upDownSpace) {
		sharedPreferenceService.putValue(UP_DOWN_SPACE, upDownSpace);

	}

	public int getUpDownSpace() {
		Integer value = sharedPreferenceService
				.getValue(UP_DOWN_SPACE, DefaultUpDownSpace);
		return value;
	}

	public void setLeftRigthSpace(int leftRigthSpace) {
		sharedPreferenceService.putValue(LEFT_RIGHT_SPACE, leftRigthSpace);

	}

	public int getLeftRigthSpace() {
		Integer value = sharedPreferenceService.getValue(LEFT_RIGHT_SPACE,
				DefaultLeftRightSpce);
		return value;
	}

	public void setTextSize(int textSize) {
		sharedPreferenceService.putValue(TEXT_SIZE, textSize);
	}

	public int getTextSize() {
		Integer value = sharedPreferenceService.getValue(TEXT_SIZE, DefaultTextSize);
		return value;
	}

	/**
	 * Reads the same key and default as getTextSize, so both return the same number.
	 */
	public int getRealTextSize() {
		Integer value = sharedPreferenceService.getValue(TEXT_SIZE, DefaultTextSize);
		return value;
	}

	public void setLineSpace(int lineSpace) {
		sharedPreferenceService.putValue(LINE_SPACE, lineSpace);
	}

	/**
	 * Unlike the other getters this returns Integer, and comparing it with an int by == unboxes
	 * it.
	 */
	public Integer getLineSpace() {
		Integer value = sharedPreferenceService.getValue(LINE_SPACE, DefaultLineSpace);
		return value;
	}

	public String getReaderEventClassPath() {
		// Returns an empty string when no class path has been saved.
		String value = sharedPreferenceService.getValue(ReaderEventClassPath, "");
		return value;
	}

	public void setReaderEventClassPath(String classPath) {
		sharedPreferenceService.putValue(ReaderEventClassPath, classPath);
	}

}
