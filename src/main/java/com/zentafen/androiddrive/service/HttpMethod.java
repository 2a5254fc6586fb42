/*
 * Request kinds HttpTask dispatches on; AUTHENTICATION is sent as a single form POST without
 * retry.
 */
package com.zentafen.androiddrive.service;

public enum HttpMethod {
	POST, GET,DELETE,PUT,AUTHENTICATION;
}
