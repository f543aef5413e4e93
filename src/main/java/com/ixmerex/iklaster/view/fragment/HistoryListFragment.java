/*
 * Lists a user's orders loaded through the secure list task from "order/riwayat_list/username/"
 * plus the username, with a status line per row derived from three fields. A row click records
 * selectedPosition and shows OperationDialog targeted at this fragment. The dialog reads the row
 * through that target and either opens OrderDetailFragment with the row id encrypted or starts
 * ConfirmationTask. The task posts the username and order id; on a reply with status "0" it marks
 * the row received in maps and refreshes the adapter, so the row text and the dialog's choices
 * change without reloading the list.
 */
package com.ixmerex.iklaster.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.CryptoUtility;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;
import com.ixmerex.iklaster.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HistoryListFragment extends GeneralSecureListFragment {
	
	/**
	 * One dialog instance per list fragment, reused on every click; the target is set again before
	 * each show.
	 */
	private OperationDialog dialog=new OperationDialog();

	public static GeneralSecureListFragment newInstance(String username) {
		HistoryListFragment fragment=new HistoryListFragment();
		return (GeneralSecureListFragment)GeneralSecureListFragment.newInstance(fragment,"order/riwayat_list/username/"+username);
	}
	
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater,int position) {
		View rowView=inflater.inflate(R.layout.item_list_order,null);
		 
		TextView code=(TextView)rowView.findViewById(R.id.code);
		TextView cluster=(TextView)rowView.findViewById(R.id.cluster);
		TextView date=(TextView)rowView.findViewById(R.id.date);
		TextView status=(TextView)rowView.findViewById(R.id.status);
		
		code.setText(": "+maps.get(position).get("kode_order"));
		cluster.setText(": "+maps.get(position).get("cluster_name"));	
		date.setText(": "+maps.get(position).get("tanggal"));
		
		String sending_method=maps.get(position).get("metode_kirim");
		String delivery_status=maps.get(position).get("status_kirim");
		String reception_status=maps.get(position).get("status_terima");
		// COD orders show the packing state from status_kirim alone. Other orders show received
		// when status_terima is "1", otherwise sent or not sent from status_kirim; for example, a
		// non-"cod" row with status_terima "0" and status_kirim "1" reads "Sudah Dikirim".
		if (sending_method.equals("cod")) {
			if (delivery_status.equals("0")) {
				status.setText("Belum Dipacking");
				status.setTextColor(0xffff0000);
			}
			else {
				status.setText("Dapat Diambil");
				status.setTextColor(0xff00ff00);
			}
		}
		else {
			if (reception_status.equals("1")) {
				status.setText("Sudah Diterima");
				status.setTextColor(0xff00ff00);
			}
			else {
				if (delivery_status.equals("0")) {
					status.setText("Belum Dikirim");
					status.setTextColor(0xffff0000);
				}
				else  {
					status.setText("Sudah Dikirim");
					status.setTextColor(0xffffff00);
				}
			}
		}
		
		return rowView;
	}
	
	
	@Override
	public void onListItemClick(ListView listView,View view,int position,long id) {
		super.onListItemClick(listView,view,position,id);
		// Stored before the dialog is shown, because the dialog reads this index instead of being
		// handed the row.
		selectedPosition=position;
		// The fragment manager keeps the target, so a dialog restored after recreation still finds
		// this list.
		dialog.setTargetFragment(this,0);
		dialog.show(getActivity().getSupportFragmentManager(),"operation");
	}
	
	
	/**
	 * Public and static, so the framework can restore it; it acts on the list it was shown for.
	 */
	public static class OperationDialog extends DialogFragment implements DialogInterface.OnClickListener {

		
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			HistoryListFragment owner=(HistoryListFragment)getTargetFragment();
			AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("Operasi");
			// Receipt can only be confirmed for non-COD orders not yet received
			builder.setItems(owner.maps.get(owner.selectedPosition).get("status_terima").equals("1") || owner.maps.get(owner.selectedPosition).get("metode_kirim").equals("cod")? new String[] {"Detail"} : new String[] {"Detail","Konfirmasi Terima"},this);
			return builder.create();
		}
		
		
		@Override
		public void onClick(DialogInterface dialog,int which) {
			HistoryListFragment owner=(HistoryListFragment)getTargetFragment();
			// which follows the item array: 0 is Detail and 1 is Konfirmasi Terima, which appears
			// only in the two-item form.
			switch (which) {
				case 0: try {
					// Any exception from encrypting or opening the detail is caught, and the
					// screen stays as it was.
					String encryptedId=new CryptoUtility(owner.activity).encrypt(owner.maps.get(owner.selectedPosition).get("id"));
					Fragment fragment=OrderDetailFragment.newInstance(owner.activity.user.get("username"),encryptedId);
					owner.activity.callFragment(owner.activity.stack.position,"Detail",fragment);
				} catch (Exception e) {}
					break;
				// ConfirmationTask is an inner class, so it is created on the owner to reach that
				// fragment's maps, selectedPosition and adapter.
				case 1: owner.new ConfirmationTask().execute(null,null,null);
					break;
			}
					
		}

	}
	
	
	private class ConfirmationTask extends AsyncTask<String,Void,HashMap<String,String>> {
		
		/**
		 * This task's own loading dialog, separate from the fragment's OperationDialog field of
		 * the same name.
		 */
		private ProgressDialog dialog;
		
		private ArrayList<NameValuePair> pairs=new ArrayList<NameValuePair>();
		
		
		@Override
		protected void onPreExecute() {
			dialog=new LoadingDialog(getActivity());
			dialog.show();
			// Parameters are gathered here on the UI thread, so doInBackground only reads the
			// prepared list.
			pairs.add(new BasicNameValuePair("username",activity.user.get("username")));
			pairs.add(new BasicNameValuePair("order_id",maps.get(selectedPosition).get("id")));
		}
		
		
		@Override
		protected HashMap<String,String> doInBackground(String... params) {
			HashMap<String,String> map=null;
			try {
				// A network or parse exception leaves map null, and onPostExecute reports that as
				// a network error.
				String response=new NetworkUtility().requestSecureHttpPost(getActivity(),"order/konfirmasi_terima",pairs);
				map=new JsonUtility().parseObject(response);
			} catch (Exception e) {}
			return map;
		}
		
		
		@Override
		protected void onPostExecute(HashMap<String,String> result) {
			dialog.dismiss();
			if (result!=null) {
				// Only a status of "0" updates the row; any other status closes the loading dialog
				// with no message.
				if (result.get("status").equals("0")) {
					// Changing the row in place makes the adapter redraw it as "Sudah Diterima",
					// and the dialog then offers only Detail for it.
					maps.get(selectedPosition).put("status_terima","1");
					customListAdapter.notifyDataSetChanged();
					Toast.makeText(getActivity(),"Sukses",Toast.LENGTH_SHORT).show();
				}
			}
			else Toast.makeText(getActivity(),"Gangguan Jaringan",Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
