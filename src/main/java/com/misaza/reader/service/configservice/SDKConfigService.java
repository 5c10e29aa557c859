/*
 * Lets an embedding app set the reader's first layout preferences through its own
 * ConfigCoreService. Line spacing and text size are overwritten only while the saved value still
 * equals the built-in default, so a value changed in the reader is kept. Margins are always
 * written, and 30 replaces any value of zero or less.
 */
package com.misaza.reader.service.configservice;

public class SDKConfigService{
	private ConfigCoreService configCoreService = new ConfigCoreService();

	
	
    /**
     * 设置默认行间距
     * @param lineSpace 行间距
     */
    public void setDefaultLineSpacing(int lineSpace){
    	
    	Integer currentLineSpace = configCoreService.getLineSpace();
    	// Example: with the default 40 saved, a call with 30 stores 30, and a later call with 50
    	// leaves 30 in place. A user who picked exactly 40 is treated as unchanged.
    	if(currentLineSpace==ConfigCoreService.DefaultLineSpace){
    		configCoreService.setLineSpace(lineSpace);
    	}
    }
    
    /**
     * 设置默认文字大小
     * @param textSize 文字大小
     */
    public void setDefaultTextSize(int textSize){
    	// Same check as for line spacing, against the default text size of 40.
    	Integer currentTexSize = configCoreService.getRealTextSize();
    	if(currentTexSize==ConfigCoreService.DefaultTextSize){
    		configCoreService.setTextSize(textSize);
    	}
    }
    
    /**
     * 左右边距
     * @param leftRigthSpace 左右边距，不大于0时使用30
     */
    public void setLeftRigthSpace(int leftRigthSpace){
    	// A margin of 0 or -5 is stored as 30; any positive value is stored as given.
    	if(leftRigthSpace<=0){
    		leftRigthSpace = 30;
    	}
    	configCoreService.setLeftRigthSpace(leftRigthSpace);
    	
    }
    
    /**
     * 上下边距
     * @param upDownSpace 上下边距，不大于0时使用30
     */
    public void setUpDownSpace(int upDownSpace){
    	if(upDownSpace<=0){
    		upDownSpace = 30;
    	}
    	configCoreService.setUpDownSpace(upDownSpace);
    	
    }
    /**
     * 请不要轻易调用这个方法
     * @param classPath
     */
    public void setReaderEventClassPath(String classPath){
    	configCoreService.setReaderEventClassPath(classPath);
    }
    
    

   
}
