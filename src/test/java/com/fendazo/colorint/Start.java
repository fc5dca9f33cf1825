package com.fendazo.colorint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): runs the launcher activity in Robolectric on the sample data of
 * stubs/ and prints what its screen shows. Not one of the tests: Surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Must be set before the activity starts, because Query reads this file on each listen.
        // The path is relative to the working directory.
        System.setProperty("firebase.database.file", "stubs/database.json");
        Context context = RuntimeEnvironment.getApplication();
        // Whichever activity the manifest declares as launcher is the one run.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        // The data and the thumbnails arrive through the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + toolbar.getTitle());
        TextView message = activity.findViewById(R.id.message);
        // The message is printed only when it is shown.
        if (message.getVisibility() == View.VISIBLE) {
            System.out.println(message.getText());
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            View thumbnail = list.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("- " + title.getText() + " (thumbnail " + thumbnail.getWidth() + "x" + thumbnail.getHeight() + ")");
        }
    }
}
