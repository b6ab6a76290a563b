/*
 * Formats log lines as "method : message". Variants append an object's JSON form or an exception's
 * string form.
 */
package com.dorsalin.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class LogUtils {

	private static final ObjectMapper objectMapper = new ObjectMapper();

	public static String objectLogging(String methodName, String message, Object object) {
		String json;
		try {
			json = objectMapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			json = String.valueOf(object);
		}
		return messageLogging(methodName, message + " " + json);
	}

	public static String messageLogging(String methodName, String message) {
		return methodName + " : " + message;
	}

	public static String exceptionLogging(String methodName, Exception ex) {
		// The exception's toString form gives only its class name and message, not the stack
		// trace.
		return messageLogging(methodName, "Exception " + ex);
	}
}
