/*
 * Collects a new user's details from a form, checks them, and asks the user to accept two legal
 * documents before posting the details to a remote add-user endpoint. A click on the registration
 * button runs validateField, which copies every input into the String fields. Only if that check
 * passes does the privacy dialog appear, and its agree button sends the request built from those
 * copied values. Results come back through the VolleyCommunicator.VolleyResponseListener
 * callbacks. On success the response is stored through PreferenceManager and the activity finishes
 * with RESULT_OK; cancelling finishes with RESULT_CANCELED.
 */
package com.as.stilmoda;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.as.stilmoda.api.VolleyCommunicator;
import com.as.stilmoda.data.PreferenceManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements VolleyCommunicator.VolleyResponseListener {

    @BindView(R.id.et_name)
    public EditText fnameEt;
    @BindView(R.id.et_last_name)
    public EditText lastNameEt;
    @BindView(R.id.et_email)
    public EditText emailEt;
    @BindView(R.id.et_telephone)
    public EditText telephoneEt;
    @BindView(R.id.et_password)
    public EditText passwordEt;
    @BindView(R.id.et_fiscal)
    public EditText fiscalEt;
    @BindView(R.id.et_address)
    public EditText addressEt;
    @BindView(R.id.et_confirm_password)
    public EditText confirmPasswordEt;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    /**
     * Snapshot of the form taken by validateField; attemptRegistration reads these and not the
     * EditTexts, so a successful validateField call must come before any request.
     */
    private String firstName;
    private String lastName;
    private String email;
    private String telephone;
    private String password;
    private String fiscalId;
    private String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because binding looks the annotated views up in the inflated
        // layout and wires the @OnClick methods to the two buttons.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_registration)
    public void onRegisterBtnClicked(View v) {
        // validateField also sets the error text and focus on the first bad field, so a failed
        // check needs no further handling here.
        if (validateField()) {
            hideKey();
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        // The full-screen light theme makes the dialog cover the whole screen rather than float as
        // a small box.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        builder.setTitle("Politica sulla riservatezza");

        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_t_n_c, null);

        WebView webView1 = dialogLayout.findViewById(R.id.webView1);

        final Switch checkBox1 = dialogLayout.findViewById(R.id.checkbox_1);
        final Switch checkBox2 = dialogLayout.findViewById(R.id.checkbox_2);

        final WebView webView2 = dialogLayout.findViewById(R.id.webView2);

        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.getSettings().setSupportZoom(true);

        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setLoadWithOverviewMode(true);
        webView1.getSettings().setUseWideViewPort(true);
        webView1.getSettings().setSupportZoom(true);

        final Button button = dialogLayout.findViewById(R.id.btn_agree);
        // The agree button starts disabled and is enabled only while both switches are on, so
        // registration cannot start without both consents.
        button.setEnabled(false);

        // Each listener combines its own new state with the other switch's current state. For
        // example, with switch 1 on and switch 2 off the button stays disabled; turning switch 2
        // on enables it; turning either one off disables it again.
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && checkBox2.isChecked()) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        });

        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && checkBox1.isChecked()) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Each web view gets 35% of the screen height, truncated by the int cast; on a
        // 1920-pixel-high screen that gives 672 pixels each.
        float height1 = (displaymetrics.heightPixels * 0.35f);
        webView1.getLayoutParams().height = (int) height1;
        webView2.getLayoutParams().height = (int) height1;

        webView2.loadUrl("https://legal.service.example/legal/privacypolicy.html");
        webView1.loadUrl("https://legal.service.example/legal/tc.html");

        builder.setView(dialogLayout);

        final AlertDialog alert = builder.create();

        alert.show();

        // Shows the progress bar before the request starts, because onFinish is what hides it
        // again; the dialog is closed at once while the request continues.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                attemptRegistration();
                alert.dismiss();
            }
        });

    }

    @OnClick(R.id.btn_cancel)
    public void onCancelRegistrationBtnClicked(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Sends the values captured by the last validateField call under the parameter names the
     * endpoint reads, with the fiscal id as "cf" and the telephone as "cell".
     */
    private void attemptRegistration() {
        VolleyCommunicator vc = new VolleyCommunicator("https://connect.service.example/app/api/2.2/add-user.php", this);
        vc.addParam("email", email);
        vc.addParam("address", address);
        vc.addParam("password", password);
        vc.addParam("firstname", firstName);
        vc.addParam("lastname", lastName);
        vc.addParam("cf", fiscalId);
        vc.addParam("cell", telephone);
        try {
            vc.sendPostRequest();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error is
     * shown at a time. Email format is checked only after every required field is non-empty, and
     * the password only after that. For example, an empty last name plus a malformed email flags
     * only the last name. It returns true exactly when no field was chosen for focus.
     */
    private boolean validateField() {
        View focusView = null;
        boolean cancel = false;

        firstName = fnameEt.getText().toString();
        lastName = lastNameEt.getText().toString();
        telephone = telephoneEt.getText().toString();
        email = emailEt.getText().toString();
        password = passwordEt.getText().toString();
        fiscalId = fiscalEt.getText().toString();
        address = addressEt.getText().toString();

        if (TextUtils.isEmpty(firstName)) {
            fnameEt.setError(getString(R.string.empty_field));
            focusView = fnameEt;
        } else if (TextUtils.isEmpty(lastName)) {
            lastNameEt.setError(getString(R.string.empty_field));
            focusView = lastNameEt;
        } else if (TextUtils.isEmpty(telephone)) {
            telephoneEt.setError(getString(R.string.empty_field));
            focusView = telephoneEt;
        } else if (TextUtils.isEmpty(email)) {
            emailEt.setError(getString(R.string.empty_field));
            focusView = emailEt;
        } else if (TextUtils.isEmpty(address)) {
            addressEt.setError(getString(R.string.empty_field));
            focusView = addressEt;
        } else if (TextUtils.isEmpty(fiscalId)) {
            fiscalEt.setError(getString(R.string.empty_field));
            focusView = fiscalEt;
        } else if (!Utils.isValidEmail(email)) {
            emailEt.setError(getString(R.string.error_invalid_email));
            focusView = emailEt;
        } else if (TextUtils.isEmpty(password)) {
            passwordEt.setError(getString(R.string.empty_field));
            focusView = passwordEt;
        } else if (password.length() < 5) {
            passwordEt.setError(getString(R.string.password_too_small));
            focusView = passwordEt;
        } else if (!password.equals(confirmPasswordEt.getText().toString())) {
            confirmPasswordEt.setError(getString(R.string.password_match_error_msg));
            focusView = confirmPasswordEt;
        }
        if (focusView != null) {
            cancel = true;
            focusView.requestFocus();
        }
        return !cancel;
    }

    private void hideKey() {
        // The keyboard is hidden through the focused view's window token, so nothing happens when
        // no view has focus.
        View view = this.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Expects JSON with an int "status" and a string "message". Only status 200 counts as success;
     * then the whole raw response string, not just a part of it, is saved as the user data. Any
     * other status shows the server's message and keeps the form open for another attempt.
     */
    @Override
    public void onSuccessResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int status = jsonObject.getInt("status");
            if (status == 200) {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                PreferenceManager.getInstance(RegisterActivity.this).setUserData(json);
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Request failed, try later", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onErrorResponse(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a fixed no-connection message instead of the error's details.
     */
    @Override
    public void onNetworkErrorResponse(VolleyError error) {
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the progress bar that the agree button made visible.
     */
    @Override
    public void onFinish() {
        progressBar.setVisibility(View.GONE);
    }
}
