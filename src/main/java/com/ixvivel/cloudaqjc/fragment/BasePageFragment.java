package com.ixvivel.cloudaqjc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of a ViewPager that loads its data once, when its view exists and the page is first
 * shown; fetchData does the loading.
 */
public abstract class BasePageFragment extends Fragment {

    private boolean viewCreated;
    private boolean visible;
    private boolean fetched;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        prepareFetchData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        fetched = false;
    }

    private void prepareFetchData() {
        if (viewCreated && (visible || getUserVisibleHint()) && !fetched) {
            fetched = true;
            fetchData();
        }
    }

    /** Loads the page's data; called once per view. */
    public abstract void fetchData();
}
