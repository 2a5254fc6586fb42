/*
 * Checked exception whose fixed message asks the user to authenticate again.
 */
package com.zentafen.androiddrive.network;

/**
 * 
 * 功能描述:用户认证未通过
 */
public class AuthenticationException extends Exception {
	public AuthenticationException() {
		super("认证失败，需要重新认证.");
	}
}
