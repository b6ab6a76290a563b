/*
 * A Zuul pre-filter that checks each proxied API call for a session id header and matching session
 * data in Redis before routing. run chooses one of four checks by URI. blockRequest turns a failed
 * check into a 401 JSON reply that is not routed onward. On every path the session id and a
 * pipe-joined custom header are added to the outgoing request.
 */
package com.dorsalin.filter;

import com.dorsalin.common.BSCommonData;
import com.dorsalin.common.redislib.repository.RedisRepository;
import com.dorsalin.pojo.UnAuthorizedAccess;
import com.dorsalin.utils.LogUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.exception.ZuulException;

import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Prefilter extends ZuulFilter {

	private static final Logger logger = LoggerFactory.getLogger(Prefilter.class);
	
	@Autowired
	private RedisRepository redisRepo;

	/**
	 * This is a prefix match: any URI starting with this path skips all session checks.
	 */
	String invoiceDownload = "/api/sales-invoice-service/invoice/customer-invoice/";
	String otpGenerateAPI = "/api/bs-authentication-service/auth/sendOtp";
	String otpValidateAPI = "/api/bs-authentication-service/auth/validateOTP";

	/**
	 * These are matched exactly, so a trailing slash or an extra path segment falls through to the
	 * authenticated-session branch.
	 */
	List<String> otpVerifiedApiList = Arrays.asList("/api/bs-profile-mgmt-service/profile/place/autocomplete",
			"/api/bs-profile-mgmt-service/profile/place/details", "/api/bs-profile-mgmt-service/profile/geocode",
			"/api/bs-profile-mgmt-service/profile/registration");

	@Override
	public boolean shouldFilter() {
		// Every request passes through run.
		return true;
	}

	@Override
	public Object run() throws ZuulException {
		final String METHOD_NAME = "run";
		RequestContext context = RequestContext.getCurrentContext();
		HttpServletRequest httpServletRequest = context.getRequest();
		String uri = httpServletRequest.getRequestURI();
		String sessionId = httpServletRequest.getHeader("x-bs-session-id");
		String platform=httpServletRequest.getHeader("x-bs-platform");
		String appVersion=httpServletRequest.getHeader("x-bs-app-version");
		StringJoiner customHeaders=new StringJoiner("|");
		logMessage(METHOD_NAME, "URI>>> ", uri);
		if (!uri.startsWith(invoiceDownload)) {
			if (otpGenerateAPI.equals(uri)) {
				// The OTP request may arrive without a session. A fresh UUID is created here and
				// forwarded below, so later calls can reuse that id.
				if (StringUtils.isEmpty(sessionId)) {
					sessionId = UUID.randomUUID().toString();
				}
				
			}

			else if (otpValidateAPI.equals(uri)) {
				// Validation only needs the header to be present; the session contents are not
				// read here.
				if (StringUtils.isEmpty(sessionId)) {
					blockRequest(context);
				}
					
			} else if (otpVerifiedApiList.contains(uri)) {
				if (StringUtils.isEmpty(sessionId))
					blockRequest(context);
				else {
					// These URIs need a Redis session that is marked OTP-verified and has a mobile
					// number. Full authentication is not required.
					BSCommonData data = redisRepo.retrieve(sessionId, BSCommonData.class);
					logMessage(METHOD_NAME, "otp varified block-session>>>", data);
					if (data == null || (data != null && !data.getIsOtpVerified())||(data != null && data.getMobileNumber()==null)) {
						blockRequest(context);
					}
					else {
						
						customHeaders.add(data.getMobileNumber());
					}
				}
			}
			else if(StringUtils.isEmpty(sessionId)) {
					blockRequest(context);
			}
			else {
				BSCommonData data = redisRepo.retrieve(sessionId, BSCommonData.class);
				logMessage(METHOD_NAME, "authentication block-session>>>", data);
				if (data == null || (data != null && !data.isAuthenticated())||(data != null && data.getMobileNumber()==null)) {
					blockRequest(context);
				}
				else {
					customHeaders.add(data.getMobileNumber());
				}
			}
		}
	// blockRequest only marks the context, so these headers are still added. For example, mobile
	// "9000", platform "android" and version "2.1" give "9000|android|2.1". On the invoice path
	// the value is just "android|2.1". A missing header is joined as the text "null".
	customHeaders.add(platform);
	customHeaders.add(appVersion);
		// On the invoice path, a request without the header forwards a null value here.
		context.addZuulRequestHeader("x-bs-session-id", sessionId);
		context.addZuulRequestHeader("x-bs-custom-header",customHeaders.toString());
		return null;
	}

	@Override
	public String filterType() {

		return "pre";
	}

	@Override
	public int filterOrder() {

		// Pre filters with lower order numbers run first.
		return 1;
	}

	private void blockRequest(RequestContext context) {
		UnAuthorizedAccess unAuthorizedAccess = new UnAuthorizedAccess("401", "Not Authorized");
		ObjectMapper objMapper = new ObjectMapper();
		// The status is set before serializing, so a serialization failure still gives a 401, just
		// with no body.
		context.setResponseStatusCode(HttpServletResponse.SC_UNAUTHORIZED);
		try {
			context.setResponseBody(objMapper.writeValueAsString(unAuthorizedAccess));
		} catch (JsonProcessingException e) {
			logException("blockRequest", e);
		}
		// Stops Zuul from routing the request to the backend service.
		context.setSendZuulResponse(false);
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
