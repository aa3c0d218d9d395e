/*
 * Extracts a zip archive into a directory: the public overload opens the file and hands the stream
 * to the package-private one, which writes each entry beneath the destination after checking that
 * its canonical path stays inside it.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩包解压工具类
 */
public class ZipFileUtils {

	/**
	 * 将zip文件解压到指定目录
	 */
	public static void unzip(File zipFile, String destDir) throws IOException {
		// The opened file stream is closed by the overload below when it closes the ZipInputStream
		// that wraps it.
		unzip(new FileInputStream(zipFile), new File(destDir));
	}

	/**
	 * Extracts every entry of the zip stream under destDir and closes the stream. An entry whose
	 * path leaves destDir (for example "../x") fails the whole unzip.
	 */
	static void unzip(InputStream zipStream, File destDir) throws IOException {
		ZipInputStream zin = new ZipInputStream(zipStream);
		try {
			// The trailing separator keeps a sibling such as "out2" from passing the prefix test
			// for "out".
			String root = destDir.getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(root)) {
					throw new IOException("zip entry outside target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				// An existing file at the target path is overwritten.
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = zin.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}
}
