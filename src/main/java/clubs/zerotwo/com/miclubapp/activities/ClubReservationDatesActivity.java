/*
 * Lists the bookable dates of the current reservation service and advances the reservation flow
 * when the member picks one. On layout, init reads the member and the current reservation
 * strategy, then getDates loads dates on a background thread, either unfiltered or for a date
 * chosen in filterDate, and setListAdapter binds them on the UI thread. For dates not yet
 * listable, a Handler runnable ticks once a second, showing the time left to each target moment
 * and marking a date available once that moment passes. The lifecycle callbacks remove the
 * runnable in onPause, onStop and onDestroy, and onResume starts it again.
 */
package clubs.zerotwo.com.miclubapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.adapters.ClubListSectionListener;
import clubs.zerotwo.com.miclubapp.adapters.ClubReservationDateListAdapter;
import clubs.zerotwo.com.miclubapp.dialogs.DateDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubResDate;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationState;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_club_reservation_dates)
public class ClubReservationDatesActivity extends ClubTurnRerservationActivity {

    /**
     * Key for the intent extra, also reused as the saved-state key for the same flag.
     */
    public static final String PARAM_SHOW_BUTTON_SELECT_ELEMENT = "PARAM_SHOW_BUTTON_SELECT_ELEMENT";
    /**
     * Controls whether parentElement, which holds the next button, is visible.
     */
    private boolean bShowButtonSelectElement;

    @Bean
    ClubServiceClient service;

    @ViewById
    ListView listView;
    @ViewById
    Button filterDate;
    @ViewById
    RelativeLayout parentLayout;
    @ViewById
    ViewGroup parentElement;

    /**
     * Written by getDates on a background thread and read on the UI thread by setListAdapter and
     * the countdown runnable.
     */
    List<ClubResDate> dates;
    @ViewById
    View mServiceProgressView;
    ClubMember member;

    ClubReservationDateListAdapter mAdapter;
    ClubReservation mService;
    /**
     * new Handler() binds to the looper of the thread that creates the activity, so the countdown
     * runs on the main thread and may touch the adapter.
     */
    Handler timerHandler = new Handler();
    /**
     * Kept so the previous countdown can be removed before a new one is posted and when the screen
     * leaves the foreground.
     */
    Runnable timerRunnable;

    @AfterViews
    void init() {
        // Points the base class's layout and progress fields at this screen's views; this happens
        // before setupClubInfo and getDates run.
        this.parentClubLayout = parentLayout;
        this.mProgressView = mServiceProgressView;
        member = mContext.getMemberInfo(null);
        final Intent intent = getIntent();
        // Defaults to false, hiding the next-button container, when the caller passes no extra.
        bShowButtonSelectElement = intent.getBooleanExtra(PARAM_SHOW_BUTTON_SELECT_ELEMENT, false);
        parentElement.setVisibility(bShowButtonSelectElement ? View.VISIBLE : View.GONE);
        // cargo el servicio
        mStrategy = mContext.getCurrentReservation();
        // With no strategy nothing is loaded; with no service or an empty service id only the club
        // header is set up, without a logo, and no dates are requested.
        if (mStrategy != null) {
            mService = mStrategy.getService();
            if (mService != null && !TextUtils.isEmpty(mService.id)) {
                setupClubInfo(true, mService.logoReservation);
                filterDate.setVisibility(mService.isAllowButtonSearchDate ? View.VISIBLE:View.GONE);
                // The first load passes no date, unlike filterDate, which passes the picked date
                // formatted as a string.
                getDates("");
            }else
                setupClubInfo(true, null);
        }
    }

    @Click(R.id.buttonNext)
    public void navigateForElement() {
        this.nextStep(ClubReservationState.NAVIGATION_FOR_ELEMENT_SELECTION.toString());
    }

    @Click(R.id.filterDate)
    public void filterDate(){
        showDatePickerDialogWithBeforeAllow(new DateDialogFragmentListener() {

            @Override
            public void onDateSelected(int year, int month, int dayOfMonth) {
                // Every picked date triggers a fresh background load of the list.
                final String date = getStringDateFormat(year,month,dayOfMonth);
                getDates(date);
            }
        });
    }

    /**
     * Only rows whose date is listable-available advance; rows still counting down ignore taps.
     * The chosen date is stored on the shared service object before nextStep moves the flow on.
     */
    private void dateSelected(int position) {
        if (dates != null && mService != null && dates.get(position)!=null && dates.get(position).isListableAvailable()) {
            mService.dateSelected = dates.get(position).date;
            nextStep(ClubReservationState.ELEMENT_DATE_SELECTION.toString());
        }
    }


    /**
     * The id lets onDestroy cancel this task. On an exception dates is not reassigned, so the list
     * rebuilds from the previous result; setListAdapter runs in every case and also hides the
     * progress view.
     */
    @Background(id = "getDates")
    public void getDates(String date) {
        showProgressDialog(true);
        try {
            dates = service.getDates(this, mService.id, date, "",member.idMember);
            if (dates == null)
                showDialogResponse(getString(R.string.server_not_found));
        } catch (IOException iOe) {
            showDialogResponse(getString(R.string.conection_error));
        }catch (ClubServiceClient.TimeOutException timeOutException){
            showDialogResponse(getString(R.string.conection_error));
        }catch (ClubServiceClient.ServerDataException sse){
            showDialogResponse(sse.getMessage());
        }
        this.setListAdapter();
    }

    @UiThread
    public void setListAdapter() {
        this.showProgressDialog(false);
        // A null result clears the list, and no countdown is started.
        if (dates == null)
            this.listView.setAdapter(null);
        else {
            mAdapter =new ClubReservationDateListAdapter(this,dates,colorClub,new ClubListSectionListener(){

                @Override
                public void onClickCell(int position) {
                   dateSelected(position);
                }

                @Override
                public void onClickCellButton2(int position) {

                }

                @Override
                public void onClickCellImageParent(int position) {

                }

                @Override
                public void onClickCellParent(int position) {

                }
            });
            this.listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            // Restarts the countdown so it iterates over the newly bound list.
            setupTimeOutClock();
        }
    }


    /**
     * Does nothing until both dates and the adapter exist. Any earlier runnable is removed first,
     * so only one once-a-second chain runs.
     */
    private void setupTimeOutClock(){
        if (this.dates == null || mAdapter == null)
            return;
        else{
            if (timerRunnable != null) {
                timerHandler.removeCallbacks(timerRunnable);
            }
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    for (ClubResDate date :dates) {
                        if (date == null || date.isListableAvailable())
                            continue;
                        final String dateCompiledInfo = date.reservationDate+" "+date.reservationHour;
                        final long millis = getMillisDifferenceFromDateHour(dateCompiledInfo,date.GMT);
                        // Example: 93,784,000 ms left gives 1 day, 26 % 24 = 2 hours, 1563 % 60 =
                        // 3 minutes and 93,784 % 60 = 4 seconds.
                        if (millis > 0) {
                            final int seconds = (int) (millis / 1000) % 60;
                            final int minutes = (int) ((millis / (1000 * 60)) % 60);
                            final int hours = (int) ((millis / (1000 * 60 * 60)) % 24);
                            final int days = (int) (millis / (1000 * 60 * 60 * 24));
                            date.setLeftTime(String.format(getString(R.string.reservation_clock_countdown),days,hours,minutes,seconds));
                        }else {
                            // Once the target time has passed, the countdown text is cleared and
                            // the date is flagged "S".
                            date.setLeftTime("");
                            date.available = "S";
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The runnable reposts itself, so it keeps ticking until removeCallbacks is
                    // called with it.
                    timerHandler.postDelayed(this,1000); // se refresca en un segundo
                }
            };
            timerHandler.postDelayed(timerRunnable,0);
        }

    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the ticking stopped in onPause; it is a no-op while dates or the adapter are
        // still missing.
        setupTimeOutClock();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the ticking while the screen is not in the foreground; the same removal in onStop
        // and onDestroy is harmless when repeated.
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        // Passing true lets an in-flight getDates call be interrupted as well as pending ones
        // dropped.
        BackgroundExecutor.cancelAll("getDates", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timerHandler != null && timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PARAM_SHOW_BUTTON_SELECT_ELEMENT, bShowButtonSelectElement);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after init has already set visibility from the intent extra, so only the field is
        // refreshed here.
        bShowButtonSelectElement = savedInstanceState.getBoolean(PARAM_SHOW_BUTTON_SELECT_ELEMENT);
    }
}
