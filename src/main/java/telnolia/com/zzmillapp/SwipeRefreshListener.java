package telnolia.com.zzmillapp;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

/**
 * Pull-down on the list resyncs every machine, not only the visible ones.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MachineListFragment fragment;

    SwipeRefreshListener(MachineListFragment fragment) {
        this.fragment = fragment;
    }

    // called when the swipe refresh layout is "pulled down"
    // we then trigger a synchronization with all machines
    @Override
    public void onRefresh() {
        Log.i("MachineListFragment", "onRefresh called from SwipeRefreshLayout");
        AppState.syncMachines(fragment.getActivity());
    }
}
