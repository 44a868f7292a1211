/*
 * Shows PrefsFragment under a toolbar and returns to its caller with RESULT_OK. On return,
 * MachineListFragment reloads settings under request code 542.
 */
package telnolia.com.zzmillapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class PrefActivity extends AppCompatActivity
{

    @Override
    public void finish()
    {
        // Setting RESULT_OK in finish makes every exit, including Up and Back, report OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_with_actionbar);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // getFragmentManager is the framework manager, not the support one, so PrefsFragment is
        // handled as a framework fragment.
        getFragmentManager().beginTransaction().replace
            (
                R.id.content_frame, new PrefsFragment()
            ).commit();


    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes instead of navigating, so the caller receives onActivityResult. The
                // switch then falls through to super, whose result is returned for every item.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
