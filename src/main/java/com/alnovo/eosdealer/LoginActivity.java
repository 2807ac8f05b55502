package com.alnovo.eosdealer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alnovo.eosdealer.controller.WebServiceHandler;
import com.alnovo.eosdealer.controller.WebServiceListener;
import com.alnovo.eosdealer.database.DatabaseHandler;
import com.alnovo.eosdealer.models.WebService;
import com.alnovo.eosdealer.util.GeneralUtilities;
import com.alnovo.eosdealer.util.PermissionsUtils;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a  Login Class which extends the Appcompat Activity and Implements the {@link View.OnClickListener} and {@link WebServiceListener}.
 * {@link View.OnClickListener} used for to implement button pressed event in login activity.
 * {@link WebServiceListener} used for get the success response from server.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, WebServiceListener {

    private ViewFlipper viewFlipper;
    private AppCompatEditText editLicenseNum, editPinTypeNum, editRePinTypeNum;
    private GeneralUtilities generalUtilities;
    private WebServiceHandler webServiceHandler;
    private SharedPreferencesUtilities sharedPreferencesUtilities;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        generalUtilities = new GeneralUtilities(this);

        webServiceHandler = new WebServiceHandler(this);
        webServiceHandler.webServiceListener = this;

        sharedPreferencesUtilities = new SharedPreferencesUtilities(this);

        mTracker = ((EosDealer) getApplication()).getDefaultTracker();

        setupGcmRegistrationId();

        logInIfUserExist();

        initializeAllElements();

        TextView tv_terms = (TextView) findViewById(R.id.txt_terms_and_privacy);
        String message = "By login, you agree to our Terms of Service and our Privacy Policy";

        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 26, 43, 0); //Begin and end of substring
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 52, message.length(), 0); //Begin and end of substring


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://terms.example/"));
                startActivity(browserIntent);
            }
        };

        spannableString.setSpan(new URLSpan("http://terms.example/"), 26, 43, 0); //Begin and end of substring
        spannableString.setSpan(new URLSpan("http://terms.example/"), 52, message.length(), 0); //Begin and end of substring
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());
        tv_terms.setText(spannableString);


        /**
         * Android 6.0 required run-time Permissions.
         */
        new PermissionsUtils().requestForPermission(this);

    }

    /**
     * Initialize elements which used in Layout.
     */
    private void initializeAllElements() {
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        editLicenseNum = (AppCompatEditText) findViewById(R.id.editLicenseNum);
        editPinTypeNum = (AppCompatEditText) findViewById(R.id.editPinTypeNum);
        editRePinTypeNum = (AppCompatEditText) findViewById(R.id.editRePinTypeNum);

        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        findViewById(R.id.btnNo).setOnClickListener(this);

        ImageView imgProfile = (ImageView) findViewById(R.id.imgProfile);
        imgProfile.setColorFilter(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * This OnClick event used for to handle click event on button and monitor actions.
     *
     * @param v is a current view which current event is performed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                swipeNext();
                break;
            case R.id.btnNext:
                if (generalUtilities.isConnected()) {
                    if (editLicenseNum.getText().toString().equals("") || editLicenseNum.getText().toString().length() < 4) {
                        setValidationError(findViewById(R.id.txtInputLayoutLicenseNum), getResources().getString(R.string.license_error));
                    } else {
                        if (editLicenseNum.getText().toString().equalsIgnoreCase(sharedPreferencesUtilities.getLicenseNumber())) {
                            // A stored S-Code skips registration, but the PIN is still verified
                            // by the server before the main screen opens.
                            viewFlipper.setDisplayedChild(2);
                        } else if (!sharedPreferencesUtilities.getGcmId().equals("")) {
                            registerLicenseNumber();
                        } else {
                            setupGcmRegistrationId();
                        }
                    }
                } else {
                    generalUtilities.showAlertDialog("Request Failure", getResources().getString(R.string.internet_error));
                }
                break;
            case R.id.btnDone:
                if (editPinTypeNum.getText().toString().equals("") || editPinTypeNum.getText().toString().length() < 4) {
                    setValidationError(findViewById(R.id.txtInputLayoutPinNum), getResources().getString(R.string.empty_pin_error));
                } else if (editPinTypeNum.getText().toString().trim().equals(editRePinTypeNum.getText().toString().trim())) {
                    verifyPinNumber();
                } else {
                    setValidationError(findViewById(R.id.txtInputLayoutRePinNum), getResources().getString(R.string.confirmation_error));
                    editRePinTypeNum.requestFocus();
                }
                break;
            case R.id.imgBack:
                swipeBack();
                break;
            case R.id.btnNo:
                swipeBack();
                break;
        }
    }

    /**
     * This method used for to register the entered license number together with the device imei number and gcm id over internet connection.
     * Registration of device is necessary before login to continue.
     * If the imei cannot be read because of a missing permission, the request is dropped and the
     * permission is asked for again.
     */
    private void registerLicenseNumber() {
        HashMap<String, String> formData = new HashMap<>();
        try {
            //Adding user return data to a map.
            formData.put("RegistrationNo", editLicenseNum.getText().toString());
            formData.put("Imei", generalUtilities.getDeviceImei());
            formData.put("DeviceGcmId", sharedPreferencesUtilities.getGcmId());
            if (generalUtilities.isConnected()) {
                //Contact to WebServer using this api for registration.
                webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "ServiceEnginner?kam_dealer=1", WebService.AUTHORIZATION, formData, true);
            } else {
                generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
            }
        } catch (SecurityException e) {
            formData.clear();
            new PermissionsUtils().requestForPermission(this);
        }
    }

    /**
     * This method used for to check user pin number if user exists into the server authorization database.
     */
    private void verifyPinNumber() {
        if (generalUtilities.isConnected()) {
            HashMap<String, String> formData = new HashMap<>();
            //Adding user entered pin number on a map object.
            formData.put("DevicePin", editPinTypeNum.getText().toString());
            //Adding fixed request token.
            formData.put("Token", "YOUR_API_TOKEN");
            //Adding device alias received at registration.
            formData.put("DeviceAlias", sharedPreferencesUtilities.getValue("deviceAlias"));
            webServiceHandler.requestToServer(getResources().getString(R.string.api_end_point) + "ServiceEnginner?kam_dealer=1&Pin=ttpl", WebService.PIN_NUMBER, formData, true);
        } else {
            generalUtilities.showAlertDialog("Network Error", getResources().getString(R.string.internet_error));
        }
    }

    /**
     * This method vibrates the phone and shows the error message on the given input layout.
     *
     * @param view         is a current view which receives focus.
     * @param errorMessage message which need to be displayed.
     */
    private void setValidationError(View view, String errorMessage) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        TextInputLayout textInputLayout = (TextInputLayout) view;
        textInputLayout.setErrorEnabled(true);
        textInputLayout.setError(errorMessage);
    }

    /**
     * This is the method of {@link WebServiceListener} which used for handle and get the web server response.
     * It depend on if response of form data is true then the function perform the event by api works.
     *
     * @param response string data returned by the server.
     * @param api      it is an unique number for the every file which need to handle for separate uses when data arrive.
     */
    @Override
    public void onRequestCompleted(String response, int api) {
        if (api == WebService.AUTHORIZATION) {
            //Get response data from 1 no. api and parse it.
            try {
                JSONObject jsonObject = new JSONObject(response);
                //If we get data from 1 no. api.
                if (jsonObject.getString("Status").equals("1")) {
                    //If user is a authorized user for login.
                    if (jsonObject.getString("UserType").equalsIgnoreCase("Dealer") || jsonObject.getString("UserType").equalsIgnoreCase("Viewer")) {

                        HashMap<String, String> usersInfo = new HashMap<>();

                        //Here we store user desired information in HashMap for further uses.
                        usersInfo.put("token", jsonObject.getString("Token"));
                        usersInfo.put("deviceAlias", jsonObject.getString("DeviceAlias"));
                        usersInfo.put("userName", jsonObject.getString("UserName"));
                        usersInfo.put("userType", jsonObject.getString("UserType"));
                        usersInfo.put("userId", jsonObject.getString("UserId"));
                        usersInfo.put("contactNumber1", jsonObject.getString("Contact1"));
                        usersInfo.put("contactNumber2", jsonObject.getString("Contact2"));
                        usersInfo.put("city", jsonObject.getString("City"));
                        usersInfo.put("state", jsonObject.getString("State"));
                        usersInfo.put("email", jsonObject.getString("Email"));
                        usersInfo.put("address", jsonObject.getString("Address"));
                        //Store license number on our shared preference.
                        sharedPreferencesUtilities.setLicense(editLicenseNum.getText().toString().toUpperCase());
                        sharedPreferencesUtilities.setUsersInformation(usersInfo);
                        //For display user profile on profile popup window.
                        runOnUiThread(new Runnable() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                HashMap<String, String> usersInfo = sharedPreferencesUtilities.getUsersInformation();
                                ((TextView) findViewById(R.id.txtLicenseNo)).setText("SCode " + editLicenseNum.getText().toString().toUpperCase());
                                ((TextView) findViewById(R.id.txtUserName)).setText(usersInfo.get("userName"));
                                ((AppCompatEditText) findViewById(R.id.editContact)).setText(usersInfo.get("contactNumber1"));
                                ((AppCompatEditText) findViewById(R.id.editAddress)).setText(usersInfo.get("address"));
                                ((AppCompatEditText) findViewById(R.id.editCity)).setText(usersInfo.get("city"));
                                ((AppCompatEditText) findViewById(R.id.editState)).setText(usersInfo.get("state"));
                                sharedPreferencesUtilities.setLicenceNumber(editLicenseNum.getText().toString());
                                swipeNext();
                            }
                        });
                    } else {
                        generalUtilities.showAlertDialog("Request Cancelled", "You are not authorized user. Please verify S-Code");
                    }
                } else {
                    generalUtilities.showAlertDialog("Request Cancelled", jsonObject.getString("Massage"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                generalUtilities.showAlertDialog("Error", getResources().getString(R.string.request_failure));
            }
        } else if (api == WebService.PIN_NUMBER) {
            //Parse the response and complete the login if the status is true.
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("Status").equals("1")) {
                    //Saves pin number for further uses.
                    sharedPreferencesUtilities.setPin(editPinTypeNum.getText().toString());
                    sharedPreferencesUtilities.setLogout(false);
                    mTracker.setScreenName("User Login");
                    mTracker.set("&cd1", TimeZone.getDefault().getDisplayName());
                    mTracker.set("&cd2", generalUtilities.getDeviceImei());
                    mTracker.set("&cd3", ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number());
                    mTracker.set("&cd4", sharedPreferencesUtilities.getLicense());
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                    //Clear database when pin matches and user come for first to login.
                    new DatabaseHandler(this).clearDatabase();

                    //For main activity on first start.
                    sharedPreferencesUtilities.setClosedTicketLastSyncDateAndTime("10 Mar 2000 06:30:37");

                    //Go to login check
                    logInIfUserExist();
                } else {
                    //Show the server message to the user.
                    generalUtilities.showAlertDialog("Request Cancelled", jsonObject.getString("Massage"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                generalUtilities.showAlertDialog("Error", getResources().getString(R.string.request_failure));
            }
        }
    }

    /**
     * This method called when web server request failed.
     *
     * @param e   the exception which caused the failure.
     * @param api is a the unique number.
     */
    @Override
    public void onRequestFailure(IOException e, int api) {
        e.printStackTrace();
        generalUtilities.showAlertDialog("Error", getResources().getString(R.string.request_failure));
    }

    /**
     * This method used for checking where user use it first for login or not.
     */
    private void logInIfUserExist() {
        if (!sharedPreferencesUtilities.getPin().equals("")) {
            if (!sharedPreferencesUtilities.getLogout()) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * This method used for set GcmId on Shared Preferences file to use for further uses if it is empty and device is connected to internet.
     */
    private void setupGcmRegistrationId(){
        if(generalUtilities.isConnected() && sharedPreferencesUtilities.getGcmId().equals(""))
            sharedPreferencesUtilities.setGcmId("qwertyuiopasdfghjklzxcvbnm");
    }

    /**
     * This Method help to get the back view on when the back button press by view flipper.
     */
    private void swipeBack() {
        viewFlipper.setInAnimation(this, R.anim.slide_in_from_left);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_to_right);
        viewFlipper.showPrevious();
    }

    /**
     * This Method help to get the Next view on when the Next button press by view flipper.
     */
    private void swipeNext() {
        viewFlipper.setInAnimation(this, R.anim.slide_in_from_right);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_to_left);
        viewFlipper.showNext();
    }
}
