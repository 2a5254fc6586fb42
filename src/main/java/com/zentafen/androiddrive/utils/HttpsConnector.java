package com.zentafen.androiddrive.utils;

/**
 * Owner of a SystemHostnameVerifier, which leaves host names to the system's check. The app's
 * requests go through network.ApiHttpClient, so nothing makes one.
 */
class HttpsConnector {
}
