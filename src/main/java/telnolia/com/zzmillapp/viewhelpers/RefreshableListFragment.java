/*
 * Wraps the view that ListFragment builds in a SwipeRefreshLayout created in code and returns the
 * wrapper as the fragment's view. Callers wire the refresh listener and the spinner through the
 * two setters, which work only after onCreateView has run and filled the field.
 */
package telnolia.com.zzmillapp.viewhelpers;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ListFragment whose list sits in a SwipeRefreshLayout, so pulling the list down starts a refresh.
 */
public class RefreshableListFragment extends ListFragment
        implements SwipeRefreshLayout.OnChildScrollUpCallback {

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View listView = super.onCreateView(inflater, container, savedInstanceState);
        swipeRefreshLayout = new SwipeRefreshLayout(inflater.getContext());
        swipeRefreshLayout.addView(listView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The layout's own child is the list's container, which never scrolls, so it asks the list.
        swipeRefreshLayout.setOnChildScrollUpCallback(this);
        return swipeRefreshLayout;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // A negative direction means upward: while the list can still scroll toward its top, a
        // pull scrolls the list instead of starting a refresh.
        return getListView().canScrollVertically(-1);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        // This only shows or hides the spinner; it does not call the refresh listener.
        swipeRefreshLayout.setRefreshing(refreshing);
    }
}
