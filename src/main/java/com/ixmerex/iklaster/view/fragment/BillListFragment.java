/*
 * Lists a user's bills fetched from "order/tagihan_list/username/<username>" by
 * GeneralSecureListFragment and offers two actions on a tapped row through OperationDialog. Choice
 * 0 encrypts the row's "id" with CryptoUtility and pushes an OrderDetailFragment; choice 1 starts
 * ConfirmationActivity for a result with the plain id, the username and the row's "cluster". The
 * dialog reaches the list through its target fragment, and selectedPosition, set in
 * onListItemClick before the dialog shows, tells it which row to act on.
 */
package com.ixmerex.iklaster.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.CryptoUtility;
import com.ixmerex.iklaster.view.activity.ConfirmationActivity;

public class BillListFragment extends GeneralSecureListFragment {

	/**
	 * One dialog instance serves every tap; its target is set again before each show.
	 */
	private OperationDialog dialog = new OperationDialog();
	
	/**
	 * Public and static, so the framework can restore it; it acts on the list it was shown for.
	 */
	public static class OperationDialog extends DialogFragment implements DialogInterface.OnClickListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Operasi");
			// Item index becomes which in onClick: 0 is "Detail", 1 is "Konfirmasi".
			builder.setItems(new String[]{"Detail", "Konfirmasi"}, this);
			return builder.create();
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Set by onListItemClick via setTargetFragment, so the list's maps and
			// selectedPosition are reachable here.
			BillListFragment owner = (BillListFragment) getTargetFragment();

			switch (which) {
			case 0:
				String id_order;
				
				try {
					// The detail screen gets the encrypted id, while the confirmation path below
					// passes the plain one.
					id_order = new CryptoUtility(owner.activity)
							.encrypt(owner.maps.get(owner.selectedPosition).get("id"));
					
					Fragment fragment = OrderDetailFragment
							.newInstance(owner.activity.user.get("username"), id_order);
					
					// Any exception from encryption or fragment creation skips navigation without
					// a message.
					owner.activity.callFragment(owner.activity.stack.position, "Detail", fragment);
				} catch (Exception exception) {
					//
				}
				break;
				
			case 1:
				Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
				intent.putExtra("id_order", owner.maps.get(owner.selectedPosition).get("id"));
				intent.putExtra("username", owner.activity.user.get("username"));
				intent.putExtra("cluster", owner.maps.get(owner.selectedPosition).get("cluster"));
				// Started from the owning activity, so the result with request code 0 goes to the
				// activity, not this fragment.
				owner.activity.startActivityForResult(intent, 0);
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The username becomes the last segment of the list path, e.g. "budi" gives
	 * "order/tagihan_list/username/budi".
	 */
	public static GeneralSecureListFragment newInstance(String username) {
		GeneralSecureListFragment fragment = new BillListFragment();
		return (GeneralSecureListFragment) newInstance(fragment, 
				"order/tagihan_list/username/" + username);
	}
	
	@Override
	protected View onCreateListItem(LayoutInflater inflater, int position) {
		View view = inflater.inflate(R.layout.item_list_order, null);
		
		TextView code = (TextView)view.findViewById(R.id.code);
		TextView cluster = (TextView)view.findViewById(R.id.cluster);
		TextView date = (TextView)view.findViewById(R.id.date);
		TextView status = (TextView)view.findViewById(R.id.status);
		
		// Each value gets a ": " prefix, so a "kode_order" of A12 shows as ": A12".
		code.setText(": " + maps.get(position).get("kode_order"));
		cluster.setText(": " + maps.get(position).get("cluster_name"));
		date.setText(": " + maps.get(position).get("tanggal"));
		// The status field is hidden, leaving code, cluster and date as the only visible values.
		status.setVisibility(View.GONE);
		
		return view;
	}
	
	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);
		// Stored before showing the dialog, because the dialog reads it when an item is picked.
		selectedPosition = position;
		dialog.setTargetFragment(this, 0);
		dialog.show(getActivity().getSupportFragmentManager(), "operation_cart");
	}
}
