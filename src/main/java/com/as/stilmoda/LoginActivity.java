/*
 * Decides at creation whether a sign-in is needed: any non-empty stored user data sends the user
 * to HomeActivity at once. Otherwise the form is shown; a login click checks that both fields have
 * text, shows the progress bar and posts email and password through a VolleyCommunicator with this
 * activity as listener. VolleyCommunicator calls onFinish before the other callbacks, so the bar
 * is hidden before the reply is handled. A reply with status 200, or a RegisterActivity result of
 * RESULT_OK, ends in openHome.
 */
package com.as.stilmoda;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.as.stilmoda.api.VolleyCommunicator;
import com.as.stilmoda.data.PreferenceManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's start: a stored user goes straight to HomeActivity; otherwise the user signs in with
 * email and password, or registers through RegisterActivity.
 */
public class LoginActivity extends AppCompatActivity implements VolleyCommunicator.VolleyResponseListener {

    private static final int REQUEST_REGISTER = 1;

    private EditText emailEt;
    private EditText passwordEt;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView, so the view fields stay null; openHome finishes this
        // activity, so the form is never used in that case.
        if (!TextUtils.isEmpty(MyApplication.getPreferenceManager().getUserData())) {
            openHome();
            return;
        }
        setContentView(R.layout.activity_login);
        emailEt = findViewById(R.id.et_email);
        passwordEt = findViewById(R.id.et_password);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.btn_login).setOnClickListener(this::onLoginBtnClicked);
        findViewById(R.id.btn_register).setOnClickListener(view ->
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER));
    }

    public void onLoginBtnClicked(View v) {
        String email = emailEt.getText().toString();
        String password = passwordEt.getText().toString();
        // Only emptiness is checked, email first, so one error shows at a time; a field holding
        // only spaces counts as filled and is sent to the server.
        if (TextUtils.isEmpty(email)) {
            emailEt.setError(getString(R.string.empty_field));
            emailEt.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            passwordEt.setError(getString(R.string.empty_field));
            passwordEt.requestFocus();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            VolleyCommunicator vc = new VolleyCommunicator("https://connect.service.example/app/api/2.2/login.php", this);
            vc.addParam("email", email);
            vc.addParam("password", password);
            try {
                vc.sendPostRequest();
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code keeps this form open.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            openHome();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing takes the login screen off the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

    /**
     * Status 200 stores the whole reply as the user data, as RegisterActivity does.
     */
    @Override
    public void onSuccessResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The message is shown for every status; if message or status is missing, the
            // JSONException skips storing and navigation.
            Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            if (jsonObject.getInt("status") == 200) {
                // The stored text is the raw reply; onCreate only tests it for emptiness on the
                // next start.
                PreferenceManager.getInstance(LoginActivity.this).setUserData(json);
                openHome();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String errorMessage) {
        // Receives the raw body of an HTTP error reply and shows it as is.
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkErrorResponse(VolleyError error) {
        Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        progressBar.setVisibility(View.GONE);
    }
}
