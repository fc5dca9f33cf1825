/*
 * Holds the category list for CategoriesFragment across configuration changes. The constructor
 * attaches a listener to the "categories" node of Firebase Realtime Database, so every change
 * there rebuilds the list: entries that fail to parse or are invalid or unpublished are dropped,
 * and the rest get their key and localized name and are sorted by the stored sort order before
 * being emitted. A database cancellation, or five seconds passing with no data, emits null.
 * resortCategories reorders the current list in place when the user picks another order.
 */
package com.fendazo.colorint.fragment.categories;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fendazo.colorint.App;
import com.fendazo.colorint.model.Category;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CategoriesViewModel extends AndroidViewModel {

    private MutableLiveData<ArrayList<Category>> categories = new MutableLiveData<>();

    public CategoriesViewModel(final Application application) {
        super(application);

        // addValueEventListener fires for every change under the node, so the list is rebuilt and
        // emitted each time, not only once.
        FirebaseDatabase.getInstance().getReference("categories").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Category> list = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Category category = snapshot.getValue(Category.class);
                    if (category != null && category.isValid() && category.isPublished()) {
                        // The key comes from the snapshot rather than the stored value, and the
                        // name is replaced by its localized form so that sorting and search use
                        // the text the user sees.
                        category.key = snapshot.getKey();
                        category.name = category.getLocalizedName(application.getResources());
                        list.add(category);
                    }
                }
                // Sorting happens before setValue, so observers receive the list already ordered.
                sortCategories(list);
                categories.setValue(list);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Observers treat null as an error.
                categories.setValue(null);
            }
        });

        postLoadTimeout();
    }

    private void sortCategories(ArrayList<Category> list) {
        // A sort order matching none of the cases leaves this null and keeps the database order.
        Comparator<Category> comparator = null;
        switch (App.getSortOrder()) {
            case "alphabetical":
                comparator = new Comparator<Category>() {
                    @Override
                    public int compare(Category lhs, Category rhs) {
                        return lhs.name.compareTo(rhs.name);
                    }
                };
                break;
            case "recents":
                comparator = new Comparator<Category>() {
                    @Override
                    public int compare(Category lhs, Category rhs) {
                        // The arguments are swapped so the most recently updated category comes
                        // first.
                        return rhs.updateDate.compareTo(lhs.updateDate);
                    }
                };
                break;
            case "popular":
                comparator = new Comparator<Category>() {
                    @Override
                    public int compare(Category lhs, Category rhs) {
                        // The arguments are swapped so the category with the most recent prints
                        // comes first.
                        return rhs.recentPrints.compareTo(lhs.recentPrints);
                    }
                };
                break;
        }
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
    }

    // Notifies observers with null if nothing has loaded within five seconds
    private void postLoadTimeout() {
        // Handler() uses the looper of the constructing thread, which is the main thread when the
        // fragment's ViewModelProvider creates this.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If data has arrived this does nothing; before that the LiveData holds no value,
                // so this setValue(null) is what delivers the error to observers.
                if (categories.getValue() == null) {
                    categories.setValue(null);
                }
            }
        }, 5000);
    }

    LiveData<ArrayList<Category>> getCategories() {
        return categories;
    }

    void resortCategories() {
        // The list is sorted in place and the same instance set again, which still notifies
        // observers.
        ArrayList<Category> list = categories.getValue();
        if (list != null) {
            sortCategories(list);
            categories.setValue(list);
        }
    }
}
