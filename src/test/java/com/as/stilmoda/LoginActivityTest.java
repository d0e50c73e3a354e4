/*
 * The first test registers a new user through RegisterActivity and its privacy dialog, hands the
 * result back to LoginActivity, then signs in again with a wrong and a right password. The second
 * checks that a stored user skips the form and that each empty field is flagged in turn without
 * starting anything. An empty stored string is how each test signs out.
 */
package com.as.stilmoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppHarness {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registersSignsInAndRefusesAWrongPassword() throws Exception {
        storeUser("");
        LoginActivity login = open(LoginActivity.class);
        click(login.findViewById(R.id.btn_register));
        // startActivityForResult is only recorded, so RegisterActivity is opened from the recorded
        // intent, and the result is later fed back by hand.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), forResult.intent.getComponent().getClassName());

        RegisterActivity register = open(RegisterActivity.class, forResult.intent);
        // nanoTime keeps the address unused on the stub across runs.
        String email = "mario" + System.nanoTime() + "@example.it";
        type(register, R.id.et_name, "Mario");
        type(register, R.id.et_last_name, "Rossi");
        type(register, R.id.et_telephone, "3331112222");
        type(register, R.id.et_email, email);
        type(register, R.id.et_address, "Via Roma 3");
        type(register, R.id.et_fiscal, "RSSMRA80A01F205X");
        type(register, R.id.et_password, "pasta1");
        type(register, R.id.et_confirm_password, "pasta1");
        // Registration first shows the privacy dialog; both switches are turned on before
        // agreeing.
        click(register.findViewById(R.id.btn_registration));
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Switch) privacy.findViewById(R.id.checkbox_1)).setChecked(true);
        ((Switch) privacy.findViewById(R.id.checkbox_2)).setChecked(true);
        click(privacy.findViewById(R.id.btn_agree));
        // RegisterActivity finishes only after the server reply, with RESULT_OK and the new user
        // stored.
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        JSONObject stored = new JSONObject(MyApplication.getPreferenceManager().getUserData());
        assertEquals(email, stored.getString("email"));

        // receiveResult matches the recorded request, so onActivityResult sees REQUEST_REGISTER
        // with RESULT_OK and opens HomeActivity.
        shadowOf(login).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // Clearing the stored user is needed, or the new LoginActivity would skip straight to
        // HomeActivity.
        storeUser("");
        login = open(LoginActivity.class);
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, "sbagliata");
        // The lambda needs an effectively final copy, since login is reassigned; signedIn below
        // serves the same purpose.
        LoginActivity form = login;
        assertEquals("Email o password errati", toastAfter(() -> click(form.findViewById(R.id.btn_login))));
        assertEquals("", MyApplication.getPreferenceManager().getUserData());

        type(login, R.id.et_password, "pasta1");
        click(login.findViewById(R.id.btn_login));
        LoginActivity signedIn = login;
        waitFor(signedIn::isFinishing);
        assertEquals(stored.getInt("id"), new JSONObject(MyApplication.getPreferenceManager().getUserData()).getInt("id"));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedUserOpensHomeAndEmptyFieldsAreRefused() throws Exception {
        storeUser(newUser("Gianni", "segreta"));
        LoginActivity login = open(LoginActivity.class);
        // With user data stored, onCreate finishes before any layout exists.
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        storeUser("");
        login = open(LoginActivity.class);
        click(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.empty_field), ((EditText) login.findViewById(R.id.et_email)).getError().toString());
        type(login, R.id.et_email, "a@example.it");
        // With the email filled, the second click moves the error to the password field.
        click(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.empty_field), ((EditText) login.findViewById(R.id.et_password)).getError().toString());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
