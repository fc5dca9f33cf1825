/*
 * Robolectric tests of MainActivity's categories list. They check which categories are shown, the
 * localized names and thumbnails, and the sort order persisting across recreation. They also check
 * search filtering with its empty message, back closing search before finishing, the error shown
 * when the database file can't be read, and the Printers drawer event.
 */
package com.fendazo.colorint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The categories screen that MainActivity starts with, and the drawer's Printers item.
 */
public class CategoriesTest extends AppTestBase {

    /**
     * Kept so tests can recreate the activity and reach the new instance.
     */
    private ActivityController<MainActivity> controller;

    private RecyclerView startList() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Three rows are expected, since category d is unpublished and e has no name, leaving a, b
        // and c.
        waitUntil(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    @Config(qualifiers = "es")
    public void showsValidPublishedCategoriesInLocalizedAlphabeticalOrder() throws Exception {
        RecyclerView list = startList();
        MainActivity activity = controller.get();

        // Under the "es" qualifier, c shows its Spanish name and sorts after Cars; a and b have no
        // Spanish names, so they keep their default names.
        assertEquals(Arrays.asList("Animals", "Cars", "Flores"), titles(list));
        assertEquals("Categories", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // The ad view is hidden in this configuration.
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        // Only Animals was updated within the last week.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.recent).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.recent).getVisibility());
        // Cars has no thumbnail URL and Flores' file is missing: both get the default thumbnail.
        for (int row = 0; row < 3; row++) {
            View item = list.getChildAt(row);
            waitUntil(() -> item.findViewById(R.id.loading).getVisibility() == View.GONE);
        }
        ImageView cars = list.getChildAt(1).findViewById(R.id.thumbnail);
        ImageView flowers = list.getChildAt(2).findViewById(R.id.thumbnail);
        assertEquals(R.drawable.default_thumbnail, shadowOf(cars.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.default_thumbnail, shadowOf(flowers.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chosenSortOrderLastsAcrossRecreation() throws Exception {
        // Nothing has been stored yet, so the preference default is returned.
        assertEquals("alphabetical", App.getSortOrder());
        RecyclerView list = startList();

        shadowOf(controller.get()).clickMenuItem(R.id.action_recents);
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first: Animals was updated now, Flowers at 3000 and Cars at 2000.
        assertEquals(Arrays.asList("Animals", "Flowers", "Cars"), titles(list));
        shadowOf(controller.get()).clickMenuItem(R.id.action_popular);
        shadowOf(Looper.getMainLooper()).idle();
        // Most printed first: Flowers 60, Animals 40, Cars 25.
        assertEquals(Arrays.asList("Flowers", "Animals", "Cars"), titles(list));

        // Recreation reads the order back from preferences, so the popular order and its checked
        // menu item must come back.
        controller.recreate();
        RecyclerView recreated = controller.get().findViewById(R.id.recycler_view);
        waitUntil(() -> recreated.getChildCount() == 3);
        assertEquals(Arrays.asList("Flowers", "Animals", "Cars"), titles(recreated));
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.action_popular).isChecked());
    }

    @Test
    public void searchFiltersAndBackClosesItAfterRecreation() throws Exception {
        startList();
        // Recreating before searching checks that search and back handling work on the new
        // activity instance.
        controller.recreate();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == 3);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // A leading space and upper case still match "Flowers", so the query is compared after
        // trimming and ignoring case.
        searchView.setQuery(" FLO", false);
        // Advances the clock 600 ms so that any delayed filter runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList("Flowers"), titles(list));
        searchView.setQuery("zoo", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // An unmatched query shows a message that quotes it.
        assertEquals("No category matches \"zoo\"", ((TextView) activity.findViewById(R.id.message)).getText().toString());

        // The first back collapses the open search and must not finish the activity.
        activity.onBackPressed();
        assertTrue(searchView.isIconified());
        assertFalse(activity.isFinishing());
        // With search closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableDatabaseShowsConnectionError() throws Exception {
        // Overrides the file that setUp wrote, pointing at a path that doesn't exist, so the load
        // fails.
        System.setProperty("firebase.database.file", "missing.json");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView message = activity.findViewById(R.id.message);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.error_connection), message.getText().toString());
    }

    @Test
    public void printersItemLogsItsOwnEvent() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Clears earlier log lines so index 0 is the event from this drawer action.
        ShadowLog.clear();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_printers, 0);
        // Analytics writes events under this tag as "event: " followed by the name.
        assertEquals("event: printers", ShadowLog.getLogsForTag("Analytics").get(0).msg);
    }
}
