/*
 * Tests for the children list adapter. Each case builds a Child from JSON, binds it as the
 * adapter's only row, taps that row's absence and meal buttons, and then checks labels,
 * backgrounds and the listener callbacks recorded in calls. The absence button's label and
 * callback depend on whether the child's absence range has already ended before today. The meal
 * button depends on whether specialregime equals the adapter's minimum available date, and on
 * whether the child is absent that day. The calls list is shared by every bind in a test and is
 * cleared between groups of cases.
 */
package com.as.stilmoda.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.as.stilmoda.AppHarness;
import com.as.stilmoda.GalleryItemViewer;
import com.as.stilmoda.R;
import com.as.stilmoda.model.Child;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ChildrenListAdapterTest extends AppHarness {

    private final GalleryItemViewer activity = open(GalleryItemViewer.class);
    /**
     * The adapter is built on a real activity so it can inflate rows and read string resources.
     */
    private final ChildrenListAdapter adapter = new ChildrenListAdapter(activity);
    private final List<String> calls = new ArrayList<>();

    /**
     * Gives an ISO date string relative to today. For example, -5 gives the day five days before
     * today, and 0 gives today.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /**
     * The range is optional. When it is given, its first two entries become the start and end of
     * one absence in absence_new. The tests pass the absent value "0000-00-00" together with no
     * range for the no-absence case.
     */
    private Child child(String absent, String specialregime, String allergy, int verified, String... range) throws Exception {
        JSONArray absences = new JSONArray();
        if (range.length > 0) {
            absences.put(new JSONObject().put("date_start", range[0]).put("date_end", range[1]));
        }
        return new Child(new JSONObject().put("id", 7).put("firstname", "Ada").put("lastname", "Neri").put("absent", absent)
                .put("birthdate", "0000-00-00").put("user_id", 1).put("allergy", allergy).put("allergy_verified", verified)
                .put("specialregime", specialregime).put("absence_new", absences));
    }

    /** Binds the child to a row, taps its absence and meal buttons, and gives the row. */
    private View bind(Child child) {
        // Replacing the list with just this child makes position 0 always show it.
        adapter.setChildren(List.of(child));
        View row = adapter.getView(0, null, new ListView(activity));
        row.findViewById(R.id.btn_mark_absent).performClick();
        row.findViewById(R.id.btn_blank_meal).performClick();
        return row;
    }

    private static int background(View row, int id) {
        // getCreatedFromResId returns the drawable resource the background was inflated from, so
        // backgrounds can be compared by resource id.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void absenceLabelsAndCallbacksFollowTheRangeAgainstToday() throws Exception {
        adapter.setListener(new ChildrenListAdapter.OnChildListClickListener() {
            public void onAbsentBtnClicked(int pos, Child c) { calls.add("absent"); }
            public void onRevokeAbsentBtnClicked(int pos, Child c) { calls.add("revokeAbsent"); }
            public void onNoMealBtnClicked(int pos, Child c) { calls.add("meal"); }
            public void onRevokeNoMealBtnClicked(int pos, Child c) { calls.add("revokeMeal"); }
            public void onDeleteChildBtnClicked(int pos, Child c) { calls.add("delete"); }
        });
        String markAbsent = activity.getString(R.string.mark_absent);
        String revertAbsent = activity.getString(R.string.revert_absent);

        // With no absence, the row shows the mark label on a blue background and an empty second
        // line. Its taps give absent and meal, and delete fires its own callback.
        View none = bind(child("0000-00-00", "", "", 0));
        assertEquals(markAbsent, text(none, R.id.btn_mark_absent));
        assertEquals(R.drawable.blue_btn, background(none, R.id.btn_mark_absent));
        assertEquals("", text(none, R.id.tv_date_of_birth));
        none.findViewById(R.id.tv_delete).performClick();
        assertEquals(List.of("absent", "meal", "delete"), calls);

        calls.clear();
        // A range that ended two days ago counts as no current absence, so the row still offers
        // marking and records absent. Ranges that cover today or start in the future offer
        // reverting and record revokeAbsent, as the combined call list below shows.
        View past = bind(child(day(-5), "", "", 0, day(-5), day(-2)));
        assertEquals(markAbsent, text(past, R.id.btn_mark_absent));
        View spanning = bind(child(day(-1), "", "", 0, day(-1), day(1)));
        assertEquals(revertAbsent, text(spanning, R.id.btn_mark_absent));
        assertEquals(R.drawable.rect_red_btn, background(spanning, R.id.btn_mark_absent));
        // While absent, the birth-date line shows the absence period instead.
        assertTrue(text(spanning, R.id.tv_date_of_birth).startsWith("Assente dal: "));
        View future = bind(child(day(2), "", "", 0, day(2), day(4)));
        assertEquals(revertAbsent, text(future, R.id.btn_mark_absent));
        assertEquals(List.of("absent", "meal", "revokeAbsent", "meal", "revokeAbsent", "meal"), calls);

        calls.clear();
        // A specialregime equal to the minimum available date switches the meal button to the
        // revert label on a red background, and a tap records revokeMeal instead of meal.
        View plain = bind(child("0000-00-00", adapter.getMinAvailableDate(), "", 0));
        assertEquals(activity.getString(R.string.revert_special_regime), text(plain, R.id.btn_blank_meal));
        assertEquals(R.drawable.rect_red_btn, background(plain, R.id.btn_blank_meal));
        assertEquals(List.of("absent", "revokeMeal"), calls);
        View absentOnThatDay = bind(child(adapter.getMinAvailableDate(), "", "", 0, adapter.getMinAvailableDate(), adapter.getMinAvailableDate()));
        // An absence covering exactly the minimum available date disables the meal button and
        // keeps its plain label.
        assertFalse(absentOnThatDay.findViewById(R.id.btn_blank_meal).isEnabled());
        assertEquals(activity.getString(R.string.blank_meal), text(absentOnThatDay, R.id.btn_blank_meal));
    }

    @Test
    public void allergyLabelShowsOnlyWhatIsKnown() throws Exception {
        View verified = bind(child("0000-00-00", "", "Uova", 1));
        assertTrue(text(verified, R.id.tv_allergy).endsWith("Uova"));
        // Unverified allergy text is replaced by the unverified label. An empty allergy hides the
        // label with INVISIBLE, which keeps its layout space.
        assertEquals(activity.getString(R.string.allergyunverified), text(bind(child("0000-00-00", "", "Uova", 0)), R.id.tv_allergy));
        assertEquals(View.INVISIBLE, bind(child("0000-00-00", "", "", 0)).findViewById(R.id.tv_allergy).getVisibility());
        // A verified allergy does not disable the meal button.
        assertTrue(((Button) verified.findViewById(R.id.btn_blank_meal)).isEnabled());
    }
}
