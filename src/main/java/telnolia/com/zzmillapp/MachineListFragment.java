/*
 * Shows AppState.machines in a swipe-to-refresh list and routes taps to the hosting activity
 * through MessageCallback. The fragment is a MachineRepository listener from attach to detach and
 * uses those callbacks only to stop the refresh indicator. It creates the shared
 * AppState.machineAdapter over the global list and opens the settings screen from its menu,
 * reloading settings when that screen returns. Its context menu deletes machines, which also
 * unregisters them, rewrites preferences and resyncs.
 */
package telnolia.com.zzmillapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.sync.MachineListener;
import telnolia.com.zzmillapp.sync.MachineRepository;
import telnolia.com.zzmillapp.viewhelpers.RefreshableListFragment;

public class MachineListFragment extends RefreshableListFragment
        implements MachineListener {

    /**
     * Shared no-op target used before attach and after detach, so callbacks is never null.
     */
    private static MessageCallback defaultCallbacks = new NoOpMessageListener();
    private MessageCallback callbacks = defaultCallbacks;

    /**
     * Position restored from saved state; INVALID_POSITION means no row is checked.
     */
    private int activatedPosition = ListView.INVALID_POSITION;

    View selectedView;

    /**
     * Passing INVALID_POSITION unchecks the previously stored row; any other value checks that
     * row.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 542 is the request code used when starting PrefActivity below, and the result code is
        // not checked. Because loadSettings skips a non-empty machine list, this mainly rereads
        // the notification flags and the registration ID.
        if(requestCode == 542)
        {
            AppState.loadSettings(getActivity());
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Throws for a host that does not implement MessageCallback, so onListItemClick can call
        // callbacks without a check.
        if (!(activity instanceof MessageCallback))
        {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        MachineRepository.addListener(this);
        callbacks = (MessageCallback) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.machine_list, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setEmptyText(getActivity().getString(R.string.no_machines_found));

        if (savedInstanceState != null
                && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }

        // The adapter wraps the global list itself and is published in AppState, so the activity
        // can call notifyDataSetChanged after repository updates.
        AppState.machineAdapter = new MachineAdapter(getActivity(), android.R.layout.simple_list_item_activated_1, AppState.machines);
        this.setListAdapter(AppState.machineAdapter);
        this.setOnRefreshListener(new SwipeRefreshListener(this));
        registerForContextMenu(getListView());
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Clears the previous row's selected state by hand before marking the tapped row.
        if(selectedView != null)
        {
            selectedView.setSelected(false);
        }
        view.setSelected(true);
        selectedView = view;
        // The position goes out as a decimal string.
        callbacks.onMachineSelected("" + position);
    }

    @Override
    public void onMachineUpdated(MachineInfo newData) {
        // Called for every repository update, whichever machine it concerns.
        setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_settings:
                startActivityForResult(new Intent(getActivity(), PrefActivity.class), 542);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onMachineFailed(MachineInfo newData) {
        setRefreshing(false);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Order matters: the machine is read before removal so it can be unregistered,
                // then the list is shortened, saved with its new size and synced. info.position
                // indexes AppState.machines directly, which holds because the adapter wraps that
                // list.
                MachineInfo machine = AppState.machines.get(info.position);
                MachineRepository.unregisterMachine(getActivity(), machine);
                AppState.machines.remove(info.position);
                AppState.saveMachines(getActivity());
                AppState.syncMachines(getActivity());
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is not called and the settings item
        // does not appear.
        setHasOptionsMenu(true);
    }

    public void setSingleSelect(boolean enable) {
        getListView().setChoiceMode(enable ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no row is activated, so the restore in onViewCreated skips
        // setActivatedPosition.
        if (activatedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", activatedPosition);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        this.getActivity().getMenuInflater().inflate(R.menu.machine_list_context, menu);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets to the no-op callback so the previous activity is no longer called, and leaves the
        // repository, which onAttach joined.
        callbacks = defaultCallbacks;
        MachineRepository.removeListener(this);
    }
}
