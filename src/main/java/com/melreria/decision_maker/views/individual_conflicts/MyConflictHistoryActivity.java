/*
 * On first creation, builds the fragment's argument bundle from the launching intent and shows the
 * fragment in the body container. The Up button closes the screen.
 */
package com.melreria.decision_maker.views.individual_conflicts;

import android.os.Bundle;
import android.view.MenuItem;

import com.melreria.decision_maker.R;
import com.melreria.decision_maker.views.BaseActivity;
import com.melreria.decision_maker.views.individual_conflicts.fragment.ConflictHistoryFragment;

/**
 * Hosts ConflictHistoryFragment for one conflict. The "conflict_id" and "conflict_name" extras are
 * handed to the fragment as its arguments; the fragment sets its own toolbar as the action bar.
 */
public class MyConflictHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_conflict_history);

        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment with its arguments, and replacing it here would throw away that restored
        // instance.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            // A missing conflict_id arrives as 0, and a missing conflict_name as null. The
            // fragment receives both values unchanged.
            arguments.putInt("conflict_id", getIntent().getIntExtra("conflict_id", 0));
            arguments.putString("conflict_name", getIntent().getStringExtra("conflict_name"));
            ConflictHistoryFragment conflictHistoryFragment = new ConflictHistoryFragment();
            conflictHistoryFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body, conflictHistoryFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this activity instead of navigating to a parent screen, then runs the
            // inherited animatePrevious.
            finish();
            animatePrevious();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
