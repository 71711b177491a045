/*
 * Starts a multi-part download on its own thread, away from the caller. It checks that the server
 * answers 200, preallocates the target file at the reported length, then launches threadCount
 * DownloadThread workers that each fetch one slice. It returns once the workers are started, and
 * reports every failure it sees through listener.onError.
 */
package com.rennetec.iball.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 建立文件并开启线程完成下载
 */
class DownloadStarter extends Thread {
	
	final DownloadUtil downloadUtil;
	final String urlString;//=path
	final String savePath;
	final int threadCount;//=downLoadSum
	final DownloadUtil.DownloadCallback listener;
	
	DownloadStarter(DownloadUtil downloadUtil, String path,
			String savePath, int downLoadSum, DownloadUtil.DownloadCallback listener){
		this.downloadUtil = downloadUtil;
		this.urlString = path;
		this.savePath = savePath;
		this.threadCount = downLoadSum;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			URL url = new URL(urlString);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int fileLen = conn.getContentLength(); // 获取服务器返回的文件长度
				File fileDir = new File(savePath);
				String filename = downloadUtil.getFileName(conn, urlString);

				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// The file is created and sized before any worker starts, so each worker can seek
				// straight to its own offset. Mode "rws" writes content and metadata
				// synchronously.
				RandomAccessFile raf = new RandomAccessFile(fileDir + File.separator + filename, "rws");
				raf.setLength(fileLen); // 先设置总的文件大小
				raf.close();
				// 每个线程分配的长度，向上取整
				int partLen = (fileLen + threadCount - 1) / threadCount;
				LogUtil.info(TAG, "\n.........downloadFile....... fileLen = "+ fileLen+ " partLen = "+ partLen+ " t Count = "+ threadCount);
				
				for (int i = 0; i < threadCount; i++) {

					// DownloadThread is an inner class, so it must be created through the
					// DownloadUtil instance.
					downloadUtil.new DownloadThread(url, new File(fileDir + File.separator + filename), partLen, i, listener).start();
				}
			} else {
				listener.onError();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			listener.onError();
			LogUtil.error(TAG,"\n.............. downloadFile()...Thread()...run()...MalformedURLException ERROR = "+ e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			listener.onError();
			LogUtil.error(TAG,"\n.............. downloadFile()...Thread()...run()...IOException ERROR = "+ e.getMessage());
		}
	}
	private static final String TAG = "DownLoadUtil......";
}
