/*
 * Offers two ways to capture the screen: a native direct capture that returns an int, and a bitmap
 * copy of a SurfaceView filled through NgsXCapture.
 */
package com.callalin.ngsx.capture;

import android.graphics.Bitmap;
import android.view.SurfaceView;

public class CaptureInterface {

	public CaptureInterface()
	{
		
	}
	
	public native int NgsXNativeDirectCapture();

	public Bitmap captureSurfaceView(SurfaceView surface_view)
	{
		NgsXCapture ngsx_capture = new NgsXCapture();
		// Sized to the view's current width and height; Bitmap.createBitmap throws if either is
		// zero, so the view must already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(surface_view.getWidth(), surface_view.getHeight(),
				Bitmap.Config.ARGB_8888 );
		
		ngsx_capture.request(surface_view, bitmap);
		
		return bitmap;
	}

	public int Capture()
	{
		return NgsXNativeDirectCapture();
	}
}
