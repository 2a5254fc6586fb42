package com.alipay.android.app;

/**
 * Stand-in for the Alipay service's callback interface (billing that can't be had here). The
 * stand-in cashier calls nothing back, so it declares nothing.
 */
public interface IRemoteServiceCallback {
}
