package com.ixmerex.iklaster.view.fragment;

import android.view.View;
import android.widget.ListView;

/**
 * The member's orders whose payment was confirmed and awaits the cluster's check. Rows are drawn
 * as bills are; they offer nothing to do until the cluster has checked them.
 */
public class ConfirmationListFragment extends BillListFragment {

	public static GeneralSecureListFragment newInstance(String username) {
		return (GeneralSecureListFragment) newInstance(new ConfirmationListFragment(), 
				"order/konfirmasi_list/username/" + username);
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
	}
}
