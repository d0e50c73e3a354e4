/*
 * Shows a single image full screen by loading the string passed under KEY_IMAGE_PATH into the
 * layout's ImageView with Glide; a back control calls onBackBtnClicked.
 */
package com.as.stilmoda;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GalleryItemViewer extends Activity {


    /**
     * The extra's value is read as a String and handed to Glide as a path or URL, so senders
     * should use this constant rather than the literal.
     */
    public static final String KEY_IMAGE_PATH = "KEY_IMAGE_RESOURCE_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing is loaded and the empty layout is shown.
        if (extras != null){
            String imagePath = extras.getString(KEY_IMAGE_PATH);
            ImageView imgGallery = findViewById(R.id.ivGallery);
            Glide.with(this)
                    .load(imagePath)
                    .into(imgGallery);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The public void method with one View parameter has the signature Android requires for an
     * android:onClick handler in a layout.
     */
    public void onBackBtnClicked(View view) {
        onBackPressed();
    }
}
