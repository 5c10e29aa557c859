/*
 * Holds the current page layout in public fields: screen size, the text area left after margins,
 * text size, spacing and density. ReadAreaConfigService assigns the fields directly, and the
 * getters read them back.
 */
package com.misaza.reader.service.configservice;

public class ReadAreaConfig {
	public int density;

	public int screenWidth;
	public int screenHeight;

	public int middleTextSize;

	/**
	 * These are screen size minus the margin on both sides, computed by ReadAreaConfigService.
	 */
	public int readWidth;
	public int readHeight;

	public int textSize;

	public int upDownSpace;
	public int leftRigthSpace;
	public int lineSpace;
	/**
	 * Stays 0 unless a caller assigns it.
	 */
	public int wordSpace=0;

	public synchronized int getScreenWidth() {

		return screenWidth;
	}

	public synchronized int getScreenHeight() {

		return screenHeight;
	}

	public synchronized int getReadWidth() {

		return this.readWidth;
	}

	public synchronized int getReadHeight() {

		return this.readHeight;
	}

	public synchronized int getTextSize() {

		return this.textSize;
	}

	/**
	 * @return the middleTextSize
	 */
	public synchronized int getMiddleTextSize() {
		return middleTextSize;
	}

	/**
	 * @return the density
	 */
	public synchronized int getDensity() {
		return density;
	}

	/**
	 * @return the wordSpace
	 */
	public int getWordSpace() {
		return wordSpace;
	}

	/**
	 * @return the lineSpace
	 */
	public synchronized int getLineSpace() {
		return lineSpace;
	}

}
