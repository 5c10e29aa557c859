/*
 * Wraps Gson for converting between JSON text, the JsonElement tree, and Java objects, lists and
 * maps. Each method builds its own Gson or JsonParser with default settings, so no state is shared
 * between calls. The parsing methods let JsonSyntaxException reach the caller, while the key
 * lookups fall back to null or "" when a key is missing.
 */
package com.java.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GsonParserService {

  /** map格式的数据转成Json格式的数据 */
  public static <T> String mapToJson(Map<String, T> map) {
    // Default Gson settings leave map entries whose value is null out of the output.
    return new Gson().toJson(map);
  }

  /** 从Json数据中获取key对应的int value */
  public Integer getValueAsIntegerForKey(JsonObject jsonObject, String key) {
    JsonElement jsonElement = jsonObject.get(key);
    Integer integerValue = null;
    if (jsonElement != null) {
      // A missing key leaves null; a present non-numeric value makes getAsInt throw, e.g. "abc"
      // gives NumberFormatException.
      integerValue = jsonElement.getAsInt();
    }
    return integerValue;
  }

  /** 从Json字符串中获取key对应的String value */
  public String getValueForKey(JsonObject jsonObject, String key) {
    JsonElement jsonElement = jsonObject.get(key);
    // A missing key gives "" rather than null, unlike the integer lookup; numbers come back as
    // text, e.g. 5 gives "5".
    String objectValues = "";
    if (jsonElement != null) {
      objectValues = jsonElement.getAsString();
    }
    return objectValues;
  }

  /** JsonArray 转换成object列表 */
  public <T> List<T> jsonArrayToList(JsonElement jsonElement, Class<T> classz)
      throws JsonSyntaxException {
    List<T> listObject = new ArrayList<T>();
    // One Gson instance is reused for every element of the array.
    Gson gson = new Gson();
    if (jsonElement.isJsonArray()) {
      JsonArray jsonArray = jsonElement.getAsJsonArray();
      for (int i = 0; i < jsonArray.size(); i++) {
        // Each element must be a JSON object; an array of primitives such as [1,2] throws
        // ClassCastException.
        JsonObject jsonObject = (JsonObject) jsonArray.get(i);
        T t = gson.fromJson(jsonObject, classz);
        listObject.add(t);
      }
    } else {
      // Non-array input gives null rather than an empty list, so callers must check for null.
      listObject = null;
    }
    return listObject;
  }

  /** json字符串转成列表 */
  public <T> List<T> jsonStringToList(String json, Class<T> classz)
      throws JsonSyntaxException {
    // Builds the runtime array class, e.g. User[].class, so Gson can read a top-level JSON array
    // without a TypeToken.
    @SuppressWarnings("unchecked")
    T[] array = (T[]) new Gson().fromJson(json, Array.newInstance(classz, 0).getClass());
    // Gson returns null for empty input; otherwise the fixed-size Arrays.asList view is copied
    // into a modifiable list.
    return array == null ? null : new ArrayList<T>(Arrays.asList(array));
  }

  /**
   * json字符串转成OJBECT
   * 
   * @throws JsonSyntaxException
   */
  public <T> T jsonStringToOjbect(String json, Class<T> classz)
      throws JsonSyntaxException {
    return new Gson().fromJson(json, classz);
  }

  /** JsonElement 转换成object */
  public <T> T jsonToObject(JsonElement jsonElement, Class<T> classOfT)
      throws JsonSyntaxException {
    // getAsJsonObject throws IllegalStateException when the element is not a JSON object, e.g. an
    // array.
    JsonObject jsonObject = jsonElement.getAsJsonObject();
    Gson gson = new Gson();
    if (jsonObject != null) {
      T objectT = gson.fromJson(jsonObject, classOfT);
      return objectT;
    }
    return null;
  }

  /** json字符串 转换成Map列表 */
  public List<Map<String, Object>> listKeyMaps(String json)
      throws JsonSyntaxException {
    Gson gson = new Gson();
    // The anonymous TypeToken subclass keeps the generic type for Gson; numbers inside the maps
    // come back as Double, e.g. 3 becomes 3.0.
    return gson.fromJson(json,
        new TypeToken<List<Map<String, Object>>>() {
        }.getType());
  }

  /** ojbect 转成json字符串 */
  public String ojbectTojsonString(Object object) {
    Gson gson = new Gson();
    return gson.toJson(object);
  }

  /** json字符串转成JsonElement */
  public JsonElement toJsonElement(String json) throws JsonSyntaxException {
    JsonElement jsonElement = null;
    JsonParser parser = new JsonParser();
    // Malformed text throws JsonSyntaxException.
    jsonElement = parser.parse(json);
    return jsonElement;
  }

  /** json数据转成JsonObject */
  public JsonObject toJsonOjbect(String json) throws JsonSyntaxException {
    JsonObject jsonObject = null;
    JsonParser parser = new JsonParser();
    JsonElement jsonElement = parser.parse(json);
    if (jsonElement != null) {
      // A top-level array or primitive makes getAsJsonObject throw IllegalStateException, so only
      // object text succeeds.
      jsonObject = jsonElement.getAsJsonObject();
    }
    return jsonObject;
  }

}
