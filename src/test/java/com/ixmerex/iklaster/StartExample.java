package com.ixmerex.iklaster;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import org.junit.Test;

/**
 * The start, as README's start command runs it: the host's part (the shop server replacement and
 * Robolectric's launch of MainActivity), then what the start screen shows.
 */
public class StartExample extends AppTest {

	@Test
	public void show() throws Exception {
		start();
		System.out.println("Judul: " + main.getSupportActionBar().getTitle());
		System.out.println("Menu: " + rows((ListView) main.findViewById(R.id.navigation)));
		PagerAdapter tabs = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
		for (int i = 0; i < tabs.getCount(); i++)
			System.out.println("Tab " + (i + 1) + ": " + tabs.getPageTitle(i));
		for (String row : rows(list()))
			System.out.println(tabs.getPageTitle(0) + ": " + row);
	}
}
