package com.callalin.ngsx.capture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Copies a SurfaceView's pixels into a bitmap with PixelCopy and waits for the copy, so the bitmap
 * is filled when request returns. The result arrives on a thread of its own; the caller is native
 * code, which is not on the main thread.
 */
public class NgsXCapture {

	private static final long WAIT_SECONDS = 1;

	public void request(SurfaceView surface_view, Bitmap bitmap) {
		HandlerThread thread = new HandlerThread("NgsXCapture");
		thread.start();

		final CountDownLatch latch = new CountDownLatch(1);
		try {
			PixelCopy.request(surface_view, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
				@Override
				public void onPixelCopyFinished(int copy_result) {
					latch.countDown();
				}
			}, new Handler(thread.getLooper()));

			latch.await(WAIT_SECONDS, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			thread.quitSafely();
		}
	}
}
