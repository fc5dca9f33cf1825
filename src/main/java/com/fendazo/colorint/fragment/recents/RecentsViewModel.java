/*
 * Loads a live list of pictures from a Firebase query that a subclass supplies through
 * createQuery. Loading starts on the first getRecents call, which creates the LiveData and
 * attaches the listener; later calls return the same LiveData. Pictures that parse, are valid and
 * are published are kept in reverse query order, passed to onRecentsLoaded for subclass changes,
 * then emitted; a cancellation, or five seconds passing with no data, emits null.
 */
package com.fendazo.colorint.fragment.recents;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.fendazo.colorint.model.Picture;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public abstract class RecentsViewModel extends AndroidViewModel {

    protected MutableLiveData<ArrayList<Picture>> recents;

    public RecentsViewModel(Application application) {
        super(application);
    }

    // Notifies observers with null if nothing has loaded within five seconds
    private void postLoadTimeout() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recents.getValue() == null) {
                    recents.setValue(null);
                }
            }
        }, 5000);
    }

    private void loadRecents() {
        createQuery().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Picture> list = new ArrayList<>();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Picture picture = snapshot.getValue(Picture.class);
                    if (picture != null && picture.isValid() && picture.isPublished()) {
                        picture.key = snapshot.getKey();
                        // Inserting at index 0 reverses the query order, so children A, B, C
                        // become C, B, A and the last one returned appears first.
                        list.add(0, picture);
                    }
                }
                // Called before setValue so a subclass can change the list before observers see
                // it.
                onRecentsLoaded(list);
                recents.setValue(list);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                recents.setValue(null);
            }
        });
        postLoadTimeout();
    }

    protected Query createQuery() {
        return null;
    }

    protected void onRecentsLoaded(ArrayList<Picture> list) {
    }

    public LiveData<ArrayList<Picture>> getRecents() {
        // The null check attaches the listener and starts the timeout only once per view model.
        if (recents == null) {
            recents = new MutableLiveData<>();
            loadRecents();
        }
        return recents;
    }

}
