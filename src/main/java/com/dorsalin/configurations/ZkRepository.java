/*
 * Reads lists of strings out of JSON text held in a single bound property. Spring fills
 * configProperties through the setter. Each getConfigValue call parses that text again, copies one
 * named array into a new list and logs the key and any failure.
 */
package com.dorsalin.configurations;

import com.dorsalin.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties
public class ZkRepository {
	
	/**
	 * Raw JSON text bound with no prefix, for example {"protectedUris":["/a","/b"]}.
	 */
	private String configProperties;
	
	private static final Logger logger= LoggerFactory.getLogger(ZkRepository.class);
	public String getConfigProperties() {
		return configProperties;
	}
	public void setConfigProperties(String configProperties) {
		this.configProperties = configProperties;
	}
	
	public List<String> getConfigValue(String key){
		String METHOD_NAME="getConfigValue";
	    logMessage(METHOD_NAME,"Key", key);
	    List<String> list = new ArrayList<>();
	    try {
	     // Parsing happens on every call. Unparseable or null text throws here, which yields an
	     // empty list.
	     JSONObject jsonObj = new JSONObject(configProperties);
	     if (jsonObj != null) {
	      // getJSONArray throws when the key is absent or is not an array, and the catch turns
	      // that into an empty list.
	      JSONArray jsonArray = jsonObj.getJSONArray(key);
	      if (jsonArray != null) {
	       for (int i = 0; i < jsonArray.length(); i++) {
	        // A non-string element throws ClassCastException, so the list keeps only the elements
	        // copied before it.
	        String str = (String) jsonArray.get(i);
	        list.add(str);
	       }
	      }
	     }
	    }catch (Exception e) {
	    	logException(METHOD_NAME, e);
	    }
	    return list;

	   }
	private void logMessage(String methodName ,String message,Object object) {
			logger.info(LogUtils.objectLogging(methodName, message, object));
		}
		
		private void logMessage(String methodName ,String message) {
			logger.info(LogUtils.messageLogging(methodName, message));
		}
		
		private void logException(String methodName ,Exception ex) {
			logger.error(LogUtils.exceptionLogging(methodName, ex));
		}
}
