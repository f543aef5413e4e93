/*
 * Loads lists like GetListTask but opens the stream with NetworkUtility.requestSecureHttpGet,
 * which also receives the loader's Context.
 */
package com.ixmerex.iklaster.controller.task;

import android.content.Context;

import com.ixmerex.iklaster.controller.utility.NetworkUtility;

import java.io.InputStream;

public class SecureGetListTask extends GetListTask {
	public SecureGetListTask(Context context, String url) {
		super(context, url);
	}
	
	@Override
	protected InputStream onConnect() throws Exception {
		return new NetworkUtility().requestSecureHttpGet(getContext(), url);
	}
}
