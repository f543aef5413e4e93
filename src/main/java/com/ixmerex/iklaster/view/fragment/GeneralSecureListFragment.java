/*
 * List screen identical to GeneralListFragment except that rows come from SecureGetListTask.
 */
package com.ixmerex.iklaster.view.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.ixmerex.iklaster.controller.task.SecureGetListTask;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneralSecureListFragment extends GeneralListFragment {

	/**
	 * Builds a plain instance; subclasses such as HistoryListFragment pass their own instance to
	 * the inherited two-argument newInstance instead.
	 */
	public static GeneralListFragment newInstance(String path) {
		GeneralSecureListFragment fragment=new GeneralSecureListFragment();
		return GeneralListFragment.newInstance(fragment,path);
	}
	
	
	@Override
	public Loader<ArrayList<HashMap<String,String>>> onCreateLoader(int id,Bundle args) {
		return new SecureGetListTask(getActivity(),getArguments().getString(ARG_SECTION_PATH));
	}
	
}
