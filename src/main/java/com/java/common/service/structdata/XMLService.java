/*
 * Converts between a flat String map and one level of XML elements using dom4j. mapToXml writes
 * each map entry as a child of a named root, escaping only the values. string2Map parses with
 * external entity and DTD loading switched off, then maps each direct child of the root to its
 * text. The main method is a demo that parses a sample reply of nine elements and prints the map
 * size.
 */
package com.java.common.service.structdata;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * XML和Map数据结构的转换，使用dom4j解析XML/XMLns
 */
public class XMLService {
    public static void main(String[] args) {
    	XMLService mapConvertor = new XMLService();
    	try {
			Map<String, String> map = mapConvertor.string2Map("<xml><return_code><![CDATA[SUCCESS]]></return_code>"
        	+ "<return_msg><![CDATA[OK]]></return_msg>"
        	+ "<appid><![CDATA[YOUR_APP_ID]]></appid>"
        	+ "<mch_id><![CDATA[YOUR_MCH_ID]]></mch_id>"
        	+ "<nonce_str><![CDATA[01j5X5PdJ39V6Q3y]]></nonce_str>"
        	+ "<sign><![CDATA[39B01A919BEE3FE4A72DA480936C98E3]]></sign>"
        	+ "<result_code><![CDATA[SUCCESS]]></result_code>"
        	+ "<prepay_id><![CDATA[wx201509010917288eade3e4260270755691]]></prepay_id>"
        	+ "<trade_type><![CDATA[APP]]></trade_type></xml>");
			System.out.println(map.size());
		} catch (DocumentException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
	 * Map转xml
	 * @param arr xml根元素
	 */
	public String mapToXml(Map<String, String> parameterMap, String arr){
		// Keys and the root name are written raw, and element order follows the map's iteration
		// order.
		StringBuilder xmlStringBuilder = new StringBuilder();
		xmlStringBuilder.append("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>");
		String rootElement = "<" + arr + ">";// 根元素
		xmlStringBuilder.append(rootElement);
		for (String key1 : parameterMap.keySet()) {
			xmlStringBuilder.append("<" + key1 + ">");// key值
			// A null value makes escapeXml return null, which StringBuilder appends as "null".
			xmlStringBuilder.append(escapeXml(parameterMap.get(key1)));// value值
			xmlStringBuilder.append("</" + key1 + ">");
		}
		xmlStringBuilder.append("</" + arr + ">");// 结束标签
		return xmlStringBuilder.toString();
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first so the ampersands added by "&lt;" and "&gt;" are not escaped
		// again. For example "a<b&c" gives "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	
    /**
     * <pre>
     * <xml>  
     *   <return_code><![CDATA[SUCCESS]]></return_code>  
     *   <return_msg><![CDATA[OK]]></return_msg>  
     *   <appid><![CDATA[YOUR_APP_ID]]></appid>  
     *   <mch_id><![CDATA[YOUR_MCH_ID]]></mch_id>  
     *   <nonce_str><![CDATA[LggrG1rKAz025PPr]]></nonce_str>  
     *   <sign><![CDATA[15E56501FF823C71DDB97E5A94F1BB3D]]></sign>  
     *   <result_code><![CDATA[SUCCESS]]></result_code>  
     *   <prepay_id><![CDATA[wx201512221812277935ec08500164278669]]></prepay_id>  
     *   <trade_type><![CDATA[APP]]></trade_type>  
     * </xml>
     * </pre>
     * 
     * @param xmlString 按上面格式XML
     * @return map
	 * @throws DocumentException dom4j解析XML错误时抛出异常
     * */
	public Map<String, String> string2Map(String xmlString) throws DocumentException {
		SAXReader reader = new SAXReader();
		// 禁止加载外部实体和外部DTD
		try {
			// These features stop the parser from fetching outside content referenced in the
			// input. A parser that rejects a feature surfaces as a DocumentException.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		Document doc = reader.read(new StringReader(xmlString));
    	Map<String,String> map = new HashMap<String, String>();
    	if(doc != null){
    		@SuppressWarnings("unchecked")
			Iterator<Element> iter = doc.getRootElement().elementIterator();
	    	// Only the root's direct children are read, and getText gives an element's own text,
	    	// with CDATA unwrapped. A repeated tag name keeps its last value.
	    	while(iter.hasNext()){
	    		Element el = iter.next();
	    		map.put(el.getName(), el.getText());
	    	}
    	}
    	return map;
    }
}
