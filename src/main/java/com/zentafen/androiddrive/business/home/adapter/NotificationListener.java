/*
 * Declares no methods, so implementing it only adds a type.
 */
package com.zentafen.androiddrive.business.home.adapter;

public interface NotificationListener {

}
