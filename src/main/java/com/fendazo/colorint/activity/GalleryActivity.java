/*
 * Shows the pictures of one category. It reads the Category parcelable from the launching intent's
 * "category" extra and stores it in the activity-scoped CategoryViewModel, so fragments of this
 * activity can share it. It then adds CategoryFragment and a banner, and the toolbar's up arrow
 * acts as back.
 */
package com.fendazo.colorint.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.fendazo.colorint.R;
import com.fendazo.colorint.fragment.category.CategoryFragment;
import com.fendazo.colorint.fragment.category.CategoryViewModel;
import com.fendazo.colorint.model.Category;

public class GalleryActivity extends BaseAdActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Category category = getIntent().getParcelableExtra("category");
        // The category is set on every creation, recreation included, before any fragment is
        // added.
        new ViewModelProvider(this).get(CategoryViewModel.class).setCategory(category);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, CategoryFragment.newInstance())
                    .commit();
        }

        loadBanner();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
