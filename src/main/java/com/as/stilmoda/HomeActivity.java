/*
 * The main screen: a three-page ViewPager (home, BimbiFragment, profile) with a custom tab bar.
 * Page swipes and tab clicks both call setSelectedTab, which uses current_selected_tab_id to
 * un-highlight the old tab and highlight the new one. On create it subscribes to Firebase
 * messaging topics, first "All" and then one per user. It then binds views with ButterKnife, wires
 * the pager and tabs, and enqueues the app-settings loader job. Back pops the support fragment
 * back stack before finishing the activity.
 */
package com.as.stilmoda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.as.stilmoda.fragments.HomeFragment;
import com.as.stilmoda.fragments.bimbi.BimbiFragment;
import com.as.stilmoda.fragments.profile.ProfileFragment;
import com.as.stilmoda.model.User;
import com.as.stilmoda.services.AppSettingsLoaderJobIntentService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Holds a tab view id, not a page position; it is 0 until initializeTabs sets it to tab_home.
     */
    private int current_selected_tab_id = 0;
    private Context context;
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.pager)ViewPager viewPager;

    @BindView(R.id.iv_tab_item1)ImageView tab1Iv;
    @BindView(R.id.iv_tab_item2)ImageView tab2Iv;
    @BindView(R.id.iv_tab_item4)ImageView tab4Iv;

    @BindView(R.id.tv_tab_item1)TextView tab1Tv;
    @BindView(R.id.tv_tab_item2)TextView tab2Tv;
    @BindView(R.id.tv_tab_item4)TextView tab4Tv;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //setting firebase
        FirebaseApp.initializeApp(this);
        // The per-user topic is joined only after the "All" subscription completes, whatever its
        // result. If the stored user cannot be parsed, no per-user topic is joined.
        FirebaseMessaging.getInstance().subscribeToTopic("All")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        User currentUser = null;
                        try {
                            currentUser =  new User(MyApplication.getPreferenceManager().getUserData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // For example, user id 42 gives the topic "C_42".
                        String topicName = "C_"+currentUser.getId();
                        FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                    }
                                });

                    }
                });



        // Must run before the pager is used below, because the pager field is null until binding.
        ButterKnife.bind(this);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mSectionsPagerAdapter);

        // Maps page positions to tab ids; any other position keeps the tab_home default.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int id = R.id.tab_home;

                switch (position) {
                    case 0:
                        id = R.id.tab_home;
                        break;

                    case 1:
                        id = R.id.tab_order;
                        break;


                    case 2:
                        id = R.id.tab_contact;
                        break;
                }
                // A tab click calls setCurrentItem and then setSelectedTab, and this listener can
                // fire for the same change; the repeated call finds the ids equal and just
                // re-applies the highlight.
                setSelectedTab(id);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Hides the keyboard on every scroll state change, such as the start of a swipe,
                // so it does not stay over the next page.
                closeKeyboard();
            }
        });

        initializeTabs();

        findViewById(R.id.lytTitlebar);
        startAppSettingsLoaderIntentService();
    }

    /**
     * Hands the settings load to the job intent service, so onCreate returns without waiting for
     * it.
     */
    private void startAppSettingsLoaderIntentService() {
        Intent appSettingServiceIntent = new Intent(this, AppSettingsLoaderJobIntentService.class);
        AppSettingsLoaderJobIntentService.enqueueWork(this, appSettingServiceIntent);
    }

    /**
     * Example: with tab_home selected, passing tab_order clears tab_home to transparent and greys
     * tab_order; passing tab_home again only re-applies the grey.
     */
    private void setSelectedTab(int id){
        if (current_selected_tab_id != id){
            findViewById(current_selected_tab_id).setBackgroundColor(Color.TRANSPARENT);
        }
        current_selected_tab_id = id;
        findViewById(current_selected_tab_id).setBackgroundColor(getResources().getColor(R.color.light_grey));
    }

    @Override
    public void onBackPressed() {
        // Each back press pops one fragment back-stack entry; the activity finishes only once that
        // stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStack();
        }else {
            finish();
        }
    }


    /**
     * Page 1 is the BimbiFragment page; onPageSelected then highlights tab_order if the page
     * changes.
     */
    public void setCurrentItemToUserPage() {
        viewPager.setCurrentItem(1);
    }
    public void setCurrentItemToHome() {
        viewPager.setCurrentItem(0);
    }


    /**
     * This function will hide virtual keyboards.
     */
    private void closeKeyboard() {
        // Uses the pager's window token, so the keyboard is closed for the whole window whichever
        // view holds focus.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
    }



    private void initializeTabs() {

        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_order).setOnClickListener(this);
        findViewById(R.id.tab_contact).setOnClickListener(this);



        // Set to tab_home first so the call below finds old and new ids equal and skips the
        // clearing step for the initial id 0.
        current_selected_tab_id = R.id.tab_home;
        setSelectedTab(R.id.tab_home);

        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Turns a string Color.parseColor accepts into RGBA components scaled to 0..1 (the alpha comes
     * last even though the name says ARGB). For example, "#80FF0000" gives 1.0, 0.0, 0.0 and
     * 128/255≈0.502. An unparseable string makes parseColor throw IllegalArgumentException.
     */
    private float[] getFloatArrayFromARGB(String color_code) {
        int color = Color.parseColor(color_code);

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        float red_float = red / 255f;
        float green_float = green / 255f;
        float blue_float = blue / 255f;
        float alpha_float = alpha / 255f;

        return new float[]{red_float, green_float, blue_float, alpha_float};
    }

    /**
     * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);


        }

        /**
         * Positions outside 0–2 return null; getCount keeps the pager within that range.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new HomeFragment();
                    break;

                case 1:
                    fragment = new BimbiFragment();
                    break;

                case 2:
                    fragment = new ProfileFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {

            // Must match the three getItem cases and the three tabs handled in onClick and
            // onPageSelected.
            return 3;
        }

    }

    /**
     * Closes the keyboard, then moves the page, then highlights the tab, so the highlight follows
     * the page change.
     */
    private void setCurrentTab(int position, int tabId){
        closeKeyboard();
        viewPager.setCurrentItem(position);
        setSelectedTab(tabId);

    }

    @Override
    public void onClick(View v) {
        // Clicks on views other than the three tabs are ignored.
        switch (v.getId()){
            case R.id.tab_home:
                setCurrentTab(0, R.id.tab_home);
                break;
            case R.id.tab_order:
                setCurrentTab(1,R.id.tab_order);
                break;
            case R.id.tab_contact:
                setCurrentTab(2,R.id.tab_contact);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }
}
