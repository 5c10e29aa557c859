package com.java.common.service;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class OSCommandService {
	private BufferedReader getReader(Process proc, Result result) {
		BufferedReader reader = null;
		if (result.status != 0) {
			reader = new BufferedReader(new InputStreamReader(proc
					.getErrorStream()));
		} else {
			reader = new BufferedReader(new InputStreamReader(proc
					.getInputStream()));
		}
		return reader;
	}

	/**
	 * 以root权限执行 chmod 777, 修改指定文件的权限
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 执行成功返回 true, 出现异常返回 false
	 */
	public static boolean upgradeRootPermission(String filePath) {
		Process process = null;
		DataOutputStream os = null;
		try {
			String cmd = "chmod 777 '"
					+ String.valueOf(filePath).replace("'", "'\\''") + "'";
			process = Runtime.getRuntime().exec("su"); // 切换到root帐号
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(cmd + "\n");
			os.writeBytes("exit\n");
			os.flush();
			process.waitFor();
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (os != null) {
					os.close(); // 关闭流
				}
				process.destroy(); // 关闭进程
			} catch (Exception e) {
			}
		}
		return true;
	}

	private static final String PING = "ping ";

	/**
	 * @param ip
	 *            ip
	 * @param options
	 *            ping命令 参数拼接
	 * @return Result result
	 * @throws IOException
	 *             IOException
	 */
	public Result ping(String ip, String options) throws IOException {
		String host = ip == null ? "" : ip.trim();
		if (new StringTokenizer(host).countTokens() != 1
				|| host.startsWith("-")) {
			throw new IllegalArgumentException("invalid ip: " + ip);
		}
		List<String> command = new ArrayList<String>();
		command.add(PING.trim());
		command.add(host);
		StringTokenizer tokenizer = new StringTokenizer(options == null ? ""
				: options);
		while (tokenizer.hasMoreTokens()) {
			command.add(tokenizer.nextToken());
		}
		Process proc = Runtime.getRuntime().exec(
				command.toArray(new String[command.size()]));
		return waitForResult(PING + ip + options, proc);
	}

	/**
	 * @param requestContent
	 *            cmd
	 * @return Result result
	 * @throws IOException
	 *             IOException
	 */
	public Result runCommand(String requestContent) throws IOException {
		Process proc = Runtime.getRuntime().exec(requestContent);
		return waitForResult(requestContent, proc);
	}

	private Result waitForResult(String requestContent, Process proc)
			throws IOException {
		Result result = new Result();
		result.requestContent = requestContent;
		try {
			result.status = proc.waitFor();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return result;
		}
		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = getReader(proc, result);
			String line = new String();
			while ((line = reader.readLine()) != null) {
				buffer.append(line + "\r\n");
			}
		} finally {
			if (reader != null)
				reader.close();
			proc.destroy();
		}
		result.resultContent = buffer.toString();
		return result;
	}
}
