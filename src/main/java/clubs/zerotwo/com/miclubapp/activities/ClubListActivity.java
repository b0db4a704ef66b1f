/*
 * Shows a plain list of the strings passed in VALUES_EXTRA. A tap finishes the screen with
 * RESULT_OK and the matching IDS_EXTRA entry under PARAM_ID_FOR_RESULT. If no ids array was
 * passed, it returns the tapped position as text instead.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class ClubListActivity extends ListActivity {

    public static final String VALUES_EXTRA = "VALUES_EXTRA";
    public static final String IDS_EXTRA = "IDS_EXTRA";
    public static final String PARAM_ID_FOR_RESULT = "PARAM_ID_FOR_RESULT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getIntent().getStringArrayExtra(VALUES_EXTRA)));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        String[] ids = getIntent().getStringArrayExtra(IDS_EXTRA);
        // Ids are indexed by the tapped row, so IDS_EXTRA needs at least as many entries as
        // VALUES_EXTRA; tapping row 2 returns ids[2], or "2" when there are no ids.
        setResult(RESULT_OK, new Intent().putExtra(PARAM_ID_FOR_RESULT, ids != null ? ids[position] : String.valueOf(position)));
        finish();
    }
}
