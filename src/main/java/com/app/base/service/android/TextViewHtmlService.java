package com.app.base.service.android;

import android.text.Html;
import android.widget.TextView;

/**
 * TextView + HTML
 * 
 * <p>
 * setText function cannot write escape symbol such as "&lt; ==> <" to an HTML page,
 * <p>
 * must be conducted through format and Html.fromHtml function.
 * 
 */

public class TextViewHtmlService {

	/**
	 * TextView String value formatter
	 * 
	 * @param textView
	 * @param text
	 */
	public void formatAndSet(TextView textView, String text) {
		
		if(textView != null) {
			// Html.fromHtml turns entities such as &lt; into characters; a null text is not
			// checked here.
			textView.setText(Html.fromHtml(text));
		}
	}
}
