/*
 * Tests for adding a child. The first test follows the request started from the children page. It
 * waits for the school and class spinners to load, picks the third entry of each, registers and
 * confirms, then hands RESULT_OK back to the home screen and checks that the new child is listed
 * with its school. The second test checks the order in which fields are refused, that the special
 * field is enabled and required only with the allergy switch on, that a class must be chosen, and
 * that picking another school drops the chosen class.
 */
package com.as.stilmoda.addchild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.as.stilmoda.AppHarness;
import com.as.stilmoda.HomeActivity;
import com.as.stilmoda.R;
import com.as.stilmoda.adapter.ChildrenListAdapter;
import com.as.stilmoda.fragments.bimbi.BimbiFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddChildActivityTest extends AppHarness {

    /**
     * setSelection only records the choice. idle() follows it so the selection's effects, such as
     * loading the classes for a school, are handled before the test continues.
     */
    private static void pick(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void childIsAddedToAChosenClassAndListed() throws Exception {
        JSONObject user = newUser("Irene", "segreta");
        storeUser(user);
        HomeActivity home = open(HomeActivity.class);
        BimbiFragment page = fragment(home, BimbiFragment.class);
        click(page.requireView().findViewById(R.id.btn_add_child));
        // The intent is captured so the same request can open AddChildActivity and later carry the
        // result back to the home screen.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        AddChildActivity add = open(AddChildActivity.class, request.intent);

        // The spinner entries arrive asynchronously, so the test waits for the full count before
        // reading position 2, the third entry.
        waitFor(() -> add.spinnerSchool.getCount() == 3);
        assertEquals("Scuola Girasole ( Via Dante 5, Torino)", add.spinnerSchool.getItemAtPosition(2));
        pick(add.spinnerSchool, 2);
        waitFor(() -> add.spinnerClass.getCount() == 3);
        assertEquals("Scuola Girasole (classe Materna)", add.spinnerClass.getItemAtPosition(2));
        pick(add.spinnerClass, 2);
        add.fnameEt.setText("Nina");
        add.lastNameEt.setText("Verdi");
        click(add.findViewById(R.id.btn_register));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The result is delivered to the home screen by hand. The wait that follows shows the page
        // then reloads its list and shows the new child.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        ChildrenListAdapter rows = (ChildrenListAdapter) page.listView.getAdapter();
        waitFor(() -> rows.getCount() == 1);
        assertEquals("Nina Verdi", rows.getItem(0).getFullName());
        assertEquals("Scuola Girasole", rows.getItem(0).getCompanyName());
    }

    @Test
    public void fieldsAreCheckedInOrderAndCancelGivesCanceled() throws Exception {
        storeUser(newUser("Luisa", "segreta"));
        AddChildActivity add = open(AddChildActivity.class);
        String empty = add.getString(R.string.empty_field);
        EditText[] fields = {add.fnameEt, add.lastNameEt};
        // Each press refuses the next empty field in order, first name before last name, and
        // filling it lets the next press move on.
        for (EditText field : fields) {
            click(add.findViewById(R.id.btn_register));
            assertEquals(empty, field.getError().toString());
            field.setText("Rossi");
        }
        // The special field stays disabled until the allergy switch is on. Once enabled, it is
        // required like the name fields.
        assertFalse(add.specialEt.isEnabled());
        add.allergySwitch.setChecked(true);
        assertTrue(add.specialEt.isEnabled());
        click(add.findViewById(R.id.btn_register));
        assertEquals(empty, add.specialEt.getError().toString());
        add.specialEt.setText("Lattosio");
        click(add.findViewById(R.id.btn_register));
        // With every field valid but no class chosen, a toast asks for a class and no confirmation
        // dialog appears.
        assertEquals(add.getString(R.string.select_class), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A class chosen for one school is dropped when another school is picked.
        waitFor(() -> add.spinnerSchool.getCount() == 3);
        pick(add.spinnerSchool, 2);
        waitFor(() -> add.spinnerClass.getCount() == 3);
        pick(add.spinnerClass, 2);
        // Picking another school reloads the class list. The wait below checks for that school's
        // name in the list before pressing register.
        pick(add.spinnerSchool, 1);
        waitFor(() -> add.spinnerClass.getItemAtPosition(1).toString().startsWith("Scuola Arcobaleno"));
        // The toast appears again, which proves the class picked for the earlier school was
        // dropped.
        assertEquals(add.getString(R.string.select_class), toastAfter(() -> click(add.findViewById(R.id.btn_register))));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        click(add.findViewById(R.id.btn_cancel_reg));
        assertTrue(add.isFinishing());
        // Cancel finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }
}
