/*
 * Downloads a URL in parallel byte ranges into one file and can resume. downloadFile hands off to
 * DownloadStarter, which sizes the file and starts one DownloadThread per slice. Each worker asks
 * the DownloadCallback how far its slice already got, requests the rest with an HTTP Range header
 * and writes it at the matching offset. Workers report progress, completion or errors back through
 * the callback, and getFileName picks the target name from the URL or the response headers.
 */
package com.rennetec.iball.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadUtil {

	private static DownloadUtil instance;

	public static DownloadUtil getInstance() {

		if (instance == null) {

			instance = new DownloadUtil();
		}
		return instance;

	}

	public DownloadUtil() {

	}

	/**
	 * @param path
	 *            下载网址
	 * @param savePath
	 *            下载保存的时候的路径
	 * @param threadNum
	 *            开启的线程数
	 * @param listener
	 *            DownLoadCallBack下载回调接口
	 */
	public void downloadFile(String path, String savePath, int threadNum,
			final DownloadCallback listener) {

		LogUtil.info(TAG, "\n........downloadFile...path=" + path
				+ " savePath=" + savePath + " downLoadSum=" + threadNum);

		// This returns at once; all network and file work runs on the started thread and the
		// workers it spawns.
		new DownloadStarter(this, path, savePath, threadNum, listener).start();
	}

	/**
	 * Each instance owns one slice from threadId*partLength to (threadId+1)*partLength-1 of the
	 * shared file and opens its own RandomAccessFile, so slices are written independently.
	 */
	class DownloadThread extends Thread {
		private URL url;
		private File file;
		private int partLength; // 当前线程下载分配的长度
		private int threadId;
		private DownloadCallback listener;

		public DownloadThread(URL url, File file, int partLength,
				int downloadThreadId, DownloadCallback listener) {
			this.url = url;
			this.file = file;
			this.partLength = partLength;
			this.threadId = downloadThreadId;
			this.listener = listener;

		}

		@Override
		public void run() {
			super.run();
			LogUtil.info(TAG, "\nDownloadThread.................. run()......... 1");

			// The returned value is the number of bytes of this slice already on disk and is added
			// to the slice start, so the callback must persist what onProgress reports. A value of
			// exactly 100 skips the slice entirely.
			int progress =listener.getSavedProgress(threadId, partLength);

			// 获取DownLoadCallback中的方法来获取【是否下载完毕】，【进度条当前进度】
			if (progress != 100) {

				LogUtil.info(TAG,"\nDownloadThread.................. run()......... 2");

				// With partLength 334, threadId 1 and 50 bytes saved, the request is
				// bytes=384-667. The end is inclusive, as the Range header requires.
				int start = threadId * partLength + progress; // 开始位置
				int end = (threadId + 1) * partLength - 1; // 结束位置
				LogUtil.error(TAG, "\n......DownLoad Action ... threadId = "+ threadId+" start = "+start +" end = "+end+" progress = "+progress);
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(6000);
					conn.setRequestProperty("Range", "bytes=" + start + "-"+ end);
					RandomAccessFile raf = new RandomAccessFile(file, "rws");
					raf.seek(start); // 开始位置
					InputStream is = conn.getInputStream();
					byte[] b = new byte[1024];
					int temp = 0; // 接收的长度
					while ((temp = is.read(b)) != -1) {
						raf.write(b, 0, temp);
						// progress counts saved plus newly read bytes for this slice, and
						// onProgress receives that running total.
						progress += temp;
						LogUtil.info(TAG,"\n............. threadId = "+ threadId+ "............progress = "+ progress);
						
						// 回调线程下载状态
						listener.onProgress(threadId, progress);
					}
					// 回调【线程下载结束】
					listener.onThreadComplete(threadId);
					// onThreadComplete fires when the stream ends, before the streams are closed.
					is.close();
					raf.close();
					LogUtil.error(TAG,"\n.......DownLoad Over....partLen = "+ partLength+ " progress = "+ progress+ " threadId = "+ threadId);

				} catch (IOException e) {
					e.printStackTrace();
					listener.onError();
					LogUtil.error(TAG, "\n......download...... threadId = "+ threadId+ " ERROR = "+ e.getMessage());
				}
			}
		}

	}
	
	
	/**
	 * Methods are called from each worker's own thread, possibly several at once, so
	 * implementations must handle concurrent calls. onError may come from the starter thread or
	 * from any worker.
	 */
	public interface DownloadCallback {//下载过程回调接口
		
		int getSavedProgress(int threadId, int partLen);
		void onProgress(int threadId, int indexProgress);
		void onThreadComplete(int threadId);
		
		void onError();
	}
	
	
	
	
	/**
	 * 获取文件名
	 */
	final String getFileName(HttpURLConnection conn, String path) {

		// 从path中获取，默认规则
		String filename = path.substring(path.lastIndexOf('/') + 1); // 获取文件名称

		// 如果获取不到文件名称
		if (filename == null || "".equals(filename.trim())) {

			// 从返回头中获取
			int i = 0;

			// The header scan runs only when the text after the last '/' is blank, as for a URL
			// ending in '/'. Index 0 is normally the status line, whose key is null, and the loop
			// ends at the first null value.
			for (;; i++) { // mhead = Content-Disposition: attachment;
							// filename=FileName.txt

				String mhead = conn.getHeaderField(i); // 从返回的流中获取特定索引的头字段值
				if (mhead == null) { // 无头字段结束
					break;
				}
				// 匹配【content-disposition】，状态行的字段名为null
				if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
					// 从所有小写字母的mhead中进行正则表达式匹配
					Matcher m = Pattern.compile(".*filename=(.*)").matcher(mhead.toLowerCase());
					// 查找符合正则表达式的字串开始处
					if (m.find()) {
						// 返回与【上一个匹配项】匹配的输入序列的【第一个捕获】组的组结果，只保留文件名部分
						String name = m.group(1);
						// Only the part after the last '/' or '\' is kept, so
						// "filename=../x/Report.TXT" yields "report.txt", lowercased above. A
						// blank name, "." or ".." is rejected and the scan continues.
						name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
						if (!"".equals(name.trim()) && !".".equals(name) && !"..".equals(name)) {
							return name;
						}
					}
				}
			}
			// If no header gives a usable name, a random name ending in .tmp is used, so two calls
			// for the same URL get different files.
			filename = UUID.randomUUID() + ".tmp";// 默认名称

		}
		return filename;
	}

	private static final String TAG = "DownLoadUtil......";
}
