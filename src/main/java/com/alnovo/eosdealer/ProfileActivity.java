/*
 * Shows the signed-in dealer's stored registration details, read once in onCreate through
 * SharedPreferencesUtilities, with an Up arrow that leaves the screen like Back.
 */
package com.alnovo.eosdealer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.alnovo.eosdealer.util.SharedPreferencesUtilities;

import java.util.HashMap;

/**
 * Shows the signed-in dealer's S-Code and the details stored at registration.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // The theme must give this activity an action bar, or getSupportActionBar returns null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferencesUtilities sharedPreferencesUtilities = new SharedPreferencesUtilities(this);
        // The map is keyed by the SharedPreferencesUtilities constants; a key it lacks gives null,
        // which leaves that TextView empty.
        HashMap<String, String> usersInfo = sharedPreferencesUtilities.getUsersInformation();
        ((TextView) findViewById(R.id.txtLicenseNo)).setText("SCode " + sharedPreferencesUtilities.getLicense());
        ((TextView) findViewById(R.id.txtUserName)).setText(usersInfo.get(SharedPreferencesUtilities.USER_NAME));
        ((TextView) findViewById(R.id.txtContact)).setText(usersInfo.get(SharedPreferencesUtilities.CONTACT_NUMBER_1));
        ((TextView) findViewById(R.id.txtAddress)).setText(usersInfo.get(SharedPreferencesUtilities.ADDRESS));
        ((TextView) findViewById(R.id.txtCity)).setText(usersInfo.get(SharedPreferencesUtilities.CITY));
        ((TextView) findViewById(R.id.txtState)).setText(usersInfo.get(SharedPreferencesUtilities.STATE));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like the Back key.
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the Up click as handled so the superclass does not act on it as
            // well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
