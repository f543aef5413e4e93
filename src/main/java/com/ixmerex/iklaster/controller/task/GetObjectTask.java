/*
 * Loads one JSON object from a server path as a string map in the background. It keeps the last
 * result, so a restarted loader delivers it again without another request.
 */
package com.ixmerex.iklaster.controller.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;

import java.io.InputStream;
import java.util.HashMap;

public class GetObjectTask extends AsyncTaskLoader<HashMap<String, String>> {
	protected String url;
	protected HashMap<String, String> result;
	
	public GetObjectTask(Context context, String url) {
		super(context);
		this.url = url;
	}
	
	@Override
	protected void onStartLoading() {
		// A failed load leaves result null, so the next start requests again.
		if (result != null)
			deliverResult(result);
		else
			forceLoad();
	}
	
	@Override
	public HashMap<String, String> loadInBackground() {
		try {
			result = new JsonUtility().parseObject(onConnect());
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * This is protected, so a subclass can open the stream another way. The url is a path that
	 * requestHttpGet joins to the server base.
	 */
	protected InputStream onConnect() throws Exception {
		return new NetworkUtility().requestHttpGet(url);
	}
}
