/*
 * Supplies TLS sockets for the https scheme from its own TLS context rather than from the trust
 * store given to the constructor. Sockets layered over an existing connection are checked with the
 * configured hostname verifier before being returned.
 */
package com.zentafen.androiddrive.network;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 
 * 功能描述:使用系统默认 TrustManager 创建 socket 的 SSLSocketFactory
 */
public class TrustAllSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;

	public TrustAllSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		this.sslContext = SSLContext.getInstance("TLS");

		// Null arguments make the context use the platform's default key managers, trust managers
		// and random source.
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// verify throws an SSLException on a host name mismatch, so in that case the socket is
		// never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
