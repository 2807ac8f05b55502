/*
 * Shows a splash screen with the app version and a panning background, then after four seconds
 * stops the panning, opens LoginActivity and finishes itself. onCreate sets up the views and starts
 * the fade animation. onResume starts the panning and the timer that moves on to login; onPause
 * cancels that timer.
 */
package com.alnovo.eosdealer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * Manages the view of the Splash Activity
 */

public class SplashActivity extends AppCompatActivity {

    private PanningView panningView;
    private int apiCounter = 0;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        panningView = ((PanningView)findViewById(R.id.panningView));

        try {
            TextView txtVersionName = ((TextView)findViewById(R.id.txtVersionName));
            // The version name comes from the package manager; NameNotFoundException for the app's
            // own package is only printed, leaving the label as the layout set it.
            txtVersionName.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        startAnimations();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Panning starts here and is stopped in the timer's onFinish, just before moving to
        // LoginActivity.
        panningView.startPanning();
        // show next screen
            showNextScreen();
    }

    @Override
    public void onPause(){
        super.onPause();
        // onResume starts a new timer, so leaving the splash must not leave this one running.
        countDownTimer.cancel();
    }

    // show the login activity after specified time interval
    private void showNextScreen(){
        // Total time is 4000 ms with a tick every 1000 ms; onTick is empty, so only onFinish
        // matters.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                //When it ends the next class will be called
                panningView.stopPanning();
                // go to login activity after 4 seconds
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                // Finishing removes the splash from the back stack, so Back from the login screen
                // does not return here.
                finish();

            }
        }.start();
    }
    private void startAnimations(){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_and_translate);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the fade-and-translate animation ends, a shimmer runs once (repeat count 0)
                // for 2000 ms on txtShimmer.
                final ShimmerTextView txtShimmer = (ShimmerTextView) findViewById(R.id.txtShimmer);
                txtShimmer.setVisibility(View.VISIBLE);
                Shimmer shimmer = new Shimmer();
                shimmer.setRepeatCount(0).setDuration(2000).start(txtShimmer);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setFillAfter keeps the animation's end state applied after it finishes.
        animation.setFillAfter(true);
        findViewById(R.id.txtShimmer).startAnimation(animation);

    }
}
