/*
 * Fragment base that inflates a subclass layout, records the host activity, runs initView and then
 * loads data. Loading happens at once or, when lazy loading is enabled, only after the view exists
 * and the fragment has been marked visible. Arguments go to initArguments in onCreate.
 */
package com.zenmerex.core.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    public FragmentActivity activity;
    protected Context context;
    protected View rootView;
    private boolean viewCreated = false;
    private boolean visibleToUser = false;

    protected abstract int getLayoutId();

    protected abstract void loadData();

    public FragmentActivity getHostActivity() {
        return super.getActivity();
    }

    protected abstract void initView();

    protected void initArguments(Bundle args) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(getArguments());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The host activity is captured here, so activity and context are unset until
        // onCreateView, and onDetach clears activity again.
        activity = getHostActivity();
        context = activity;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // With lazy loading off, setUserVisibleHint still records visibility, but viewCreated
        // never becomes true, so only this direct call loads data.
        if (isLazyLoadEnabled()) {
            viewCreated = true;
            tryLazyLoad();
        } else {
            loadData();
        }
    }

    // Loads data once both the view exists and the fragment is visible
    private void tryLazyLoad() {
        // Works in either order. If the visible hint arrives first, onViewCreated triggers the
        // load; if the view comes first, the hint does. Both flags are then reset, so another load
        // needs a new view and a new visible hint.
        if (viewCreated && visibleToUser) {
            loadData();
            viewCreated = false;
            visibleToUser = false;
        }
    }

    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            tryLazyLoad();
        } else {
            visibleToUser = false;
        }
    }
}
