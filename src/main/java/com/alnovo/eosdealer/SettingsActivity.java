/*
 * Shows the settings screen with five icons tinted in the primary colour and two bold section
 * headers. Taps on four rows go to onClick, where change password, organisation and terms each
 * show a "not available" dialog. The reset row has a listener but no case, so tapping it does
 * nothing. The toolbar Up arrow acts as Back.
 */
package com.alnovo.eosdealer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.alnovo.eosdealer.util.GeneralUtilities;

/**
 * Manages the view of Settings Activity layout
 */

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    // private variables
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Shows the Up arrow in the action bar; onOptionsItemSelected handles its
        // android.R.id.home tap.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        ((ImageView)findViewById(R.id.imgNotification)).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        ((ImageView)findViewById(R.id.imgPinNumber)).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        ((ImageView)findViewById(R.id.imgOrganization)).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        ((ImageView)findViewById(R.id.imgTerms)).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        ((ImageView)findViewById(R.id.imgReset)).setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));

        TextView txtPersonalization = (TextView) findViewById(R.id.txtPersonalization);
        // Passing the current typeface keeps the font family and only adds bold.
        txtPersonalization.setTypeface(txtPersonalization.getTypeface(), Typeface.BOLD);

        TextView txtAbout = (TextView) findViewById(R.id.txtAbout);
        // Uses txtPersonalization's typeface with bold, so both section headers look the same.
        txtAbout.setTypeface(txtPersonalization.getTypeface(), Typeface.BOLD);


        // set click listener
        findViewById(R.id.layoutReset).setOnClickListener(this);
        findViewById(R.id.layoutOrganisation).setOnClickListener(this);
        findViewById(R.id.layoutChangePassword).setOnClickListener(this);
        findViewById(R.id.layoutTerms).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The Up arrow acts exactly like the Back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The super call still runs after the home case, so other items get the default handling.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // layoutReset also sends taps here but matches no case, so those taps do nothing.
        switch (v.getId()){
            case R.id.layoutChangePassword:
                new GeneralUtilities(this).showAlertDialog("Oops!", "This operation is not available at the moment.");
                break;
            case R.id.layoutOrganisation:
                new GeneralUtilities(this).showAlertDialog("Oops!", "This operation is not available at the moment.");
                break;
            case R.id.layoutTerms:
                new GeneralUtilities(this).showAlertDialog("Oops!", "This operation is not available at the moment.");
                break;
        }
    }
}
