/*
 * Robolectric tests that drive the reservation dates, acknowledgement and member search screens
 * against a local HTTP stub. setUp makes annotated background tasks run inline, seeds the shared
 * ClubContext and AcknowledgeContext singletons, and starts the stub. The stub's URL reaches
 * ClubServiceClient through the clubservice.url property. Helpers open screens, drain the main
 * looper so posted UI work lands, and read or click views and the latest dialog. Tests change the
 * shared member, service and stub between steps.
 */
package clubs.zerotwo.com.miclubapp.activities.aknowledge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import clubs.zerotwo.com.miclubapp.R;
import clubs.zerotwo.com.miclubapp.activities.ClubListActivity;
import clubs.zerotwo.com.miclubapp.activities.ClubReservationDatesActivity;
import clubs.zerotwo.com.miclubapp.activities.ClubReservationDatesActivity_;
import clubs.zerotwo.com.miclubapp.employees.activities.ClubSimpleMemberFilterActivity_;
import clubs.zerotwo.com.miclubapp.wrappers.ClubContext;
import clubs.zerotwo.com.miclubapp.wrappers.ClubMember;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.AcknowledgeContext;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.ClubAcknowledgeCategory;
import clubs.zerotwo.com.miclubapp.wrappers.acknowledgesc.ClubAcknowledgeConfig;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.ClubReservation;
import clubs.zerotwo.com.miclubapp.wrappers.reservations.core.ClubReservationStrategy;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.*;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.ClubServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ClubScreensTest {

    /**
     * Member fixtures: the first, id 8, is the one every acknowledgement test picks, and the
     * search for "lu" is expected to match only it.
     */
    private static final String LUIS = "{\"idMember\":\"8\",\"memberName\":\"Luis\"}";
    private static final String MEMBERS = "[" + LUIS + ",{\"idMember\":\"9\",\"memberName\":\"Juana\"}]";
    private ClubServiceStub stub;
    /**
     * These are the very objects stored in the singletons, so changing member.idMember or a
     * service field changes what the screens read.
     */
    private final ClubMember member = new ClubMember();
    private final ClubReservation service = new ClubReservation();
    private final ClubReservationStrategy strategy = new ClubReservationStrategy(service);

    @Before
    public void setUp() throws Exception {
        // Each task runs on the caller's thread, so background searches and loads finish before
        // the click or setup returns.
        BackgroundExecutor.setExecutor(Runnable::run);
        member.idMember = "7";
        ClubContext.getInstance().setMemberInfo(member);
        service.id = "5";
        ClubContext.getInstance().setCurrentReservation(strategy);
        AcknowledgeContext.getInstance().setmCategory(new Gson().fromJson(
                "{\"id\":\"3\",\"fields\":[{\"id\":\"11\",\"text\":\"Liderazgo\"},{\"id\":\"12\",\"text\":\"Servicio\"}]}",
                ClubAcknowledgeCategory.class));
        // The third date's service is switched from 5 to 6, leaving two dates for service 5; the
        // first test's count of 2 expects that third date to be left out.
        startStub(date("2026-12-20", 0), date("2026-12-21", 0), date("2026-12-20", 0).replace("\"5\"", "\"6\""));
    }

    @After
    public void tearDown() {
        // Stops this test's stub, including one that startStub put in place partway through the
        // test.
        stub.stop();
    }

    private void startStub(String... dates) throws Exception {
        // A running stub is stopped before it is replaced. With no dates the JSON omits the dates
        // key entirely, which the server-error test uses.
        if (stub != null)
            stub.stop();
        // Only member 7 has a group; any other id, such as 9, has none.
        stub = new ClubServiceStub("{" + (dates.length > 0 ? "\"dates\":[" + String.join(",", dates) + "]," : "")
                + "\"groups\":{\"7\":[{\"id\":\"g1\",\"name\":\"Equipo\",\"members\":" + MEMBERS + "}]},\"members\":" + MEMBERS + "}");
        // The client reads this property on every request, so screens opened afterwards reach the
        // new stub.
        System.setProperty("clubservice.url", stub.url());
    }

    /** A date of service 5 opening openIn ms after the next whole second; open when openIn is 0. */
    private static String date(String day, long openIn) {
        // The quoted literal inside the pattern splits one formatted instant into the
        // reservationDate and reservationHour values, giving …","reservationHour":"12:00:02.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'\",\"reservationHour\":\"'HH:mm:ss");
        // Matches the GMT value -05:00 sent in the same record, so the screen reads back the same
        // instant.
        format.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
        return "{\"service\":\"5\",\"date\":\"" + day + "\",\"reservationDate\":\""
                + format.format(new Date((System.currentTimeMillis() / 1000 + 1) * 1000 + openIn))
                + "\",\"GMT\":\"-05:00\",\"available\":\"" + (openIn == 0 ? "S" : "N") + "\"}";
    }

    private static void idle() {
        // Runs tasks posted to the main looper, such as runOnUiThread and @UiThread work, which
        // otherwise stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message() {
        idle();
        // Reads the text of the most recent dialog, which must be an AlertDialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static void click(Activity activity, int id) {
        // Idling after the click lets the dialogs and list updates posted by the handler appear.
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Builds the generated dates screen through create, start and resume, then drains posted work
     * so the loaded list is in place.
     */
    private static ClubReservationDatesActivity open(boolean showButton) {
        Intent intent = new Intent().putExtra(ClubReservationDatesActivity.PARAM_SHOW_BUTTON_SELECT_ELEMENT, showButton);
        ClubReservationDatesActivity activity = Robolectric.buildActivity(ClubReservationDatesActivity_.class, intent).setup().get();
        idle();
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    private static View row(Activity activity, int position) {
        // Binds a fresh row view for a position, so rows can be checked without any layout pass.
        return list(activity).getAdapter().getView(position, null, list(activity));
    }

    private static ClubCreateAknowledgeActivity_ openAcknowledge() {
        ClubAcknowledgeConfig config = new ClubAcknowledgeConfig();
        config.labelAcknowledge = "Reconocer";
        Intent intent = new Intent().putExtra(ClubCreateAknowledgeActivity.CONFIG_DETAIL_PARAM, config);
        // The config carries the label expected as the screen title.
        ClubCreateAknowledgeActivity_ activity = Robolectric.buildActivity(ClubCreateAknowledgeActivity_.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void chooseType(Activity activity, int position) {
        click(activity, R.id.selectType);
        // Picks from the list shown by the type button; in these tests position 0 means member and
        // 1 means group.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(position);
        idle();
    }

    private static void pickLuis(Activity activity) {
        click(activity, R.id.select);
        // Instead of running the search screen, the started intent is answered directly with a
        // member result, in the form the search screen returns.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("REQUEST_FIELD_EXTRA", new Gson().fromJson(LUIS, ClubMember.class)));
    }

    @Test
    public void datesOpenWithTheServiceDatesAndTheAllowedButtons() {
        // Both the service flag and the intent extra are set, and filterDate and parentElement are
        // expected to be visible.
        service.isAllowButtonSearchDate = true;
        Activity activity = open(true);
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals("2026-12-21", text(row(activity, 1), android.R.id.text1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterDate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.parentElement).getVisibility());
    }

    @Test
    public void datesOpeningReportsServerErrorsAndSkipsAServiceWithoutId() throws Exception {
        // With no member id, the screen is expected to show the missing-field message and set no
        // adapter.
        member.idMember = null;
        Activity activity = open(false);
        assertEquals("Falta el campo IDSocio", message());
        assertNull(list(activity).getAdapter());
        member.idMember = "7";
        // An answer without dates gives the no-response message; stopping the stub then gives the
        // connection error.
        startStub();
        open(false);
        assertEquals("No se obtuvo respuesta del servidor", message());
        stub.stop();
        open(false);
        assertEquals("Error de conexión", message());
        // Resetting dialogs lets the last check show that a service without an id raises no dialog
        // at all.
        ShadowDialog.reset();
        service.id = null;
        assertNull(list(open(false)).getAdapter());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void datesCountdownSplitsTheTimeLeftAndOpensTheDateOnceItPasses() throws Exception {
        // The first date opens under two seconds from now. 90061000 ms is 86400000 + 3600000 +
        // 60000 + 1000, shown as 1 days 01:01:0x, with the last digit depending on timing.
        startStub(date("2026-12-20", 1000), date("2026-12-21", 90061000));
        Activity activity = open(false);
        assertTrue(text(row(activity, 0), android.R.id.text2).startsWith("Abre en 0 días 00:00:0"));
        assertTrue(text(row(activity, 1), android.R.id.text2).matches("Abre en 1 días 01:01:0[01]"));
        row(activity, 0).performClick();
        // Clicking a closed date does not select it.
        assertNull(service.dateSelected);
        // The real sleep passes the opening instant, and idling one virtual second lets the
        // countdown update run.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", text(row(activity, 0), android.R.id.text2));
        row(activity, 0).performClick();
        assertEquals("2026-12-20", service.dateSelected);
    }

    @Test
    public void datesFilterByDayReloadsTheDatesOfThePickedDay() {
        service.isAllowButtonSearchDate = true;
        Activity activity = open(false);
        click(activity, R.id.filterDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December because the picker's months are 0-based; the list reloads with the
        // single service-5 date of that day.
        picker.updateDate(2026, 11, 21);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("2026-12-21", text(row(activity, 0), android.R.id.text1));
    }

    @Test
    public void datesChoosingAnOpenDateStoresItAndMovesToElementSelection() {
        Activity activity = open(false);
        // Row 1 opened with openIn 0, so the click records its day, sets the next state and closes
        // the screen.
        row(activity, 1).performClick();
        assertEquals("2026-12-21", service.dateSelected);
        assertEquals("ELEMENT_DATE_SELECTION", strategy.getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void datesLoadedWhileTheScreenIsAwayShowOnReturn() throws Exception {
        // The latch holds the executor's only thread, so the screen's background load queues
        // behind it until after pause and stop.
        CountDownLatch gate = new CountDownLatch(1);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(() -> gate.await(5, TimeUnit.SECONDS));
        BackgroundExecutor.setExecutor(executor);
        ActivityController<?> screen = Robolectric.buildActivity(ClubReservationDatesActivity_.class).setup().pause().stop();
        // Releasing the latch and draining the executor completes the load while the screen is
        // stopped; the result must still appear after restart and resume.
        gate.countDown();
        executor.shutdown();
        executor.awaitTermination(5, TimeUnit.SECONDS);
        screen.restart().resume();
        idle();
        assertEquals(2, list(screen.get()).getAdapter().getCount());
    }

    @Test
    public void datesNextButtonMovesToElementSelection() {
        // The next button's state change is checked on the shared strategy.
        click(open(true), R.id.buttonNext);
        assertEquals("NAVIGATION_FOR_ELEMENT_SELECTION", strategy.getState());
    }

    @Test
    public void acknowledgeOpensWithBannerTitleFieldsAndGroupsAndClosesWithoutCategoryOrMember() {
        ClubCreateAknowledgeActivity_ activity = openAcknowledge();
        // The category has no banner image, so the empty thumbnail resource is expected.
        assertEquals(R.drawable.thumbail_empty, shadowOf(activity.categoryImage.getDrawable()).getCreatedFromResId());
        assertEquals("Reconocer", activity.title.getText().toString());
        // One checkbox per category field, in field order.
        assertEquals(2, activity.parentFieldsLayout.getChildCount());
        assertEquals("Servicio", ((CheckBox) activity.parentFieldsLayout.getChildAt(1)).getText().toString());
        assertEquals("Equipo", activity.groups.get(0).name);
        // Each missing precondition, first no member and then no category, should close the screen
        // right after it opens.
        ClubContext.getInstance().setMemberInfo(null);
        assertTrue(openAcknowledge().isFinishing());
        ClubContext.getInstance().setMemberInfo(member);
        AcknowledgeContext.getInstance().setmCategory(null);
        assertTrue(openAcknowledge().isFinishing());
    }

    @Test
    public void acknowledgeTypeChoiceSetsItsLabelAndClearsTheRecipient() {
        ClubCreateAknowledgeActivity_ activity = openAcknowledge();
        // A recipient is picked first, so the type change can be seen to clear it.
        pickLuis(activity);
        assertEquals("Luis", activity.select.getText().toString());
        chooseType(activity, 1);
        assertEquals("Grupo", activity.selectType.getText().toString());
        assertEquals("Seleccionar", activity.select.getText().toString());
        assertNull(activity.memberDelivery);
    }

    @Test
    public void acknowledgeGroupRecipientIsPickedFromTheListOrReportedMissing() {
        ClubCreateAknowledgeActivity_ activity = openAcknowledge();
        chooseType(activity, 1);
        click(activity, R.id.select);
        Intent groups = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Each group row is a leading line break, the group name, then the member names joined
        // with ", ".
        assertArrayEquals(new String[]{"\nEquipo\nLuis, Juana"}, groups.getStringArrayExtra(ClubListActivity.VALUES_EXTRA));
        ClubListActivity picker = Robolectric.buildActivity(ClubListActivity.class, groups).setup().get();
        // The row tap happens in a real ClubListActivity, and its result intent is handed back to
        // the acknowledgement screen.
        picker.getListView().performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(groups, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Equipo", activity.select.getText().toString());

        // Member 9 has no groups, so the group pick reports that none are assigned.
        member.idMember = "9";
        activity = openAcknowledge();
        chooseType(activity, 1);
        click(activity, R.id.select);
        assertEquals("No tiene grupos asignados", message());
    }

    @Test
    public void acknowledgeSendChecksRecipientThenCommentThenOptions() {
        ClubCreateAknowledgeActivity_ activity = openAcknowledge();
        // Validation order: the recipient for the chosen type, then the comment field error, then
        // at least one option as a toast; nothing gets posted.
        click(activity, R.id.send);
        assertEquals("Debe seleccionar un socio", message());
        chooseType(activity, 1);
        click(activity, R.id.send);
        assertEquals("Debe seleccionar un grupo", message());
        chooseType(activity, 0);
        pickLuis(activity);
        click(activity, R.id.send);
        assertEquals("Este campo es obligatorio", activity.editText.getError().toString());
        activity.editText.setText("Gracias");
        click(activity, R.id.send);
        assertEquals("Debe seleccionar al menos una opción", ShadowToast.getTextOfLatestToast());
        assertTrue(stub.acknowledges.isEmpty());
    }

    @Test
    public void acknowledgeSendPostsAfterConfirmationAndOkCloses() {
        ClubCreateAknowledgeActivity_ activity = openAcknowledge();
        pickLuis(activity);
        activity.editText.setText("Gracias");
        // Checking both fields makes the options 11 and 12, in field order.
        for (int index = 0; index < 2; index++)
            ((CheckBox) activity.parentFieldsLayout.getChildAt(index)).setChecked(true);
        click(activity, R.id.send);
        assertEquals("¿Desea enviar la información?", message());
        ok();
        // A TreeMap sorts the posted keys so the string comparison is stable; IDSocio is the
        // sender, 7, and IDSocioReconocido is the picked member, 8.
        assertEquals("{Comentario=Gracias, IDCategoriaReconocimiento=3, IDClub=124, IDSocio=7, IDSocioReconocido=8, "
                + "Opciones=[11,12], action=setReconocimiento}", new TreeMap<>(stub.acknowledges.get(0)).toString());
        assertEquals("Reconocimiento enviado", message());
        ok();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void memberSearchListsMatchingMembersAndReturnsThePickedOne() {
        Intent intent = new Intent().putExtra("TITLE_EXTRA", "Buscar").putExtra("FILTER_EXTRA", "lu");
        Activity search = Robolectric.buildActivity(ClubSimpleMemberFilterActivity_.class, intent).setup().get();
        // The search uses the "lu" text prefilled from FILTER_EXTRA, which matches only the first
        // member fixture.
        click(search, R.id.search);
        assertEquals(1, list(search).getAdapter().getCount());
        list(search).performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The picked member comes back as a Parcelable extra under REQUEST_FIELD_EXTRA.
        ClubMember picked = shadowOf(search).getResultIntent().getParcelableExtra("REQUEST_FIELD_EXTRA");
        assertEquals("Luis", picked.memberName);
    }
}
