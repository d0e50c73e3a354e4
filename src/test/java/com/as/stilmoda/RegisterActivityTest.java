/*
 * Robolectric tests for the registration screen. The first test checks that each press of register
 * refuses one field at a time, in a fixed order, and that the privacy dialog opens only after
 * every field passes. Inside that dialog, agree is enabled only while both switches are on. The
 * second test fills every field with an email that is already registered, accepts the privacy
 * terms, expects the server's message as a toast with the screen still open, and then cancels.
 * Each test uses the activity opened when its test instance is built.
 */
package com.as.stilmoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppHarness {

    /**
     * JUnit builds a new test instance for each test method, so every test starts from a freshly
     * opened registration screen with empty fields.
     */
    private RegisterActivity register = open(RegisterActivity.class);

    /** Clicks register and gives the error of the field that was refused, if one was. */
    private String refusal(EditText field) {
        click(register.findViewById(R.id.btn_registration));
        CharSequence error = field.getError();
        // The error is cleared after it is read, so a later call cannot see a stale error. A null
        // result therefore means this press did not refuse this field.
        field.setError(null);
        return error == null ? null : error.toString();
    }

    @Test
    public void checksFieldsInOrderBeforeThePrivacyDialog() {
        String empty = register.getString(R.string.empty_field);
        // The two arrays are paired by index. Each loop step expects the i-th field to be refused
        // as empty and then fills it, so the next press moves on to the following field. This
        // proves the order of the checks.
        EditText[] required = {register.fnameEt, register.lastNameEt, register.telephoneEt, register.emailEt, register.addressEt, register.fiscalEt};
        // The email value is non-empty but incomplete. It passes the emptiness pass and is refused
        // as invalid only once all six fields are filled.
        String[] values = {"Mario", "Rossi", "333", "mario@", "Via Roma", "RSSMRA"};
        for (int i = 0; i < required.length; i++) {
            assertEquals(empty, refusal(required[i]));
            required[i].setText(values[i]);
        }
        // The email format is checked only after every required field is non-empty, and before the
        // password is checked.
        assertEquals(register.getString(R.string.error_invalid_email), refusal(register.emailEt));
        register.emailEt.setText("mario@example.it");
        assertEquals(empty, refusal(register.passwordEt));
        register.passwordEt.setText("1234");
        // Four characters are refused as too short. The five-character value set next passes, so
        // the confirmation check is reached.
        assertEquals(register.getString(R.string.password_too_small), refusal(register.passwordEt));
        register.passwordEt.setText("12345");
        register.confirmPasswordEt.setText("12346");
        assertEquals(register.getString(R.string.password_match_error_msg), refusal(register.confirmPasswordEt));
        // None of the refusals above opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        register.confirmPasswordEt.setText("12345");
        click(register.findViewById(R.id.btn_registration));
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        Switch first = privacy.findViewById(R.id.checkbox_1);
        Switch second = privacy.findViewById(R.id.checkbox_2);
        // Agree starts disabled. It turns on only when both switches are checked, and turns off
        // again as soon as either is unchecked.
        assertFalse(privacy.findViewById(R.id.btn_agree).isEnabled());
        first.setChecked(true);
        assertFalse(privacy.findViewById(R.id.btn_agree).isEnabled());
        second.setChecked(true);
        assertTrue(privacy.findViewById(R.id.btn_agree).isEnabled());
        first.setChecked(false);
        assertFalse(privacy.findViewById(R.id.btn_agree).isEnabled());
    }

    @Test
    public void usedEmailShowsTheServerMessageAndCancelGivesCanceled() throws Exception {
        // The email comes from a user the harness has just created, so registering with it hits an
        // address already in use.
        String email = newUser("Laura", "segreta").getString("email");
        EditText[] fields = {register.fnameEt, register.lastNameEt, register.telephoneEt, register.emailEt, register.addressEt,
                register.fiscalEt, register.passwordEt, register.confirmPasswordEt};
        String[] values = {"Laura", "Neri", "333", email, "Via Roma", "NRILRA", "segreta", "segreta"};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
        click(register.findViewById(R.id.btn_registration));
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) privacy.findViewById(R.id.checkbox_1)).setChecked(true);
        ((Switch) privacy.findViewById(R.id.checkbox_2)).setChecked(true);
        assertEquals("Questa email è già registrata", toastAfter(() -> click(privacy.findViewById(R.id.btn_agree))));
        // A refused registration leaves the screen open so the user can correct it.
        assertFalse(register.isFinishing());

        click(register.findViewById(R.id.btn_cancel));
        assertTrue(register.isFinishing());
        // Cancel finishes the screen and reports RESULT_CANCELED to the caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(register).getResultCode());
    }
}
