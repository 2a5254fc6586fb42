/*
 * Logging wrappers that write to android.util.Log only when AppConfig.debugEnabled is set. The
 * level methods drop calls with a null tag or message, and the two caller variants prefix the
 * message with the class, line and method of a frame taken from the current stack.
 */
package com.zentafen.androiddrive.utils;

import android.util.Log;

import com.zentafen.androiddrive.config.AppConfig;

public class LogUtils {
	
	public static void verbose(String tag, String message) {
		if(null == tag || null == message) return;
		if(AppConfig.debugEnabled) {
			Log.v(tag, message);
		}
	}
	
	public static void debug(String tag, String message) {
		if(null == tag || null == message) return;
		if(AppConfig.debugEnabled) {
			Log.d(tag, message);
		}
	}
	
	public static void info(String tag, String message) {
		if(null == tag || null == message) return;
		if(AppConfig.debugEnabled) {
			Log.i(tag, message);
		}
	}
	
	public static void warn(String tag, String message) {
		if(null == tag || null == message) return;
		if(AppConfig.debugEnabled) {
			Log.w(tag, message);
		}
	}
	
	public static void error(String tag, String message) {
		if(null == tag || null == message) return;
		if(AppConfig.debugEnabled) {
			Log.e(tag, message);
		}
	}
	
	public static void logWithCaller(String tag, String message) {
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		if(AppConfig.debugEnabled) {
			// trace[0] is this method, so trace[1] is the code that called logWithCaller.
			StackTraceElement caller = trace[1];
			StringBuilder builder = new StringBuilder();
			// The name is cut at its last dot, keeping the dot: com.a.Foo becomes .Foo and is
			// logged as ======[.Foo][42][bar]=====message at error level.
			String className = caller.getClassName().contains(".")
					? caller.getClassName().substring(caller.getClassName().lastIndexOf("."), caller.getClassName().length()) 
					: caller.getClassName();
			builder.append("======");
			builder.append(String.format("[%s][%s][%s]", className,
					caller.getLineNumber(), caller.getMethodName()));
			builder.append("=====").append(message);
			Log.e(tag, builder.toString());
		}
	}
	
	public static void logActivityCaller(String tag, String message) {
		StackTraceElement[] trace = (new Throwable()).getStackTrace();
		if(AppConfig.debugEnabled) {
			int i = 0, count = 0;
			// find the frame just above android.app.Activity
			for(StackTraceElement element : trace) {
				String className = element.getClassName().contains(".") 
						? element.getClassName().substring(element.getClassName().lastIndexOf("."), element.getClassName().length()) 
						: element.getClassName();
				// Matches any class whose simple name is Activity, ignoring case; count - 1 picks
				// the frame that Activity called. With no match, i stays 0, which is
				// logActivityCaller itself.
				if(className.equalsIgnoreCase(".Activity")) {
					i = count - 1;
					break;
				}
				count++;
			}
			StackTraceElement caller = trace[i];
			StringBuilder builder = new StringBuilder();
			String className = caller.getClassName().contains(".") 
					? caller.getClassName().substring(caller.getClassName().lastIndexOf("."), caller.getClassName().length()) 
					: caller.getClassName();
			builder.append("======");
			builder.append(String.format("[%s][%s][%s]", className,
					caller.getLineNumber(), caller.getMethodName()));
			builder.append("=====").append(message);
			Log.e(tag, builder.toString());
		}
	}

}
