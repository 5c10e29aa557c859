/*
 * Loads a JSON character table once into a static map and looks entries up by key.
 * LoadCharacterData builds one CharChinese per key and sets the loaded flag at the end. Any later
 * load returns early, and GetCharacter returns null for an unknown key or before any load.
 */
package com.misaza.reader.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取中文语言数据的地方
 */
public class WordService {
    /**
     * Static, so one table is shared by the whole process; only LoadCharacterData fills it.
     */
    private static Map<String, CharChinese> wordMap = new HashMap<String, CharChinese>();
    private static boolean isLoaded = false;

    public static void ClearCharacters()
    {
    }

    public static boolean isDataLoaded()
    {
        return isLoaded;
    }

    /**
     * 加载汉字库
     */
    public static void LoadCharacterData(String json)
    {
        // Once the flag is set, every later load is ignored, even with different JSON.
        if (isLoaded)
        {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);

            Iterator<String> keyIterator = obj.keys();
            int filedCount ;
            while (keyIterator.hasNext())
            {
                CharChinese charChinese = new CharChinese();
                String character = keyIterator.next();
                filedCount = 0;
                //[拼音， 简体汉字， 繁体汉字， 是否简体， 是否繁体]
                JSONArray listArr = obj.getJSONArray(character);

                // Each array is read by position; e.g. [" li ", "x", "", 1, 0] gives pinyin
                // ["li"], sc ["x"], an empty tc, simplified true and traditional false.
                String pingYin = listArr.getString(filedCount ++);
                pingYin = pingYin.trim();
                if (!"".equals(pingYin)) {
                    charChinese.pinyin.add(pingYin);
                }


                //简体汉字
                String sc = listArr.getString(filedCount ++);
                sc = sc.trim();
                if (!"".equals(sc)) {
                    charChinese.sc.add(sc);
                }

                //繁体汉字
                String tc = listArr.getString(filedCount ++);
                tc = tc.trim();
                if (!"".equals(tc)) {
                    charChinese.tc.add(tc);
                }

                //是否简体
                boolean isSimpleChinese = listArr.getInt(filedCount ++) == 1;
                // Only the value 1 sets a flag; 0 or 2 leave it false.
                charChinese.isSimpleChinese = isSimpleChinese;

                //是否繁体
                boolean isTraditionalChinese = listArr.getInt(filedCount ++) == 1;
                charChinese.isTraditionalChinese = isTraditionalChinese;

                wordMap.put(character, charChinese);
            }

        } catch (JSONException e) {
            // A parse error stops the loop, but entries already put stay in the map and isLoaded
            // still becomes true, so the load is not repeated.
            e.printStackTrace();
        }

        wordMap.size();

        isLoaded = true;
    }

    public static CharChinese GetCharacter(String word)
    {
        return wordMap.get(word);
    }


}
