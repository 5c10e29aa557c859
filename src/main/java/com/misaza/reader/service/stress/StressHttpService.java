/*
 * Sends reader marks to a remote mark server and fetches them from it. Each request copies the
 * caller's common parameters into a new map and adds its own fields. It then builds a POST
 * Parameter against a URL from makeCommonUrl and passes it to start, with a JsonResultListener
 * wrapping the caller's listener. saveStresses builds the JSON array of marks by hand through
 * makeStressJson.
 */
package com.misaza.reader.service.stress;

import android.util.Log;

import com.app.base.service.business.AbstractBusinessService;
import com.app.base.service.business.BusinessJsonResultListener;
import com.google.gson.Gson;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.http.AsynchronousTaskService;
import com.misaza.reader.service.http.JsonResultListener;
import com.java.common.http.Parameter;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 批注服务器访问的服务类
 */
public class StressHttpService extends AbstractBusinessService {
    private static final String tag = "StressHttpService";
    private AsynchronousTaskService asynchronousTaskService;

    public StressHttpService() {
        // The pool has a single thread, so the tasks it runs execute one at a time.
        ExecutorService httpServiceThreadPool = Executors.newFixedThreadPool(1);
        asynchronousTaskService = new AsynchronousTaskService(httpServiceThreadPool);
        this.setTaskService(asynchronousTaskService);
    }

    /**
     * Fetches the user's marks across all books changed after lastTimes, which is sent as
     * lastUpdateTimes.
     */
    public void loadALLStresses(String userId, String lastTimes, Map<String, String> commonParameters, BusinessJsonResultListener businessJsonResultListener) {
        JsonResultListener jsonResultListener = new JsonResultListener(businessJsonResultListener);

        Map<String, String> parameters = new HashMap<String, String>(commonParameters);
        parameters.put("userId", userId);
        parameters.put("lastUpdateTimes", lastTimes);
        // Because putAll runs after the puts, a common parameter named userId or lastUpdateTimes
        // replaces the value given as an argument.
        parameters.putAll(commonParameters);

        String commond = "/reader/bookmark/fetch_batch_allbooks.shtml";
        String url = makeCommonUrl(commond);
        Parameter parameter = Parameter.buildPostParameter(url, parameters);
        start(parameter, jsonResultListener);
    }

    public void loadStresses(String bookId, String userId, String lastTimes, Map<String, String> commonParameters, BusinessJsonResultListener businessJsonResultListener) {
        JsonResultListener jsonResultListener = new JsonResultListener(businessJsonResultListener);

        Map<String, String> parameters = new HashMap<String, String>(commonParameters);

        parameters.put("userId", userId);
        parameters.put("bookId", bookId);
        parameters.put("lastUpdateTimes", lastTimes);
        parameters.putAll(commonParameters);


        String commond = "/reader/bookmark/fetch_new.shtml";
        String url = makeCommonUrl(commond);
        Parameter parameter = Parameter.buildPostParameter(url, parameters);
        start(parameter, jsonResultListener);
    }

    /**
     * Uploads the given marks for one book as a JSON array in the marks parameter. A comma goes
     * between elements only, so three marks give "[a,b,c]" and an empty list gives "[]".
     */
    public void saveStresses(List<Stress> list, String bookId, String userId, Map<String, String> commonParameters, BusinessJsonResultListener businessJsonResultListener) {
        JsonResultListener jsonResultListener = new JsonResultListener(businessJsonResultListener);

        Map<String, String> parameters = new HashMap<String, String>(commonParameters);

        parameters.put("bookId", bookId);
        parameters.put("userId", userId);

        StringBuffer marks = new StringBuffer("[");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Stress stress = list.get(i);
            String json = makeStressJson(stress);
            marks.append(json);
            if (i != size - 1) {
                marks.append(",");
            }
        }
        marks.append("]");

        String jsonParam = marks.toString();

        parameters.put("marks", jsonParam);

        String commond = "/reader/bookmark/pushMark_new.shtml";
        String url = makeCommonUrl(commond);
        // Applied last, so common parameters with the keys bookId, userId or marks replace the
        // values set above.
        parameters.putAll(commonParameters);

        Parameter parameter = Parameter.buildPostParameter(url, parameters);
        Log.d(tag, "saveStresses url ： " + parameter.getUrl());
        Log.d(tag, "saveStresses parameterContent ： " + parameter.getParameterContent());
        start(parameter, jsonResultListener);
    }

    /**
     * Builds one mark's JSON object by string concatenation, with fields from id through ext3.
     * content, the comment (sent as extension, empty when null) and ext1 are quoted and escaped by
     * Gson. ext2 and ext3 are URL-encoded and then wrapped in quotes. color and background are
     * wrapped in quotes as they are.
     */
    private String makeStressJson(Stress stress) {
        StringBuffer json = new StringBuffer("{");

        String id = "\"id\":" + stress.stressId + ",";
        String type = "\"type\":" + stress.stressType.getValue() + ",";
        String dataType = "\"dataType\":" + stress.dataType.getValue() + ",";
        String content = "\"content\":" + new Gson().toJson(stress.content) + ",";
        String extension = "";
        if (stress.commentContent != null) {
            extension = stress.commentContent;
        }
        extension = "\"extension\":" + new Gson().toJson(extension) + ",";
        String color = stress.color == null ? "" : stress.color;
        color = "\"color\":\"" + color + "\",";
        String background = stress.getBackground() == null ? "" : stress.getBackground();
        background = "\"background\":\"" + background + "\",";
        String startNumber = "\"startNumber\":" + stress.textStart.currentNumber() + ",";
        String endNumber = "\"endNumber\":" + stress.textEnd.currentNumber() + ",";
        String deleted = "\"deleted\":" + stress.deleted + ",";

        String ext1 = "";
        String ext2 = "";
        String ext3 = "";
        if (stress.getExt1() != null) {
            ext1 = stress.getExt1();
        }
        if (stress.getExt2() != null) {
            ext2 = URLEncoder.encode(stress.getExt2());
        }
        if (stress.getExt3() != null) {
            ext3 = URLEncoder.encode(stress.getExt3());
        }

        ext1 = "\"ext1\":" + new Gson().toJson(ext1) + ",";
        ext2 = "\"ext2\":\"" + ext2 + "\",";
        // ext3 is the last field, so it carries no trailing comma before the closing brace.
        ext3 = "\"ext3\":\"" + ext3 + "\"";

        json.append(id);
        json.append(type);
        json.append(dataType);
        json.append(content);
        json.append(extension);
        json.append(startNumber);
        json.append(endNumber);
        json.append(color);
        json.append(background);
        json.append(deleted);
        json.append(ext1);
        json.append(ext2);
        json.append(ext3);

        json.append("}");
        return json.toString();
    }

    /**
     * The base address comes from the system property reader.mark, with a built-in default when it
     * is unset, and the command is appended directly, so commands must begin with "/".
     */
    String makeCommonUrl(String command){
        String requestUrl = System.getProperty("reader.mark", "http://mark-server.example");
        return requestUrl + command;
    }
}
