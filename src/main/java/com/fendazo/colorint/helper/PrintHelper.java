package com.fendazo.colorint.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.print.PrintManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fendazo.colorint.R;
import com.fendazo.colorint.adapter.PrintPdfAdapter;
import com.fendazo.colorint.model.Picture;

/**
 * The one print path of the detail screen and the picture lists.
 */
public class PrintHelper {

    /**
     * The copies per page that a print menu item asks for, or 0 for any other item.
     */
    public static int getLayoutMode(int menuItemId) {
        // The value is the copies per page given to PrintPdfAdapter. 0 tells callers to skip
        // printing, as DetailActivity checks for > 0.
        switch (menuItemId) {
            case R.id.action_print:
                return 1;
            case R.id.action_print_two:
                return 2;
            case R.id.action_print_four:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Loads the picture's image and hands it to the system's print dialog; when it can't be
     * loaded, a Toast says so and nothing is printed.
     */
    public static void print(final Activity activity, Picture picture, final String title,
                             final int layoutMode, final String origin) {
        // The load is asynchronous. Glide.with(activity) ties the request to the activity, so it
        // is cancelled if the activity is destroyed first.
        Glide.with(activity).asBitmap().load(picture.imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // Logged only once the bitmap is ready, so a failed load counts no print. Example:
                // "print_popular".
                Analytics.logEvent(activity, "print_" + origin);
                PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
                // title also names the print job.
                printManager.print(title, new PrintPdfAdapter(activity, bitmap, title, layoutMode), null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Toast.makeText(activity, R.string.error_image, Toast.LENGTH_SHORT).show();
            }

            // Required by CustomTarget. No view holds the bitmap here.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
