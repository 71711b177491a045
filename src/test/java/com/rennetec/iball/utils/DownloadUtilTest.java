/*
 * Hands the DownloadUtil singleton the unusable address "no address" and a callback whose only
 * effect is that onError counts down a latch. The test waits up to five seconds, so the error may
 * arrive on another thread. getSavedProgress returns 0, meaning no earlier progress.
 */
package com.rennetec.iball.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** DownloadUtil: a download that can't start tells its listener. */
public class DownloadUtilTest {

	@Test
	public void aDownloadThatCannotStartTellsItsListener() throws InterruptedException {
		CountDownLatch failed = new CountDownLatch(1);
		DownloadUtil.getInstance().downloadFile("no address", System.getProperty("java.io.tmpdir"), 1, new DownloadUtil.DownloadCallback() {
			public int getSavedProgress(int threadId, int partLen) {
				return 0;
			}

			public void onProgress(int threadId, int indexProgress) {
			}

			public void onThreadComplete(int threadId) {
			}

			public void onError() {
				failed.countDown();
			}
		});
		assertTrue(failed.await(5, TimeUnit.SECONDS));
	}
}
