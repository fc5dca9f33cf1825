/*
 * Drives the app's picture lists through Robolectric and checks what they show. showList and title
 * are static so that PrintTest can reuse them; both read views by id from whichever activity they
 * are given. The tests cover the order of the recent and popular lists, a category tap handed to
 * GalleryActivity through a parcelled intent, and selection mode. They also cover a detail screen
 * opened from the list, whose selection shows back in the list once a result arrives. Selection
 * lives in App's static state, so a test sees what an earlier step in the same activity selected.
 */
package com.fendazo.colorint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.activity.DetailActivity;
import com.fendazo.colorint.activity.GalleryActivity;
import com.fendazo.colorint.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

/**
 * The picture lists: recent and popular from the drawer, a category's from the categories list,
 * selection, and the detail screen.
 */
public class PicturesTest extends AppTestBase {

    /**
     * Picks a drawer item, then waits until the shared recycler view is shown with three rows.
     * Three is the size the sample data gives the lists used here, so a list of another size never
     * meets the wait.
     */
    static RecyclerView showList(Activity activity, int navigationItem) throws InterruptedException {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(navigationItem, 0);
        // Runs the main-looper work that the item's action posted, such as the database stub's
        // callbacks, before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.isShown() && list.getChildCount() == 3);
        return list;
    }

    static CharSequence title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    @Test
    public void recentAndPopularShowNewestAndMostPrintedFirst() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The recent list puts the newest first (p1, p3, p2), and the popular list puts the most
        // printed first (p2, p1, p3). The same three pictures appear in a new order, not a new
        // set.
        assertEquals(Arrays.asList("p1", "p3", "p2"), keys(showList(activity, R.id.nav_recents)));
        assertEquals("Recent", title(activity));
        assertEquals(Arrays.asList("p2", "p1", "p3"), keys(showList(activity, R.id.nav_popular)));
        assertEquals("Popular", title(activity));
    }

    @Test
    public void categoryTapShowsItsPicturesUnderItsName() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView categories = main.findViewById(R.id.recycler_view);
        // The main screen opens on the categories list, which has three rows, and row 0 is the
        // Animals category.
        waitUntil(() -> categories.getChildCount() == 3);
        touch(categories, 0, false);

        // The category crosses into GalleryActivity as a parcel.
        Intent started = shadowOf(main).getNextStartedActivity();
        // Writing the started intent to a parcel and reading it back makes the category go through
        // the same serialization as between processes. A category that can't be parcelled fails
        // here rather than being passed as the same object.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        RecyclerView pictures = gallery.findViewById(R.id.recycler_view);
        waitUntil(() -> pictures.getChildCount() == 2);

        assertEquals(Arrays.asList("p2", "p1"), keys(pictures));
        assertEquals("Animals", title(gallery));
        // The AdView stub never loads an ad, so the banner is expected to stay hidden.
        assertEquals(View.GONE, gallery.findViewById(R.id.ad).getVisibility());
        // android.R.id.home is the toolbar's up button, which must finish the gallery.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void longPressStartsSelectionAndClearEndsIt() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = showList(activity, R.id.nav_recents);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_print).isVisible());

        // A long press on row 0 starts selection. The title turns into the selected count, and the
        // print items appear.
        touch(list, 0, true);
        assertEquals("1", title(activity));
        assertTrue(menu.findItem(R.id.action_print).isVisible());
        assertTrue(menu.findItem(R.id.action_print_menu).isVisible());
        // The selected marker is shown on every row during selection, not only on the chosen one.
        for (int row = 0; row < 3; row++) {
            assertEquals(View.VISIBLE, list.getChildAt(row).findViewById(R.id.selected).getVisibility());
        }
        // While something is selected a tap selects too, instead of opening the picture.
        touch(list, 1, false);
        assertEquals("2", title(activity));
        // Null here means the tap started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        touch(list, 1, false);
        assertEquals("1", title(activity));

        shadowOf(activity).clickMenuItem(R.id.action_clear);
        // The clear action's effects are checked only after the posted main-looper work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recent", title(activity));
        assertEquals(0, App.getSelectedCount());
        assertFalse(menu.findItem(R.id.action_print).isVisible());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void pictureTapOpensDetailWhereSwipeAndSelectWork() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = showList(main, R.id.nav_recents);
        // Row 1 of the recent list is p3, so the detail screen opens at position 1 of the same
        // list.
        touch(list, 1, false);

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("recent", started.getStringExtra("origin"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started).setup().get();
        assertEquals("Recent", title(detail));
        RecyclerView pager = detail.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = (LinearLayoutManager) pager.getLayoutManager();
        // The pager settles on the tapped position before the swipe, so the later check of
        // position 2 proves one step.
        waitUntil(() -> layoutManager.findFirstCompletelyVisibleItemPosition() == 1);

        // A swipe to the left snaps to the next picture.
        float y = pager.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int step = 1; step <= 5; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 300 - step * 40, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, layoutManager.findFirstCompletelyVisibleItemPosition());

        // Position 2 of the recent list is p2, so selecting here selects p2 in App's shared
        // selection.
        shadowOf(detail).clickMenuItem(R.id.action_select);
        assertTrue(App.isSelected("p2"));
        // Back in the list, the selection shows.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", title(main));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.selected).getVisibility());
    }
}
