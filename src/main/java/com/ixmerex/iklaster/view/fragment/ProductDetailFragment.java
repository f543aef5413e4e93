/*
 * Shows one product's details and lets the user share it, open a map for it, view its photos or
 * add it to a cart. The product arrives as a string map in onGetData, which fills the views,
 * builds the photo URL list and attaches the click listeners. onClick and onItemClick then read
 * that stored map and list. AddCartDialog reaches the map through its target fragment and writes
 * the item, and its cluster's cart, through CartDao and CartItemDao.
 */
package com.ixmerex.iklaster.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.ImageUtility;
import com.ixmerex.iklaster.dao.CartDao;
import com.ixmerex.iklaster.dao.CartItemDao;
import com.ixmerex.iklaster.view.activity.LoginActivity;
import com.ixmerex.iklaster.view.activity.ProductMapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetailFragment extends GeneralDetailFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The product's fields as delivered to onGetData, keyed by the server's field names; null
	 * until then unless restored in onCreate.
	 */
	private HashMap<String, String> map;
	/**
	 * Full URLs of the product's non-empty photos in foto, foto2, foto3 order; the gallery adapter
	 * and onItemClick both index into it.
	 */
	private List<String> photos;

	public ProductDetailFragment() {
		super(R.layout.fragment_detail_product);
	}

	/**
	 * The product id is appended to the detail path handed to the parent's factory, so id "12"
	 * gives "product/produk_detail/id/12".
	 */
	public static GeneralDetailFragment newInstance(String id) {
		return newInstance(new ProductDetailFragment(), "product/produk_detail/id/" + id);
	}
	
	/**
	 * The product is kept in the saved state, so a restored add-to-cart dialog can read it
	 * before the loader delivers again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			map = (HashMap<String, String>) savedInstanceState.getSerializable("map");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// map may still be null here if the data never arrived; HashMap is Serializable, so it
		// fits the bundle as is.
		outState.putSerializable("map", map);
	}
	
	/**
	 * position is a gallery index, which matches photos because the adapter serves that list in
	 * order.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(Uri.parse(photos.get(position)), "image/*");
			// Any exception, such as no app handling the image URL, is swallowed, so the tap just
			// does nothing.
			startActivity(intent);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * map is set by now, because these listeners are only attached in onGetData.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.share:
			// The feed dialog's listener methods are all empty, so success, cancel or error have
			// no effect on this screen.
			Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			Bundle params = new Bundle();
			// The link and picture are built from the product id and its first photo file name
			// under the shop's URL prefixes.
			params.putString("link", "http://shop.example/lihat/detail_produk/" + map.get("id"));
			params.putString("picture", "http://shop.example/file/produk/" + map.get("foto"));
			params.putString("name", map.get("nama"));
			params.putString("caption", "Rp. " + map.get("harga"));
			params.putString("description", map.get("deskripsi"));
			
			try {
				facebook.dialog(getActivity(), "feed", params, new Facebook.DialogListener() {

					public void onFacebookError(FacebookError e) {

					}

					public void onError(DialogError e) {

					}

					public void onComplete(Bundle values) {

					}

					public void onCancel() {

					}
				});
			} catch (Exception e) {

			}
			break;
		case R.id.direction:
			// Coordinates are passed on as the raw strings from the map, under the extras "lat"
			// and "lng".
			Intent intent = new Intent(getActivity(), ProductMapActivity.class);
			intent.putExtra("name", map.get("nama"));
			intent.putExtra("lat", map.get("latitude"));
			intent.putExtra("lng", map.get("longitude"));
			startActivity(intent);
			break;
		case R.id.buy:			
			// A username on the activity's user marks a logged-in user; only then may a cart item
			// be added.
			if (activity.user.get("username") != null) {
				AddCartDialog dialog = new AddCartDialog();
				// Setting this fragment as target lets the dialog read map, including after both
				// are recreated.
				dialog.setTargetFragment(this, 0);
				dialog.show(getActivity().getSupportFragmentManager(), "add_cart");
				
			} else {
				// Started from the host activity, so the login result goes to the activity's
				// onActivityResult, not this fragment's.
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), 0);
			}
			break;
		default:
			// Any other view id is left to the parent's handling.
			super.onClick(v);
		}
	}

	protected void onGetData(HashMap<String, String> map) {
		this.map = map;
		photos = new ArrayList<String>();
		// Empty photo names are skipped, so the list holds 0 to 3 URLs; foto "a.jpg", foto2 "",
		// foto3 "c.jpg" gives two entries, with c.jpg at position 1.
		if (!map.get("foto").equals(""))
			photos.add("http://shop.example/file/produk/" + map.get("foto"));
		if (!map.get("foto2").equals(""))
			photos.add("http://shop.example/file/produk/" + map.get("foto2"));
		if (!map.get("foto3").equals(""))
			photos.add("http://shop.example/file/produk/" + map.get("foto3"));
		TextView name = (TextView) getView().findViewById(R.id.name);
		TextView stock = (TextView) getView().findViewById(R.id.stock);
		TextView price = (TextView) getView().findViewById(R.id.price);
		TextView weight = (TextView) getView().findViewById(R.id.weight);
		TextView description = (TextView) getView().findViewById(R.id.description);
		TextView ukm = (TextView) getView().findViewById(R.id.ukm);
		TextView address = (TextView) getView().findViewById(R.id.address);
		TextView email = (TextView) getView().findViewById(R.id.email);
		TextView phone = (TextView) getView().findViewById(R.id.phone);
		Button share = (Button) getView().findViewById(R.id.share);
		Button direction = (Button) getView().findViewById(R.id.direction);
		Button buy = (Button) getView().findViewById(R.id.buy);
		Gallery gallery = (Gallery) getView().findViewById(R.id.gallery_foto);
		name.setText(map.get("nama"));
		stock.setText(": " + map.get("stok") + " " + map.get("satuan"));
		price.setText(": Rp. " + map.get("harga"));
		// Weight and the buy button are kept only for goods in stock: is_jasa "0" with stok "5"
		// shows them, while is_jasa "1" or stok "0" hides all three. This also keeps the
		// add-to-cart dialog from being opened from here with an empty quantity list.
		if (!map.get("is_jasa").equals("1") && !map.get("stok").equals("0"))
			weight.setText(": " + map.get("berat_per_satuan"));
		else {
			buy.setVisibility(View.GONE);
			getView().findViewById(R.id.weight_text).setVisibility(View.GONE);
			weight.setVisibility(View.GONE);
		}
		description.setText(map.get("deskripsi"));
		ukm.setText(map.get("ukm"));
		address.setText(map.get("alamat") + ", " + map.get("kota"));
		phone.setText(map.get("telepon"));
		email.setText(map.get("email_umkm"));
		share.setOnClickListener(this);
		direction.setOnClickListener(this);
		buy.setOnClickListener(this);
		gallery.setOnItemClickListener(this);
		gallery.setAdapter(new CustomGalleryAdapter());
		// The product's cluster is written into the current stack entry, which replaces the last
		// entry of stacks, so stacks must not be empty. The drawer is then rebuilt from it.
		activity.stack.clusterId = map.get("id_cluster");
		activity.stack.clusterName = map.get("nama_cluster");
		activity.stacks.set(activity.stacks.size() - 1, activity.stack);
		activity.setDrawerItems();
	}

	/**
	 * Static, so the framework can recreate it without an outer instance; its link to the product
	 * is the target fragment alone.
	 */
	public static class AddCartDialog extends DialogFragment {

		private Spinner spinner;

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ProductDetailFragment owner = (ProductDetailFragment) getTargetFragment();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Jumlah Pesanan");
			spinner = new Spinner(getActivity());
			// Quantities run from 1 to the stock, so stok "3" gives the choices "1", "2", "3";
			// stok must be an integer string.
			String[] items = new String[Integer.parseInt(owner.map.get("stok"))];
			for (int i = 0; i < items.length; i++)
				items[i] = (i + 1) + "";
			spinner.setAdapter(new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, items));
			builder.setView(spinner);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("product_id", owner.map.get("id"));
					item.put("product_name", owner.map.get("nama"));
					item.put("product_icon", owner.map.get("foto"));
					item.put("seller_email", owner.map.get("email_umkm"));
					item.put("product_stock", owner.map.get("stok"));
					item.put("product_weight", owner.map.get("berat_per_satuan"));
					item.put("product_price", owner.map.get("harga"));
					// The chosen spinner text is parsed back to an int for the totals below.
					item.put("quantity", spinner.getSelectedItem().toString());
					int amount = Integer.parseInt(item.get("quantity"));
					// Totals are unit value times quantity, so harga 15000 with quantity 2 gives
					// total_price 30000; both fields must be integer strings.
					item.put("total_weight", String.valueOf(Integer.parseInt(item
							.get("product_weight")) * amount));
					item.put("total_price", String.valueOf(Integer.parseInt(item
							.get("product_price")) * amount));
					// One cart exists per cluster, looked up by id_cluster: a new cart starts at
					// the item's total, while an existing one has it added.
					HashMap<String, String> cart = new CartDao(getActivity())
							.get(owner.map.get("id_cluster"));
					if (cart == null) {
						cart = new HashMap<String, String>();
						cart.put("id", owner.map.get("id_cluster"));
						cart.put("cluster_email", owner.map.get("email_cluster"));
						cart.put("cluster_name", owner.map.get("nama_cluster"));
						cart.put("total_price", item.get("total_price"));
						new CartDao(owner.activity).insert(cart);
					} else {
						// amount is reused here for the cart's old total, so 50000 plus an item
						// total of 30000 is stored as 80000.
						amount = Integer.parseInt(cart.get("total_price"));
						cart.put("total_price", String.valueOf(amount
								+ Integer.parseInt(item.get("total_price"))));
						new CartDao(owner.activity).update(cart);
					}
					// Links the item to its cart's id, which is the cluster id for a newly made
					// cart.
					item.put("cart_id", cart.get("id"));
					new CartItemDao(owner.activity).insert(item);
					owner.activity.selectItem(9);
				}
			});
			return builder.create();
		}
	}

	private class CustomGalleryAdapter extends BaseAdapter {
		private int imageBackground;

		public CustomGalleryAdapter() {
			TypedArray attr = getActivity().obtainStyledAttributes(
					R.styleable.Theme);
			// Reads the first attribute of the theme styleable as a resource id, falling back to 1
			// if unset; recycle frees the TypedArray once it is read.
			imageBackground = attr.getResourceId(0, 1);
			attr.recycle();
		}

		public int getCount() {
			// One gallery cell per photo URL, so a product with no photos shows an empty gallery.
			return photos.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built for every call rather than reusing convertView;
			// ImageUtility is given the URL to fill it.
			ImageView icon = new ImageView(getActivity());
			ImageUtility utility = new ImageUtility(getActivity());
			utility.displayImage(photos.get(position), icon);
			icon.setAdjustViewBounds(true);
			// Cells are fixed at 200 by 200 pixels, and FIT_XY stretches each photo to that size.
			icon.setLayoutParams(new Gallery.LayoutParams(200, 200));
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			icon.setBackgroundResource(imageBackground);
			return icon;
		}
	}
}
