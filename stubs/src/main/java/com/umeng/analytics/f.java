package com.umeng.analytics;

/**
 * Stand-in for Umeng analytics' own class of this (shortened) name, a service that can't be had
 * here. The app calls it once, at start, with a switch whose meaning that call does not show; the
 * stand-in keeps nothing for it.
 */
public class f {

	public static void a(boolean on) {
	}
}
