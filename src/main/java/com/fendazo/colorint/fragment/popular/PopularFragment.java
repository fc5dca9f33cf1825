/*
 * Popular list screen: RecentsFragment behaviour over a PopularViewModel held in this fragment's
 * own scope, with prints tagged "popular" and the title from a string resource.
 */
package com.fendazo.colorint.fragment.popular;

import androidx.lifecycle.ViewModelProvider;

import com.fendazo.colorint.R;
import com.fendazo.colorint.fragment.recents.RecentsFragment;
import com.fendazo.colorint.fragment.recents.RecentsViewModel;

public class PopularFragment extends RecentsFragment {

    @Override
    protected RecentsViewModel getViewModel() {
        // Scoped to this fragment, so the model outlives configuration changes but is not shared
        // with other screens.
        return new ViewModelProvider(this).get(PopularViewModel.class);
    }

    @Override
    protected String getOrigin() {
        return "popular";
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.popular);
    }
}
