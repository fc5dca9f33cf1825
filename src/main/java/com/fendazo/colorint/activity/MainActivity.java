/*
 * Main screen with a navigation drawer that swaps three list fragments into R.id.container and
 * also launches print settings or the about screen. selectFragment records the chosen index in
 * selectedMenu and keeps the fragment it shows in currentFragment. The index is saved in the
 * instance state and restored on recreation to re-check the matching drawer item. A back press
 * first closes the drawer, then goes to the current fragment if it implements BackPressHandler,
 * and falls through to the default behaviour only when neither consumes it.
 */
package com.fendazo.colorint.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fendazo.colorint.R;
import com.fendazo.colorint.backpress.BackPressHandler;
import com.fendazo.colorint.fragment.categories.CategoriesFragment;
import com.fendazo.colorint.fragment.popular.PopularFragment;
import com.fendazo.colorint.fragment.recent.RecentFragment;
import com.fendazo.colorint.helper.Analytics;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends BaseAdActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Bundle key under which selectedMenu survives recreation.
     */
    private static final String STATE_SELECTED_MENU = "STATE_SELECTED_MENU";

    private DrawerLayout drawer;
    private Fragment currentFragment;
    /**
     * Index of the shown list: 0 categories, 1 recent, 2 popular; it is also used as the position
     * of the drawer item to check.
     */
    private int selectedMenu;

    private void setupDrawer(Bundle savedInstanceState) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer; syncState
        // makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // On recreation only the index is restored, because the fragment manager brings back the
        // fragment itself; currentFragment points at that fragment, so back presses still reach
        // its handler.
        if (savedInstanceState != null) {
            selectedMenu = savedInstanceState.getInt(STATE_SELECTED_MENU);
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        } else {
            // First launch shows the categories list.
            selectFragment(0);
        }

        // getItem takes a position, not an id, so selectedMenu has to match the order of the items
        // in the drawer menu.
        navigationView.getMenu().getItem(selectedMenu).setChecked(true);
    }

    /**
     * menuId is an index, not a resource id. Any value other than 1 or 2 shows the categories
     * list, but selectedMenu keeps the value that was passed in.
     */
    private void selectFragment(int menuId) {
        selectedMenu = menuId;

        switch (menuId) {
            case 0:
                currentFragment = new CategoriesFragment();
                break;
            case 1:
                currentFragment = new RecentFragment();
                break;
            case 2:
                currentFragment = new PopularFragment();
                break;
            default:
                currentFragment = new CategoriesFragment();
                break;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment the container holds, so only one list is shown at a
        // time; a new instance is created on every selection, even when the same item is picked
        // again.
        transaction.replace(R.id.container, currentFragment);
        transaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (menuItem != null) {
            Intent intent;

            switch (menuItem.getItemId()) {
                case R.id.nav_categories:
                    Analytics.logEvent(this, "category");
                    selectFragment(0);
                    break;
                case R.id.nav_recents:
                    Analytics.logEvent(this, "recent");
                    selectFragment(1);
                    break;
                case R.id.nav_popular:
                    Analytics.logEvent(this, "popular");
                    selectFragment(2);
                    break;
                // Opens the system print settings only if some activity can handle them; otherwise
                // the tap just closes the drawer.
                case R.id.nav_printers:
                    Analytics.logEvent(this, "printers");
                    intent = new Intent(Settings.ACTION_PRINT_SETTINGS);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                    break;
                case R.id.nav_about:
                    Analytics.logEvent(this, "about");
                    intent = new Intent(this, AboutActivity.class);
                    startActivity(intent);
                    break;
            }
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!(currentFragment instanceof BackPressHandler
                && ((BackPressHandler) currentFragment).onBackPressed())) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setupDrawer needs the inflated layout, because it looks up the toolbar, the drawer and
        // the navigation view.
        setupDrawer(savedInstanceState);
        loadBanner();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in setupDrawer to check the right drawer item again.
        outState.putInt(STATE_SELECTED_MENU, selectedMenu);
    }
}
