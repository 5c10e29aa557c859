/*
 * Performs blocking HTTP GET and form-encoded POST requests and returns the outcome as an
 * HttpResult holding an integer status and a message string. Each step of a request has its own
 * status constant: URL parsing, opening, setting the method, reading the status, writing the body
 * and reading the body. The first step that fails returns at once with that code and the exception
 * message. On an HTTP 200 the body is read in chunks by readContent, decoded into a String and
 * returned with status success, and the timeouts come from the two instance fields.
 */
package com.java.common.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HttpConnectionService{

    /**
     * 请求成功，没有异常
     */
    public static final int success = 0;

    /**
     * MalformedURLException异常
     *
     * @see java.net.URL URL(String)构造函数
     */
    public static final int malformedURLException = 1;

    /**
     * 打开连接异常
     *
     * @see java.net.URL URL.openConnection()方法，打开HttpURLConnection连接
     */
    public static final int openConnectionException = 2;

    /**
     * ProtocolException
     *
     * @see HttpURLConnection HttpURLConnection.setRequestMethod()方法
     */
    public static final int protocolException = 3;

    /**
     * 获取响应状态码时出现异常
     *
     * @see HttpURLConnection HttpURLConnection.getResponseCode()方法
     */
    public static final int getResponseCodeException = 4;

    /**
     * 读取返回内容时产生的异常
     */
    public static final int readContentException = 5;

    /**
     * 返回的httpCode不是HttpURLConnection.HTTP_OK时产生的异常
     *
     * @see HttpURLConnection HttpURLConnection.getResponseCode()方法
     */
    public static final int httpCodeException = 6;

    /**
     * post方法请求服务器时，向服务器写入参数，输出流产生异常
     */
    public static final int writeParameterPost = 7;

    /**
     * Http
     *
     * @see java.net.URL URL(String)构造函数
     */
    public static final String HTTP = "http://";
    /**
     * Https
     *
     * @see java.net.URL URL(String)构造函数
     */
    public static final String HTTPS = "https://";
    /**
     * Http POST请求
     */
    private static final String POST = "POST";
    /**
     * Http GET请求
     */
    private static final String GET = "GET";
    /**
     * http连接超时时间
     */
    private int connectTimeout = 10000;
    /**
     * http读取超时时间
     */
    private int readTimeout = 10000;


    /**
     * Reads the whole response body in 1024-byte chunks, noting how many bytes each read filled,
     * then copies just those bytes into one buffer sized to the total. For a 2500-byte body the
     * reads return 1024, 1024 and 452, and the buffer holds 2500 bytes. Any IOException while
     * reading yields readContentException with the exception message instead of a partial body.
     */
    private HttpResult readContent(HttpURLConnection urlconnection) {
        List<byte[]> divideBytes = new ArrayList<byte[]>();
        // 记录本次读取的字节数
        List<Integer> curReadBytes = new ArrayList<Integer>();
        // 总共读取的字节数
        int totalReadBytes = 0;
        // 输入流
        InputStream is = null;
        BufferedReader reader = null;
        InputStreamReader streamReader = null;

        HttpResult result = null;
        try {
            is = urlconnection.getInputStream();

            int curReadCount = 0;

            // The check runs before each read, so the first pass, with curReadCount at 0, always
            // reads; the loop ends on the pass after read returns -1.
            while (true) {
                if (curReadCount == -1) {
                    break;
                }

                byte[] tmpBuff = new byte[1024];
                curReadCount = is.read(tmpBuff);

                if (curReadCount != -1) {
                    divideBytes.add(tmpBuff);
                    // A read may fill less than the whole array, so the real count is kept for the
                    // copy step.
                    curReadBytes.add(curReadCount);
                    totalReadBytes += curReadCount;
                }
            }
            // The buffer is sized exactly to the bytes read, so array() below returns the body
            // with no padding; an empty body gives a zero-length array and an empty string.
            ByteBuffer forResult = ByteBuffer.allocate(totalReadBytes);
            forResult.position(0);

            for (int i = 0; i < divideBytes.size(); i++) {
                forResult.put(divideBytes.get(i), 0, curReadBytes.get(i));
            }
            // The bytes are decoded with the platform default charset, since no charset is passed.
            String json = new String(forResult.array());
            result = new HttpResult(success, json);
        } catch (IOException e) {
            e.printStackTrace();
            result = new HttpResult(readContentException, e.getMessage());
        } finally {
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
            // Closing the input stream in finally releases it whether reading succeeded or failed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * get请求
     *
     * @param urlStr
     */
    public HttpResult sendGetRequest(String urlStr) {
        URL url = null;
        try {
            // 构造url
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new HttpResult(malformedURLException, e.getMessage());
        }

        // 建立连接
        HttpURLConnection urlconnection = null;
        try {
            urlconnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return new HttpResult(openConnectionException, e.getMessage());
        }


        // 设置连接时间和读取时间
        urlconnection.setConnectTimeout(connectTimeout);
        urlconnection.setReadTimeout(readTimeout);
        // Caching is off, so each call goes to the server rather than being answered from a cached
        // copy.
        urlconnection.setUseCaches(false);

        try {
            // 设置请求的方式为get
            urlconnection.setRequestMethod(GET);
        } catch (ProtocolException e) {
            e.printStackTrace();
            return new HttpResult(protocolException, e.getMessage());
        }
        int responseCode = 0;
        try {
            // getResponseCode sends the request if it has not gone out yet, so connect and timeout
            // failures surface here as getResponseCodeException.
            responseCode = urlconnection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            return new HttpResult(getResponseCodeException, e.getMessage());
        }
        HttpResult result = null;
        // Any status other than 200 counts as a failure, including other 2xx codes such as 204,
        // and is returned as httpCodeException with the code in the message.
        if (responseCode != HttpURLConnection.HTTP_OK) {
            urlconnection.disconnect();
            return new HttpResult(httpCodeException, " http code :" + responseCode);
        } else {
            result = readContent(urlconnection);
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
            // This is printed whenever a 200 was received, whether or not the body read succeeded.
            System.out.println(result.message + " " + result.status);
        }

        return result;
    }


    /**
     * post请求
     *
     * @param urlStr  请求的http路径
     * @param content 请求的参数
     * @return
     */
    public HttpResult sendPostRequest(String urlStr, String content) {
        URL url = null;
        try {
            // 构造url，
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            return new HttpResult(malformedURLException, e.getMessage());
        }

        // 建立连接
        HttpURLConnection urlconnection = null;
        try {
            urlconnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            return new HttpResult(openConnectionException, e.getMessage());
        }


        urlconnection.setConnectTimeout(connectTimeout);
        urlconnection.setReadTimeout(readTimeout);
        //因为要post，需要设置为true，如果仅仅get，可以不加这句代码
        urlconnection.setDoOutput(true);
        urlconnection.setDoInput(true);
        // Asks the server for an uncompressed body, so readContent gets the raw bytes.
        urlconnection.setRequestProperty("Accept-Encoding", "identity");

        try {
            // 设置请求的方式
            urlconnection.setRequestMethod(POST);
        } catch (ProtocolException e) {
            return new HttpResult(protocolException, e.getMessage());
        }
        // post请求缓存设为false
        urlconnection.setUseCaches(false);

        // 设置该HttpURLConnection实例是否自动执行重定向
        urlconnection.setInstanceFollowRedirects(true);

        // 设置请求头里面的各个属性 (以下为设置内容的类型,设置为经过urlEncoded编码过的from参数)
        // application/x-javascript text/xml->xml数据 application/x-javascript->json对象 application/x-www-form-urlencoded->表单数据
        urlconnection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded; charset=utf-8");
        // Null or empty content sends no body at all; the request still goes out as a POST once
        // the response code is read.
        if (null != content && !"".equals(content)) {
            DataOutputStream os = null;
            try {
                // getOutputStream connects, so the method and headers above must be set before
                // this point. writeBytes below keeps only the low eight bits of each char, so
                // content must already be ASCII, for example URL-encoded form text.
                os = new DataOutputStream(urlconnection.getOutputStream());
                // 将要上传的内容写入流中
                os.writeBytes(content);
                // 刷新、关闭
                os.flush();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                urlconnection.disconnect();
                // A write failure disconnects and returns writeParameterPost without asking for
                // the response code.
                return new HttpResult(writeParameterPost, e.getMessage());
            }
        }

        int responseCode = 0;
        try {
            responseCode = urlconnection.getResponseCode();
        } catch (IOException e) {
            return new HttpResult(getResponseCodeException, e.getMessage());
        }
        HttpResult result = null;
        if (responseCode != HttpURLConnection.HTTP_OK) {
            urlconnection.disconnect();
            // Non-200 codes are offset by 6000 rather than using httpCodeException, so a 404 gives
            // status 6404 and a 500 gives 6500; the HTTP code is recovered by subtracting 6000.
            result = new HttpResult((6000 + responseCode), " Interactive service error code :" + responseCode);
        } else {
            result = readContent(urlconnection);
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Sends one sample form-encoded POST; the returned result is not used.
     */
    public static void main(String args[]) throws UnsupportedEncodingException {
        HttpConnectionService service = new HttpConnectionService();
        service.sendPostRequest("http://203.0.113.10/reader/bookmark/fetch.html", "appID=YOUR_APP_ID&appKey=YOUR_APP_KEY&bookId=2a52ffd5a9a6b066bbc4639087704a92&deviceBrand=Xiaomi&deviceID=YOUR_DEVICE_ID&lastUpdateTimes=0&osName=android&osVersion=6.0.1&platform=1&sdkVersion=2.0.1&systemLanguage=zh&systemModel=MI%205&uniqueID=com.example.reader&userId=123&");
        System.out.print("");
    }
}
