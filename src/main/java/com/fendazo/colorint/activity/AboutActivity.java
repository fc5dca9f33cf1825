package com.fendazo.colorint.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.R;
import com.fendazo.colorint.adapter.AboutAdapter;
import com.fendazo.colorint.model.AboutItem;

import java.util.ArrayList;

/**
 * The app's version and website; a tap on the website opens it in a browser.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Must match the order of the items added below, where the version row is index 0 and the
     * website row is index 1.
     */
    private static final int WEBSITE_ROW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String version;
        try {
            // Reads this app's own package, so the lookup is expected to succeed.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, because a missing own package leaves nothing sensible to show.
            throw new IllegalStateException(e);
        }
        final String website = getString(R.string.website_url);
        ArrayList<AboutItem> items = new ArrayList<>();
        items.add(new AboutItem(getString(R.string.version), version, R.drawable.ic_version));
        items.add(new AboutItem(getString(R.string.website), website, R.drawable.ic_website));

        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AboutAdapter(this, items));
        list.addOnItemTouchListener(new AboutAdapter.ClickTouchListener(this, list, new AboutAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the website only if some app can show it, like the print settings.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + website));
                // startActivity would throw ActivityNotFoundException for an intent nothing
                // handles, so the resolve check guards it. Taps on the version row fail the
                // position test.
                if (position == WEBSITE_ROW && intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up and back both leave the screen the same way.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
