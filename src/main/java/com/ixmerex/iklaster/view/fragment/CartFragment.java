/*
 * Shows the items of one stored cart, which the inherited loader reads from the local database,
 * with a footer holding the stored total and a Checkout button. A row tap opens QuantityDialog.
 * The dialog reaches this fragment as its target, changes or deletes the item, and calls
 * updateCart. updateCart recomputes the total, or deletes the emptied cart and goes back, then
 * restarts the loader so rows and footer redraw.
 */
package com.ixmerex.iklaster.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.ImageUtility;
import com.ixmerex.iklaster.dao.CartDao;
import com.ixmerex.iklaster.dao.CartItemDao;
import com.ixmerex.iklaster.view.activity.CheckoutActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One cluster's cart (its id is the cluster's id): the items, the total and checkout. A row's
 * quantity can be changed or the row removed.
 */
public class CartFragment extends CartListFragment {

	private static final String ARG_CLUSTER_ID = "cluster_id";
	
	private TextView cartTotal;
	
	/**
	 * The id travels in the arguments, so a fragment rebuilt after recreation still knows its
	 * cart.
	 */
	public static GeneralListFragment newInstance(String clusterId) {
		CartFragment fragment = new CartFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_CLUSTER_ID, clusterId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.item_cart_footer, null);
		cartTotal = (TextView) footer.findViewById(R.id.total);
		footer.findViewById(R.id.checkout).setOnClickListener(this);
		// The footer is added unselectable, so a tap on it never reaches onListItemClick; only its
		// Checkout button reacts, through onClick.
		getListView().addFooterView(footer, null, false);
	}
	
	@Override
	protected ArrayList<HashMap<String, String>> load() {
		// Runs on the loader's background thread through the parent's load hook, listing this
		// cart's items instead of every cart.
		return new CartItemDao(getActivity()).gets(getArguments().getString(ARG_CLUSTER_ID));
	}
	
	@Override
	public void onLoadFinished(Loader<ArrayList<HashMap<String, String>>> loader, ArrayList<HashMap<String, String>> maps) {
		super.onLoadFinished(loader, maps);
		// The footer shows the total stored with the cart, which updateCart keeps equal to the sum
		// of the items.
		HashMap<String, String> cart = new CartDao(getActivity()).get(getArguments().getString(ARG_CLUSTER_ID));
		cartTotal.setText("Total: Rp. " + cart.get("total_price"));
	}
	
	/**
	 * Sets the cart's total to the sum of its items after a change, or deletes the cart and
	 * leaves it when its last item is gone.
	 */
	private void updateCart() {
		String cartId = getArguments().getString(ARG_CLUSTER_ID);
		ArrayList<HashMap<String, String>> items = new CartItemDao(getActivity()).gets(cartId);
		if (items.isEmpty()) {
			new CartDao(getActivity()).delete(cartId);
			// With no item left the cart is removed and the screen left, so no empty cart stays
			// listed.
			activity.onBackPressed();
			return;
		}
		int totalPrice = 0;
		// For example, items of 90000 and 85000 give 175000.
		for (HashMap<String, String> item : items)
			totalPrice += Integer.parseInt(item.get("total_price"));
		HashMap<String, String> cart = new CartDao(getActivity()).get(cartId);
		cart.put("total_price", String.valueOf(totalPrice));
		new CartDao(getActivity()).update(cart);
		// Restarting re-reads the items, so the rows and the footer total show the change.
		getLoaderManager().restartLoader(0, null, this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checkout) {
			Intent intent = new Intent(getActivity(), CheckoutActivity.class);
			intent.putExtra("username", activity.user.get("username"));
			intent.putExtra("cluster_id", getArguments().getString(ARG_CLUSTER_ID));
			// This is started from the activity, so the activity, not this fragment, receives the
			// checkout's result.
			activity.startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// The dialog finds its item through selectedPosition, so the position is set before the
		// dialog is shown.
		selectedPosition = position;
		QuantityDialog dialog = new QuantityDialog();
		// As the target fragment, the owner is found again when the dialog is restored after a
		// recreation.
		dialog.setTargetFragment(this, 0);
		dialog.show(getActivity().getSupportFragmentManager(), "quantity");
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		View view = inflater.inflate(R.layout.item_list_order_item, null);
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView quantity = (TextView) view.findViewById(R.id.quantity);
		TextView total = (TextView) view.findViewById(R.id.total);
		// The item's icon file name is appended to the product picture path.
		new ImageUtility(getActivity()).displayImage("http://shop.example/file/produk/" + maps.get(position).get("product_icon"), icon);
		name.setText(maps.get(position).get("product_name"));
		quantity.setText(": " + maps.get(position).get("quantity"));
		total.setText(": Rp. " + maps.get(position).get("total_price"));
		return view;
	}
	
	/**
	 * Offers the quantities 1 to the product's stock, starting at the current one. "Ubah" stores
	 * the chosen quantity with its totals, "Hapus" removes the item.
	 */
	public static class QuantityDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final CartFragment owner = (CartFragment) getTargetFragment();
			final HashMap<String, String> item = owner.maps.get(owner.selectedPosition);
			final Spinner spinner = new Spinner(getActivity());
			// One entry per unit of stock: a stock of 20 gives the entries 1 to 20.
			String[] items = new String[Integer.parseInt(item.get("product_stock"))];
			for (int i = 0; i < items.length; i++)
				items[i] = (i + 1) + "";
			spinner.setAdapter(new ArrayAdapter<String>(getActivity(), 
					android.R.layout.simple_list_item_1, items));
			// Entries start at 1, so quantity 3 selects index 2.
			spinner.setSelection(Integer.parseInt(item.get("quantity")) - 1);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Jumlah Pesanan");
			builder.setView(spinner);
			builder.setPositiveButton("Ubah", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					int amount = Integer.parseInt(spinner.getSelectedItem().toString());
					item.put("quantity", String.valueOf(amount));
					// The item map is changed in place; for example, 3 units of weight 250 and
					// price 30000 become 750 and 90000.
					item.put("total_weight", String.valueOf(Integer.parseInt(item.get("product_weight")) * amount));
					item.put("total_price", String.valueOf(Integer.parseInt(item.get("product_price")) * amount));
					new CartItemDao(owner.activity).update(item);
					owner.updateCart();
				}
			});
			builder.setNegativeButton("Hapus", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					new CartItemDao(owner.activity).delete(item.get("id"));
					owner.updateCart();
				}
			});
			return builder.create();
		}
	}
}
