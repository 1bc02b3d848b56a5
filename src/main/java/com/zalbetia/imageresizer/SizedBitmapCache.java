/*
 * Pools bitmaps by exact width and height for reuse: put files a bitmap in a queue under its size
 * key, and get removes the oldest one stored for that size, first in, first out.
 */
package com.zalbetia.imageresizer;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class SizedBitmapCache {

	// maximum number of bitmaps kept for each size
	private static final int MAX_PER_SIZE = 20;

	private Map<String, Queue<Bitmap>> availableBitmaps = 
			new HashMap<String, Queue<Bitmap>>();

	public void put(Bitmap toPut) {
		String key = getSizeKey(toPut.getWidth(), toPut.getHeight());

		Queue<Bitmap> notUsed = availableBitmaps.get(key);

		if (notUsed == null) {
			notUsed = new LinkedList<Bitmap>();
			availableBitmaps.put(key, notUsed);
		}

		// Once a size holds 20 bitmaps, further ones are dropped rather than stored.
		if (notUsed.size() < MAX_PER_SIZE) {
			notUsed.add(toPut);
		}
	}

	public Bitmap get(int width, int height) {
		String key = getSizeKey(width, height);

		Queue<Bitmap> queue = availableBitmaps.get(key);

		if (queue == null || queue.size() == 0) {
			// Nothing was ever stored for this size, or every stored bitmap has been taken.
			return null;
		} else {
			return queue.remove();
		}
	}

	private static final String getSizeKey(int width, int height) {
		return Integer.toString(width) + "_" + Integer.toString(height);
	}

}
