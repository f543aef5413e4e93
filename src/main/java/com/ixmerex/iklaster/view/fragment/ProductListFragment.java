/*
 * Lists the products behind one list path, showing each row's photo, name and price from the
 * parent's loaded maps, and opens ProductDetailFragment for the tapped row's id.
 */
package com.ixmerex.iklaster.view.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.ImageUtility;

public class ProductListFragment extends GeneralListFragment {
	
	public static GeneralListFragment newInstance(String path) {
		return newInstance(new ProductListFragment(), path);
	}
	
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// maps is indexed by list position, so the tapped row's id selects the product to show.
		Fragment fragment = ProductDetailFragment.newInstance(maps.get(position).get("id"));
		// The detail screen is opened at the current stack position under the title "Detail".
		activity.callFragment(activity.stack.position, "Detail", fragment);
	}

	protected View onCreateListItem(LayoutInflater inflater, int position) {
		View view = inflater.inflate(R.layout.item_list_product, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView price = (TextView) view.findViewById(R.id.price);
		ImageUtility utility = new ImageUtility(getActivity());
		// The photo file name from foto is put after the shop's product-file URL prefix before
		// loading.
		utility.displayImage("http://shop.example/file/produk/" + maps.get(position).get("foto"), icon);
		name.setText(maps.get(position).get("nama"));
		price.setText("Rp. " + maps.get(position).get("harga"));
		return view;
	}
}
