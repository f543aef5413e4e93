package com.ixmerex.iklaster.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.ixmerex.iklaster.R;

/**
 * A subclass of ProgressDialog which encapsulate {@link ProgressDialog} class.
 */
public class LoadingDialog extends ProgressDialog {

	/**
	 * Constructor. Constructs a non-cancelable loading dialog.
	 * 
	 * @param context    the context where this is being used
	 */
	public LoadingDialog(Context context) {
		super(context);
		setTitle(R.string.title_dialog_loading);
		setMessage(context.getString(R.string.message_dialog_loading));
		setCancelable(false);
	}

}
