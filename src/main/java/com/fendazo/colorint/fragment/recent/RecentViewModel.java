/*
 * RecentsViewModel whose query returns the 50 pictures with the largest "updateDate" values from
 * the "pictures" node.
 */
package com.fendazo.colorint.fragment.recent;

import android.app.Application;

import com.fendazo.colorint.fragment.recents.RecentsViewModel;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * The 50 most recently updated pictures, newest first.
 */
public class RecentViewModel extends RecentsViewModel {

    public RecentViewModel(Application application) {
        super(application);
    }

    @Override
    protected Query createQuery() {
        // limitToLast keeps the 50 newest entries, and the query yields them oldest first.
        return FirebaseDatabase.getInstance().getReference("pictures").orderByChild("updateDate").limitToLast(50);
    }
}
