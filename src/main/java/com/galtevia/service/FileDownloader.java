/*
 * The constructor opens a connection and takes the size from Content-Length; download then streams
 * the body into a file named after the URL's last segment, reporting the running byte count after
 * each buffer.
 */
package com.galtevia.service;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定目录,文件名取url的最后一段
 */
public final class FileDownloader {
	private HttpURLConnection connection;
	private File saveFile;
	private int fileSize;

	public FileDownloader(Context context, String url, File fileSaveDir) throws IOException {
		String filename = url.split("\\/")[url.split("\\/").length - 1];
		saveFile = new File(fileSaveDir, filename);
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("User-Agent", "fbcapp1.0");
		// getContentLength returns -1 when the server sends no length, so getFileSize can be -1.
		fileSize = connection.getContentLength();
	}

	/** 文件大小(字节) */
	public int getFileSize() {
		return fileSize;
	}

	/** 下载并保存文件,每写入一段报告已下载的字节数 */
	public void download(DownloadProgressListener listener) throws IOException {
		InputStream in = connection.getInputStream();
		FileOutputStream out = new FileOutputStream(saveFile);
		byte[] buffer = new byte[4096];
		int size = 0;
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			size += len;
			// size is the running total, so the listener gets 4096, 8192 and so on for full
			// buffers, never the length of one chunk.
			listener.onProgress(size);
		}
		out.close();
		in.close();
		connection.disconnect();
	}
}
