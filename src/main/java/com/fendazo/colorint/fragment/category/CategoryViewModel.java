/*
 * RecentsViewModel that queries the pictures whose "category" child equals the chosen category's
 * key. setCategory must be called before createQuery, which dereferences the category.
 */
package com.fendazo.colorint.fragment.category;

import android.app.Application;

import com.fendazo.colorint.fragment.recents.RecentsViewModel;
import com.fendazo.colorint.model.Category;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * The pictures of one category. Scoped to GalleryActivity, which sets the category.
 */
public class CategoryViewModel extends RecentsViewModel {

    private Category category;

    public CategoryViewModel(Application application) {
        super(application);
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    Category getCategory() {
        return category;
    }

    @Override
    protected Query createQuery() {
        // With the test data, key "a" matches p1, p2, p4 and p5; it is an exact match on the key,
        // not the name.
        return FirebaseDatabase.getInstance().getReference("pictures").orderByChild("category").equalTo(category.key);
    }
}
