package com.app.base.common.calculation;

/**
 * 间隔设定
 * 
 * x_space corresponde to "android:horizontalSpacing”
 * y_space corresponde to "android:verticalSpacing”
 */
public class Space {

	/** x轴间隔 */
	public float x_space = 0;
	/** y轴间隔 */
	public float y_space = 0;
	
	public Space() {
		
	}
	
	/**
	 * Both values are stored as given; negative spacing is not rejected.
	 */
	public Space(float x_space, float y_space) {
		this.x_space = x_space;
		this.y_space = y_space;
	}
	
}
