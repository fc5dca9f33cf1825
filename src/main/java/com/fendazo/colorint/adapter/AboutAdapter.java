/*
 * Binds a list of AboutItem entries to rows of R.layout.item_about. Each row shows a title with a
 * tinted icon at its start, plus a value. ClickTouchListener turns single taps on a RecyclerView
 * into item clicks carrying the adapter position, and it never consumes the touch.
 */
package com.fendazo.colorint.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.R;
import com.fendazo.colorint.model.AboutItem;

import java.util.ArrayList;

public class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference, so the caller must notify the adapter after changing
     * it.
     */
    private ArrayList<AboutItem> items;

    public AboutAdapter(Context context, ArrayList<AboutItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The drawable is wrapped and mutated before tinting so the tint affects only this copy and
     * not other users of the same resource drawable. id must name a valid drawable resource.
     */
    private Drawable loadIcon(int id) {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, id));
        DrawableCompat.setTint(icon.mutate(), ContextCompat.getColor(context, R.color.secondary_text));

        return icon;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about, parent, false);
        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AboutItem item = items.get(position);
        AboutViewHolder itemHolder = (AboutViewHolder) holder;

        itemHolder.titleView.setText(item.title);

        Drawable icon = loadIcon(item.icon);
        // The icon goes at the start of the title, sized to its intrinsic bounds.
        itemHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        itemHolder.valueView.setText(item.value);
    }

    public interface OnItemClickListener {
        /**
         * position comes from getChildAdapterPosition and can be RecyclerView.NO_POSITION when the
         * touched row has no adapter position.
         */
        void onItemClick(View view, int position);
    }

    private class AboutViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView valueView;

        private AboutViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.title);
            valueView = view.findViewById(R.id.value);
        }
    }

    public static class ClickTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private OnItemClickListener listener;

        public ClickTouchListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
            this.listener = listener;
            // onSingleTapUp returning true makes the detector's onTouchEvent return true on the up
            // event of a tap, which is the signal onInterceptTouchEvent checks.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
            // Every event goes to the detector, but a click fires only when the event lies over a
            // child and the detector reports a completed single tap.
            View child = view.findChildViewUnder(event.getX(), event.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }

            // Returning false means the listener never intercepts, so scrolling and the rows' own
            // touch handling keep working.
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
