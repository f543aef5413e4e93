/*
 * Same detail screen as GeneralDetailFragment, except that the record is loaded through
 * SecureGetObjectTask rather than GetObjectTask; layout, path handling and result display are
 * inherited.
 */
package com.ixmerex.iklaster.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.ixmerex.iklaster.controller.task.SecureGetObjectTask;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class GeneralSecureDetailFragment extends GeneralDetailFragment {
	
	public GeneralSecureDetailFragment(int resource) {
		super(resource);
	}
	
	
	/**
	 * Returns the narrower type that callers such as OrderDetailFragment.newInstance hand back.
	 */
	public static GeneralSecureDetailFragment newInstance(GeneralSecureDetailFragment fragment,String path) {
		Bundle bundle=new Bundle();
		bundle.putString(ARG_SECTION_PATH,path);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public Loader<HashMap<String,String>> onCreateLoader(int id,Bundle args) {
		return new SecureGetObjectTask(getActivity(),getArguments().getString(ARG_SECTION_PATH));
	}
	
}
