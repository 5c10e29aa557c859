/*
 * Opens files from the app's assets and reads a stream into a String. The String is decoded with
 * the platform default charset. read does not close the stream it is given, so the caller owns it.
 */
package com.app.base.service.android;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 资源文件读取工具
 * 
 */
public class AssetService { 
	Context context; 
	public AssetService(Context context) { 
		this.context = context; 
	} 
	
	/**
	 * Returns null, after printing the stack trace, when the asset cannot be opened; the caller
	 * must close a returned stream.
	 */
	public InputStream getAssertFileInputStream(String fileName) {
		AssetManager assetManager = context.getAssets(); 
		InputStream inputStream = null;
		
		try { 
				inputStream = assetManager.open(fileName);
		} catch (IOException e1) { 
				e1.printStackTrace(); 
		} 
			
		return inputStream;
	}
	 
	public String read(InputStream is) { 
		// Null is returned if reading fails, so callers can tell a failure from
		// content.
		String result = "读写失败"; 
			
		try{ 
		    ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
		    
		    int result_i = 0; 
		    // Reads one byte per call until -1 marks the end of the stream, copying each byte
		    // unchanged into the buffer.
		    while((result_i = is.read()) != -1){ 
		        bos.write(result_i); 
		    } 
		    result = bos.toString();
		    
		}catch(IOException e){
			e.printStackTrace();
			result = null;
		} 
			
		return result; 
	} 
}
