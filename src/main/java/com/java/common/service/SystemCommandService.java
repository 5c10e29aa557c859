package com.java.common.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SystemCommandService {

	/**
	 * 执行命令
	 * 
	 * @param cmd
	 *            执行的命令
	 * @return true 执行成功 false 执行失败
	 */
	public boolean exeCommand(String cmd) {
		if (cmd == null) {
			return false;
		}
		Process process = null;
		boolean flag = false;
		BufferedReader br = null;
		try {
			// Split on white space as Runtime.exec does; the error stream joins the output read
			// below, so a command that writes much to it cannot block on a full pipe.
			process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			StringBuilder sb = new StringBuilder();
			String tempString = null;
			while ((tempString = br.readLine()) != null) {
				sb.append(tempString + "\n");
			}
			System.out.println(sb.toString());
			System.out.println(" exitValue = " + process.waitFor());
			if (process.exitValue() == 0) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
					flag = false;
				}
			}
		}
		return flag;
	}
}
