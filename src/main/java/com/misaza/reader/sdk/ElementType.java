/*
 * Lists element kinds, each paired with an int code. getValue returns a constant's code and
 * toElementType maps a code back to its constant.
 */
package com.misaza.reader.sdk;

/** 元素类型 */
public enum ElementType
{
	/** 无效 */
    None(0),  
    /** 文字 */
    Text(1),  
    /** 控制 */
    control(2), 
    /** 图片 */
    ElementImage(3), 
    /** 影像 */
    video(4),
    /** 风格 */
    style(5), 
    /** 控制结束 */
    controlEnd(6);  

    private int value = 0;  

    private ElementType(int value) {    
        this.value = value;    
    }  

    public int getValue() {  
        return value;  
    }  

    /**
     * Codes 1 to 6 map to their matching constants. 0 and any other value, such as 7 or -1, fall
     * through the switch and yield None.
     */
    public static ElementType toElementType(int value) {  
		ElementType result = None;  
        switch (value) {   
	        case 1:  
	        	result = ElementType.Text;      
	            break;  
	        case 2:  
	        	result = ElementType.control;       
	            break;  
	        case 3:  
	        	result = ElementType.ElementImage;      
	            break;  
	        case 4:  
	        	result = ElementType.video;     
	            break;  
	        case 5:  
	        	result = ElementType.style;     
	            break;  
	        case 6:  
	        	result = ElementType.controlEnd;    
	            break;  
		}   
        return result; 
    }      
}
