/*
 * The intent supplies a serialized picture list under "coloringPages", a start position, a title
 * and an origin. The pictures are shown in a horizontal RecyclerView snapped one per page. Menu
 * actions act on the first visible item. Select toggles it in the adapter. A print item is mapped
 * by PrintHelper to copies per page, passed through BaseAdActivity's showInterstitial, and printed
 * inside its callback. loadAds prepares the interstitial unit when the screen is created.
 */
package com.fendazo.colorint.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.R;
import com.fendazo.colorint.adapter.ThumbnailAdapter;
import com.fendazo.colorint.helper.PrintHelper;
import com.fendazo.colorint.model.Picture;

import java.util.ArrayList;

/**
 * Pages through the pictures of the list it was started from, one per page, starting at the tapped
 * one; the current picture can be selected and printed.
 */
public class DetailActivity extends BaseAdActivity {

    /**
     * Kept as a field so menu actions can toggle selection on and read the current page's picture.
     */
    private ThumbnailAdapter<Picture> adapter;
    /**
     * Kept to find the page in view when a menu item is tapped.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Reused as the print job and document title.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        title = getIntent().getStringExtra("title");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A horizontal list that snaps to one picture per swipe.
        RecyclerView pager = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // The snap helper settles each swipe on one item, so the first visible position is the
        // page being shown.
        new PagerSnapHelper().attachToRecyclerView(pager);
        adapter = new ThumbnailAdapter<>(this);
        // Unchecked cast: the extra must be an ArrayList of Picture.
        adapter.setItems((ArrayList<Picture>) getIntent().getSerializableExtra("coloringPages"));
        pager.setAdapter(adapter);
        // Falls back to the first picture when no position was passed.
        pager.scrollToPosition(getIntent().getIntExtra("position", 0));

        loadAds(getString(R.string.interstitial_ad_unit));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Read once, before any branch, and final so the ad callback prints the page that was
        // shown when the item was tapped.
        final int position = layoutManager.findFirstVisibleItemPosition();
        if (item.getItemId() == R.id.action_select) {
            adapter.toggleSelection(position);
            return true;
        }

        // The interstitial, if one is ready, comes first; the picture prints either way.
        int layoutMode = PrintHelper.getLayoutMode(item.getItemId());
        // Only the print items map to 1, 2 or 4; every other item gives 0 and falls through.
        if (layoutMode > 0) {
            // The copies per page travel in a Bundle, and the callback reads them from its own
            // params argument rather than the outer variable.
            Bundle params = new Bundle();
            params.putInt("layoutMode", layoutMode);
            showInterstitial(new AdCallback() {
                @Override
                public void onFinished(boolean available, Bundle params) {
                    // The origin extra is passed on to PrintHelper as the analytics tag for the
                    // print event.
                    PrintHelper.print(DetailActivity.this, adapter.getItem(position), title,
                            params.getInt("layoutMode"), getIntent().getStringExtra("origin"));
                }
            }, params);
            return true;
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
