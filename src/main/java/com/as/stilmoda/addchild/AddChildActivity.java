/*
 * Screen for registering a child under the logged-in user. On start it loads the school list into
 * a spinner. Picking a school requests the classes for that school's name and fills the second
 * spinner, and picking a class stores that class's school id. The register button validates the
 * form, copying the inputs into fields that attemptRegistration posts. That reply comes through
 * this activity's own VolleyResponseListener methods, while the school and class loads use
 * anonymous listeners. The progress bar is shown when each request starts and hidden in the
 * matching onFinish.
 */
package com.as.stilmoda.addchild;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.as.stilmoda.MyApplication;
import com.as.stilmoda.R;
import com.as.stilmoda.api.VolleyCommunicator;
import com.as.stilmoda.model.Class;
import com.as.stilmoda.model.School;
import com.as.stilmoda.model.User;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddChildActivity extends AppCompatActivity implements VolleyCommunicator.VolleyResponseListener, AdapterView.OnItemSelectedListener {

    private static final String TAG = "Child";

    @BindView(R.id.et_name)
    public EditText fnameEt;
    @BindView(R.id.et_last_name)
    public EditText lastNameEt;
    @BindView(R.id.spinner_schools)
    Spinner spinnerSchool;
    @BindView(R.id.spinner_classes)
    Spinner spinnerClass;
    @BindView(R.id.switch_allergy)
    Switch allergySwitch;
    @BindView(R.id.tv_date_of_birth)
    TextView dateOfBirthTv;
    @BindView(R.id.et_special)
    EditText specialEt;
    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    /**
     * Placeholder entries for both spinners until the server lists arrive. onItemSelected reads
     * its labels from this array by position.
     */
    String[] classes = {
            "Scegli una classe",
            "Nido",
            "Materna",
            "Primaria",
            "Secondaria"
    };

    String[] subClasses = new String[]{
            "Scegli una classe",
            "Nido",
            "Materna",
            "Primaria",
            "Secondaria"
    };
    private User user;
    private String dateOfBirth;
    private String firstName;
    private String lastName;
    /**
     * "0" means no class has been chosen yet; validateField refuses to register while it holds
     * that value.
     */
    private String schoolId = "0";
    private String allergy;

    private ArrayList<School> schools;
    private ArrayList<Class> classesArr;
    private String schoolName = "";

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);

        // Initialize user
        try {
            // The stored user data is parsed here, and its id is later sent with the registration.
            // Without a readable user no child can be registered, so the screen closes.
            user = new User(MyApplication.getPreferenceManager().getUserData());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Bind to views
        ButterKnife.bind(this);

        // The allergy text box is editable only while the switch is on, and turning the switch on
        // moves focus to it.
        specialEt.setEnabled(false);
        allergySwitch.setChecked(false);
        allergySwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            specialEt.setEnabled(isChecked);
            specialEt.requestFocus();
        });

        // The activity starts as the selection listener for both spinners. setupSchoolSpinner and
        // setupClassSpinner later replace these listeners along with the adapters.
        spinnerSchool.setOnItemSelectedListener(this);
        spinnerClass.setOnItemSelectedListener(this);
        //Creating the ArrayAdapter instance having the class list
        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_item, classes);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinnerSchool.setAdapter(aa);

        //Creating the ArrayAdapter instance having the class list
        ArrayAdapter ac = new ArrayAdapter(this, R.layout.spinner_item, classes);
        ac.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinnerClass.setAdapter(ac);

        loadSchools();
    }

    /**
     * Expects {"data": [{"Schools": {...}}, ...]}. Each inner object becomes a School, and after
     * all are parsed the school spinner is rebuilt. A malformed response is only printed, and the
     * spinner keeps its current entries.
     */
    private void loadSchools(){
        VolleyCommunicator communicator = new VolleyCommunicator("https://lunch-service.example/buonoapranzo_scuole/api/2.2/get-schools.php", new VolleyCommunicator.VolleyResponseListener() {
            @Override
            public void onSuccessResponse(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray rawArr = jsonObject.getJSONArray("data");
                    schools = new ArrayList<>(rawArr.length());
                    for (int i = 0; i < rawArr.length(); i++) {

                        JSONObject dataObj = rawArr.getJSONObject(i);

                        JSONObject obj = dataObj.getJSONObject("Schools");
                        School school = new School(obj);

                        schools.add(school);
                    }

                    setupSchoolSpinner();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String result) {
                Log.e(TAG, result);
            }

            @Override
            public void onNetworkErrorResponse(VolleyError error) {
                Log.e(TAG, String.valueOf(error.getMessage()));
            }

            @Override
            public void onFinish() {
                showProgress(false);
            }
        });
        communicator.addParam("accesskey", "YOUR_ACCESS_KEY");
        communicator.sendGETRequest();

        // Shown after the request is queued; the listener's onFinish hides it again.
        showProgress(true);
    }

    /**
     * Follows the same pattern as loadSchools, adding the chosen school's name as a parameter.
     * Each Schools object in the reply is parsed as a Class, and the class spinner is rebuilt from
     * the result. Each call replaces classesArr, so the latest reply backs the spinner.
     */
    private void loadClasses(String schoolName){
        VolleyCommunicator communicator = new VolleyCommunicator("https://lunch-service.example/buonoapranzo_scuole/api/2.2/get-schools.php", new VolleyCommunicator.VolleyResponseListener() {
            @Override
            public void onSuccessResponse(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray rawArr = jsonObject.getJSONArray("data");
                    classesArr = new ArrayList<>(rawArr.length());
                    for (int i = 0; i < rawArr.length(); i++) {

                        JSONObject dataObj = rawArr.getJSONObject(i);

                        JSONObject obj = dataObj.getJSONObject("Schools");
                        Class classObj = new Class(obj);

                        classesArr.add(classObj);
                    }

                    setupClassSpinner();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String result) {
                Log.e(TAG, result);
            }

            @Override
            public void onNetworkErrorResponse(VolleyError error) {
                Log.e(TAG, String.valueOf(error.getMessage()));
            }

            @Override
            public void onFinish() {
                showProgress(false);
            }
        });
        communicator.addParam("school", schoolName);
        communicator.addParam("accesskey", "YOUR_ACCESS_KEY");
        communicator.sendGETRequest();

        showProgress(true);
    }

    /**
     * Index 0 holds a prompt, so spinner position p maps to schools index p - 1. With three
     * schools the array has four entries, and position 2 selects schools.get(1). Labels read as
     * the name followed by the address in brackets.
     */
    private void setupSchoolSpinner(){

        Spinner spinner = findViewById(R.id.spinner_schools);

        String[] dropDownArr = new String[schools.size() + 1];
        dropDownArr[0] = getString(R.string.select_school);

        for (int i=0; i<schools.size(); i++){
            dropDownArr[i + 1] = schools.get(i).getName() + " ( " +schools.get(i).getAddress()+")";
        }

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_item, dropDownArr);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinner.setAdapter(aa);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // Position 0 is the prompt, and a spinner reports a selection when its adapter is
                // set. Returning here avoids loading classes when no school is chosen.
                // Any new school choice drops the class chosen for the previous one.
                schoolId = "0";
                if (pos == 0){
                    return;
                }

                School s = schools.get(pos -1);
                schoolName = s.getName();
                loadClasses(schoolName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Uses the same scheme as the school spinner: a prompt at 0, classes shifted by one, and each
     * entry shown as its name followed by its class in brackets.
     */
    private void setupClassSpinner(){

        Spinner spinner = findViewById(R.id.spinner_classes);
        String[] dropDownArr = new String[classesArr.size() + 1];
        dropDownArr[0] = getString(R.string.select_class);

        for (int i=0; i<classesArr.size(); i++){
            dropDownArr[i + 1] = classesArr.get(i).getName() + " (classe " +classesArr.get(i).getSclass() + ")";
        }

        ArrayAdapter aa = new ArrayAdapter(this, R.layout.spinner_item, dropDownArr);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinner.setAdapter(aa);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                if (pos == 0){
                    return;
                }

                Class c = classesArr.get(pos -1);
                // Only the chosen class's school id is kept; registration posts it as school_id.
                schoolId = c.getSchoolId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinnerClass.setVisibility(View.VISIBLE);
    }

    /**
     * Receives selections from either spinner only while the placeholder adapters are installed.
     * Index i points into the placeholder array, which matches both initial adapters.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        //Show the selected class name
        dateOfBirthTv.setText(classes[i]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        dateOfBirthTv.setText("");
    }

    /**
     * Validation must run first because it copies the form into the fields that
     * attemptRegistration sends.
     */
    @OnClick(R.id.btn_register)
    public void onRegisterBtnClicked(View view){
        if(validateField()) {
            progressBar.setVisibility(View.VISIBLE);
            hideKey();
            attemptRegistration();
            showProgress(true);
        }

    }

    private void showProgress(boolean on){
        if(on){
            progressBar.setVisibility(View.VISIBLE);
        }else{
            progressBar.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_date_picker)
    public void onDateOfBirthBtnClicked(View view){
    }

    /**
     * RESULT_CANCELED lets the caller tell a cancel apart from a completed registration.
     */
    @OnClick(R.id.btn_cancel_reg)
    public void onCancelRegistrationBtnClicked(View view){
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Posts the values captured by validateField together with the user id. The reply goes to this
     * activity's listener methods, and errors thrown while building the request are only printed.
     */
    private void attemptRegistration(){

        VolleyCommunicator communicator = new VolleyCommunicator("https://lunch-service.example/buonoapranzo_scuole/api/2.2/add-child.php", AddChildActivity.this);
        communicator.addParam("firstname", firstName);
        communicator.addParam("lastname", lastName);
        communicator.addParam("school_id", schoolId);
        communicator.addParam("user_id", user.getId()+"");
        communicator.addParam("allergy", allergy);
        communicator.addParam("id", allergy);

        try {
            communicator.sendPostRequest();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and stop at the first problem, so one error is shown per attempt: first
     * name, then last name, then allergy text (only when the switch is on), then the class choice
     * through schoolId. The failing view gets focus. The class case shows a toast because the
     * spinner has no inline error.
     */
    private boolean validateField(){

        boolean valid = true;
        View focusField = null;

        firstName = fnameEt.getText().toString();
        lastName = lastNameEt.getText().toString();
        allergy = specialEt.getText().toString();
        dateOfBirth = dateOfBirthTv.getText().toString();

        if(TextUtils.isEmpty(firstName)){
            fnameEt.setError(getString(R.string.empty_field));
            focusField = fnameEt;
            valid = false;
        }else if(TextUtils.isEmpty(lastName)){
            lastNameEt.setError(getString(R.string.empty_field));
            focusField = lastNameEt;
            valid = false;
        }else if(allergySwitch.isChecked() && TextUtils.isEmpty(allergy)){
            specialEt.setError(getString(R.string.empty_field));
            focusField = specialEt;
            valid = false;
        }else if(schoolId.equals("0")){
            Toast.makeText(this, getString(R.string.select_class), Toast.LENGTH_LONG).show();
            focusField = spinnerClass;
            valid = false;
        }
        if(focusField != null)
            focusField.requestFocus();

        return valid;
    }

    /**
     * getCurrentFocus returns null when no view has focus, and the keyboard is then left alone.
     */
    private void hideKey(){
        // Hide the keyboard if a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A status of 200 in the JSON body means success: a dialog confirms it, and its OK button ends
     * the screen with RESULT_OK. Any other status shows the body's message field in a toast. A
     * body that cannot be parsed is only printed.
     */
    @Override
    public void onSuccessResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if(jsonObject.getInt("status") == 200){

                new AlertDialog.Builder(AddChildActivity.this)
                        .setTitle("Grazie!")
                        .setMessage("La registrazione è andata a buon fine.")
                        .setPositiveButton("OK", (dialogInterface, i) -> {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }).show();
            }else{
                Toast.makeText(AddChildActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String s) {
        // Failures reported by the server are shown as the raw response text.
        Toast.makeText(AddChildActivity.this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNetworkErrorResponse(VolleyError error) {
        Toast.makeText(AddChildActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the progress bar shown when the registration was submitted.
     */
    @Override
    public void onFinish() {
        showProgress(false);
    }
}
