/*
 * Hosts the navigation drawer and swaps content fragments into R.id.container, keeping a list of
 * PageStack records in step with the fragment back stack so Back can restore the checked row,
 * title and cluster context. The drawer has a portal menu or a cluster menu, chosen by the current
 * PageStack's clusterId, plus member entries that depend on whether a username is stored.
 * selectItem maps a drawer position to a fragment or another activity, callFragment commits it and
 * pushes its PageStack, and setDrawerItems rebuilds the rows when cluster or login state changes.
 */
package com.ixmerex.iklaster.view.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerex.iklaster.R;
import com.ixmerex.iklaster.controller.utility.JsonUtility;
import com.ixmerex.iklaster.controller.utility.NetworkUtility;
import com.ixmerex.iklaster.controller.utility.PreferenceUtility;
import com.ixmerex.iklaster.dao.CartDao;
import com.ixmerex.iklaster.view.dialog.LoadingDialog;
import com.ixmerex.iklaster.view.fragment.BillListFragment;
import com.ixmerex.iklaster.view.fragment.BulletinClusterListFragment;
import com.ixmerex.iklaster.view.fragment.BulletinMarketListFragment;
import com.ixmerex.iklaster.view.fragment.CartFragment;
import com.ixmerex.iklaster.view.fragment.CartListFragment;
import com.ixmerex.iklaster.view.fragment.ClusterDetailFragment;
import com.ixmerex.iklaster.view.fragment.ClusterListFragment;
import com.ixmerex.iklaster.view.fragment.ClusterMemberListFragment;
import com.ixmerex.iklaster.view.fragment.ConfirmationListFragment;
import com.ixmerex.iklaster.view.fragment.EventClusterListFragment;
import com.ixmerex.iklaster.view.fragment.EventMarketListFragment;
import com.ixmerex.iklaster.view.fragment.HistoryListFragment;
import com.ixmerex.iklaster.view.fragment.NewsListFragment;
import com.ixmerex.iklaster.view.fragment.OrderDetailFragment;
import com.ixmerex.iklaster.view.fragment.ProductListFragment;
import com.ixmerex.iklaster.view.fragment.ProductTabFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends ActionBarActivity
        implements AdapterView.OnItemClickListener
{
    /**
     * Drawer entry ids matched in selectItem; 0 is left for section headers, which
     * NavigationItem's one-argument constructor does not set.
     */
    private static final int TAG_ID_HOME            = 1;
    private static final int TAG_ID_CLUSTER_LIST    = 2;
    private static final int TAG_ID_NEWS            = 3;
    private static final int TAG_ID_EVENT           = 4;
    private static final int TAG_ID_BULLETIN        = 5;
    private static final int TAG_ID_LOGIN           = 6;
    private static final int TAG_ID_REGISTER        = 7;
    private static final int TAG_ID_CART            = 8;
    private static final int TAG_ID_ACCOUNT         = 9;
    private static final int TAG_ID_BILL            = 10;
    private static final int TAG_ID_CONFIRMATION    = 11;
    private static final int TAG_ID_HISTORY         = 12;
    private static final int TAG_ID_LOGOUT          = 13;
    private static final int TAG_ID_HOME_CLUSTER    = 14;
    private static final int TAG_ID_CLUSTER_PROFILE = 15;
    private static final int TAG_ID_CLUSTER_MEMBER  = 16;
    private static final int TAG_ID_EVENT_CLUSTER   = 17;
    private static final int TAG_ID_BULLETIN_CLUSTER= 18;

    /**
     * Stored login data from PreferenceUtility; a null username selects the Login/Register entries
     * in setDrawerItems.
     */
    public HashMap<String, String> user;

    /**
     * The current page: the last element of stacks after each callFragment or back press, and
     * before the first page a placeholder with no cluster that is not held in stacks.
     */
    public PageStack stack;

    /**
     * One PageStack per fragment transaction added by callFragment, popped in onBackPressed and
     * saved in onSaveInstanceState.
     */
    public ArrayList<PageStack> stacks;

    /**
     * Kept from onCreateOptionsMenu so opening the drawer and showing search results can collapse
     * the search view.
     */
    private MenuItem searchItem;

    /**
     * Title of the current page, put back when the drawer closes; drawerTitle is shown while it is
     * open.
     */
    private CharSequence title;

    private CharSequence drawerTitle;

    private DrawerLayout drawerLayout;

    private ListView drawerList;

    private ActionBarDrawerToggle drawerToggle;

    private NavigationAdapter navigationAdapter;

    /**
     * Replaced wholesale by setDrawerItems; selectItem and the adapter both index it by drawer
     * position, so a position means different entries in the two menu layouts.
     */
    private List<NavigationItem> navigationItems;

    @Override
    public void onBackPressed()
    {
        // super pops the fragment back stack first (or finishes when it is empty), so the count
        // read below already reflects the pop.
        super.onBackPressed();

        if (getSupportFragmentManager().getBackStackEntryCount() != 0)
        {
            // Drops the record of the page just left and makes the previous one current, e.g.
            // going back from Tagihan to Beranda restores position 0 and its title.
            PageStack popped = stacks.get(stacks.size() - 1);
            stacks.remove(stacks.size() - 1);
            stack = stacks.get(stacks.size() - 1);

            // The drawer is rebuilt when the restored page has no cluster, or when its clusterId
            // is not the same String object as the popped page's, so leaving a cluster brings back
            // the portal menu.
            if (stack.clusterId == null)
            {
                setDrawerItems();
            }
            else if (stack.clusterId != popped.clusterId)
            {
                setDrawerItems();
            }

            drawerList.setItemChecked(stack.position, true);
            setTitle(stack.name);
        }
        else
        {
            // No fragment remains, so the first page was popped and the activity closes.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        title = drawerTitle = getTitle();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.navigation);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        navigationItems = new ArrayList<>();
        navigationAdapter = new NavigationAdapter();

        stacks = new ArrayList<>();
        user = new PreferenceUtility(this).get();
        // Placeholder with no cluster, giving setDrawerItems and the first callFragment a context
        // to read.
        stack = new PageStack(0, null, null, null);

        if (savedInstanceState != null)
        {
            // After recreation the fragment manager brings back the fragments itself, so only the
            // page records are restored here and selectItem(0) is skipped below.
            stacks = (ArrayList<PageStack>) savedInstanceState.getSerializable("stacks");
            stack = stacks.get(stacks.size() - 1);
            setTitle(stack.name);
        }

        // Must run before the adapter is attached and before selectItem, which indexes
        // navigationItems.
        setDrawerItems();

        drawerList.setAdapter(navigationAdapter);
        drawerList.setOnItemClickListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close)
        {
            public void onDrawerClosed(View view)
            {
                getSupportActionBar().setTitle(title);
                // Invalidating the menu calls onPrepareOptionsMenu again, which shows or hides the
                // action items for the new drawer state.
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView)
            {
                getSupportActionBar().setTitle(drawerTitle);
                // Collapses an open search view so it does not stay expanded behind the drawer.
                MenuItemCompat.collapseActionView(searchItem);
                supportInvalidateOptionsMenu();
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);

        if (savedInstanceState == null)
        {
            selectItem(0);
        }

        // Launch extras are handled as an order notification.
        if (getIntent().getExtras() != null)
        {
            showNotificationDetail(getIntent());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // PageStack is Serializable, so the whole list fits in the bundle.
        outState.putSerializable("stacks", stacks);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
        menu.findItem(R.id.action_search).setVisible(!drawerOpen);
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Lets the drawer toggle consume the home button tap before the menu items are checked.
        if (drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        switch (item.getItemId())
        {
            case R.id.action_search:
                return true;
            case R.id.action_settings:
                return true;
            default:
                return super.onOptionsItemSelected (item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        selectItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 0 is used for both the Login and Register launches in selectItem.
        if (requestCode == 0)
        {
            if (resultCode == 123)
            {
                // Result 123 comes from LoginActivity after it saved the user; reloading here lets
                // setDrawerItems below show the member entries.
                user = new PreferenceUtility(this).get();

                selectItem(0);
            }
            else if (resultCode == 456)
            {
                // Positions assume the logged-in drawer: Tagihan is at 11 in the cluster menu (8
                // cluster rows, the Member Area header, Keranjang Belanja, Profil) and at 9 in the
                // portal menu (6 rows, header, Keranjang Belanja, Profil).
                selectItem(stack.clusterId != null ? 11 : 9);
            }
            else if (resultCode == 789)
            {
                // Konfirmasi follows Tagihan, so it sits one position later: 12 with a cluster, 10
                // without.
                selectItem(stack.clusterId != null ? 12 : 10);
            }

            // Runs after selectItem, so the rows are rebuilt from the user loaded above.
            setDrawerItems();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Search intents carry the query under SearchManager.QUERY; other intents with extras are
        // order notifications.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            showSearchResult(intent.getStringExtra(SearchManager.QUERY));
        }
        else if (intent.getExtras() != null)
        {
            showNotificationDetail(intent);
        }
    }

    private void showSearchResult(String query)
    {
        // The query is appended to the request path as entered, and the page is recorded at drawer
        // position 0.
        Fragment fragment = ProductListFragment.newInstance("product/produk_list_by_name/name/" + query);
        callFragment(0, query, fragment);
        setTitle(query);
        MenuItemCompat.collapseActionView(searchItem);
    }

    private void showNotificationDetail(Intent intent)
    {
        // Riwayat's position in the logged-in drawer: 13 in the cluster menu, 11 in the portal
        // menu.
        int position = stack.clusterId != null ? 13 : 11;
        // The history list is pushed first, so backing out of the detail lands on it.
        selectItem(position);

        Fragment fragment = OrderDetailFragment.newInstance(user.get("username"), intent.getExtras().getString("order_id"));
        // Pushes the detail on top with the history row still checked; the order id comes from the
        // intent's order_id extra.
        callFragment(position, "Detail", fragment);
    }

    public void selectItem(int position)
    {
        // Stays null for section headers, for entries that open another activity or run
        // LogoutTask, and for an empty cart; then no page is pushed and only the drawer closes.
        Fragment fragment = null;

        switch (navigationItems.get(position).id)
        {
            case TAG_ID_HOME:
                // Clears the cluster on the current PageStack, which is also the last entry of
                // stacks, so the drawer switches back and the page pushed below starts without a
                // cluster.
                if (stack.clusterId != null)
                {
                    stack.clusterId = null;
                    stack.clusterName = null;
                    setDrawerItems();
                }

                // The path ends with the id_kelompok segment; the cluster variant below carries
                // the cluster id in a query string instead.
                fragment = ProductTabFragment.newInstance("product/produk_list_by_kelompok2/id_kelompok/");
                break;
            case TAG_ID_CLUSTER_LIST:
                fragment = ClusterListFragment.newInstance();
                break;
            case TAG_ID_NEWS:
                fragment = NewsListFragment.newInstance();
                break;
            case TAG_ID_EVENT:
                fragment = EventMarketListFragment.newInstance();
                break;
            case TAG_ID_BULLETIN:
                fragment = BulletinMarketListFragment.newInstance();
                break;
            case TAG_ID_LOGIN:
                startActivityForResult(new Intent(this, LoginActivity.class), 0);
                break;
            case TAG_ID_REGISTER:
                startActivityForResult(new Intent(this, RegisterActivity.class), 0);
                break;
            case TAG_ID_CART:
                // Outside a cluster every stored cart is listed; inside one, only that cluster's
                // cart is shown. Either way, an empty result shows the "Keranjang Kosong" toast
                // instead of a page.
                if (stack.clusterId == null)
                {
                    ArrayList<HashMap<String, String>> orders = new CartDao(this).gets();

                    if (orders.isEmpty())
                    {
                        Toast.makeText(getApplicationContext(), "Keranjang Kosong",
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // clusterId is always null in this branch.
                        fragment = CartListFragment.newInstance(stack.clusterId);
                    }
                }
                else
                {
                    HashMap<String, String> order = new CartDao(this).get(stack.clusterId);

                    if (order == null)
                    {
                        Toast.makeText(getApplicationContext(), "Keranjang Kosong",
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        fragment = CartFragment.newInstance(stack.clusterId);
                    }
                }
                break;
            case TAG_ID_ACCOUNT:
                // Passes the stored password, which after LoginActivity is its MD5 hash.
                Intent intent = new Intent(getApplicationContext(), MemberActivity.class);
                intent.putExtra("username", user.get("username"));
                intent.putExtra("password", user.get("password"));
                startActivity(intent);
                break;
            case TAG_ID_BILL:
                fragment = BillListFragment.newInstance(user.get("username"));
                break;
            case TAG_ID_CONFIRMATION:
                fragment = ConfirmationListFragment.newInstance(user.get("username"));
                break;
            case TAG_ID_HISTORY:
                fragment = HistoryListFragment.newInstance(user.get("username"));
                break;
            case TAG_ID_LOGOUT:
                // Runs asynchronously; on success LogoutTask restarts this activity.
                new LogoutTask().execute();
                break;
            case TAG_ID_HOME_CLUSTER:
                fragment = ProductTabFragment.newInstance("product/produk_list_by_kelompok_and_cluster?id_cluster="+ stack.clusterId +"&id_kelompok=");
                break;
            case TAG_ID_CLUSTER_PROFILE:
                fragment = ClusterDetailFragment.newInstance(stack.clusterId);
                break;
            case TAG_ID_CLUSTER_MEMBER:
                fragment = ClusterMemberListFragment.newInstance(stack.clusterId);
                break;
            case TAG_ID_EVENT_CLUSTER:
                fragment = EventClusterListFragment.newInstance(stack.clusterId);
                break;
            case TAG_ID_BULLETIN_CLUSTER:
                fragment = BulletinClusterListFragment.newInstance(stack.clusterId);
                break;
        }

        if (fragment != null)
        {
            callFragment(position, navigationItems.get(position).title, fragment);
        }

        // Closes the drawer even when no page was pushed.
        drawerLayout.closeDrawer(drawerList);
    }

    public void callFragment(int position, String title, Fragment fragment)
    {
        // commitAllowingStateLoss lets this run from onActivityResult or onNewIntent, which may
        // arrive after state was saved; the back stack entry is named after the title.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(title)
                .commitAllowingStateLoss();

        // The new page inherits the current page's cluster, keeping that context until
        // selectItem's home case clears it; this local shadows the field until it is assigned
        // below.
        PageStack stack = new PageStack(position, title, this.stack.clusterId, this.stack.clusterName);
        stacks.add(stack);
        this.stack = stack;

        drawerList.setItemChecked(position, true);

        setTitle(title);
    }

    /**
     * Overrides Activity.setTitle so the title is kept for onDrawerClosed as well as shown in the
     * action bar.
     */
    public void setTitle(CharSequence title)
    {
        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    public void setDrawerItems()
    {
        // A new list each time, so positions are recomputed; the fixed positions in
        // onActivityResult and showNotificationDetail assume the logged-in layout.
        navigationItems = new ArrayList<>();

        if (stack.clusterId != null)
        {
            navigationItems.add(new NavigationItem(TAG_ID_HOME, "Beranda Portal", R.drawable.ic_drawer_home));
            // One-argument items are section headers with id 0; the cluster name heads the cluster
            // section.
            navigationItems.add(new NavigationItem(stack.clusterName));
            navigationItems.add(new NavigationItem(TAG_ID_HOME_CLUSTER, "Beranda "+ stack.clusterName, R.drawable.ic_drawer_home));
            navigationItems.add(new NavigationItem(TAG_ID_CLUSTER_PROFILE, "Profil", R.drawable.ic_drawer_cluster));
            navigationItems.add(new NavigationItem(TAG_ID_CLUSTER_MEMBER, "Anggota", R.drawable.ic_drawer_member));
            navigationItems.add(new NavigationItem("Info"));
            navigationItems.add(new NavigationItem(TAG_ID_EVENT_CLUSTER, "Kegiatan", R.drawable.ic_drawer_event));
            navigationItems.add(new NavigationItem(TAG_ID_BULLETIN_CLUSTER, "Pengumuman", R.drawable.ic_drawer_bulletin));
        }
        else
        {
            navigationItems.add(new NavigationItem(TAG_ID_HOME, "Beranda", R.drawable.ic_drawer_home));
            navigationItems.add(new NavigationItem(TAG_ID_CLUSTER_LIST, "Klaster", R.drawable.ic_drawer_cluster));
            navigationItems.add(new NavigationItem("Info"));
            navigationItems.add(new NavigationItem(TAG_ID_NEWS, "Berita", R.drawable.ic_drawer_news));
            navigationItems.add(new NavigationItem(TAG_ID_EVENT, "Kegiatan", R.drawable.ic_drawer_event));
            navigationItems.add(new NavigationItem(TAG_ID_BULLETIN, "Pengumuman", R.drawable.ic_drawer_bulletin));
        }

        // Both menus end with this section; with a stored username it holds six entries, otherwise
        // Login and Register.
        navigationItems.add(new NavigationItem("Member Area"));

        if (user.get("username") != null)
        {
            navigationItems.add(new NavigationItem(TAG_ID_CART, "Keranjang Belanja", R.drawable.ic_drawer_cart));
            navigationItems.add(new NavigationItem(TAG_ID_ACCOUNT, "Profil", R.drawable.ic_drawer_account));
            navigationItems.add(new NavigationItem(TAG_ID_BILL, "Tagihan", R.drawable.ic_drawer_bill));
            navigationItems.add(new NavigationItem(TAG_ID_CONFIRMATION, "Konfirmasi", R.drawable.ic_drawer_confirmation));
            navigationItems.add(new NavigationItem(TAG_ID_HISTORY, "Riwayat", R.drawable.ic_drawer_history));
            navigationItems.add(new NavigationItem(TAG_ID_LOGOUT, "Logout", R.drawable.ic_drawer_logout));
        }
        else
        {
            navigationItems.add(new NavigationItem(TAG_ID_LOGIN, "Login", R.drawable.ic_drawer_login));
            navigationItems.add(new NavigationItem(TAG_ID_REGISTER, "Register", R.drawable.ic_drawer_register));
        }

        // The adapter reads navigationItems directly, so notifying it is enough to show the new
        // list.
        navigationAdapter.notifyDataSetChanged();
    }

    /**
     * One recorded page: the drawer position to check, its title and the cluster it was opened in.
     * Fields are public and mutable; selectItem clears the cluster in place.
     */
    public static class PageStack implements Serializable
    {
        public int position;

        public String name;

        public String clusterId;

        public String clusterName;

        public PageStack(int position, String name, String clusterId, String clusterName)
        {
            this.position = position;
            this.name = name;
            this.clusterId = clusterId;
            this.clusterName = clusterName;
        }
    }

    /**
     * A drawer row; id 0 marks a section header with no icon.
     */
    public class NavigationItem
    {
        int id = 0;

        String title;

        int icon;

        public NavigationItem(int id, String title, int icon)
        {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }

        public NavigationItem(String title)
        {
            this.title = title;
        }
    }

    /**
     * getItem and getItemId return fixed placeholders, because clicks are resolved by position in
     * selectItem.
     */
    public class NavigationAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public NavigationAdapter()
        {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return navigationItems.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            // Each row is inflated anew, without reusing the recycled view, because its layout
            // depends on whether it is a header.
            int layout = navigationItems.get(position).id == 0
                    ? R.layout.item_navigation_section : R.layout.item_navigation_menu;
            View item = inflater.inflate(layout, null);

            if (navigationItems.get(position).id != 0)
            {
                ImageView icon = (ImageView) item.findViewById(R.id.icon);
                icon.setImageResource(navigationItems.get(position).icon);
            }

            TextView title = (TextView) item.findViewById(R.id.title);
            title.setText(navigationItems.get(position).title);

            return item;
        }
    }

    private class LogoutTask extends AsyncTask<String, Void, HashMap<String, String>>
    {
        /**
         * Receives a LoadingDialog in onPreExecute, which this field type requires to be a
         * ProgressDialog.
         */
        private ProgressDialog dialog;

        private ArrayList<NameValuePair> pairs = new ArrayList<>();

        @Override
        protected void onPreExecute()
        {
            dialog = new LoadingDialog(MainActivity.this);
            dialog.show();

            // Read on the UI thread; only the username is sent to member/logout.
            pairs.add(new BasicNameValuePair("username", user.get("username")));
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params)
        {
            // Stays null on any exception, which onPostExecute reports as a network error.
            HashMap<String, String> data = null;

            try
            {
                String response = new NetworkUtility().requestHttpPost("member/logout", pairs);
                data = new JsonUtility().parseObject(response);
            }
            catch (Exception ex) {}

            return data;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> data)
        {
            dialog.dismiss();

            if (data != null)
            {
                // The literal is compared first, so a reply without a status falls to the else
                // branch.
                if ("0".equals(data.get("status")))
                {
                    // Clearing the stored user and relaunching MainActivity makes the new instance
                    // read an empty user and build the logged-out drawer from scratch.
                    new PreferenceUtility(getApplicationContext()).clear();

                    finish();
                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                    Toast.makeText(MainActivity.this, data.get("message"), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(MainActivity.this, data.get("message"), Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
