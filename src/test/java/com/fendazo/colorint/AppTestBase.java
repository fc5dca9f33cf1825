/*
 * Base for the app's Robolectric tests. Before each test it resets a cached ViewModel factory and
 * writes the database JSON into a fresh temporary folder; after each test it tears Glide down.
 * Tests may call useDatabase again, or set the property themselves, to replace the data. Helpers
 * pump the main looper until a condition holds, send tap or long-press touches to list rows, and
 * read row titles or adapter keys.
 */
package com.fendazo.colorint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fendazo.colorint.adapter.ThumbnailAdapter;
import com.fendazo.colorint.model.Picture;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test on a database file of its own (DATA unless a test writes another) and resets the
 * libraries' static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Category d is unpublished and e has no name; picture p4 is unpublished and p5 has no image.
     */
    static final String DATA = """
            {"categories": {
              "a": {"name": "Animals", "thumbnailUrl": "stubs/images/animals.png", "updateDate": %d, "recentPrints": 40, "published": true},
              "b": {"name": "Cars", "thumbnailUrl": "", "updateDate": 2000, "recentPrints": 25, "published": true},
              "c": {"name": "Flowers", "names": {"es": "Flores"}, "thumbnailUrl": "missing.png", "updateDate": 3000, "recentPrints": 60, "published": true},
              "d": {"name": "Dinosaurs", "updateDate": 1, "recentPrints": 1, "published": false},
              "e": {"updateDate": 1, "recentPrints": 1, "published": true}},
             "pictures": {
              "p1": {"category": "a", "imageUrl": "stubs/images/flowers.png", "updateDate": 3, "recentPrints": 5, "published": true},
              "p2": {"category": "a", "imageUrl": "stubs/images/flowers.png", "updateDate": 1, "recentPrints": 9, "published": true},
              "p3": {"category": "c", "imageUrl": "missing.png", "updateDate": 2, "recentPrints": 1, "published": true},
              "p4": {"category": "a", "imageUrl": "stubs/images/cars.png", "updateDate": 4, "recentPrints": 1, "published": false},
              "p5": {"category": "a", "updateDate": 5, "recentPrints": 1, "published": true}}}
            """.formatted(System.currentTimeMillis());

    /**
     * A new folder for each test, deleted afterwards, so the database files of different tests
     * never mix.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // lifecycle 2.3.1 keeps the first test's Application in this factory.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The static field is private and must be opened before it can be written.
        factory.setAccessible(true);
        // Clearing the cached factory makes the next ViewModelProvider build one bound to this
        // test's Application.
        factory.set(null, null);
        // Runs before each test body, so any later useDatabase call or property change in a test
        // replaces this data.
        useDatabase(DATA);
    }

    @After
    public void tearDown() {
        // Drops Glide's singleton so the next test starts with a new one.
        Glide.tearDown();
    }

    void useDatabase(String json) throws Exception {
        File file = new File(folder.getRoot(), "database.json");
        // Overwrites the same file on each call, so only the last JSON written is used.
        Files.writeString(file.toPath(), json);
        // The system property points at the written file by its full path.
        System.setProperty("firebase.database.file", file.getPath());
    }

    /**
     * Runs the main looper, and lets Glide's threads work, until the condition holds.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds, each idling the looper and sleeping 10 ms, which is roughly
        // five seconds before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks once more, so a condition that never holds fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    static void touch(RecyclerView list, int position, boolean longPress) {
        // The position must already be laid out, or findViewByPosition returns null and the next
        // line throws.
        View child = list.getLayoutManager().findViewByPosition(position);
        // Touches the centre of the row so the event lands inside it.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms exceeds the platform long-press timeout, while 50 ms stays below it
        // and counts as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click or long-click that the up event posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Counts only children that are laid out, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    static List<String> keys(RecyclerView list) {
        List<String> keys = new ArrayList<>();
        // Reads every adapter item, laid out or not, and assumes the adapter is a ThumbnailAdapter
        // of Picture.
        for (Object item : ((ThumbnailAdapter<?>) list.getAdapter()).getItems()) {
            keys.add(((Picture) item).key);
        }
        return keys;
    }
}
