/*
 * Robolectric test of the About screen. It opens the screen from the drawer, rebuilds
 * AboutActivity from the intent MainActivity started, and checks the row titles, the version
 * value, and the website row's icon. It then checks that only the website row starts an activity
 * once a browser resolver is registered, and that the up button finishes the screen.
 */
package com.fendazo.colorint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendazo.colorint.activity.AboutActivity;
import com.fendazo.colorint.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class AboutTest extends AppTestBase {

    @Test
    public void drawerOpensAboutWithVersionAndWebsite() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        // The About activity is built from the exact intent the drawer action started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = about.findViewById(R.id.recycler_view);

        assertEquals(Arrays.asList("Version", "Website"), titles(list));
        TextView version = list.getChildAt(0).findViewById(R.id.value);
        assertEquals("1.0", version.getText().toString());
        TextView title = list.getChildAt(1).findViewById(R.id.title);
        // Index 0 of the compound drawables is the drawable on the left of the text, where the
        // website icon is expected.
        assertNotNull(title.getCompoundDrawables()[0]);

        // A browser is there to open the site; the version row opens nothing.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.printables.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver makes resolveActivity non-null, so the website tap can start an
        // activity.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(view, browser);
        touch(list, 0, false);
        // The version row must start nothing, even with a browser available.
        assertNull(shadowOf(about).getNextStartedActivity());
        touch(list, 1, false);
        // Only the data URI is compared, since the started intent is a new object.
        assertEquals(view.getData(), shadowOf(about).getNextStartedActivity().getData());

        shadowOf(about).clickMenuItem(android.R.id.home);
        // The home item goes through onBackPressed, which finishes the activity.
        assertTrue(about.isFinishing());
    }
}
