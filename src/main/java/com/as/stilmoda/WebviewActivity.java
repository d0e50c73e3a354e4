/*
 * Inflates a layout with a web view and a back button, but on creation immediately hands a fixed
 * site address to whichever app handles ACTION_VIEW, leaving this activity underneath. The back
 * button then leaves through onBackPressed.
 */
package com.as.stilmoda;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WebviewActivity extends AppCompatActivity {


    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.brand.example"));
        startActivity(intent);
    }

    @OnClick(R.id.btn_back)
    public void onBackBtnClicked(View v) {
        onBackPressed();
    }
}
