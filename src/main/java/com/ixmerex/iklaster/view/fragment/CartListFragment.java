/*
 * Lists the carts stored in the local database, one per cluster, with each cart's cluster name and
 * total. A tap opens CartFragment for that cart in the current stack position. Subclasses reuse
 * the loader by overriding load.
 */
package com.ixmerex.iklaster.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.dao.CartDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The local carts, one per cluster, read from the database instead of the server. A row opens
 * that cart.
 */
public class CartListFragment extends GeneralListFragment {

	/**
	 * MainActivity shows the list outside a cluster only, so clusterId is null and every cart is
	 * listed.
	 */
	public static GeneralListFragment newInstance(String clusterId) {
		return new CartListFragment();
	}
	
	@Override
	public Loader<ArrayList<HashMap<String, String>>> onCreateLoader(int id, Bundle args) {
		return new AsyncTaskLoader<ArrayList<HashMap<String, String>>>(getActivity()) {
			@Override
			protected void onStartLoading() {
				// Nothing is cached, so every start reads the database again and changes made on
				// another screen, such as a removed cart, show when the list returns.
				forceLoad();
			}
			
			@Override
			public ArrayList<HashMap<String, String>> loadInBackground() {
				// load runs on the loader's background thread, which keeps database reads off the
				// main thread.
				return load();
			}
		};
	}
	
	protected ArrayList<HashMap<String, String>> load() {
		return new CartDao(getActivity()).gets();
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// A cart's id is its cluster's id, so the row's id opens that cart.
		Fragment fragment = CartFragment.newInstance(maps.get(position).get("id"));
		activity.callFragment(activity.stack.position, "Detail", fragment);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		View view = inflater.inflate(R.layout.item_list_cart, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView total = (TextView) view.findViewById(R.id.total);
		name.setText(maps.get(position).get("cluster_name"));
		total.setText("Rp. " + maps.get(position).get("total_price"));
		return view;
	}
}
