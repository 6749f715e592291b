/*
 * Base for the app's fragments: onCreateView inflates the layout into rootView without attaching
 * it, creates a LoadingView on the host activity, runs initializeView, registers with the default
 * EventBus and runs initData. Registration lasts until onDestroyView, so LoginEvent posts reach
 * onEvent on the main thread only while the view exists.
 */
package com.thl.zipframe.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.thl.framework.event.LoginEvent;
import com.thl.zipframe.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view is inflated, initializeView runs, the fragment joins the EventBus and initData runs.
 */
public abstract class BaseAppFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(thisLayoutResourceId(), container, false);
        // The LoadingView later adds its overlay to the host activity's screen, not to rootView.
        loadingView = new LoadingView(getActivity());
        initializeView();
        // The check keeps a second onCreateView from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public abstract int thisLayoutResourceId();

    public abstract void initializeView();

    public void initData() {
    }

    @Override
    public void onClick(View view) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent loginEvent) {
    }
}
