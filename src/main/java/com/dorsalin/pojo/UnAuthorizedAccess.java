/*
 * An immutable pair of an error code and a message, which can only be read back through its
 * getters.
 */
package com.dorsalin.pojo;

public class UnAuthorizedAccess {

	private String code;
	private String message;

	public UnAuthorizedAccess(String code, String message) {
		this.code = code;
		this.message = message;
	}
	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
}
