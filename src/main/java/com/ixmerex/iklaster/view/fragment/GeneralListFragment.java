package com.ixmerex.iklaster.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.task.GetListTask;
import com.ixmerex.iklaster.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeneralListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<ArrayList<HashMap<String,String>>>,View.OnClickListener {
	
	protected static final String ARG_SECTION_PATH="section_path";
	
	protected MainActivity activity;
	
	/**
	 * Starts empty, or with the saved rows after a recreation, until the load finishes. A
	 * non-empty result replaces this list rather than adding to it.
	 */
	protected List<HashMap<String,String>> maps=new ArrayList<HashMap<String,String>>();
	protected CustomListAdapter customListAdapter;
	/**
	 * Index into maps of the last clicked row, for the dialogs that act on it. In the history,
	 * the dialog and ConfirmationTask both read it, so a new click before the task finishes
	 * changes which row is updated.
	 */
	protected int selectedPosition=0;
	
	
	public static GeneralListFragment newInstance(GeneralListFragment fragment,String path) {
		Bundle bundle=new Bundle();
		bundle.putString(ARG_SECTION_PATH,path);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	
	/**
	 * The rows and the selected position are kept in the saved state, so a dialog restored with
	 * this list can read them before the loader delivers again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState!=null) {
			maps=(List<HashMap<String,String>>)savedInstanceState.getSerializable("maps");
			selectedPosition=savedInstanceState.getInt("selected_position");
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("maps",new ArrayList<HashMap<String,String>>(maps));
		outState.putInt("selected_position",selectedPosition);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {		
		activity=(MainActivity)getActivity();
		View rootView=inflater.inflate(R.layout.fragment_list,container,false);
		// The adapter is set before the loader starts, so the list has an adapter to bind while
		// loading.
		customListAdapter=new CustomListAdapter();
		setListAdapter(customListAdapter);
		getLoaderManager().initLoader(0,null,this);
		return rootView;
	}
	
	
	@Override
	public Loader<ArrayList<HashMap<String,String>>> onCreateLoader(int id,Bundle args) {
		return new GetListTask(getActivity(),getArguments().getString(ARG_SECTION_PATH));
	}

	
	/**
	 * There are three outcomes. Null (failure) shows the message and a reload button. An empty
	 * list shows "Data kosong" with no reload. Otherwise the rows replace maps and the loader
	 * panel is hidden.
	 */
	@Override
	public void onLoadFinished(Loader<ArrayList<HashMap<String,String>>> loader,ArrayList<HashMap<String,String>> maps) {
		ProgressBar progress=(ProgressBar)getView().findViewById(R.id.progress);
		TextView message=(TextView)getView().findViewById(R.id.message);
		if (maps==null) {
			progress.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);	
			Button reload=(Button)getView().findViewById(R.id.reload);
			reload.setVisibility(View.VISIBLE);
			reload.setOnClickListener(this);
		}
		else if (maps.size()==0) {
			progress.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			message.setText("Data kosong");
		} 
		else {
			// Assign before notifying: the adapter reads the maps field on every call, so
			// notifying first would redraw the old rows.
			this.maps=maps;
			customListAdapter.notifyDataSetChanged();
			RelativeLayout loader_panel=(RelativeLayout)getView().findViewById(R.id.panel_loader);
			loader_panel.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onLoaderReset(Loader<ArrayList<HashMap<String,String>>> loader) {
		
	}
	
	
	/**
	 * Returns null here, so every subclass shown overrides it to supply a row view.
	 */
	protected View onCreateListItem(LayoutInflater inflater,int position) {
		return null;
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
	
	
	/**
	 * getItem and getItemId return fixed values; rows are read from maps by position.
	 */
	protected class CustomListAdapter extends BaseAdapter {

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

		
		/**
		 * A fresh row is inflated on every call; convertView is not reused.
		 */
		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			return onCreateListItem(inflater,position);
		}
		
	}
	
}
