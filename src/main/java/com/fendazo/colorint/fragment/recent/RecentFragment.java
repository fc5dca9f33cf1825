/*
 * Recent list screen: RecentsFragment behaviour over a RecentViewModel in this fragment's own
 * scope, with prints tagged "recent" and the title from a string resource.
 */
package com.fendazo.colorint.fragment.recent;

import androidx.lifecycle.ViewModelProvider;

import com.fendazo.colorint.R;
import com.fendazo.colorint.fragment.recents.RecentsFragment;
import com.fendazo.colorint.fragment.recents.RecentsViewModel;

public class RecentFragment extends RecentsFragment {

    @Override
    protected RecentsViewModel getViewModel() {
        // Fragment scope: this screen gets its own model, which survives configuration changes.
        return new ViewModelProvider(this).get(RecentViewModel.class);
    }

    @Override
    protected String getOrigin() {
        return "recent";
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.recent);
    }
}
