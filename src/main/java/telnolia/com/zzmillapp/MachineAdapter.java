/*
 * Binds each machine in a list to a row layout. Each row gets a state colour, a picture for the
 * machine type, a name, a file or idle line and a tinted progress bar. The adapter keeps its own
 * reference to the list it was given and reads the size and entries from it directly. Null or
 * invalid entries get a freshly inflated row that is returned unfilled.
 */
package telnolia.com.zzmillapp;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import telnolia.com.zzmillapp.model.MachineInfo;
import telnolia.com.zzmillapp.model.MachineState;

public class MachineAdapter extends ArrayAdapter {
    private Context context;
    /**
     * This is the same list handed to the superclass, and getCount and getView both read it.
     */
    private List machines;

    public MachineAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.machines = objects;
    }

    @Override
    public int getCount() {
        // The size comes straight from the held list, so entries added to that list are counted on
        // the next redraw.
        return machines.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        MachineInfo m = (MachineInfo) machines.get(position);

        // Rows are reused: a layout is inflated only when no convertView is passed in, or for a null
        // or invalid entry, whose row must show nothing of a previous machine.
        if (row == null || m == null || !m.valid) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.machine_element, null);
        }

        // Only non-null, valid entries are filled in; any other entry keeps the blank layout
        // inflated above.
        if (m != null && m.valid) {

            // The idle colour is the starting value, so a state the switch does not name keeps it.
            int color = context.getResources().getColor(R.color.state_idle);
            switch (m.state) {
                case Error:
                    color = context.getResources().getColor(R.color.state_error);
                    break;
                case Idle:
                    color = context.getResources().getColor(R.color.state_idle);
                    break;
                case Processing:
                    color = context.getResources().getColor(R.color.state_working);
                    break;
                case ToolChangeNecessary:
                    color = context.getResources().getColor(R.color.state_change_burs);
                    break;
                case Done:
                    color = context.getResources().getColor(R.color.state_finished);
                    break;
            }

            // The picture is chosen by machine type, and any type not listed falls to the default
            // branch and gets the M5 picture.
            switch (m.machineType) {
                case MACHINE_TYPE_M0: // Milling machine 0
                    ((ImageView) row.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.fraesgeraet_m1));
                    break;
                case MACHINE_TYPE_M1: // Milling machine 1
                    ((ImageView) row.findViewById(R.id.image)).setImageResource(R.drawable.fraesgeraet_m1);
                    break;
                case MACHINE_TYPE_M2: // Milling machine M2
                    ((ImageView) row.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.fraesgeraet_m2));
                    break;
                case MACHINE_TYPE_M3: // Milling machine 3
                    ((ImageView) row.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.fraesgeraet_m3));
                    break;
                case MACHINE_TYPE_M4: // Milling machine M4
                    ((ImageView) row.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.fraesgeraet_m4));
                    break;
                case MACHINE_TYPE_M5: // Milling machine M5
                    ((ImageView) row.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.fraesgeraet_m5));
                    break;
                case MACHINE_TYPE_M6: // Milling machine M6
                    ((ImageView) row.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.fraesgeraet_m6));
                    break;
                default:
                    ((ImageView) row.findViewById(R.id.image)).setImageDrawable(context.getResources().getDrawable(R.drawable.fraesgeraet_m5));
            }

            ((TextView) row.findViewById(R.id.tv_desc)).setText(m.label.isEmpty() ? m.tvId : m.label);
            // The same state colour paints the picture background and, further down, tints the
            // progress bar, so both agree for every row.
            row.findViewById(R.id.imagebg).setBackgroundColor(color);

            Log.d("adapter", "" + m.state + m.stateCode);

            // An idle machine shows the idle text; every other state shows the detail_file string,
            // a colon and the file name.
            if (m.state == MachineState.Idle)

                ((TextView) row.findViewById(R.id.tv_file)).setText(context.getString(R.string.machineState_Idle));
            else
                ((TextView) row.findViewById(R.id.tv_file)).setText(context.getString(R.string.detail_file) + ": " + m.fileName);

            ((ProgressBar) row.findViewById(R.id.progressbar)).setProgress(m.percent);
            ((ProgressBar) row.findViewById(R.id.progressbar)).getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        return row;
    }

}
