/*
 * Shows a grid of thumbnails and switches between three mutually exclusive states: a loading
 * spinner, a text message, or the list itself. onCreateView inflates the layout, builds the
 * adapter and grid, and routes taps and long presses from a touch listener to the subclass hooks
 * by adapter position. Subclasses drive the screen through showLoading, showItems, showMessage and
 * showConnectionError, each of which sets the visibility of all three views so only one is shown.
 * These helpers need onCreateView to have run first, since that is where the view fields and the
 * adapter are set.
 */
package com.fendazo.colorint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.R;
import com.fendazo.colorint.adapter.ThumbnailAdapter;

import java.util.ArrayList;

public abstract class GalleryFragment<T> extends Fragment {

    /**
     * Looked up lazily by setActionBarTitle and kept once found.
     */
    private ActionBar actionBar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView messageView;

    /**
     * Protected so subclasses can read items and toggle selection; a new adapter is created on
     * each onCreateView.
     */
    protected ThumbnailAdapter<T> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress_loader);
        messageView = view.findViewById(R.id.message);

        adapter = new ThumbnailAdapter<>(getContext());
        // The column count comes from a resource, so it can differ per screen configuration.
        int columnCount = getResources().getInteger(R.integer.gallery_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Both callbacks pass only the adapter position to the subclass hooks and drop the touched
        // view.
        recyclerView.addOnItemTouchListener(new ThumbnailAdapter.GestureTouchListener(getContext(), recyclerView, new ThumbnailAdapter.OnItemInteractionListener() {
            @Override
            public void onItemClick(View view, int position) {
                GalleryFragment.this.onItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                GalleryFragment.this.onItemLongClick(position);
            }
        }));
        return view;
    }

    protected abstract void onItemClick(int position);
    /**
     * Empty by default, so long presses do nothing unless a subclass overrides this.
     */
    protected void onItemLongClick(int position) {
    }

    protected void showItems(ArrayList<T> list) {
        messageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The grid is made visible before the items are set, so the new contents appear in place
        // of the spinner or message.
        adapter.setItems(list);
    }

    protected void setActionBarTitle(String title) {
        if (actionBar == null) {
            // The cast needs the host to be an AppCompatActivity; if no activity is attached yet,
            // the title is skipped and the lookup is tried again on the next call.
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                actionBar = activity.getSupportActionBar();
            }
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    protected void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void showConnectionError() {
        messageView.setText(R.string.error_connection);
        messageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        messageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
