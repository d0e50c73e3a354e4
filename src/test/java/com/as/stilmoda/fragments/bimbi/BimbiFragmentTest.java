/*
 * Tests for the children page of the home screen, run against the harness's server. They cover
 * listing and refreshing, marking and reverting an absence through the calendar dialog, a refused
 * absence, asking for and reverting a plain meal, deleting a child, and a recreated view answering
 * each request once. open stores the user and sets home and page, which every other helper reads.
 * Row buttons reload the list before their dialog is used, so tap waits for the repository to hold
 * children again. Calendar days are found by searching the view tree for a cell whose tag equals
 * the calendar's key for that day.
 */
package com.as.stilmoda.fragments.bimbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.archit.calendardaterangepicker.customviews.CalendarDateRangeManagerImpl;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import com.archit.calendardaterangepicker.customviews.DateView;
import com.as.stilmoda.AppHarness;
import com.as.stilmoda.CalendarDialog;
import com.as.stilmoda.HomeActivity;
import com.as.stilmoda.R;
import com.as.stilmoda.adapter.ChildrenListAdapter;
import com.as.stilmoda.model.Child;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BimbiFragmentTest extends AppHarness {

    /**
     * The toast text shown when a request is accepted.
     */
    private static final String TAKEN = "Abbiamo preso in carico la tua richiesta";

    private HomeActivity home;
    private BimbiFragment page;

    /**
     * The user is stored before the home screen opens so the page can load that user's children.
     */
    private BimbiFragment open(JSONObject user) {
        storeUser(user);
        home = open(HomeActivity.class);
        page = fragment(home, BimbiFragment.class);
        return page;
    }

    /** Opens the children page of a new user who has these children, once they are listed. */
    private void openWithChildren(String parent, String... children) throws Exception {
        JSONObject user = newUser(parent, "segreta");
        String[] names = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            addChild(user, children[i], "");
            // The expected full names are the given first names followed by Test, in the order the
            // children were added.
            names[i] = children[i] + " Test";
        }
        open(user);
        waitForNames(names);
    }

    private ChildrenListAdapter adapter() {
        return (ChildrenListAdapter) page.listView.getAdapter();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            names.add(adapter().getItem(i).getFullName());
        }
        return names;
    }

    private void waitForNames(String... expected) {
        // The list loads asynchronously, so the test waits instead of asserting. List equality
        // also checks the order.
        waitFor(() -> names().equals(List.of(expected)));
    }

    private View row(int position) {
        // A fresh row view is built from the adapter each time, so it reflects the adapter's
        // current data after a reload.
        return adapter().getView(position, null, page.listView);
    }

    /** Row buttons reload the list first, as a user waits for it before confirming. */
    private void tap(View button) {
        click(button);
        // The wait ends only when the repository's children LiveData holds a non-empty list.
        waitFor(() -> !BimbiRepository.getInstance().getChildrens().getValue().isEmpty());
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the work started by the button click run before the test reads its outcome.
        idle();
    }

    private View calendarDialog() {
        // The calendar dialog is looked up by its fragment tag on the home screen's fragment
        // manager.
        return ((CalendarDialog) home.getSupportFragmentManager().findFragmentByTag("calendarDialog")).requireView();
    }

    private DateRangeCalendarView calendar() {
        return calendarDialog().findViewById(R.id.cdrvCalendar);
    }

    /** Taps today's cell, whose tag is the calendar's key for today at midnight. */
    private void pickToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        day(calendar(), DateView.Companion.getContainerKey(today)).performClick();
    }

    /**
     * Depth-first search for the first view whose tag equals the key. It returns null when nothing
     * in the tree matches.
     */
    private static View day(View view, Object key) {
        if (key.equals(view.getTag())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = day(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void okCalendar() {
        calendarDialog().findViewById(R.id.btn_okay).performClick();
        idle();
    }

    @Test
    public void listsTheStoredUsersChildrenAndReloads() throws Exception {
        JSONObject user = newUser("Elena", "segreta");
        open(user);
        // A new user has no children, so the empty-list text is visible and no names are shown.
        waitFor(() -> page.emptyTv.getVisibility() == View.VISIBLE && names().isEmpty());

        addChild(user, "Anna", "Glutine");
        addChild(user, "Bruno", "");
        // Children added after the page loaded appear only after refresh is pressed.
        click(page.requireView().findViewById(R.id.imgRefresh));
        waitForNames("Anna Test", "Bruno Test");
        assertEquals(View.GONE, page.emptyTv.getVisibility());
        View anna = row(0);
        // An allergy entered with a new child shows as unverified, and a child with no allergy has
        // the label hidden.
        assertEquals(home.getString(R.string.allergyunverified), text(anna, R.id.tv_allergy));
        assertEquals(home.getString(R.string.mark_absent), text(anna, R.id.btn_mark_absent));
        assertEquals(home.getString(R.string.blank_meal), text(anna, R.id.btn_blank_meal));
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.tv_allergy).getVisibility());
    }

    @Test
    public void absenceIsMarkedThenRevertedThroughTheCalendar() throws Exception {
        openWithChildren("Carlo", "Giulia");

        tap(row(0).findViewById(R.id.btn_mark_absent));
        // The calendar is editable when marking an absence and read-only when reverting one.
        assertTrue(calendar().isEditable());
        // Reflection reads the private date range manager so the test can check which days can be
        // selected.
        Field manager = DateRangeCalendarView.class.getDeclaredField("mDateRangeCalendarManager");
        manager.setAccessible(true);
        CalendarDateRangeManagerImpl window = (CalendarDateRangeManagerImpl) manager.get(calendar());
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, 6);
        last.add(Calendar.DATE, -1);
        // The selectable window runs up to six months from today minus one day. The day one month
        // past that end is outside the window.
        assertTrue(window.isSelectableDate(last));
        last.add(Calendar.MONTH, 1);
        assertFalse(window.isSelectableDate(last));
        pickToday();
        assertEquals(TAKEN, toastAfter(this::okCalendar));
        waitFor(() -> adapter().getCount() == 1 && adapter().getItem(0).getAbsentStart() != null);
        View marked = row(0);
        assertEquals(home.getString(R.string.revert_absent), text(marked, R.id.btn_mark_absent));
        // After marking only today, both ends of the absence text are today, formatted as
        // dd.MM.yyyy.
        String day = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date());
        assertEquals("Assente dal: " + day + " al " + day, text(marked, R.id.tv_date_of_birth));

        tap(marked.findViewById(R.id.btn_mark_absent));
        assertFalse(calendar().isEditable());
        assertEquals(TAKEN, toastAfter(this::okCalendar));
        // Reverting clears the child's absence start once the list reloads.
        waitFor(() -> adapter().getCount() == 1 && adapter().getItem(0).getAbsentStart() == null);
        assertEquals(home.getString(R.string.mark_absent), text(row(0), R.id.btn_mark_absent));
    }

    @Test
    public void anotherChildsDialogDoesNotPostTheEarlierRange() throws Exception {
        openWithChildren("Ivo", "Ada", "Bea");
        tap(row(0).findViewById(R.id.btn_mark_absent));
        pickToday();
        assertEquals(TAKEN, toastAfter(this::okCalendar));
        waitFor(() -> adapter().getCount() == 2 && adapter().getItem(0).getAbsentStart() != null);

        // The toast count before the second child's dialog. Pressing ok there without picking a
        // day must post nothing, so the second child stays not absent and no new toast is shown.
        int toasts = ShadowToast.shownToastCount();
        tap(row(1).findViewById(R.id.btn_mark_absent));
        okCalendar();
        click(page.requireView().findViewById(R.id.imgRefresh));
        waitFor(() -> adapter().getCount() == 2);
        assertNull(adapter().getItem(1).getAbsentStart());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void aRecreatedViewAnswersEachRequestOnce() throws Exception {
        openWithChildren("Lia", "Ugo");
        // Detaching and reattaching the page rebuilds its view while keeping the fragment. Each
        // confirmation must still show exactly one toast.
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        waitForNames("Ugo Test");

        tap(row(0).findViewById(R.id.btn_blank_meal));
        int toasts = ShadowToast.shownToastCount();
        assertEquals(TAKEN, toastAfter(this::confirm));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedAbsenceShowsTheFailureText() throws Exception {
        openWithChildren("Dario", "Leo");
        Child leo = adapter().getItem(0);
        tap(row(0).findViewById(R.id.btn_mark_absent));
        pickToday();
        // A variation for this child is posted straight to the server beforehand. The page's own
        // request after ok is then expected to fail and show the failure text.
        call("https://api.example/buonoapranzo_scuole/api/2.2/child-variation.php", "child_id", "" + leo.getId(), "date", "2026-01-01", "type", "1030");
        assertTrue(toastAfter(this::okCalendar).startsWith("Non è stato possibile inserire l'assenza."));
    }

    @Test
    public void plainMealIsAskedForTheEarliestDayThenReverted() throws Exception {
        openWithChildren("Fabio", "Pietro");

        tap(row(0).findViewById(R.id.btn_blank_meal));
        assertEquals(TAKEN, toastAfter(this::confirm));
        // The plain meal is requested for the adapter's minimum available date, which becomes the
        // child's specialregime.
        waitFor(() -> adapter().getCount() == 1 && adapter().getItem(0).getSpecialregime().equals(adapter().getMinAvailableDate()));
        Button meal = row(0).findViewById(R.id.btn_blank_meal);
        assertEquals(home.getString(R.string.revert_special_regime), meal.getText().toString());

        tap(meal);
        assertEquals(TAKEN, toastAfter(this::confirm));
        waitFor(() -> adapter().getCount() == 1 && adapter().getItem(0).getSpecialregime().isEmpty());
        assertEquals(home.getString(R.string.blank_meal), text(row(0), R.id.btn_blank_meal));
    }

    @Test
    public void deleteAsksThenRemovesTheChild() throws Exception {
        openWithChildren("Gino", "Sara", "Tommaso");

        tap(row(0).findViewById(R.id.tv_delete));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The delete dialog names the child at the tapped row.
        assertTrue(message.getText().toString().contains("Sara"));
        assertEquals(TAKEN, toastAfter(this::confirm));
        // Only the other child remains after the deletion.
        waitForNames("Tommaso Test");
    }
}
