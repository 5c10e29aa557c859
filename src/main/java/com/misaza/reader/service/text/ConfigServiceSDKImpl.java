/*
 * Exposes a ReadAreaConfig through the ConfigServiceSDK interface. The getters read fields of the
 * shared config object directly. setTextSize and setLineSpace update that object and then pass the
 * new value to a ConfigCoreService created in the constructor. The typeface path getter always
 * returns an empty string, and its setter and setScreenBrightness have empty bodies.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.service.configservice.ConfigCoreService;
import com.misaza.reader.service.configservice.ReadAreaConfig;

public class ConfigServiceSDKImpl implements ConfigServiceSDK
{
    private ReadAreaConfig     readAreaConfig;

    private ConfigCoreService  configCoreService;

    public ConfigServiceSDKImpl( ReadAreaConfig readAreaConfig )
    {
        // The reference is kept, not copied, so writes made here are seen by every other holder of
        // the same ReadAreaConfig.
        this.readAreaConfig = readAreaConfig;

        this.configCoreService = new ConfigCoreService();
    }

    @Override
    public int getScreenWidth()
    {
        Integer value = readAreaConfig.screenWidth;

        return value;
    }

    @Override
    public int getScreenHeight()
    {
        Integer value = readAreaConfig.screenHeight;
        return value;
    }
    
    @Override
    public int getReadAreaWidth()
    {
        return this.readAreaConfig.readWidth;
    }
    
    @Override
    public int getReadAreaHeight()
    {
        return this.readAreaConfig.readHeight;
    }
    
    @Override
    public int getLeftRigthSpace()
    {
        return this.readAreaConfig.leftRigthSpace;
    }
    
    @Override
    public int getUpDownSpace()
    {
        return this.readAreaConfig.upDownSpace;
    }

    @Override
    public int getTextSize()
    {
        Integer textSize = readAreaConfig.textSize;
        return textSize;
    }

    @Override
    public void setTextSize( int textSize )
    {
        // The config field is written before forwarding, so getTextSize already reports the new
        // size if the core service call throws.
        readAreaConfig.textSize = textSize;
        configCoreService.setTextSize( textSize );
    }

    @Override
    public int getLineSpace()
    {
        return readAreaConfig.lineSpace;
    }

    @Override
    public void setLineSpace( int lineSpace )
    {
        // Same order as setTextSize: the local config changes first, then ConfigCoreService is
        // told.
        readAreaConfig.lineSpace = lineSpace;
        configCoreService.setLineSpace( lineSpace );
    }

    @Override
    public String getCurrentTypefacePath()
    {
        return "";
    }

    @Override
    public void setCurrentTypefacePath( String currentTypefacePath )
    {

    }

    public void setScreenBrightness( int screenBrightness )
    {

    }

}
