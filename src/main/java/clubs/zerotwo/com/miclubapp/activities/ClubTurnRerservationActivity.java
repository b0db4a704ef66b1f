/*
 * Base screen for reservation steps. It records the next step's state on the shared reservation
 * strategy and closes itself, and it also offers date-picking and date-arithmetic helpers. A
 * subclass must assign mStrategy before nextStep runs.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.app.DatePickerDialog;

import clubs.zerotwo.com.miclubapp.dialogs.DateDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ClubTurnRerservationActivity extends ClubesActivity {

    protected ClubReservationStrategy mStrategy;

    public void nextStep(String state) {
        mStrategy.setState(state);
        setResult(RESULT_OK);
        finish();
    }

    public void showDatePickerDialogWithBeforeAllow(final DateDialogFragmentListener listener) {
        Calendar today = Calendar.getInstance();
        // The picker opens on today, and no minimum date is set, so days before today can also be
        // chosen.
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> listener.onDateSelected(year, month, dayOfMonth),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    public String getStringDateFormat(int year, int month, int dayOfMonth) {
        // The picker's month is 0-based, so (2026, 11, 21) becomes "2026-12-21".
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
    }

    /** Milliseconds from now until dateHour, read in zone "GMT" + gmt; 0 when unreadable. */
    public long getMillisDifferenceFromDateHour(String dateHour, String gmt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // With gmt "-05:00" the zone is GMT-05:00, so a time of 10:00:00 is read as 15:00 UTC; a
        // time already past gives a negative difference.
        format.setTimeZone(TimeZone.getTimeZone("GMT" + gmt));
        try {
            return format.parse(dateHour).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            return 0;
        }
    }
}
