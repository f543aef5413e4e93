package com.ixmerex.iklaster.view.fragment;

/**
 * A market event: drawn as a market bulletin, from its own path.
 */
public class EventMarketDetailFragment extends BulletinMarketDetailFragment {

	public static GeneralDetailFragment newInstance(String id) {
		return newInstance(new EventMarketDetailFragment(), "info/even_pasar_detail/id/" + id);
	}

}
