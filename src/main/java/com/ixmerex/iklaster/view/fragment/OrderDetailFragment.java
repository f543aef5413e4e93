/*
 * Shows one order. The secure detail load fetches the record from "order/order_detail" with
 * username and id as query parameters, and onGetData fills the header fields and keeps the record
 * in map. It then starts LoadTask, which fetches the order's items in the background by the
 * record's "id", parses them into maps, and on success attaches CustomListAdapter to list_view; on
 * failure a toast is shown and no adapter is set. The adapter is attached only after LoadTask has
 * replaced maps.
 */
package com.ixmerex.iklaster.view.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.ImageUtility;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailFragment extends GeneralSecureDetailFragment {
	
	/**
	 * Kept so that LoadTask, which runs after onGetData, can read the record's "id".
	 */
	private HashMap<String,String> map;
	/**
	 * Item rows; LoadTask replaces the whole list, and CustomListAdapter reads it on every call.
	 */
	private ArrayList<HashMap<String,String>> maps=new ArrayList<HashMap<String,String>>();

	public OrderDetailFragment() {
		super(R.layout.fragment_detail_order);
	}
	
	
	public static GeneralSecureDetailFragment newInstance(String username,String id) {
		OrderDetailFragment fragment=new OrderDetailFragment();
		// username and id are joined into the query string as given, with no encoding here;
		// HistoryListFragment passes an already encrypted id.
		return GeneralSecureDetailFragment.newInstance(fragment,"order/order_detail?username="+username+"&id="+id);
	}
	
	
	@Override
	protected void onGetData(HashMap<String,String> map) {
		this.map=map;
		TextView code=(TextView)getView().findViewById(R.id.code);
		TextView cluster=(TextView)getView().findViewById(R.id.cluster);	
		TextView date=(TextView)getView().findViewById(R.id.date);
		TextView total=(TextView)getView().findViewById(R.id.total);
		TextView personDestination=(TextView)getView().findViewById(R.id.person);
		TextView accountDestination=(TextView)getView().findViewById(R.id.account_number);
		TextView bankDestination=(TextView)getView().findViewById(R.id.bank);
		
		code.setText(": "+map.get("kode_order"));
		cluster.setText(": "+map.get("nama"));
		date.setText(": "+map.get("tanggal"));
		total.setText(": Rp. "+map.get("total"));
		personDestination.setText(map.get("atas_nama_tujuan"));
		accountDestination.setText(map.get("no_rekening_tujuan"));
		bankDestination.setText(map.get("bank_tujuan"));
		
		// Runs only after a successful record load, because onGetData receives only non-null maps.
		new LoadTask().execute(null,null,null);
	}

	
	private class LoadTask extends AsyncTask<String,Void,Boolean> {
		
		@Override
		protected Boolean doInBackground(String... param) {
			boolean status=true;
			try {
				// The item path ends with the "id" value from the stored record.
				InputStream response=new NetworkUtility().requestHttpGet("order/item_order_list/id_order/"+map.get("id"));
				maps=new JsonUtility().parseArray(response);
			} catch (Exception e) {
				// Any failure, including a parse error, ends here and yields false, which
				// onPostExecute turns into the toast.
				status=false;
			}
			return status;
		}
		
		@Override
		protected void onPostExecute(Boolean status) {
			// A new adapter is attached instead of notifying one, because the list has no adapter
			// until the items arrive.
			if (status) ((ListView)getView().findViewById(R.id.list_view)).setAdapter(new CustomListAdapter());
			else Toast.makeText(getActivity(),"Gagal Memuat Data Item Order",Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	private class CustomListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return maps.size();
		}

		
		@Override
		public Object getItem(int position) {
			return null;
		}

		
		@Override
		public long getItemId(int id) {
			return 0;
		}

		
		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView=inflater.inflate(R.layout.item_list_order_item,null);
			
			ImageView icon=(ImageView)rowView.findViewById(R.id.icon);
			TextView name=(TextView)rowView.findViewById(R.id.name);
			TextView quantity=(TextView)rowView.findViewById(R.id.quantity);
			TextView total=(TextView)rowView.findViewById(R.id.total);
			
			// The image address is a fixed prefix plus the row's "foto" value.
			new ImageUtility(getActivity()).displayImage("http://market-shop.example/file/produk/"+maps.get(position).get("foto"),icon);
			name.setText(": "+maps.get(position).get("nama"));
			quantity.setText(": "+maps.get(position).get("jumlah"));
			// total is shown as received after the "Rp." prefix; no number formatting happens
			// here.
			total.setText(": Rp. "+maps.get(position).get("total"));
			
			return rowView;
		}
		
	}
	
}
