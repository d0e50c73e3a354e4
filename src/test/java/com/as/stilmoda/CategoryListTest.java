/*
 * Tests the meals list: with the seeded user it is reached from the children page and shows the
 * 30-day total, a first row with name, date and meal type, a refresh that keeps one row, and a
 * back button that finishes; a new user with no meals sees the alert instead of the list.
 */
package com.as.stilmoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.as.stilmoda.fragments.bimbi.BimbiFragment;

import org.junit.Test;

import java.time.LocalDate;

public class CategoryListTest extends AppHarness {

    @Test
    public void mealButtonListsTheLastThirtyDaysAndRefreshes() throws Exception {
        storeUser(seededUser());
        HomeActivity home = open(HomeActivity.class);
        // Robolectric records the started activity instead of running it, so the test opens
        // CategoryList with that intent itself.
        click(fragment(home, BimbiFragment.class).requireView().findViewById(R.id.imgBimbi));
        Intent intent = shadowOf(home).getNextStartedActivity();
        CategoryList meals = open(CategoryList.class, intent);
        ListView list = meals.findViewById(R.id.listCategory);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Totale pasti negli ultimi 30 giorni: 1", text(meals.getWindow().getDecorView(), R.id.tv_total_meal));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Luca Bianchi", text(row, R.id.txtText));
        // The seeded meal is dated two days before today, compared in year-month-day form.
        assertEquals(LocalDate.now().minusDays(2).toString(), text(row, R.id.imgThumb));
        assertEquals("Normale", text(row, R.id.imgNav));

        click(meals.findViewById(R.id.imgRefresh));
        // Refresh shows prgLoading, so its return to GONE marks the reload as done.
        waitFor(() -> meals.findViewById(R.id.prgLoading).getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, meals.findViewById(R.id.txtAlert).getVisibility());

        click(meals.findViewById(R.id.imgNavBack));
        assertTrue(meals.isFinishing());
    }

    @Test
    public void noMealsShowsTheAlert() throws Exception {
        storeUser(newUser("Nadia", "segreta"));
        CategoryList meals = open(CategoryList.class);
        waitFor(() -> meals.findViewById(R.id.txtAlert).getVisibility() == View.VISIBLE);
        assertEquals("Totale pasti negli ultimi 30 giorni: 0", text(meals.getWindow().getDecorView(), R.id.tv_total_meal));
        assertEquals(View.GONE, meals.findViewById(R.id.listCategory).getVisibility());
    }
}
