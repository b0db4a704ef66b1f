/*
 * Builds and sends an acknowledgement for a category chosen earlier: the member picks an
 * individual or group recipient, ticks the category's options, writes a comment and confirms.
 * onCreate takes the member, the category from the shared AcknowledgeContext singleton and the
 * config from the intent; init then loads the member's groups in the background and builds one
 * checkbox per category field. select opens either a member search screen or a list of groups, and
 * onActivityResult stores the choice. send validates recipient, comment and ticked options, with
 * checkFields filling mCategory.valueSelected, then after confirmation setAcknowledge posts the
 * form in the background and closes the screen on success.
 */
package clubs.zerotwo.com.miclubapp.activities.aknowledge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubesActivity;
import clubs.zerotwo.com.miclubapp.dialogs.AlertMessageDialogFragmentListener;
import clubs.zerotwo.com.miclubapp.dialogs.SingleChoiceDialogFragment;
import clubs.zerotwo.com.miclubapp.employees.activities.ClubSimpleMemberFilterActivity_;
import clubs.zerotwo.com.miclubapp.net.ClubServiceClient;
import clubs.zerotwo.com.miclubapp.utils.Utils;
import clubs.zerotwo.com.miclubapp.view.ClubSimpleImageLoadingListener;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.ClubServerResponse;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.AcknowledgeContext;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.ClubAcknowledgeCategory;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.ClubAcknowledgeConfig;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.ClubAcknowledgeField;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.ClubAcknowledgeGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_club_aknowledge_create)
public class ClubCreateAknowledgeActivity extends ClubesActivity {

    /**
     * Key for the config both in the starting intent and in saved state.
     */
    public static final String CONFIG_DETAIL_PARAM = "CONFIG_DETAIL_PARAM";
    /**
     * Request codes that tell the two result sources apart in onActivityResult.
     */
    private static final int SHOW_FILTER_MEMBER = 17777;
    private static final int REQUEST_GROUPS = 27777;
    @ViewById
    LinearLayout parentFieldsLayout;
    @ViewById
    ProgressBar categoryProgress;
    @ViewById
    ImageView categoryImage;
    @ViewById
    RelativeLayout parentLayout;
    @ViewById
    EditText editText;
    @ViewById
    Button title;
    @ViewById
    Button selectType;
    @ViewById
    Button select;
    @ViewById
    View mServiceProgressView;
    @StringRes(R.string.action_set_acknowledge)
    String serverActionSetAcknowledge;
    ClubAcknowledgeCategory mCategory;
    ClubAcknowledgeConfig mConfig;
    ClubMember mMember;
    /**
     * Recipient mode taken from the index chosen in optionsPos: 0 means one member, any other
     * value means a group.
     */
    int type = 0;
    /**
     * Preselected index for the type dialog; always updated together with type.
     */
    int possel = 0;
    String[] optionsPos = new String[]{"Individual", "Grupo"};
    int posGroup = -1;
    /**
     * Chosen member for individual mode; cleared whenever the type changes.
     */
    ClubMember memberDelivery;
    /**
     * Stays null until getGroups succeeds, which select treats the same as having no groups.
     */
    List<ClubAcknowledgeGroup> groups;
    private ClubAcknowledgeGroup groupSelected;
    /**
     * Captured on the UI thread in send and read later by the background setAcknowledge.
     */
    String comment;
    DisplayMetrics displaymetrics;
    /**
     * Checkboxes in field order, rebuilt on each repaint.
     */
    List<View> mResultViews;


    @Bean
    ClubServiceClient service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMember = mContext.getMemberInfo(null);
        mCategory = AcknowledgeContext.getInstance().getmCategory();
        mConfig = getIntent().getParcelableExtra(CONFIG_DETAIL_PARAM);
        // finish() only schedules closing, so the rest of creation and init still run; later
        // methods guard against the same null category and member.
        if (mCategory == null) { // sin categoría no se puede mostrar esta actividad, se cierra
            this.finish();
        }
        if (mMember == null) { // sin socio no se puede mostrar esta actividad, se cierra
            this.finish();
        }
    }
         
    @AfterViews
    public void init(){
        parentClubLayout = parentLayout;
        mProgressView = mServiceProgressView;
        this.setupClubInfo(true, null);
        // getGroups runs on a background thread while setupInfoCategory is posted to the UI
        // thread, so the fields can appear before the groups arrive.
        this.getGroups();
        this.setupInfoCategory();
    }

    @UiThread
    public void setupInfoCategory(){
        if (mCategory != null) {
            displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Without a banner URL a placeholder is shown and the spinner is hidden directly.
            if (!TextUtils.isEmpty(mCategory.imageDetailBanner))
                ImageLoader.getInstance().displayImage(mCategory.imageDetailBanner, categoryImage,options,new ClubSimpleImageLoadingListener(categoryProgress));
            else {
                categoryImage.setImageResource(R.drawable.thumbail_empty);
                categoryProgress.setVisibility(View.GONE);
            }
            Utils.setupHeightImage(categoryImage, displaymetrics, 0.4087); // setting a fixed height
            this.repaintFields();
        }
        if (mConfig != null && !TextUtils.isEmpty(mConfig.labelAcknowledge)) {
            title.setText(mConfig.labelAcknowledge);
        }

    }

    @UiThread
    public void repaintFields(){
        // With no fields the previous checkboxes and mResultViews are left untouched.
        if (mCategory.fields == null)
            return;
        parentFieldsLayout.removeAllViews();
        mResultViews = new ArrayList<View>();
        // Each field's index becomes its checkbox id and its child position. checkFields relies on
        // this to map checked boxes back to mCategory.fields.
        for (int index = 0; index < mCategory.fields.size(); index++){
            final ClubAcknowledgeField field = mCategory.fields.get(index);
            final View contentView = this.createView(field,index);
            if (contentView != null) {
                parentFieldsLayout.addView(contentView);
            }
        }
    }


    private View createView(ClubAcknowledgeField pField,int position)
    {
        CheckBox checkBox = new CheckBox(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(params);
        checkBox.setText(pField.text);
        // The index is used as the view id as well as the child position.
        checkBox.setId(position);
        mResultViews.add(checkBox);
        return  checkBox;
    }


    /**
     * Rebuilds valueSelected from the ticked boxes, mapping child i to mCategory.fields[i]; it
     * assumes every child is a CheckBox. Example: with fields A, B, C and B and C ticked,
     * valueSelected becomes [B, C], aux becomes "B,C" and the method returns true.
     */
    private boolean checkFields() {
        mCategory.valueSelected = null;
        mCategory.valueSelected = new ArrayList<>();
        String aux = "";
        for (int index = 0; index < parentFieldsLayout.getChildCount(); index++) {
            CheckBox checkBox = (CheckBox) parentFieldsLayout.getChildAt(index);
            if (checkBox.isChecked()) {
                ClubAcknowledgeField field = mCategory.fields.get(index);
                mCategory.valueSelected.add(field);
                if (!TextUtils.isEmpty(aux)) {
                    aux += ",";
                }
                aux += checkBox.getText().toString();
            }
        }
        // aux only serves to detect that nothing was ticked.
        if (TextUtils.isEmpty(aux)) {
            showToastMessage(getString(R.string.must_select_category));
            return false;
        }
        return true;
    }



    @Click
    public void selectType(){
        // Changing the type resets the recipient and the button label, so a member picked in
        // individual mode is not carried into group mode.
        showListChoiceDialog(optionsPos, possel, getString(R.string.select_type), new SingleChoiceDialogFragment.SingleChoiceFragmentListener(){

            @Override
            public void onChoicesSelected(String contentData, int selected) {
                possel = selected;
                type = selected;
                if (!TextUtils.isEmpty(contentData)) {
                    selectType.setText(contentData);
                }
                select.setText(getString(R.string.select));
                memberDelivery = null;
                groupSelected = null;
            }
        });
    }
    @Click
    public void select(){
        // Individual mode opens the member search screen; its result returns under
        // SHOW_FILTER_MEMBER.
        if (type == 0) {
            Intent intent = new Intent(this, ClubSimpleMemberFilterActivity_.class);
            intent.putExtra("TITLE_EXTRA", getString(R.string.search_button));
            intent.putExtra("FILTER_EXTRA", "");
            startActivityForResult(intent, SHOW_FILTER_MEMBER);
        }else if (groups != null && groups.size()>0){
            String[] values = new String[groups.size()];
            for (int index = 0; index < groups.size();index++) {
                // Each entry is the group name between newlines followed by its member names
                // joined by ", ", e.g. "\nTeam\nmember1, member2".
                StringBuilder builder = new StringBuilder("\n"+groups.get(index).name+"\n");
                if (groups.get(index).members != null)
                    for (int pos = 0; pos < groups.get(index).members.size();pos++) {
                        builder.append(groups.get(index).members.get(pos).memberName);
                        if (pos != groups.get(index).members.size() -1)
                            builder.append(", ");
                    }
                values[index] = builder.toString();
            }
            // The row picked here comes back as an index into groups, since values is built in the
            // same order.
            this.showIntentList(this, values, null, REQUEST_GROUPS);
        }else
            showMessageOneButton(getString(R.string.no_groups_user), R.string.dialog_ok, null);
    }

    @Click
    public void send() {
        // Checks run in order: recipient, then comment, then ticked options; setAcknowledge runs
        // only after the positive confirmation button.
        if (type == 0 && memberDelivery == null) {
            showMessageOneButton(getString(R.string.must_select_member), R.string.dialog_ok, null);
            return;
        }else if (type != 0 && groupSelected == null) {
            showMessageOneButton(getString(R.string.must_select_group), R.string.dialog_ok, null);
            return;
        }

        comment = editText.getText().toString();
        // Clears any earlier error so it disappears once the comment is filled in.
        editText.setError(null);

        if (TextUtils.isEmpty(comment)) {
            editText.setError(getString(R.string.empty_field));
            return;
        }

        if (checkFields()) {
            showMessageTwoButton(getString(R.string.confirm_edit_profile_form), R.string.dialog_ok, R.string.dialog_cancel, new AlertMessageDialogFragmentListener(){

                @Override
                public void doButtonPositive() {
                    setAcknowledge();
                }

                @Override
                public void doButtonNegative() {}
            });
        }
    }

    /**
     * Failures are swallowed, leaving groups null, so select later shows the no-groups message;
     * only IllegalStateException is printed.
     */
    @Background(id = "getGroups")
    public void getGroups(){
        if (mMember == null)
            return;
        showProgressDialog(true);
        try{
            groups = service.getAcknowledgeGroups(mMember.idMember);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException iOe) {
        }catch (ClubServiceClient.TimeOutException timeOutException){
        }catch (ClubServiceClient.ServerDataException sse){
        }
        this.showProgressDialog(false);

    }

    @Background(id = "setAcknowledge")
    public void setAcknowledge(){
        if (mMember == null)
            return;
        showProgressDialog(true);
        try{
            MultiValueMap<String,String> params = new LinkedMultiValueMap<String,String>();
            params.add("action",serverActionSetAcknowledge);
            params.add(mContext.getKeyParamWSUserId(), mMember.idMember);
            // Reads valueSelected, which checkFields fills just before confirmation.
            params.add("Opciones",getValuesForm());
            // The type decides which recipient parameter is sent: the member id or the group id.
            if (type == 0)
                params.add("IDSocioReconocido", memberDelivery.idMember);
            else
                params.add("IDGrupoReconocimiento", groupSelected.id);

            params.add("IDCategoriaReconocimiento", mCategory.id);
            params.add("Comentario", comment);
            final ClubServerResponse response = service.sendPostAction(this, params);
            if (response.status) {
                showMessageOneButton(response.message,R.string.dialog_ok,new AlertMessageDialogFragmentListener(){

                    @Override
                    public void doButtonPositive() {
                        finish();
                    }

                    @Override
                    public void doButtonNegative() {
                    }
                });
            }
        } catch (IOException e) {
            showDialogResponse(getString(R.string.conection_error));
        }catch (ClubServiceClient.TimeOutException timeOutException){
             showDialogResponse(getString(R.string.conection_error));
        }catch (ClubServiceClient.ServerDataException sse){
            showDialogResponse(sse.getMessage());
        }
        this.showProgressDialog(false);
    }

    /**
     * Joins getDataPost() of each selected field inside brackets, e.g. two selected fields give
     * "[d1,d2]"; it returns "[]" when the category has no fields. A comma is added only once
     * something follows the opening bracket.
     */
    public String getValuesForm()
    {
        if (mCategory.fields == null)
            return "[]";
        StringBuilder sb = new StringBuilder("[");
        for (ClubAcknowledgeField  acknowledgeField :mCategory.valueSelected)
        {
            if (!sb.toString().equals("["))
                sb.append(",");
            sb.append(acknowledgeField.getDataPost());
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.showProgressDialog(false);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GROUPS && groups != null) {
                // The extra holds the list position as a string, used directly as an index into
                // groups.
                int posSelected = Integer.parseInt(data.getStringExtra("PARAM_ID_FOR_RESULT"));
                groupSelected = groups.get(posSelected);
                select.setText(groupSelected.name);
            }
            if (requestCode == SHOW_FILTER_MEMBER) {
                // The returned member is kept, and its name shown, only when it has an id.
                ClubMember picked = data.getParcelableExtra("REQUEST_FIELD_EXTRA");
                if (picked != null && !TextUtils.isEmpty(picked.idMember)) {
                    memberDelivery = picked;
                    select.setText(picked.memberName);
                }
            }

        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the config saved in onSaveInstanceState, replacing the value read from the
        // intent in onCreate.
        mConfig = savedInstanceState.getParcelable(CONFIG_DETAIL_PARAM);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CONFIG_DETAIL_PARAM,mConfig);
    }
}
