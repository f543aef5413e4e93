/*
 * Loads a list of product groups in the background and shows one ProductListFragment per group as
 * a ViewPager tab titled with the group's nama. The group list comes from a fixed path, and the
 * section path argument is only used as the prefix of each tab's list path. A null result shows a
 * message and a reload button, which restarts the same loader. An empty result shows "Data
 * kosong".
 */
package com.ixmerex.iklaster.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.task.GetListTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductTabFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<HashMap<String, String>>>,
		View.OnClickListener {

	/**
	 * Bundle key for the prefix that each group id is appended to when building a tab's list path.
	 */
	public static final String ARG_SECTION_PATH = "section_path";
	
	/**
	 * Group maps from the loader; starting empty keeps the pager count at 0 before any data
	 * arrives.
	 */
	private List<HashMap<String,String>> maps = new ArrayList<HashMap<String,String>>();
	/**
	 * Tab fragments in the same order as maps, so index i is the page for group i.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public static ProductTabFragment newInstance(String path) {
		ProductTabFragment fragment = new ProductTabFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SECTION_PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	public ProductTabFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab, container,	false);
		// Loader id 0 reconnects to a running or finished load after recreation rather than
		// starting a new one.
		getLoaderManager().initLoader(0, null, this);
		return rootView;
	}
	
	public Loader<ArrayList<HashMap<String, String>>> onCreateLoader(int id, Bundle args) {
		// Always fetches the group list path; the section path argument plays no part in this
		// request.
		return new GetListTask(getActivity(), "product/kelompok_list/");
	}

	public void onLoadFinished(Loader<ArrayList<HashMap<String, String>>> loader, ArrayList<HashMap<String, String>> data) {
		ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
		TextView message = (TextView) getView().findViewById(R.id.message);
		// Null from the loader is taken as a failed load, so the progress gives way to the message
		// and the reload button.
		if (data == null) {
			progress.setVisibility(View.INVISIBLE);
			message.setVisibility(View.VISIBLE);
			Button reload = (Button) getView().findViewById(R.id.reload);
			reload.setVisibility(View.VISIBLE);
			reload.setOnClickListener(this);
		} else {
			if (data.size() != 0) {
				maps = data;
				for (int i = 0; i < data.size(); i++) {
					// Each tab's path is the section path plus the group id, so "p/" and id "4"
					// give "p/4".
					Fragment fragment = ProductListFragment.newInstance(getArguments().getString(ProductTabFragment.ARG_SECTION_PATH) + maps.get(i).get("id"));
					fragments.add(fragment);
				}
				ViewPager pager = (ViewPager) getView().findViewById(R.id.pager);
				// The child fragment manager is used because the pages are nested inside this
				// fragment.
				pager.setAdapter(new CustomPagerAdapter(getChildFragmentManager()));
				// Hides the whole loading panel once the pager has pages to show.
				getView().findViewById(R.id.panel_loader).setVisibility(View.GONE);
			} else {
				progress.setVisibility(View.INVISIBLE);
				message.setVisibility(View.VISIBLE);
				message.setText("Data kosong");
			}
		}
	}

	public void onLoaderReset(Loader<ArrayList<HashMap<String, String>>> loader) {

	}
	
	/**
	 * Muat Ulang, the only view this listens to: the progress shows again and loader 0 runs anew.
	 */
	public void onClick(View view) {
		view.setVisibility(View.GONE);
		getView().findViewById(R.id.message).setVisibility(View.GONE);
		getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
		// restartLoader drops the old result and runs a new load for id 0, and onLoadFinished
		// handles it again.
		getLoaderManager().restartLoader(0, null, this);
	}

	public class CustomPagerAdapter extends FragmentStatePagerAdapter {

		public CustomPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		public int getCount() {
			// Count and titles come from maps, while pages come from fragments, so the two lists
			// must stay the same length.
			return maps.size();
		}

		public CharSequence getPageTitle(int position) {
			return maps.get(position).get("nama");
		}
	}
}
