/*
 * Shows the signed-in user's profile from stored preferences and fills in credit and meal counts
 * from the credit API through ProfileViewModel. onCreateView inflates the layout and binds the
 * fields. onViewCreated then builds the User from the stored JSON string, fills the static fields,
 * subscribes to the view model and starts the request. The buttons open a payment page, copy fixed
 * bank transfer text to the clipboard, or log out after a confirmation dialog.
 */
package com.as.stilmoda.fragments.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.as.stilmoda.LoginActivity;
import com.as.stilmoda.MyApplication;
import com.as.stilmoda.R;
import com.as.stilmoda.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    @BindView(R.id.tv_usr_name) TextView userNameTv;
    @BindView(R.id.tv_vat) TextView numberTv;
    @BindView(R.id.tv_email) TextView emailTv;
    @BindView(R.id.tv_address) TextView addressTv;
    @BindView(R.id.tv_credit) TextView creditTv;
    @BindView(R.id.tv_meal_number) TextView mealTv;
    @BindView(R.id.tv_mailaddress) TextView mailaddressTV;

    private User user;

    private ProfileViewModel profileViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding must happen before onViewCreated, because initView and the observer write to
        // these fields.
        ButterKnife.bind(this,fragmentView);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // If the stored user data is not valid JSON, the catch skips everything below: the
            // fields stay empty, no observer is added and no request is made.
            user = new User(MyApplication.getPreferenceManager().getUserData());
            initView();
            // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
            // configuration changes of the fragment.
            profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
            subscribeObservers();
            // Starts the request whose result reaches the observer registered just above.
            profileViewModel.makeGetUserCreditApiCall();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void subscribeObservers(){
        // The observer uses the view's lifecycle as owner, so updates stop once the view is
        // destroyed.
        profileViewModel.getUserCreditResponse().observe(getViewLifecycleOwner(), response -> {
            if (response != null) {

                // Responses are shown only while isViewingCredit returns true; otherwise they are
                // ignored.
                if(profileViewModel.isViewingCredit()){
                    try {
                        // Expected shape: a "data" array whose first element holds a "Credit"
                        // object with "credit" and "meals" strings; any missing key throws, and
                        // the current text is kept.
                        JSONArray dataArray = response.getJSONArray("data");
                        // An empty array leaves the credit and meal text unchanged.
                        if(dataArray.length() > 0){
                            JSONObject creditObj = dataArray.getJSONObject(0).getJSONObject("Credit");
                            creditTv.setText(creditObj.getString("credit"));
                            mealTv.setText(creditObj.getString("meals"));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void initView() {
        userNameTv.setText("Ciao, "+user.getName());
        emailTv.setText(user.getEmail());
        numberTv.setText(user.getVatId());
        addressTv.setText(user.getPhoneNumber());
        mailaddressTV.setText(user.getMailAddress());
    }

    @OnClick(R.id.btn_paypal)
    public void onPayPalBtnClicked(View v) {
        // Opens the payment page in an external app through ACTION_VIEW, with the user's email as
        // a query parameter.
        String url = "https://payments.api-host.example/payment.php?email="+Uri.encode(user.getEmail(), "@");
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @OnClick(R.id.tv_paypal)
    public void onCopyAccountBtnClicked(View v) {
        ClipboardManager clipboardManager = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies a fixed bank transfer text with the clip label "IBAN" and confirms with a long
        // toast.
        ClipData clipData = ClipData.newPlainText("IBAN", "IT00X0000000000000000000000 intestato a Azienda Esempio");
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(getContext(),"IBAN copiato!",Toast.LENGTH_LONG).show();

    }



    @OnClick(R.id.btn_logout)
    public void onLogoutBtnClicked(View v) {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.confirm_logout)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> {
                            // Overwrites the stored user data, then closes the current activity
                            // and opens LoginActivity.
                            MyApplication.getPreferenceManager().setUserData("");
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {})
                .show();
    }
}
