/*
 * File helpers for reading and writing UTF-8 text, opening bundled assets, unzipping and deleting
 * files or directory trees. Reading and writing log their failures through Logger and report them
 * as null or false instead of throwing, and both close their stream in finally. Asset access goes
 * through CacheConfig.appContext, so it works only once that context is set.
 */
package util;

import app.update.CacheConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 读取文件内容(UTF-8)，文件不存在或读取失败时返回null
	 */
	public static String readFile(File file) {
		// A directory or a missing path returns null before any stream is opened.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
			// character split across two 8192-byte reads still decodes whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Logger.log("读取文件失败:" + file, e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * 写入文件(UTF-8)，父目录不存在时先创建
	 */
	public static boolean writeFile(String content, String path, boolean append) {
		OutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				// The result of mkdirs is not checked; if the directory cannot be made, opening
				// the stream throws and the method returns false.
				parent.mkdirs();
			}
			out = new FileOutputStream(file, append);
			// Null content writes no bytes but still creates the file, or empties it when append
			// is false.
			out.write((content == null ? "" : content).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Logger.log("写入文件失败:" + path, e);
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 打开内置在assets中的文件，不存在时返回null
	 */
	public static InputStream openBuiltinStream(String assetName) {
		// Returns null instead of throwing when no context has been set.
		if (CacheConfig.appContext == null) {
			return null;
		}
		try {
			return CacheConfig.appContext.getAssets().open(assetName);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 将zip流解压到指定目录
	 */
	public static void unzipStream(File destDir, InputStream zipStream) throws IOException {
		// Unlike the other helpers, this one passes an IOException from the unzip on to the
		// caller.
		ZipFileUtils.unzip(zipStream, destDir);
	}

	/**
	 * 删除文件或目录(递归)
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children are deleted first because File.delete fails on a non-empty directory; a child's
		// failure is ignored, and the parent's delete then returns false.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return deleteFile(new File(path));
	}

	/**
	 * Errors on close are swallowed so they cannot replace the caller's result or exception.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
