/*
 * Member search screen. It shows the title and initial filter text from the intent, and the search
 * button runs the query through ClubServiceClient on a background thread. Results are drawn as
 * member names on the UI thread. Tapping a name finishes with RESULT_OK and that member as a
 * Parcelable under REQUEST_FIELD_EXTRA.
 */
package clubs.zerotwo.com.miclubapp.employees.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubesActivity;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_club_simple_member_filter)
public class ClubSimpleMemberFilterActivity extends ClubesActivity {

    @Extra("TITLE_EXTRA")
    String titleExtra;
    @Extra("FILTER_EXTRA")
    String filterExtra;

    @ViewById
    EditText filterText;
    @ViewById
    ListView listView;
    @ViewById
    View mServiceProgressView;

    @Bean
    ClubServiceClient service;

    List<ClubMember> members;

    @AfterViews
    void init() {
        // The base class's showProgressDialog toggles mProgressView, so it is pointed at this
        // layout's view before any search can run.
        mProgressView = mServiceProgressView;
        setTitle(titleExtra);
        filterText.setText(filterExtra);
    }

    @Click
    void search() {
        searchMembers(filterText.getText().toString());
    }

    /**
     * Runs off the UI thread; the progress and message helpers post their view work to it
     * themselves.
     */
    @Background(id = "searchMembers")
    void searchMembers(String text) {
        showProgressDialog(true);
        try {
            // When an exception is thrown, members keeps its previous value, and that list is the
            // one redrawn.
            members = service.searchMembers(text);
            if (members == null)
                showDialogResponse(getString(R.string.server_not_found));
        } catch (IOException | ClubServiceClient.TimeOutException e) {
            showDialogResponse(getString(R.string.conection_error));
        } catch (ClubServiceClient.ServerDataException sse) {
            showDialogResponse(sse.getMessage());
        }
        // Reached after success and after every caught error, so the spinner is hidden and the
        // list refreshed either way.
        showProgressDialog(false);
        showMembers();
    }

    @UiThread
    void showMembers() {
        List<String> names = new ArrayList<>();
        // A null result draws an empty list.
        if (members != null)
            for (ClubMember member : members)
                names.add(member.memberName);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @ItemClick(R.id.listView)
    void memberSelected(int position) {
        // Row positions match indexes into members because the names were built in the same order.
        setResult(RESULT_OK, new Intent().putExtra("REQUEST_FIELD_EXTRA", members.get(position)));
        finish();
    }
}
