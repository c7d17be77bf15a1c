/*
 * Downloads an image over HTTP and decodes it to a Bitmap. It logs any exception and always
 * disconnects in the finally block, so callers only need to check the result for null.
 */
package com.selmetix.imeteoroloji.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHandler {

	/**
	 * Returns null when the image cannot be read.
	 */
	public static Bitmap getBmpFromUrl(String p_url) {
		Bitmap _rtn = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(p_url).openConnection();
			InputStream is = conn.getInputStream();
			// Bytes that are not a decodable image give null here without an exception, so nothing
			// is logged for them.
			_rtn = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Log.e("IMeteorolog-ImageHandler.getBmpFromUrl", e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return _rtn;
	}
}
