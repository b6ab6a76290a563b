/*
 * Decides whether a URI is protected by checking it against the "protectedUris" list read through
 * ZkRepository. The list is fetched and parsed again on each call.
 */
package com.dorsalin.util;

import com.dorsalin.configurations.ZkRepository;
import com.dorsalin.utils.LogUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ZuulHelper {

	private static final Logger logger= LoggerFactory.getLogger(ZuulHelper.class);
	   @Autowired
	   private ZkRepository zkRepo;

       public boolean isResourceProtected(String uri){
    	String METHOD_NAME="isResourceProtected";
    	   logMessage(METHOD_NAME, "URI",uri);
           List<String> protectedUris = zkRepo.getConfigValue("protectedUris");
           for(String p:protectedUris){
               // This is a substring match, so the entry "/orders" matches both "/api/orders/7"
               // and "/api/reorders". The first hit returns true.
               if(uri.contains(p)){
                   return true;
               }
           }
           // Also reached when the list is empty, including when the configuration cannot be
           // parsed.
           return false;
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
