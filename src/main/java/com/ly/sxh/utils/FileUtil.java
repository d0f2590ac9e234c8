/*
 * A lazily built singleton around one directory from ZipTool.getPath, created on construction;
 * relative names resolve inside it, full paths bypass it, and clear empties both app cache
 * directories plus this one while keeping the directories.
 */
package com.ly.sxh.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用文件目录（缓存目录下的 files）中的文件读写与清除缓存
 */
public class FileUtil {
	private static FileUtil instance;
	private String SRCPATH;

	private FileUtil(Context context) {
		SRCPATH = ZipTool.getPath(context, "files");
		new File(SRCPATH).mkdirs();
	}

	public static FileUtil getInstance(Context context) {
		if (instance == null) {
			// Storing the application context keeps the static instance from holding an Activity
			// alive.
			instance = new FileUtil(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 文件目录，以分隔符结尾
	 */
	public String getSRCPATH() {
		return SRCPATH;
	}

	private File getFile(String name, boolean isFullPath) {
		return isFullPath ? new File(name) : new File(SRCPATH, name);
	}

	/**
	 * 写文件（覆盖）；isFullPath 为 false 时 name 是文件目录下的文件名
	 */
	public boolean writeFileToSD(String name, byte[] data, boolean isFullPath) {
		try {
			File file = getFile(name, isFullPath);
			// Missing parents are created first; if that fails, FileOutputStream throws an
			// IOException caught below and the method returns false.
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.close();
			return true;
		} catch (IOException e) {
			Log.e("FileUtil", e.toString());
			return false;
		}
	}

	/**
	 * 读文本文件，不存在时返回空串
	 */
	public String readTextFile(String name, boolean isFullPath) {
		return TxtTool.readTxt(getFile(name, isFullPath).getPath());
	}

	public boolean deleteFile(String name, boolean isFullPath) {
		return getFile(name, isFullPath).delete();
	}

	/**
	 * 清除缓存：应用缓存目录与文件目录下的内容（不含已下载的资源包）
	 */
	public boolean clear(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
		deleteChildren(new File(SRCPATH));
		return true;
	}

	private static void deleteChildren(File dir) {
		// Contents go before their directory because File.delete fails on non-empty ones; a plain
		// file or a null directory lists as null and stops the recursion.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			deleteChildren(f);
			f.delete();
		}
	}
}
