/*
 * Holds one caller's session state as JSON stored in Redis: a mobile number and two separate
 * flags, one for OTP verification and one for full authentication.
 */
package com.dorsalin.common;

public class BSCommonData {

	private String mobileNumber;
	private boolean isOtpVerified;
	private boolean authenticated;

	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	/**
	 * Jackson derives the property name "isOtpVerified" from this getter, which matches the key
	 * the tests store in Redis.
	 */
	public boolean getIsOtpVerified() {
		return isOtpVerified;
	}
	public void setIsOtpVerified(boolean isOtpVerified) {
		this.isOtpVerified = isOtpVerified;
	}
	public boolean isAuthenticated() {
		return authenticated;
	}
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
}
