/*
 * Performs blocking HTTP GET and form-encoded POST requests and reports each stage through an
 * HttpCallBack rather than a return value. onOpenConnectionSuccess fires once the connection
 * object exists, then onStartReadContent and onReadContentSuccess, with the body bytes, follow on
 * a 200 response. Each reported failure goes through handleErrorCallBack, which wraps an integer
 * code and a message and calls onOpenConnectionFail. A null callback is allowed, and the request
 * still runs. uploadLogFile streams a file as a POST body and reports nothing.
 */
package com.java.common.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HttpURLConnectionService {

	/**
     * Http
     *
     * @see java.net.URL URL(String)
     */
    public static final String HTTP = "http://";

    /**
     * Https
     *
     * @see java.net.URL URL(String)
     */
    public static final String HTTPS = "https://";

    private static final String userAgentValue = "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)";

    /**
     * Http POST
     */
    private static final String POST = "POST";

    /**
     * Http GET
     */
    private static final String GET = "GET";

    /**
     * Default connect and read timeouts are 30 seconds each, given in milliseconds; the
     * two-argument constructor replaces both.
     */
    private int connectTimeout = 30 * 1000;

    private int readTimeout = 30 * 1000;

    public HttpURLConnectionService() {
    }

    public HttpURLConnectionService(int connectTimeout, int readTimeout) {
        super();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }



    /**
     * Every error path in the request methods ends here and calls onOpenConnectionFail whatever
     * stage failed, so stages differ only by statusCode. The codes are: 1 for a bad URL, a GET
     * open failure or a POST non-200 reply; 3 for a POST open failure; 5 for an unreadable status;
     * 7 for a GET non-200 reply; 9 for a failed body write; and 11 for a failed body read.
     */
    private void handleErrorCallBack(int status,String message,HttpCallBack callBack){
    	HttpConnectionResult result = new HttpConnectionResult();
    	result.message = message;
    	result.statusCode = status;

    	if(callBack != null){
    		callBack.onOpenConnectionFail(result);
    	}
    }
    
    /**
     * Reads the body in 1024-byte chunks, keeping each chunk with the count read into it, then
     * joins exactly those bytes into one array. For a 1500-byte body the reads return 1024 and
     * 476, and the callback gets a 1500-byte array.
     */
    public void readContent(HttpURLConnection urlconnection,HttpCallBack callBack) {
        // 输入流
        InputStream is = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        try {
        	
        	if(callBack != null){
        		callBack.onStartReadContent();
        	}
        	
            is = urlconnection.getInputStream();

            List<byte[]> divideBytes = new ArrayList<byte[]>();
            // 记录本次读取的字节数
            List<Integer> curReadBytes = new ArrayList<Integer>();
            // 总共读取的字节数
            int totalReadBytes = 0;

            int curReadCount = 0;
            // curReadCount starts at 0, so the first pass reads; the -1 returned by read ends the
            // loop and is never added to the totals.
            while (curReadCount != -1) {
            	// 一次读取1k
	            byte[] tmpBuff = new byte[1024];
	            curReadCount = is.read(tmpBuff);
	            if (curReadCount != -1) {
	            	// 更新总共读取的字节数
	            	divideBytes.add(tmpBuff);
	                curReadBytes.add(curReadCount);
	                totalReadBytes += curReadCount;
	            }
            }
            
            // The chunks are joined only when there is a callback to receive them; without one,
            // the body is still read to the end and then discarded.
            if(callBack != null){
            	ByteBuffer forResult = ByteBuffer.allocate(totalReadBytes);
            	forResult.position(0);
            	
            	for (int i = 0; i < divideBytes.size(); i++) {
        			forResult.put(divideBytes.get(i),0,curReadBytes.get(i));
        		}
            	callBack.onReadContentSuccess(forResult.array());
            }

            
        } catch (IOException e) {
        	e.printStackTrace();
        	// A read failure is reported with code 11 after onStartReadContent has already fired.
        	handleErrorCallBack(11,e.getMessage(),callBack);
        } finally {
            // 流的关闭顺序和创建顺序相反
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * get请求
     *
     * @param urlStr
     * @param callBack
     */
	public void sendGetRequest(String urlStr, HttpCallBack callBack) {
        java.net.URL url = null;
        try {
            // 构造url
            url = new java.net.URL(urlStr);
        } catch (MalformedURLException e) {
            handleErrorCallBack(
            		1,
            		e.getMessage(),
            		callBack);
            return;
        }

        // 建立连接
        HttpURLConnection urlconnection = null;
        try {
            // A failure to open is reported with the same code 1 as a malformed URL.
            urlconnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            handleErrorCallBack(
            		1,
            		e.getMessage(),
            		callBack);
            return;
        }
        
        // This fires as soon as the connection object exists; no network traffic has happened yet,
        // so later steps can still fail.
        if(callBack != null){
        	callBack.onOpenConnectionSuccess();
        }

        // 设置连接时间和读取时间
        urlconnection.setConnectTimeout(connectTimeout);
        urlconnection.setReadTimeout(readTimeout);
        urlconnection.setUseCaches(false);

        try {
            // 设置请求的方式为get
            urlconnection.setRequestMethod(GET);
        } catch (ProtocolException e) {
            // should never happen
            e.printStackTrace();
        }

        int responseCode;
        try {
            // getResponseCode sends the request if needed, so connect and timeout errors are
            // reported here as code 5 with a fixed message rather than the exception text.
            responseCode = urlconnection.getResponseCode();
        } catch (IOException e) {
        	handleErrorCallBack(
            		5,
            		"GET http status code error !!",
            		callBack);
            return;
        }
        // 响应处理
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // Any status other than 200 is a failure, including other 2xx codes, and the body is
            // not read.
            urlconnection.disconnect();
            handleErrorCallBack(
            		7,
            		"http status code : " + responseCode + " error ",
            		callBack);
        } else {
        	readContent(urlconnection,callBack);
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
            
        }
    }

    /**
     * post请求。
     *
     * @param urlStr 需要请求的路径
     * @param content 请求参数
     * @param callBack
     */
	public void sendPostRequest(String urlStr, String content, HttpCallBack callBack) {
        URL url;
        try {
            // 构造url，
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
        	handleErrorCallBack(
            		1,
            		e.getMessage(),
            		callBack);
            return;
        }

        // 建立连接
        HttpURLConnection urlconnection;
        try {
            urlconnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
        	handleErrorCallBack(
            		3,
            		e.getMessage(),
            		callBack);
        	return;
        }
        
	    if(callBack != null){
	    	callBack.onOpenConnectionSuccess();
	    }

        // 因为要post，需要设置为true，
        // 如果仅仅get，可以不加这句代码，
        urlconnection.setDoOutput(true);
        urlconnection.setDoInput(true);
        urlconnection.setConnectTimeout(connectTimeout);
        urlconnection.setReadTimeout(readTimeout);
        urlconnection.setRequestProperty("Accept-Encoding", "identity");

        try {
            // 设置请求的方式
            urlconnection.setRequestMethod(POST);
        } catch (ProtocolException e) {
            // should never happen
            e.printStackTrace();
        }
        // post请求缓存设为false
        urlconnection.setUseCaches(false);

        // 设置该HttpURLConnection实例是否自动执行重定向
        urlconnection.setInstanceFollowRedirects(true);
        // 设置请求头里面的各个属性
        // application/x-javascript text/xml->xml数据 application/x-javascript->json对象
        // application/x-www-form-urlencoded->表单数据
		urlconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        // Null or empty content skips the body; the POST still goes out when the response code is
        // read.
        if (null != content && !"".equals(content)) {
			DataOutputStream os = null;
            try {
                // getOutputStream connects, so the method and headers set above must come before
                // it; the content is sent as UTF-8 bytes, so non-ASCII characters are kept.
                os = new DataOutputStream(urlconnection.getOutputStream());

                os.write(content.getBytes("utf-8"));
				os.flush();
				
            } catch (IOException e) {
            	if (os != null) {
            		try {
            			os.close();
            		} catch (IOException e1) {
            			e1.printStackTrace();
            		}
            	}
            	urlconnection.disconnect();
            	handleErrorCallBack(
                		9,
                		e.getMessage(),
                		callBack);
                return;
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        int responseCode = -1;
        try {
            // A failure to obtain the status is reported as code 5, with the request URL appended
            // to the message.
            responseCode = urlconnection.getResponseCode();
        } catch (IOException e) {
        	handleErrorCallBack(
            		5,
            		"GET http status code error !! url : " + urlStr,
            		callBack);
        	return;
        }
        if (responseCode != HttpURLConnection.HTTP_OK) {
        	urlconnection.disconnect();
        	// A non-200 POST reply is reported with code 1, the same code as a malformed URL, so
        	// only the message shows the HTTP status.
        	handleErrorCallBack(
            		1,
            		"http status code : " + responseCode + " error ",
            		callBack);
        } else {
        	readContent(urlconnection,callBack);
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
        }
    }

    /**
     * Streams the file at srcPath as a text/plain POST body in 1024-byte pieces, with fixed
     * 50-second timeouts. The status code is read after the body is closed and its value is
     * discarded. Every exception is printed and swallowed, so the caller learns nothing of the
     * outcome.
     */
    public void uploadLogFile(String requestURL, String srcPath) {
        URL url = null;
        HttpURLConnection con = null;
        DataOutputStream dos = null;
        FileInputStream fis = null;
        byte[] buffer = new byte[1024];
        try {
            // 建立连接
            url = new URL(requestURL);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);// 允许输入流
            con.setDoOutput(true);// 允许输出流
            con.setUseCaches(false);// 表示无缓存
            con.setConnectTimeout(50000);
            con.setReadTimeout(50000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "text/plain");
            // 获取一个输出流，做文件传送
            dos = new DataOutputStream(con.getOutputStream());
            // 读取一个日志文件，一边读取，一边写到输出流给服务器端
            fis = new FileInputStream(srcPath);
            int size = 0;// 大小
            // Only the size bytes that each read filled are written, so a final short read sends
            // no stale data left from the previous pass.
            while ((size = fis.read(buffer)) != -1) {
	                // 向服务器传送
	                dos.write(buffer, 0, size);
            }
            // 做一些刷新工作
            dos.flush();
            fis.close();
            dos.close();
            // With no streaming mode set, the connection buffers the written body, and reading the
            // status is what sends the request.
            con.getResponseCode();// 获得状态码
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
