/*
 * Binds reservation dates to two-line rows and forwards each row tap to a ClubListSectionListener
 * by position.
 */
package clubs.zerotwo.com.miclubapp.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResDate;

import java.util.List;

/** Rows of date and time left (simple_list_item_2), open dates in the club's colour. */
public class ClubReservationDateListAdapter extends ArrayAdapter<ClubResDate> {

    private final int colorClub;
    private final ClubListSectionListener listener;

    public ClubReservationDateListAdapter(Context context, List<ClubResDate> dates, int colorClub, ClubListSectionListener listener) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0, dates);
        this.colorClub = colorClub;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full, including their click listener, so a reused row
        // reports its new position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ClubResDate date = getItem(position);
        TextView dateText = view.findViewById(android.R.id.text1);
        dateText.setText(date != null ? date.date : null);
        // A null item, or any availability other than open, falls back to grey.
        dateText.setTextColor(date != null && date.isListableAvailable() ? colorClub : Color.GRAY);
        ((TextView) view.findViewById(android.R.id.text2)).setText(date != null ? date.leftTime : null);
        view.setOnClickListener(v -> listener.onClickCell(position));
        return view;
    }
}
