/*
 * One test covers the profile page for the harness's seeded user. It checks the greeting, the
 * email, the credit (which arrives asynchronously) and the meal count. It then checks that the pay
 * button opens a web link carrying the user's email, that tapping the bank text copies it to the
 * clipboard with a toast, and that confirming logout clears the stored user data and starts the
 * login screen.
 */
package com.as.stilmoda.fragments.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.as.stilmoda.AppHarness;
import com.as.stilmoda.HomeActivity;
import com.as.stilmoda.LoginActivity;
import com.as.stilmoda.MyApplication;
import com.as.stilmoda.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileFragmentTest extends AppHarness {

    @Test
    public void showsTheUserAndCreditThenPaysCopiesAndLogsOut() throws Exception {
        storeUser(seededUser());
        HomeActivity home = open(HomeActivity.class);
        View page = fragment(home, ProfileFragment.class).requireView();
        assertEquals("Ciao, Anna Bianchi", text(page, R.id.tv_usr_name));
        assertEquals("anna@example.it", text(page, R.id.tv_email));
        // The credit is loaded after the page opens, so the test waits for the formatted value
        // instead of asserting at once.
        waitFor(() -> text(page, R.id.tv_credit).equals("41.00"));
        assertEquals("2", text(page, R.id.tv_meal_number));

        click(page.findViewById(R.id.btn_paypal));
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The user's email is appended to the payment link as a query parameter.
        assertEquals("https://payments.api-host.example/payment.php?email=anna@example.it", pay.getDataString());

        click(page.findViewById(R.id.tv_paypal));
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("IT00X0000000000000000000000 intestato a Azienda Esempio", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("IBAN copiato!", ShadowToast.getTextOfLatestToast());

        click(page.findViewById(R.id.btn_logout));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After logout, the stored user data is an empty string.
        assertEquals("", MyApplication.getPreferenceManager().getUserData());
        // Logout leads to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
