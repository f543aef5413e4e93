/*
 * Shows remote images in ImageViews, loading them in the background and caching them in memory and
 * on disk. displayImage records which URL each view wants, then either sets a cached bitmap at
 * once or shows a placeholder and queues an ImagesLoader on a five-thread pool. The loader reads
 * the file cache, downloads the file if decoding fails, decodes a shrunk bitmap, stores it in
 * memory and posts a BitmapDisplayer to the UI thread. imageViews is checked before loading, after
 * loading and before display, so a view reused for another URL never shows an older image.
 */
package com.ixmerex.iklaster.controller.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.ixmerex.iklaster.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageUtility {
	private static final int RES_ID = R.drawable.ic_picture_not_found;
	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	/**
	 * Weak keys let views be collected; the map always holds the URL most recently requested for
	 * each view.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// Shared pool so that each displayed image does not start a new set of threads
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	public ImageUtility(Context context) {
		fileCache = new FileCache(context);
	}
	
	public void displayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			executorService.submit(new ImagesLoader(new ImageToLoad(url, imageView)));
			imageView.setImageResource(RES_ID);
		}
	}
	
	/**
	 * A missing or unreadable cache file makes decodeFile throw, which triggers the download into
	 * that file before decoding again.
	 */
	private Bitmap getBitmap(String url) throws Exception {
		File file = fileCache.getFile(url);
		try {
			return decodeFile(file);
		} catch (Exception e) {
			InputStream inputStream = new NetworkUtility().requestHttp(url);
	    	OutputStream outputStream = new FileOutputStream(file);
			try {
				byte[] bytes = new byte[1024];
				int bytesRead = 0;
				while ((bytesRead = inputStream.read(bytes, 0, bytes.length)) != -1)
					outputStream.write(bytes, 0, bytesRead);
			} catch (Exception exception) {
				// A partial download is deleted so a later call doesn't decode a broken file.
				file.delete();
				throw exception;
			} finally {
				inputStream.close();
				outputStream.close();
			}
			return decodeFile(file);
		}
	}
	
	private Bitmap decodeFile(File file) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream inputStream = new FileInputStream(file);
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		int requiredSize = 70;
		int width = options.outWidth;
		int height = options.outHeight;
		int scale = 1;
		while (true) {
			// Halves the size while both halves stay at least 70: 400x300 gives 200x150, then
			// 100x75, then stops with inSampleSize 4.
			if ((width / 2 >= requiredSize) && (height / 2 >= requiredSize)) {
				width /= 2;
				height /= 2;
				scale *= 2;
			}
			else
				break;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		inputStream = new FileInputStream(file);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();
		return bitmap;
	}
	
	private class ImageToLoad {
		public ImageView imageView;
		public String url;
		
		public ImageToLoad(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
	}
	
	private class ImagesLoader implements Runnable {
		ImageToLoad imageToLoad;
		
		ImagesLoader(ImageToLoad imageToLoad) {
			this.imageToLoad = imageToLoad;
		}
		
		@Override
		public void run() {
			if (imageViewReused(imageToLoad))
				return;
			Bitmap bitmap = null;
			try {
				bitmap = getBitmap(imageToLoad.url);
			} catch (Exception e) {}
			// A failed load stores null, which get returns as a miss, so a later displayImage
			// tries again.
			memoryCache.put(imageToLoad.url, bitmap);
			if (imageViewReused(imageToLoad))
				return;
			BitmapDisplayer bitmapDisplayer = new BitmapDisplayer(bitmap, imageToLoad);
			// The view's Context must be an Activity, or this cast throws.
			Activity activity = (Activity)imageToLoad.imageView.getContext();
			activity.runOnUiThread(bitmapDisplayer);
		}
	}
	
	private class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageToLoad imageToLoad;
		
		public BitmapDisplayer(Bitmap bitmap, ImageToLoad imageToLoad) {
			this.bitmap = bitmap;
			this.imageToLoad = imageToLoad;
		}
		
		public void run() {
			if (imageViewReused(imageToLoad))
				return;
			if (bitmap != null)
				imageToLoad.imageView.setImageBitmap(bitmap);
			else
				imageToLoad.imageView.setImageResource(RES_ID);
		}
	}
	
	private class FileCache {
		File file;
		
		public FileCache(Context context) {
			// Uses IKlaster/thumbnails on external storage when mounted, otherwise the app's cache
			// directory.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				file = new File(Environment.getExternalStorageDirectory(), "IKlaster/thumbnails");
			else
				file = context.getCacheDir();
			if (!file.exists())
				file.mkdirs();
		}
		
		public File getFile(String url) {
			// URL-encoding turns the whole URL into one flat file name inside the cache directory.
			return new File(file, URLEncoder.encode(url));
		}
	}
	
	private class MemoryCache {
		/**
		 * Soft references let the garbage collector free bitmaps under memory pressure, after
		 * which get returns null and the image is loaded again.
		 */
		Map<String, SoftReference<Bitmap>> maps = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		
		public Bitmap get(String id) {
			if (!maps.containsKey(id))
				return null;
			return maps.get(id).get();
		}
		
		public void put(String id, Bitmap bitmap) {
			maps.put(id, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	private boolean imageViewReused(ImageToLoad imageToLoad) {
		String tag = imageViews.get(imageToLoad.imageView);
		// A view counts as reused when it has a newer URL or its entry is gone.
		if (tag == null || !tag.equals(imageToLoad.url))
			return true;
		return false;
	}
}
