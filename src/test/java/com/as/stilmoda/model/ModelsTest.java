/*
 * Tests for the JSON-reading model classes: each test builds a record as a JSONObject or a JSON
 * string and hands it to a model constructor. It then checks what the getters return, and which
 * malformed records make the constructor throw instead of yielding an object.
 */
package com.as.stilmoda.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.as.stilmoda.AppHarness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.text.ParseException;

public class ModelsTest extends AppHarness {

    /**
     * Returns a new object on every call, so a test can reformat a date or drop a key in one copy
     * without touching the record used elsewhere.
     */
    private static JSONObject child() throws JSONException {
        return new JSONObject().put("id", 3).put("firstname", "Ada").put("lastname", "Neri").put("absent", "2026-03-05")
                .put("birthdate", "2020-01-31").put("user_id", 1).put("allergy", "").put("allergy_verified", 2)
                .put("specialregime", "").put("absence_new", new JSONArray()
                        .put(new JSONObject().put("date_start", "2026-03-05").put("date_end", "2026-03-09"))
                        .put(new JSONObject().put("date_start", "2026-04-01").put("date_end", "2026-04-02")));
    }

    @Test
    public void childReadsTheFirstAbsenceAndRejectsBadRecords() throws Exception {
        Child ada = new Child(child());
        // The expected text is 2026-03-05 written as day.month.year, and the range joins the first
        // absence's start and end with " al ".
        assertEquals("05.03.2026", ada.getAbsent());
        assertEquals("05.03.2026 al 09.03.2026", ada.getAbsentRange());
        // An allergy_verified of 2 is expected to read as not verified, and a missing company_name
        // as an empty string.
        assertFalse(ada.isAllergyVerified());
        assertEquals("", ada.getCompanyName());
        assertThrows(ParseException.class, () -> new Child(child().put("absent", "05/03/2026")));
        JSONObject noAbsences = child();
        noAbsences.remove("absence_new");
        assertThrows(JSONException.class, () -> new Child(noAbsences));
    }

    @Test
    public void schoolUserAndMealRecordsFollowTheirRules() throws Exception {
        JSONObject school = new JSONObject().put("school_id", "1").put("company_name", "A").put("address", "B").put("vat_id", "C")
                .put("company_code", "D").put("meal_price", "4.50").put("friday", "1").put("saturday", "true").put("sunday", "0");
        School parsed = new School(school);
        // The text "4.50" becomes 4.5f; of the day flags, "1" reads as true while "true" is
        // expected to read as false.
        assertEquals(4.5f, parsed.getMealPrice(), 0f);
        assertTrue(parsed.isFriday());
        assertFalse(parsed.isSaturday());
        // This put changes the same object, but parsed was already built from it, so only the new
        // School sees "gratis".
        assertThrows(NumberFormatException.class, () -> new School(school.put("meal_price", "gratis")));
        assertThrows(JSONException.class, () -> new Class(new JSONObject().put("class", "1A").put("company_name", "A")));

        User user = new User("{\"id\":4,\"email\":\"e@x.it\",\"firstname\":\"F\",\"lastname\":\"L\",\"cell\":\"3\",\"address\":\"Via\"}");
        assertEquals("", user.getVatId());
        assertEquals("Via", user.getMailAddress());
        assertThrows(JSONException.class, () -> new User(""));
        assertThrows(JSONException.class, () -> new User("{\"id\":\"quattro\"}"));

        JSONObject meal = new JSONObject().put("meal_id", "1").put("child_name", "Ada").put("user_id", 4)
                .put("meal_date", "2026-03-05").put("meal_type", "Normale").put("credit", "2.50");
        assertEquals(2.5, new Category(meal).getCredit(), 0);
        // Every other field stays valid, so the throw shows that meal_type is required.
        meal.remove("meal_type");
        assertThrows(JSONException.class, () -> new Category(meal));
    }
}
