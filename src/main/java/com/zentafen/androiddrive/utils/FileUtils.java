/*
 * Path helpers that place an app directory either on external storage under the package name or
 * inside the private files directory, plus file writing, deletion and lookup of a cached car-type
 * font file. Every method resolves its directory through getDir, and the create flag decides
 * whether missing directories are made as a side effect.
 */
package com.zentafen.androiddrive.utils;

import android.content.Context;
import android.os.Environment;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.config2.CarTypeConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
	public static boolean writeStream(Context context, boolean onSdCard,
			String dirName, String fileName, InputStream stream) {
		// getFile creates the directory first, so opening the output does not fail for a missing
		// folder; the input stream is left open for the caller.
		File file = FileUtils.getFile(context, onSdCard, dirName, fileName);
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length = 0;
			while ((length = stream.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			// Closing here turns a flush error into a false result; the close in finally then has
			// no effect.
			output.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static File getDir(Context context, boolean onSdCard,
			String dirName, boolean createIfNotExisted) {
		File dir = null;
		if (onSdCard) {
			// Example: package p and directory fonts give <external storage>/p/fonts, against
			// <files dir>/fonts for private storage.
			dir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + context.getPackageName() + File.separator + dirName);
		} else {
			dir = new File(context.getFilesDir(), dirName);
		}
		if (createIfNotExisted && !dir.exists()) {
			// The result of mkdirs is ignored; a failure only shows up later, when the file is
			// opened.
			dir.mkdirs();
		}

		return dir;
	}

	public static File getDirCreated(Context context, boolean onSdCard,
			String dirName) {
		return getDir(context, onSdCard, dirName, true);
	}

	public static File getFileInDir(Context context, boolean onSdCard,
			String dirName, String fileName, boolean createIfNotExisted) {
		File dir = getDir(context, onSdCard, dirName, createIfNotExisted);
		// Only builds the path; the file itself is never created here.
		File file = new File(dir, fileName);
		return file;
	}

	public static File getFile(Context context, boolean onSdCard,
			String dirName, String fileName) {
		return getFileInDir(context, onSdCard, dirName, fileName, true);
	}

	public static boolean fileExists(Context context, boolean onSdCard,
			String dirName, String fileName) {
		// Passes false so that checking for a file never creates its directory.
		File file = getFileInDir(context, onSdCard, dirName, fileName, false);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static void deleteFiles(Context context, boolean onSdCard,
			String dirName, FileFilter fileFilter) {
		File dir = getDir(context, onSdCard, dirName, false);
		if (dir.exists()) {
			if (fileFilter != null) {
				// Only direct children are considered; File.delete fails on a non-empty
				// subdirectory, so nested content survives.
				File[] files = dir.listFiles();
				for (File file : files) {
					if (fileFilter.accept(file)) {
						file.delete();
					}
				}
			} else {
				for (File file : dir.listFiles()) {
					file.delete();
				}
			}
		}
	}

	public static void clearDir(Context context, boolean onSdCard,
			String dirName) {
		deleteFiles(context, onSdCard, dirName, null);
	}

	public static void deleteDir(Context context, boolean onSdCard,
			String dirName) {
		File dir = getDir(context, onSdCard, dirName, false);
		if (dir.exists()) {
			clearDir(context, onSdCard, dirName);
			// This delete fails, leaving the directory in place, if a subdirectory still holds
			// files.
			dir.delete();
		}
	}
	
	public static File getCarTypeFontFile(Context context, int carType) {
		File carTypeFontFile = null;
		// Car-type font config from the application cache; null when nothing is cached, and the
		// method then returns null.
		CarTypeConfig carTypeConfig = (CarTypeConfig) ZentafenApplication.getInstance().readCache("car_type_font");
		if (null != carTypeConfig) {
			String fontUrl = carTypeConfig.getTypeFont(String.valueOf(carType));
			if (null != fontUrl && !fontUrl.equals("")) {
				new Md5Util();
				String md5Name = Md5Util.md5Base36(fontUrl);
				// The file name is the base-36 MD5 of the font URL followed by the car type, e.g.
				// hash text abc and car type 3 give abc3, so each URL and type pair maps to its
				// own file.
				String fileName = String.format("%s%d", md5Name, carType);
				// Storage follows whether the SD card is mounted at this moment, and getFile
				// creates the font directory even when the file is absent.
				carTypeFontFile = getFile(context, CommonUtils.isSdCardMounted(), "car_type_font", fileName);
				// Null is returned unless the font file has already been written.
				if (!carTypeFontFile.exists()) carTypeFontFile = null;
			} 
		}
		return carTypeFontFile;
	}
}
