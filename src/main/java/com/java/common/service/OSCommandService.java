package com.java.common.service;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class OSCommandService {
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
		// Both streams are read while the command runs, so a command that writes more than a pipe
		// holds cannot block before it exits; the error text is the result of a failed command.
		FutureTask<String> input = readLines(proc.getInputStream());
		FutureTask<String> error = readLines(proc.getErrorStream());
		try {
			result.status = proc.waitFor();
			result.resultContent = (result.status != 0 ? error : input).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return result;
		} catch (ExecutionException e) {
			throw new IOException(e.getCause());
		} finally {
			proc.destroy();
		}
		return result;
	}

	/**
	 * Reads the stream's lines, each ended by "\r\n", on a thread of its own.
	 */
	private FutureTask<String> readLines(final InputStream stream) {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws IOException {
				StringBuilder buffer = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						buffer.append(line + "\r\n");
					}
				} finally {
					reader.close();
				}
				return buffer.toString();
			}
		});
		new Thread(task).start();
		return task;
	}
}
