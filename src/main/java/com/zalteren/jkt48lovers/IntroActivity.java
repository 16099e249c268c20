/*
 * Shows a five-image intro slider with a zoom-out transition to users with no stored login, and
 * sends users who have one straight to HomeActivity. The login button starts LoginSignUpActivity
 * for a result with request code 100. When that activity finishes with result 100, as
 * LoginFragment does after a successful login, this activity passes the same code on and closes,
 * so the intro does not stay under the home screen.
 */
package com.zalteren.jkt48lovers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.zalteren.jkt48lovers.Utils.Util;

public class IntroActivity extends AppCompatActivity {
    SliderLayout sliderShow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences mPreferences = this.getSharedPreferences(
                "com.donikhun.jkt48", Context.MODE_PRIVATE);
        // A non-null stored login means a previous sign-in, so the intro is skipped; finish() only
        // schedules the close, so the slider below is still built.
        if (Util.getLogin(mPreferences) != null) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        sliderShow = (SliderLayout) findViewById(R.id.slider);
        sliderShow.setPresetTransformer(SliderLayout.Transformer.ZoomOut);



            // Each slide is a fresh view; CenterInside scales the image down to fit without
            // cropping and never enlarges it.
            DefaultSliderView sliderView ;
            sliderView = new DefaultSliderView(this);
            sliderView
                    .image(R.drawable.intro1)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderShow.addSlider(sliderView);

            sliderView = new DefaultSliderView(this);
            sliderView
                    .image(R.drawable.intro2)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderShow.addSlider(sliderView);

            sliderView = new DefaultSliderView(this);
            sliderView
                    .image(R.drawable.intro3)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderShow.addSlider(sliderView);

            sliderView = new DefaultSliderView(this);
            sliderView
                    .image(R.drawable.intro4)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderShow.addSlider(sliderView);

            sliderView = new DefaultSliderView(this);
            sliderView
                    .image(R.drawable.intro5)
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            sliderShow.addSlider(sliderView);
    }

    @Override
    protected void onStop() {
        // Auto-cycling is stopped while the activity is not visible, so the slider's timer does
        // not keep running in the background.
        sliderShow.stopAutoCycle();
        super.onStop();
    }

    /**
     * Takes a View, the signature a layout click handler needs.
     */
    public void login(View v){
        Intent intent = new Intent(this, LoginSignUpActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes are checked: request code 100 ties the reply to login(), and result code 100
        // is what LoginFragment sets on success; a back press returns RESULT_CANCELED and leaves
        // the intro open.
        if(resultCode==100 && requestCode==100){
            setResult(100);
            finish();
        }
    }
}
