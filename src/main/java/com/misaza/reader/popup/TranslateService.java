/*
 * Sends text to a remote translation endpoint and turns its JSON reply into a TranslateEntity.
 * translate builds signed POST parameters and passes them to the inherited start together with a
 * JsonResultListener that wraps this object, so the reply comes back through OnSuccess or OnFail.
 * OnSuccess picks one result entry, parses its dict string as JSON and, based on its lang value,
 * fills the dictionary data through makeChinese or through makeSimpleMean and makeEnglish. The
 * caller's listener is kept in one field that translate sets, so it must be set before any reply
 * arrives and it holds only the latest caller.
 */
package com.misaza.reader.popup;

import com.app.base.service.business.AbstractBusinessService;
import com.app.base.service.business.BusinessJsonResultListener;
import com.app.base.service.business.Error;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.misaza.reader.service.http.AsynchronousTaskService;
import com.misaza.reader.service.http.JsonResultListener;
import com.java.common.http.Parameter;
import com.java.common.service.GsonParserService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TranslateService extends AbstractBusinessService implements BusinessJsonResultListener{
	
	/**
	 * Sent as the appid parameter and placed first in the signed string.
	 */
	private static final  String baiduTranslateAppId ="YOUR_BAIDU_TRANSLATE_APP_ID";
	
	/**
	 * Never sent on its own; it is only appended last to the string that is hashed into sign.
	 */
	private static final String baiduTranslateAppKey = "YOUR_BAIDU_TRANSLATE_APP_KEY";
	
	private AsynchronousTaskService asynchronousTaskService;
	
	/**
	 * Set on every non-blank translate call and read by both callbacks, so a later call replaces
	 * it for any reply still pending.
	 */
	private TranslateBusinessResultListener translateBusinessResultListener;
	
	/**
	 * Callback passed to translate: onSuccess receives the parsed entity, and onFail receives the
	 * transport error forwarded by OnFail.
	 */
	public interface TranslateBusinessResultListener{
		void onSuccess(TranslateEntity translateEntity);
		void onFail(Error error);
	}
	
	/**
	 * Builds a one-thread pool, wraps it in an AsynchronousTaskService and registers that as this
	 * service's task service before any request is started.
	 */
	public TranslateService(){
		ExecutorService httpServiceThreadPool=Executors.newFixedThreadPool(1);
		asynchronousTaskService = new AsynchronousTaskService(httpServiceThreadPool);
		setTaskService(asynchronousTaskService);
	}
	
	/**
	 * Hashes the text's bytes in the platform default charset and renders the digest as two hex
	 * digits per byte, 32 characters in all.
	 */
	public static String md5(String string) {  
	    byte[] hash;  
	    try {  
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes());  
	    } catch (NoSuchAlgorithmException e) {  
	        e.printStackTrace();  
	        return "";
	    }  
	    StringBuilder hex = new StringBuilder();  
	    for (byte b : hash) {  
	        // Masking maps the signed byte to 0..255: byte -1 becomes 255 and prints as ff, where
	        // toHexString(-1) alone would give ffffffff.
	        int i = (b & 0xFF);  
	        String temp = Integer.toHexString(i);
	        // A value such as 10 prints as a, so it is padded to 0a to keep every byte at two
	        // characters.
	        if(temp.length() == 1){
	        	temp = "0" + temp;
	        }
	        hex.append(temp);  
	    }  
	    // The result is uppercase, and translate lowercases it again before sending.
	    return hex.toString().toUpperCase();  
	}  
	
	/**
	 * Walks trans_result in order and writes each entry's dst and tts links into the same entity.
	 * It stops at the first entry that has dict, so with no dict anywhere the last entry's values
	 * remain. If trans_result is missing or JSON null, neither callback runs.
	 */
	@Override
	public void OnSuccess(JsonObject jsonObject) {
		TranslateEntity translateEntity = new TranslateEntity();
		JsonElement dataJsonElement = jsonObject.get("trans_result");
		if(dataJsonElement != null && !dataJsonElement.isJsonNull()){
			JsonArray jsonArray = dataJsonElement.getAsJsonArray();
			int count = jsonArray.size();
			for(int i=0;i<count;i++){
				JsonElement jsonElement = jsonArray.get(i);
				JsonObject resultJsonObject = jsonElement.getAsJsonObject();
				JsonElement destJsonElement = resultJsonObject.get("dst");
				String dest = destJsonElement.getAsString();
				translateEntity.dest = dest;
				JsonElement soureTtsJsonElement = resultJsonObject.get("src_tts");
				// A missing or JSON-null tts field becomes Java null instead of making getAsString
				// throw.
				String sourceTTSHttp = (soureTtsJsonElement == null || soureTtsJsonElement.isJsonNull()) ? null : soureTtsJsonElement.getAsString();
				JsonElement destTtsJsonElement = resultJsonObject.get("dst_tts");
				String destTTSHttp = (destTtsJsonElement == null || destTtsJsonElement.isJsonNull()) ? null : destTtsJsonElement.getAsString();
				translateEntity.destSoundHttp = destTTSHttp;
				translateEntity.sourceSoundHttp = sourceTTSHttp;
				
				JsonElement dictJsonElement = resultJsonObject.get("dict");
				// Without dictionary data, try the next result
				if(dictJsonElement == null || dictJsonElement.isJsonNull()){
					continue;
				}
				// dict carries JSON text rather than an object, so it is parsed a second time.
				String infoString = dictJsonElement.getAsString();
				
				GsonParserService gsonParserService = new GsonParserService();
				JsonObject dicJsonObject = gsonParserService.toJsonOjbect(infoString);
				JsonElement langElement = dicJsonObject.get("lang");
				String lang = langElement.getAsString();
				translateEntity.lang = lang;
				JsonElement wordResultElement = dicJsonObject.get("word_result");
				JsonObject wordResultObject = wordResultElement.getAsJsonObject();
				// Only lang "0" and "1" fill dictionary data. Any other value leaves it empty, yet
				// it still ends the loop and reports success.
				if("0".equalsIgnoreCase(translateEntity.lang)){
					makeChinese(translateEntity,wordResultObject);
				}else if("1".equalsIgnoreCase(translateEntity.lang)){
					makeSimpleMean(translateEntity,wordResultObject);
					makeEnglish(translateEntity,wordResultObject);
				}
				break;
			}
			translateBusinessResultListener.onSuccess(translateEntity);
		}
	}

	/**
	 * Fills the simple meanings from word_result.simple_means: the word name, from, each
	 * word_means string, inflected forms from exchange, and phonetics plus part-of-speech meanings
	 * from symbols. from is stored through toString, so a JSON string keeps its quotes.
	 */
	private void makeSimpleMean(TranslateEntity translateEntity,JsonObject jsonObject){
		JsonElement simpleMeansElement = jsonObject.get("simple_means");
		JsonObject simpleMeansJsonObject = simpleMeansElement.getAsJsonObject();
		SimpleEnglishMeans simpleEnglishMeans = translateEntity.edict.simpleEnglishMeans;
		JsonElement wordNameElement = simpleMeansJsonObject.get("word_name");
		if(!wordNameElement.isJsonNull()){
			simpleEnglishMeans.wordName = wordNameElement.getAsString();
		}
		
		JsonElement fromElement = simpleMeansJsonObject.get("from");
		if(!fromElement.isJsonNull()){
			simpleEnglishMeans.from = fromElement.toString();
		}
		
		JsonElement wordMeansElement = simpleMeansJsonObject.get("word_means");
		JsonArray wordMeanJsonArray = wordMeansElement.getAsJsonArray();
		for (int i = 0; i < wordMeanJsonArray.size(); i++) {
			JsonElement element = wordMeanJsonArray.get(i);
			String value = element.getAsString();
			simpleEnglishMeans.wordMean.add(value);
		}
		
		JsonElement exchangeElement = simpleMeansJsonObject.get("exchange");
		if(null != exchangeElement && !exchangeElement.isJsonNull() && exchangeElement.isJsonObject()){
			List<String> list = new ArrayList<String>();
			list.add("word_third");
			list.add("word_done");
			list.add("word_est");
			list.add("word_ing");
			list.add("word_er");
			list.add("word_past");
			JsonObject exchangeJsonObject = exchangeElement.getAsJsonObject();
			
			// Only these six keys are read. Each array's strings are joined with no separator, so
			// ["ran"] gives ran. An absent, null, non-array or empty result adds no map entry.
			for (int i = 0; i < list.size(); i++) {
				String key = list.get(i);
				JsonElement valueElement = exchangeJsonObject.get(key);
				if(null != valueElement){
					if(valueElement.isJsonNull() || !valueElement.isJsonArray()){
						continue;
					}
					StringBuilder strValue = new StringBuilder("");
					JsonArray valueArray = valueElement.getAsJsonArray();
					
					for (int j = 0; j < valueArray.size(); j++) {
						String v=valueArray.get(j).getAsString();
						strValue.append(v);
					}
					if(strValue.length() > 0){
						simpleEnglishMeans.exchangeMap.put(key, strValue.toString());
					}
				}
			}
		}
		
		// Every symbols entry writes into the one Symbols object, so later entries overwrite
		// earlier phonetics, and a part seen twice keeps only its last means list.
		Symbols symbols = translateEntity.edict.simpleEnglishMeans.symbols;
		JsonArray jsonArray = simpleMeansJsonObject.get("symbols").getAsJsonArray();
		for (int i = 0; i < jsonArray.size(); i++) {
			JsonElement element = jsonArray.get(i);
			if(element != null){
				JsonObject simpleObject = element.getAsJsonObject();
				JsonElement phEmElement = simpleObject.get("ph_em");
				if(phEmElement != null){
					symbols.phEn = phEmElement.getAsString();
				}
				JsonElement phAmElement = simpleObject.get("ph_am");
				if(phAmElement != null){
					symbols.phEn = phAmElement.getAsString();
				}
				JsonElement partsElement = simpleObject.get("parts");
				if(partsElement != null && partsElement.isJsonArray()){
					Map<String, List<String>> partMap = symbols.partMap;
					JsonArray partJsonArray = partsElement.getAsJsonArray();
					
					for (int j = 0; j < partJsonArray.size(); j++) {
						JsonElement value = partJsonArray.get(j);
						if(value != null){
							JsonObject object =  value.getAsJsonObject();
							JsonElement partElement = object.get("part");
							if(partElement != null){
								String part = partElement.getAsString();
								JsonElement meansElement = object.get("means");
								if(meansElement != null){
									JsonArray meansJsonArray = meansElement.getAsJsonArray();
									List<String> list = new ArrayList<String>();
									for (int k = 0; k < meansJsonArray.size(); k++) {
										JsonElement v=meansJsonArray.get(k);
										if(v != null){
											String vv = v.getAsString();
											list.add(vv);
										}
									}
									partMap.put(part, list);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Turns edict.item into TrGroup objects. Each item with a tr_group array adds one group, even
	 * an empty one, and each group entry that has tr adds one TrItem. Nothing changes when edict
	 * or item is missing or of the wrong JSON type.
	 */
	private void makeEnglish(TranslateEntity translateEntity,JsonObject jsonObject){
		JsonElement edictElement = jsonObject.get("edict");
		if(edictElement == null || !edictElement.isJsonObject()){
			return;
		}
		JsonObject edictJsonObject = edictElement.getAsJsonObject();
		JsonElement itemElement = edictJsonObject.get("item");
		if(itemElement == null || !itemElement.isJsonArray()){
			return;
		}
		EDict edict = translateEntity.edict;
		JsonArray itemJsonArray = itemElement.getAsJsonArray();
		for (int i = 0; i < itemJsonArray.size(); i++) {
			JsonElement value = itemJsonArray.get(i);
			if(value != null){
				JsonObject object =  value.getAsJsonObject();
				JsonElement trGroupElement = object.get("tr_group");
				if(trGroupElement != null && trGroupElement.isJsonArray()){
					TrGroup trGroup = new TrGroup();
					
					JsonArray trGroupJsonArray = trGroupElement.getAsJsonArray();
					for (int j = 0; j < trGroupJsonArray.size(); j++) {
						JsonElement trGroupItem = trGroupJsonArray.get(j);
						if(trGroupItem != null){
							JsonObject trGroupItemObject = trGroupItem.getAsJsonObject();
							TrItem trItem = new TrItem();
							
							StringBuilder strTrValue = new StringBuilder("");
							JsonElement trElement = trGroupItemObject.get("tr");
							if(trElement != null){
								JsonArray trArray = trElement.getAsJsonArray();
								for (int k = 0; k < trArray.size(); k++) {
									// tr values go through toString, so strings keep their JSON
									// quotes, and every value gets a trailing comma: ["go","walk"]
									// becomes "go","walk", with the quotes.
									strTrValue.append(trArray.get(k).toString());
									strTrValue.append(",");
								}
								trItem.trList=strTrValue.toString();
								
								StringBuilder strExampleValue = new StringBuilder("");
								JsonElement exampleElement = trGroupItemObject.get("example");
								if(exampleElement != null){
									JsonArray exampleArray = exampleElement.getAsJsonArray();
									for (int k = 0; k < exampleArray.size(); k++) {
										JsonElement jsonElementValue = exampleArray.get(k);
										if(jsonElementValue != null){
											// Examples and similar words use getAsString, so
											// ["a","b"] becomes a,b, without quotes.
											String stringValue = jsonElementValue.getAsString();
											strExampleValue.append(stringValue);
											strExampleValue.append(",");
										}
									}
									trItem.exampleList = strExampleValue.toString();
								}
								
								StringBuilder strSimilarWordValue = new StringBuilder("");
								JsonElement similarWordElement = trGroupItemObject.get("similar_word");
								if(similarWordElement != null){
									JsonArray similarWordArray = similarWordElement.getAsJsonArray();
									for (int k = 0; k < similarWordArray.size(); k++) {
										JsonElement jsonElementValue = similarWordArray.get(k);
										if(jsonElementValue != null){
											String stringValue = jsonElementValue.getAsString();
											strSimilarWordValue.append(stringValue);
											strSimilarWordValue.append(",");
										}
									}
									trItem.similarWordList = strSimilarWordValue.toString();
								}
								
								// A group entry without tr is skipped whole, so its examples and
								// similar words are never read.
								trGroup.trList.add(trItem);
							}
						}
					}
					edict.trGroupList.add(trGroup);
				}
			}
		}
	}
	
	/**
	 * Reads word_result.zdict. detail is read only when simple is an object, and both are filled
	 * the same way through makeChengYu and makeZDictMeans into their own ExplainAll.
	 */
	private void makeChinese(TranslateEntity translateEntity,JsonObject jsonObject){
		JsonElement zdictElement = jsonObject.get("zdict");
		if(!zdictElement.isJsonObject()){
			return;
		}
		ZDict zDict = translateEntity.zdict;
		JsonObject zdictJsonObject = zdictElement.getAsJsonObject();
		JsonElement simpleJsonElement = zdictJsonObject.get("simple");
		if(simpleJsonElement.isJsonObject()){
			JsonObject simpleJsonObject = simpleJsonElement.getAsJsonObject();
			zDict.simple.chengYu = makeChengYu(simpleJsonObject);
			
			makeZDictMeans(zDict.simple,simpleJsonObject);
			
			JsonElement detailJsonElement = zdictJsonObject.get("detail");
			JsonObject detailJsonObject = detailJsonElement.getAsJsonObject();
			zDict.detail.chengYu = makeChengYu(detailJsonObject);
			
			makeZDictMeans(zDict.detail,detailJsonObject);
		}
	}
	
	/**
	 * Returns null when chenyu is JSON null or not an object. Otherwise it copies seven fields
	 * through toString, so string values keep their quotes.
	 */
	private ChengYu makeChengYu(JsonObject jsonObject){
		ChengYu chengYu = null;
		JsonElement chenyuElement = jsonObject.get("chenyu");
		if(chenyuElement.isJsonNull() || !chenyuElement.isJsonObject()){
			return chengYu;
		}
		chengYu = new ChengYu();
		JsonObject chenyuJsonObject = chenyuElement.getAsJsonObject();
		chengYu.from = chenyuJsonObject.get("from ").toString();
		chengYu.grammer = chenyuJsonObject.get("grammer").toString();
		chengYu.pinyin =chenyuJsonObject.get("pinyin").toString();
		chengYu.explain = chenyuJsonObject.get("explain").toString();
		chengYu.example = chenyuJsonObject.get("example").toString() ;
		chengYu.synonyms = chenyuJsonObject.get("synonyms").toString() ;
		chengYu.antonym = chenyuJsonObject.get("antonym").toString();
		return chengYu;
	}
	
	/**
	 * Uses only the first means entry: it takes its pinyin, then turns each des item under the
	 * first exp entry into one Explain holding the main text. An empty means or exp array returns
	 * early and keeps whatever was already set.
	 */
	private void makeZDictMeans(ExplainAll explainAll,JsonObject jsonObject){
		JsonElement meansElement = jsonObject.get("means");
		if(meansElement.isJsonNull() || !meansElement.isJsonArray()){
			return;
		}
		JsonArray meansArray = meansElement.getAsJsonArray();
		if(meansArray.size() == 0){
			return;
		}
		JsonElement meansElementElement = meansArray.get(0);
		JsonObject meansElementJsonObject = meansElementElement.getAsJsonObject();
		
		JsonElement pinyinElement = meansElementJsonObject.get("pinyin");
		
		explainAll.pinyin = pinyinElement.getAsString();
		
		JsonElement expElement = meansElementJsonObject.get("exp");
		if(expElement.isJsonArray()){
			JsonArray desExpArray = expElement.getAsJsonArray();
			if(desExpArray.size() == 0){
				return;
			}
			
			JsonElement expElementElement = desExpArray.get(0);
			JsonObject expJsonObject = expElementElement.getAsJsonObject();
			JsonElement desElement = expJsonObject.get("des");
			if(desElement.isJsonArray()){
				JsonArray desArray = desElement.getAsJsonArray();
				if(desExpArray.size() == 0){
					return;
				}
				
				for (int i = 0; i < desArray.size(); i++) {
					JsonElement valueJsonElement = desArray.get(i);
					JsonObject desJsonObject = valueJsonElement.getAsJsonObject();
					Explain explain = new Explain();
					JsonElement mainElement = desJsonObject.get("main");
					explain.mainExplain = mainElement.getAsString();
					JsonElement subElement = desJsonObject.get("sub");
					explainAll.explainList.add(explain);
				}
				
			}
		}
	}
	
	/**
	 * Transport failures are passed on to the caller's onFail.
	 */
	@Override
	public void OnFail(Error error) {
		translateBusinessResultListener.onFail(error);
	}
	
	/**
	 * Returns with no callback at all for null or blank text. Otherwise it stores the listener,
	 * asks for automatic source-language detection and signs the request before starting it.
	 */
	public void translate(String string,String destLang,TranslateBusinessResultListener translateBusinessResultListener){
		if(string == null || "".equalsIgnoreCase(string.trim())){
			return ;
		}
		this.translateBusinessResultListener = translateBusinessResultListener;
		JsonResultListener translateResultListener = new JsonResultListener(this);
		
		Map<String, String> commParam = new HashMap<String, String>(); 
		String word = string;
		commParam.put("appid",baiduTranslateAppId);
		commParam.put("q", word);
		commParam.put("from","auto");
		commParam.put("to",destLang);
		
		Random random = new Random();
		// The salt lies in 0..99999. For example, nextInt returning 123456789 gives 56789.
		int n = random.nextInt(1000000000) % 100000;
		String salt = String.valueOf(n);
		commParam.put("salt",salt);
		
		// The sign is the MD5 of app id, query, salt and key joined in exactly this order, with no
		// separators.
		StringBuffer sign = new StringBuffer("");
		sign.append(baiduTranslateAppId);
		sign.append(word);
		sign.append(salt);
		sign.append(baiduTranslateAppKey);
		
		String signMD5Result = md5(sign.toString());
		String signLowerCase = signMD5Result.toLowerCase();
		commParam.put("sign",signLowerCase);
		
		// The system property reader.translate replaces only the base address, and the fixed path
		// is always appended to it.
		String commondUrl = System.getProperty("reader.translate", "http://api.fanyi.baidu.com") + "/api/trans/vip/translate";
		Parameter parameter = Parameter.buildPostParameter(commondUrl, commParam);
		start(parameter,translateResultListener);
	}

}
