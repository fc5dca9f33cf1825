/*
 * RecentsViewModel whose query returns the 50 pictures with the highest "recentPrints" values from
 * the "pictures" node.
 */
package com.fendazo.colorint.fragment.popular;

import android.app.Application;

import com.fendazo.colorint.fragment.recents.RecentsViewModel;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * The 50 most printed pictures, most printed first.
 */
public class PopularViewModel extends RecentsViewModel {

    public PopularViewModel(Application application) {
        super(application);
    }

    @Override
    protected Query createQuery() {
        // limitToLast keeps the 50 largest values, and the query yields them in ascending order.
        return FirebaseDatabase.getInstance().getReference("pictures").orderByChild("recentPrints").limitToLast(50);
    }
}
