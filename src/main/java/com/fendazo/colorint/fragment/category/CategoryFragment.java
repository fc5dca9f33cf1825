/*
 * A RecentsFragment whose view model comes from the hosting activity's scope, so it shares the
 * CategoryViewModel that the activity configured. Prints are tagged "category", and the title is
 * the category's name.
 */
package com.fendazo.colorint.fragment.category;

import androidx.lifecycle.ViewModelProvider;

import com.fendazo.colorint.fragment.recents.RecentsFragment;

/**
 * The pictures of the category that GalleryActivity put into the activity's view model.
 */
public class CategoryFragment extends RecentsFragment {

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    protected CategoryViewModel getViewModel() {
        // Activity scope is required: a fragment-scoped model would be a new instance with no
        // category set.
        return new ViewModelProvider(requireActivity()).get(CategoryViewModel.class);
    }

    @Override
    protected String getOrigin() {
        return "category";
    }

    @Override
    protected String getScreenTitle() {
        // Throws if no category was set on the shared model before the title is asked for.
        return getViewModel().getCategory().name;
    }
}
