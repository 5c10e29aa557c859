/*
 * Extracts a ZIP archive under SaveDir one entry at a time. Every entry's resolved path is checked
 * against SaveDir's canonical path, and entries that land outside are skipped. Missing parent
 * folders are created before each file is written. An error in one entry is printed and the loop
 * moves on, while the streams are closed once at the end.
 */
package com.java.common.service.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipService {

	public void Unzip(String zipFile, String SaveDir) {

		ZipEntry entry;
		String szName = "";
		try {
			// Root that isInsideDir compares every entry and folder against.
			File baseDir = new File(SaveDir+File.separator);
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
			try {
			while ((entry = zis.getNextEntry()) != null) {
				try {
					int count;
					byte data[] = new byte[4096];

					// Write the files to the disk
					szName = entry.getName();
					File newFile = new File(SaveDir+File.separator+szName);
					// An entry such as "../x" canonicalizes outside SaveDir and is skipped before
					// anything is created.
					if(!isInsideDir(baseDir, newFile))
						continue;
		
					//在指定目录下创建子文件夹
					if(szName.contains("/")) {
						File dir = new File(SaveDir+File.separator+szName.substring(0, szName.lastIndexOf("/")));
						if(!isInsideDir(baseDir, dir))
							continue;
						if(!dir.exists())
							dir.mkdirs();
						
					}
					//在之文件夹中创建文件
					File fa=new File(newFile.getParent());
					if(!fa.exists())
						fa.mkdirs();
						
					
					// Directory entries, or names ending in "/", only create the folder.
					if(newFile != null && !entry.isDirectory()) {
						FileOutputStream fos = new FileOutputStream(newFile);
						BufferedOutputStream dest = new BufferedOutputStream(fos, 4096);
						try {
						// ZipInputStream.read returns -1 at the end of the current entry, not the
						// whole archive, so each file gets only its own bytes.
						while ((count = zis.read(data, 0, 4096)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
						} finally {
						dest.close();
						fos.close();
						}
					}
					else {
						if(!newFile.exists())
							newFile.mkdir();
					}
					
				} catch (Exception ex) {
					// Catching per entry lets the loop move on to the next entry.
					ex.printStackTrace();
				}

			}
			} finally {
			zis.close();
			fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The separator is added so that base "/out" becomes "/out/" and a sibling like "/outx/a"
	 * fails the prefix test. The second clause accepts the base folder itself.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
	}
}
