/*
 * Pure string helpers for file names and paths, none of which touch the disk. The extension,
 * bare-name and path lookups each split on the last separator or dot, and return an empty string
 * or null when the input is null or has no separator. The last method builds a fresh name from a
 * random UUID.
 */
package com.java.common.service.file;

import java.io.File;
import java.util.UUID;

public class FileNameService {
	
	/**
	 * <pre>
	 * 取得档案的副档名
	 * 注意：副档名会转成小写 
	 * 例如：abc.Txt =》txt
	 * </pre>
	 * @return 副档名
	 */
	public String getFileExtendName(String pFilename) {
		String extendName;
		if (pFilename == null) {
			return "";
		}
		// The last dot wins, so "a.tar.GZ" gives "gz". A name with no dot gives "", and so does a
		// name ending in a dot.
		int pos = pFilename.lastIndexOf(".");
		if (pos == -1)
			extendName = "";
		else
			extendName = pFilename.substring(pos + 1).toLowerCase();
		return extendName;
	}

	/**
	 * <pre>
	 * 取得档名（不含最后的副档名）
	 * 例如：abc.txt =》abc
	 * </pre>
	 * @param pFilename 完整路径的档名
	 * @return 档名
	 * */
	public String getFileName(String pFilename) {
		if (pFilename == null)
			return null;
		// Only "/" is treated as a separator here, not File.separator. So "dir/a.tar.gz" gives
		// "a.tar", and a name without a slash just loses its last extension.
		int pos = pFilename.lastIndexOf("/");
		if (pos == -1)
			return pFilename.lastIndexOf(".") == -1 ? pFilename : pFilename.substring(0, pFilename.lastIndexOf("."));
		String fileName = pFilename.substring(pos + 1);
		if (fileName == null)
			return fileName;
		pos = fileName.lastIndexOf(".");
		if (pos == -1)
			return fileName;
		else
			fileName = fileName.substring(0, pos);

		return fileName;
	 }
	
	
	public String   getFileNameFromAddress(String address) {
		if (address == null)
			return null;
		// A plain name with no "/" returns null rather than the name itself.
		int pos = address.lastIndexOf("/");
		String  fileName  =   null;
		if (pos != -1)
			fileName  = address.substring(pos + 1);
	   
		return fileName;
	}
	
	
	/**
	 * <pre>
	 * 取得档名的目录（不含最后的档名）
	 * </pre>
	 * @param pFilename  完整路径的档名
	 * 
	 * @return 目录
	 */
	public String getFilePath(String pFilename) {
		String pathString;
		if (pFilename == null)
			return "";
		// The path keeps its trailing separator, so "d/e/f.txt" gives "d/e/" on a system that uses
		// "/".
		int pos = pFilename.lastIndexOf(File.separator);
		if (pos == -1)
			pathString = "";
		else
			pathString = pFilename.substring(0, pos + 1);
		return pathString;
	}
	
	
	/**
	 * <pre>
	 * 产生新的不重复档名
	 * 产生新档名的方式是透过UUID
	 * </pre>
	 * @param pExt 副档名
	 * @return 新档名
	 * */
	public String makeFileNameByUUID(String pExt) {
		String uuidString = UUID.randomUUID().toString();
		StringBuffer newFileName = new StringBuffer(uuidString);
        
		// A null pExt is appended as the text "null".
		newFileName.append(".").append(pExt);
		return newFileName.toString();
	}

}
