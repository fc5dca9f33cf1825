/*
 * Generic RecyclerView adapter that shows Category items as category tiles and Picture items as
 * coloring-page tiles. Both kinds load a thumbnail URL with Glide and show a spinner until the
 * load ends. Picture tiles also carry a checkbox whose state comes from the app-wide selection in
 * App. toggleSelection changes that selection and then refreshes one row or all rows, depending on
 * whether the checkboxes must appear or disappear. GestureTouchListener turns taps and long
 * presses on rows into item callbacks with adapter positions.
 */
package com.fendazo.colorint.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendazo.colorint.App;
import com.fendazo.colorint.R;
import com.fendazo.colorint.model.Category;
import com.fendazo.colorint.model.Picture;

import java.util.ArrayList;

public class ThumbnailAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * setItems replaces this as a whole and keeps the caller's list by reference, and getItems
     * returns that same list.
     */
    private ArrayList<T> items;

    public ThumbnailAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    private void loadThumbnail(String url, final ImageView thumbnailView, final ProgressBar progressBar) {
        // A null or empty URL shows the default thumbnail and starts no request.
        if (TextUtils.isEmpty(url)) {
            thumbnailView.setImageResource(R.drawable.default_thumbnail);
            progressBar.setVisibility(View.GONE);
        } else {
            // The view is emptied so only the spinner shows while the image loads.
            thumbnailView.setImageDrawable(null);
            progressBar.setVisibility(View.VISIBLE);

            Glide.with(context).load(url)
                    .error(R.drawable.default_thumbnail)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still put the error drawable, or the
                            // loaded image, into the view; the listener only hides the spinner.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(thumbnailView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        if (item instanceof Category) {
            return 1;
        } else if (item instanceof Picture) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 also inflates the coloring-page layout, but onBindViewHolder binds nothing for
        // it, so such rows are left unbound.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            return new CategoryViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coloring_page, parent, false);
            return new PageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Category category;
        Picture page;

        switch (holder.getItemViewType()) {
            case 1:
                category = (Category) items.get(position);
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;

                loadThumbnail(category.thumbnailUrl, categoryViewHolder.thumbnailView, categoryViewHolder.loadingBar);
                categoryViewHolder.titleView.setText(category.name);
                categoryViewHolder.recentView.setVisibility(category.isRecent() ? View.VISIBLE : View.GONE);
                break;
            case 2:
                page = (Picture) items.get(position);
                PageViewHolder viewHolder = (PageViewHolder) holder;

                loadThumbnail(page.thumbnailUrl, viewHolder.thumbnailView, viewHolder.loadingBar);
                viewHolder.recentView.setVisibility(page.isRecent() ? View.VISIBLE : View.GONE);

                // Picture rows show checkboxes only while at least one picture is selected; with a
                // count of 0 every checkbox is hidden.
                if (App.getSelectedCount() == 0) {
                    viewHolder.selectedCheckBox.setVisibility(View.GONE);
                } else {
                    viewHolder.selectedCheckBox.setVisibility(View.VISIBLE);
                    viewHolder.selectedCheckBox.setChecked(App.isSelected(page.key));
                }
                break;
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(ArrayList<T> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * Nothing happens outside selection mode or for an item that is not a Picture.
     */
    public void toggleSelection(int position) {
        if (!App.isSelectionMode()) {
            return;
        }

        T item = items.get(position);
        if (!(item instanceof Picture)) {
            return;
        }

        Picture page = (Picture) item;
        // Refresh every item when the checkboxes have to appear or disappear, otherwise only this one
        if (App.toggleSelection(page)
                ? App.getSelectedCount() == 1
                : App.getSelectedCount() == 0) {
            // For example, a toggle that returns true with the count then at 1 (first selection),
            // or false with the count at 0 (last one removed), changes checkbox visibility on
            // every row.
            notifyDataSetChanged();
        } else {
            notifyItemChanged(position);
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView titleView;
        private TextView recentView;
        private ProgressBar loadingBar;

        private CategoryViewHolder(View view) {
            super(view);

            thumbnailView = view.findViewById(R.id.thumbnail);
            titleView = view.findViewById(R.id.title);
            recentView = view.findViewById(R.id.recent);
            loadingBar = view.findViewById(R.id.loading);
        }
    }

    private class PageViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView recentView;
        private CheckBox selectedCheckBox;
        private ProgressBar loadingBar;

        private PageViewHolder(View view) {
            super(view);

            thumbnailView = view.findViewById(R.id.thumbnail);
            recentView = view.findViewById(R.id.recent);
            selectedCheckBox = view.findViewById(R.id.selected);
            loadingBar = view.findViewById(R.id.loading);
        }
    }

    public interface OnItemInteractionListener {
        /**
         * position can be RecyclerView.NO_POSITION when the touched row is not bound to an adapter
         * position.
         */
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class GestureTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private OnItemInteractionListener listener;

        public GestureTouchListener(Context context, final RecyclerView recyclerView, OnItemInteractionListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
            View child = view.findChildViewUnder(event.getX(), event.getY());
            // A click fires only when the event lies over a child and the detector reports the up
            // event of a single tap.
            if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }

            // Returning false means the listener never intercepts, so rows and scrolling still
            // receive their events.
            return false;
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
    }
}
