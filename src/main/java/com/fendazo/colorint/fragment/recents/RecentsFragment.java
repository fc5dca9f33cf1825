/*
 * Shows a picture gallery and manages a multi-selection used for printing. Subclasses supply the
 * view model, an origin tag and a screen title, and the base class observes the view model's
 * recents to show the grid or a connection error. The selection lives in App, so refreshPrintState
 * recomputes the title and the visibility of the print items after every change: taps, long
 * presses, clearing, menu preparation and return from a launched activity. While anything is
 * selected a tap toggles selection instead of opening the detail screen.
 */
package com.fendazo.colorint.fragment.recents;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.Observer;

import com.fendazo.colorint.App;
import com.fendazo.colorint.R;
import com.fendazo.colorint.activity.DetailActivity;
import com.fendazo.colorint.fragment.GalleryFragment;
import com.fendazo.colorint.helper.PrintHelper;
import com.fendazo.colorint.model.Picture;

import java.util.ArrayList;
import java.util.Locale;

public abstract class RecentsFragment extends GalleryFragment<Picture> {

    /**
     * Both items are kept from onCreateOptionsMenu so refreshPrintState can show or hide them;
     * they stay null until the menu exists.
     */
    private MenuItem printItem;
    private MenuItem printMenuItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection can change in the launched activity, so the rows, the title and the print
        // items are refreshed on return.
        adapter.notifyDataSetChanged();
        refreshPrintState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showLoading();
        getViewModel().getRecents().observe(getViewLifecycleOwner(), new Observer<ArrayList<Picture>>() {
            @Override
            public void onChanged(ArrayList<Picture> pictures) {
                if (pictures == null) {
                    showConnectionError();
                } else {
                    showItems(pictures);
                }
            }
        });
        // Runs here so the title is right even before the menu is created.
        refreshPrintState();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_recent, menu);
        printItem = menu.findItem(R.id.action_print);
        printMenuItem = menu.findItem(R.id.action_print_menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        refreshPrintState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            // Clears the shared selection in App, then redraws the rows so their selected state
            // disappears.
            App.clearSelection();
            adapter.notifyDataSetChanged();
            refreshPrintState();
            return true;
        }
        // Each selected picture is printed on its own page.
        int layoutMode = PrintHelper.getLayoutMode(item.getItemId());
        // Only a positive layout mode marks a print item; any id with zero or less falls through
        // to the superclass.
        if (layoutMode > 0) {
            // With nothing selected the loop prints nothing.
            for (Picture picture : App.getSelectedPictures()) {
                PrintHelper.print(getActivity(), picture, getScreenTitle(), layoutMode, getOrigin());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected void onItemClick(int position) {
        // A nonzero selection switches taps into selection mode; after a long press selects one
        // picture, the next tap selects or deselects another instead of opening it.
        if (App.getSelectedCount() > 0) {
            adapter.toggleSelection(position);
            refreshPrintState();
        } else {
            Intent intent = new Intent(getActivity(), DetailActivity.class);
            // The whole current list and the tapped position are passed so the detail screen can
            // page through the same items.
            intent.putExtra("coloringPages", adapter.getItems());
            intent.putExtra("position", position);
            intent.putExtra("origin", getOrigin());
            intent.putExtra("title", getScreenTitle());
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onItemLongClick(int position) {
        adapter.toggleSelection(position);
        refreshPrintState();
    }

    abstract protected RecentsViewModel getViewModel();
    abstract protected String getOrigin();
    abstract protected String getScreenTitle();

    protected void refreshPrintState() {
        int selection = App.getSelectedCount();
        boolean showPrint = selection > 0;
        // While items are selected the title shows their count
        String title = showPrint ? String.format(Locale.getDefault(), "%d", selection) : getScreenTitle();
        setActionBarTitle(title);
        // Before onCreateOptionsMenu runs the items are null and only the title is updated.
        if (printItem != null) {
            printItem.setVisible(showPrint);
            printMenuItem.setVisible(showPrint);
        }
    }
}
