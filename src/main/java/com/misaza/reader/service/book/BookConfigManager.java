/*
 * Declares the contract for starting book setup, parsing the catalog and parsing the body in the
 * background. It also tracks whether parsing has fully or partly finished. BookConfigService
 * implements it.
 */
package com.misaza.reader.service.book;

import com.misaza.reader.sdk.ResultListener;

public interface BookConfigManager {
	public void initBook(ResultListener resultListener);

	public void parseCatalog(ResultListener resultListener);

	public void clear();

	public boolean getIsParseFinish();

	public boolean getParseFinishPart();

	public void setParseFinish(boolean isParseFinish);

	public void setIsParseFinishPart(boolean isParseFinishPart);

	/**
	 * The two overloads start a body parse either from a position number or from an address
	 * string.
	 */
	public void submitParseBookTask(long currentNumber);

	public void submitParseBookTask(String address);

	public void cancelParseBook();

	public boolean canParseBook();

	public void shutdownNow();

}
