/*
 * Lists categories from CategoriesViewModel in the gallery grid, with a sort menu and a search box
 * that filters the loaded list by name. onViewCreated shows the spinner and observes the view
 * model; a null list shows the connection error and anything else replaces the grid. A sort choice
 * is stored through App.setSortOrder and then applied by the view model's resortCategories, which
 * re-emits the list to the same observer. Search text is debounced on a main-thread handler and
 * filtered locally without changing the view model's data, and the back key first collapses an
 * open search box.
 */
package com.fendazo.colorint.fragment.categories;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.fendazo.colorint.App;
import com.fendazo.colorint.R;
import com.fendazo.colorint.activity.GalleryActivity;
import com.fendazo.colorint.backpress.BackPressHandler;
import com.fendazo.colorint.fragment.GalleryFragment;
import com.fendazo.colorint.helper.Analytics;
import com.fendazo.colorint.model.Category;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class CategoriesFragment extends GalleryFragment<Category> implements BackPressHandler {

    private CategoriesViewModel viewModel;

    private SearchView searchView;
    /**
     * Bound to the main looper so the delayed filter runs on the UI thread, where the views it
     * updates live.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable searchRunnable;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setActionBarTitle(getString(R.string.categories));
        showLoading();
        viewModel = new ViewModelProvider(this).get(CategoriesViewModel.class);
        // The view lifecycle owner stops delivery once the view is destroyed, so a recreated view
        // gets a fresh observer and receives the latest value.
        viewModel.getCategories().observe(getViewLifecycleOwner(), new Observer<ArrayList<Category>>() {
            @Override
            public void onChanged(ArrayList<Category> categories) {
                if (categories == null) {
                    showConnectionError();
                } else {
                    showItems(categories);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_categories, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Checks the menu item matching the stored sort order; any other value leaves all three
        // unchecked.
        switch (App.getSortOrder()) {
            case "alphabetical":
                menu.findItem(R.id.action_alphabetical).setChecked(true);
                break;
            case "recents":
                menu.findItem(R.id.action_recents).setChecked(true);
                break;
            case "popular":
                menu.findItem(R.id.action_popular).setChecked(true);
                break;
        }

        MenuItem menuItem = menu.findItem(R.id.action_search);
        // The listener is set again on every menu prepare, replacing the previous one on the same
        // view.
        searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(final String query) {
                // Debounce typing before filtering
                handler.removeCallbacks(searchRunnable);
                searchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        filterCategories(query.trim());
                    }
                };
                // Only text left unchanged for 500 ms is filtered; typing "sea" quickly cancels
                // the runs for "s" and "se" and filters once for "sea".
                handler.postDelayed(searchRunnable, 500);
                // Returning false leaves the SearchView to its default handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String sort;
        int id = item.getItemId();
        // The three sort items share the code after the switch; any other item goes to the
        // superclass.
        switch (id) {
            case R.id.action_alphabetical:
                sort = "alphabetical";
                break;
            case R.id.action_recents:
                sort = "recents";
                break;
            case R.id.action_popular:
                sort = "popular";
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        item.setChecked(true);
        Analytics.logSortOrder(getContext(), sort);
        App.setSortOrder(sort);
        // The view model re-emits the list, so the observer shows the full, reordered list.
        viewModel.resortCategories();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A filter still pending when the view goes would run on a detached fragment.
        handler.removeCallbacks(searchRunnable);
    }

    @Override
    protected void onItemClick(int position) {
        Category category = adapter.getItem(position);

        Intent intent = new Intent(getActivity(), GalleryActivity.class);
        intent.putExtra("category", category);
        // The category is passed whole as an extra for the gallery screen.
        startActivityForResult(intent, 0);
    }

    private void filterCategories(String query) {
        // Only queries longer than three characters are logged, for example "blue" but not "red".
        if (query.length() > 3) {
            Analytics.logSearch(getContext(), query);
        }

        // Filters the view model's last emitted list, so no database call is made; before the
        // first load or after an error the value is null and the screen is left as it is.
        ArrayList<Category> categories = viewModel.getCategories().getValue();
        if (categories != null) {
            ArrayList<Category> filtered = new ArrayList<>();
            // Pattern.quote makes the query literal, so characters such as "." or "*" match
            // themselves, and CASE_INSENSITIVE lets "cat" find "Cats"; find() matches anywhere in
            // the name. An empty query matches every name, so clearing the box shows the full list
            // again.
            Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
            for (Category category : categories) {
                if (pattern.matcher(category.name).find()) {
                    filtered.add(category);
                }
            }
            // With no matches a message containing the query is shown instead of an empty grid.
            if (filtered.size() == 0) {
                showMessage(getString(R.string.no_matching_categories, query));
            } else {
                showItems(filtered);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; false lets the host handle it normally.
        if (searchView != null && !searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            return true;
        }
        return false;
    }
}
