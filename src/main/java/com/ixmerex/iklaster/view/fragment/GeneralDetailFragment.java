/*
 * Base for screens that load one record, a map of string keys to string values, from a server path
 * and show it. A subclass passes its layout id to the constructor and is built through
 * newInstance, which stores the path in the arguments. onCreateView inflates that layout and
 * starts loader 0, and onCreateLoader hands the path to GetObjectTask. onLoadFinished then either
 * shows the failure views or passes the map to onGetData and hides the loading panel, so the
 * layout has to hold the ids progress, message, reload and panel_loader.
 */
package com.ixmerex.iklaster.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.task.GetObjectTask;
import com.ixmerex.iklaster.view.activity.MainActivity;

import java.util.HashMap;

/**
 * The framework re-creates fragments through a no-argument constructor, which this class lacks;
 * subclasses such as NewsDetailFragment and OrderDetailFragment supply one that fixes their
 * layout.
 */
@SuppressLint("ValidFragment")
public class GeneralDetailFragment extends Fragment implements LoaderManager.LoaderCallbacks<HashMap<String,String>>,View.OnClickListener {
	
	protected static final String ARG_SECTION_PATH="section_path";
	
	/**
	 * Layout id inflated in onCreateView; only the constructor sets it.
	 */
	private int resource;
	protected MainActivity activity;
	
	
	public GeneralDetailFragment(int resource) {
		this.resource=resource;
	}
	
	
	public static GeneralDetailFragment newInstance(GeneralDetailFragment fragment,String path) {
		Bundle bundle=new Bundle();
		bundle.putString(ARG_SECTION_PATH,path);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		// Set here, so activity is null until the view is first created.
		activity=(MainActivity)getActivity();
		View rootView=inflater.inflate(resource,container,false);
		// After a recreation, initLoader reuses an existing loader 0 and its result instead of
		// loading again; onClick uses the same id to run it anew.
		getLoaderManager().initLoader(0,null,this);
		return rootView;
	}

	
	@Override
	public Loader<HashMap<String,String>> onCreateLoader(int id,Bundle args) {
		return new GetObjectTask(getActivity(),getArguments().getString(ARG_SECTION_PATH));
	}
	
	
	/**
	 * Hook for subclasses, called only with a non-null map and before the loading panel is hidden;
	 * the view already exists, so getView() lookups work here.
	 */
	protected void onGetData(HashMap<String,String> map) {
		
	}

	@Override
	public void onLoadFinished(Loader<HashMap<String,String>> loader,HashMap<String,String> map) {
		// A null map means the load failed: the progress bar is hidden and the message and reload
		// button are shown; onClick loads again.
		if (map==null) {
			ProgressBar progress=(ProgressBar)getView().findViewById(R.id.progress);
			TextView message=(TextView)getView().findViewById(R.id.message);
			Button reload=(Button)getView().findViewById(R.id.reload);
			progress.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			reload.setVisibility(View.VISIBLE);
			reload.setOnClickListener(this);
		}
		else {
			onGetData(map);
			RelativeLayout loader_panel=(RelativeLayout)getView().findViewById(R.id.panel_loader);
			loader_panel.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onLoaderReset(Loader<HashMap<String,String>> loader) {
		
	}

	
	/**
	 * Muat Ulang, the only view this listens to: the progress shows again and loader 0 runs anew.
	 */
	@Override
	public void onClick(View v) {
		v.setVisibility(View.GONE);
		getView().findViewById(R.id.message).setVisibility(View.GONE);
		getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
		getLoaderManager().restartLoader(0,null,this);
	}
	
}
