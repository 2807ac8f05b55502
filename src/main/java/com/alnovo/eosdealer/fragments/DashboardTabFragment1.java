/*
 * Shows a dashboard tab with two donut charts and counters for total vans and average response
 * time, all filtered by a from/to date range. onCreateView builds the view once, defaults the
 * range to the first of the current month through today, registers a refresh broadcast receiver
 * and calls loadDashBoardData, which starts a spinner and passes this fragment to DataManager
 * together with the range. The public fillDashboardKPIValues takes a map of KPI strings, animates
 * the counters and chart fills with Timer tasks that post to the UI thread, and then ends the
 * spinner through stopProgressBar. Date picks arrive in onDateSet, which validates the new bound,
 * stores it in the static from_date/to_date and reloads.
 */
package com.alnovo.eosdealer.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.alnovo.eosdealer.MainActivity;
import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.SearchActivity;
import com.alnovo.eosdealer.controller.DataManager;
import com.alnovo.eosdealer.util.GeneralUtilities;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;
import com.touchmenotapps.widget.radialmenu.menu.v1.RadialMenuItem;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class DashboardTabFragment1 extends Fragment implements DatePickerDialog.OnDateSetListener {
    private View view;

    // Widget elements
    private TextView input_from_date, input_to_date;

    /**
     * Range bounds sent with every load, as dd-MMM-yyyy strings (the default From has a one-digit
     * day, "1-" plus month-year). They are static, so every instance of this fragment shares and
     * overwrites the same pair.
     */
    public static String from_date, to_date;

    // Date picker objects
    private DatePickerDialog datePickerDialog_from;
    private DatePickerDialog datePickerDialog_to;

    // Object reference instance
    private GeneralUtilities generalUtilities;
    private SharedPreferencesUtilities sharedPreferencesUtilities;
    public RadialMenuItem menuExpandItem, menuCloseItem, menuItem;

    // Graph object
    private PieChart pieChart_1;
    private PieChart pieChart_2;
    /**
     * Backgrounds of these two frames turn red shades or blue/orange to show whether the average
     * response time exceeds two hours.
     */
    private View frame_lay_avg_resp_time_hour;
    private View frame_lay_avg_resp_time_minute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment never receives onPrepareOptionsMenu and
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Desable Search menu from pie-chat tabs
        menu.findItem(R.id.action_search).setVisible(false);
        // On this tab the full search action is hidden and the icon-only one is shown instead;
        // selecting it opens SearchActivity.
        menu.findItem(R.id.action_searche_icon_only).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh reruns the same request with the range currently held in
                // from_date/to_date.
                loadDashBoardData();
                break;

            case R.id.action_searche_icon_only:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }

        // Handled items still fall through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreateView. That registration sits inside the view
        // == null block, so it runs once per fragment instance.
        getActivity().unregisterReceiver(dataRefreshReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached in a field. Later onCreateView calls return it as is,
        // without resetting dates, re-registering the receiver or reloading. Any failure in the
        // block is only printed, and the partly built view is still returned.
        if (view == null) {
            try {
                generalUtilities = new GeneralUtilities(getActivity());
                sharedPreferencesUtilities = new SharedPreferencesUtilities(getActivity());

                view = inflater.inflate(R.layout.chart_layout, container, false);

                // =====Initialize widget elements===============================
                input_from_date = (TextView) view.findViewById(R.id.input_from_date);
                // getCompoundDrawables returns left, top, right, bottom, so index 2 tints the
                // right-hand icon blue. If that icon is absent, this throws and the catch skips
                // the rest of setup.
                input_from_date.getCompoundDrawables()[2].setColorFilter(getResources().getColor(R.color.color_blue), PorterDuff.Mode.SRC_ATOP);

                input_to_date = (TextView) view.findViewById(R.id.input_to_date);
                // To defaults to today, in the same pattern that setSelectedDateInTextView later
                // parses back from the text.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                to_date = sdf.format(new Date());
                input_to_date.setText(to_date);

                // From defaults to day 1 of the current month, which matches the initial day of
                // the From picker in initializeDatePicker.
                from_date = "1-" + new SimpleDateFormat("MMM-yyyy").format(new Date());
                input_from_date.setText(from_date);

                // Set date picker
                initializeDatePicker();
                // Click and focus listeners both open the pickers, so the dialog appears whether
                // the first tap gives focus or registers as a click. The "FROM"/"TO" tags are read
                // back in onDateSet to decide which bound changed.
                setFromDateClickListener(getActivity().getFragmentManager());
                setToDateClickListener(getActivity().getFragmentManager());

                input_from_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            datePickerDialog_from.show(getActivity().getFragmentManager(), "FROM");
                        }
                    }
                });

                input_to_date.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b) {
                            datePickerDialog_to.show(getActivity().getFragmentManager(), "TO");
                        }
                    }
                });

                // Any broadcast with this action string reloads the dashboard through
                // dataRefreshReceiver.
                getActivity().registerReceiver(dataRefreshReceiver, new IntentFilter("ACTION_DASHBOARD_DATA_UPDATE"));

                pieChart_1 = (PieChart) view.findViewById(R.id.pie_chart_call_closed);
                pieChart_2 = (PieChart) view.findViewById(R.id.pie_chart_response_time);

                // Both charts start as an empty 0% ring, so something is drawn before any KPI
                // values arrive.
                pieChart_1 = configureChart(pieChart_1, "0%");
                pieChart_1 = setData(pieChart_1, 0);

                pieChart_2 = configureChart(pieChart_2, "0%");
                pieChart_2 = setData(pieChart_2, 0);

                frame_lay_avg_resp_time_hour = view.findViewById(R.id.frame_lay_avg_resp_time_hour);
                frame_lay_avg_resp_time_minute = view.findViewById(R.id.frame_lay_avg_resp_time_minute);

                // Runs after inflation because it looks up the text views inside the cached view.
                setSizeForAllTextView();

                loadDashBoardData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    private void setSizeForAllTextView() {
        try {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int height_pixels = metrics.heightPixels;

            // Only displays under 1000 pixels tall get these fixed, smaller sizes. Taller displays
            // keep the sizes from the layout.
            if(height_pixels < 1000) {
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_call_closed_title), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_response_time_title), 16);

                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_total_van_title), 17);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_average_response_time_title), 16);

                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_total_vans), 36);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_avg_response_time_hour), 25);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_avg_response_time_minute), 25);

                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_with_in_24_hr), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_with_in_2_hours), 16);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDashBoardData() {
        try {
            // Online path: the spinner started here is ended by stopProgressBar, which
            // fillDashboardKPIValues always calls at its end.
            if(generalUtilities.isConnected()) {
                generalUtilities.startProgressBar();
                // Requests counters for "closed" tickets between the current static from_date and
                // to_date, passing this fragment along.
                DataManager.getInstance(getActivity()).api_TotalTicketCounters_closed_telimatic(DashboardTabFragment1.this, "closed", from_date, to_date);

            }else {
                generalUtilities.showAlertDialog("Request Failure",
                        getActivity().getResources().getString(R.string.internet_error));
                // Offline path: no spinner is started, so there is nothing to stop here.
                DataManager.getInstance(getActivity()).loadAllTickets(null, this);
            }

            /**
             * Update menu counters
             */
            String van_closed_count = sharedPreferencesUtilities.getVanClosedTicketCount();
            // The menu counters are refreshed from stored preferences on both paths. Both stored
            // counts must be non-empty, and a non-numeric value throws NumberFormatException,
            // which is caught and skips the update. -1 is passed for the first two arguments.
            String dealer_closed_count = sharedPreferencesUtilities.getDealerClosedTicketCount();
            if(van_closed_count != null && !van_closed_count.equalsIgnoreCase("") && dealer_closed_count != null && !dealer_closed_count.equalsIgnoreCase("")) {
                MainActivity.mainActivity.setupMenuItems(-1, -1,
                        Integer.parseInt(van_closed_count),
                        Integer.parseInt(dealer_closed_count));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads dashboard data when a data update broadcast arrives
     */
    BroadcastReceiver dataRefreshReceiver = new BroadcastReceiver() {
        // Registered without a handler, so onReceive runs on the main thread and can touch views
        // directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDashBoardData();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Expects string values under "total_van", "average_response_time" (hour:minute),
     * "closur_within_24hrs" and "response_within_2hrs" (whole percentages). If view is null,
     * nothing is drawn, but the spinner is still stopped. A parse failure stops the remaining KPIs
     * and falls through to stopProgressBar.
     */
    public void fillDashboardKPIValues(HashMap<String, String> dashboardKPI) {
        try {
            if(view != null) {
                // Total Van
                TextView txt_total_vans = (TextView) view.findViewById(R.id.txt_total_vans);
                String total_van = dashboardKPI.get("total_van");
                // A literal "null" string is treated like a missing value, and the counter keeps
                // whatever it showed before.
                if(total_van != null && !total_van.equalsIgnoreCase("null")) {
                    setIncreasingCounter(txt_total_vans, Integer.parseInt(total_van));
                }

                // Average response time
                TextView txt_avg_response_time_hour = (TextView) view.findViewById(R.id.txt_avg_response_time_hour);
                TextView txt_avg_response_time_minute = (TextView) view.findViewById(R.id.txt_avg_response_time_minute);
                String avg_response_time = dashboardKPI.get("average_response_time");
                // Anything longer than three characters is split on ":". For example, "02:30"
                // gives hour 2 and min 30, and both counters animate up to those values.
                if(avg_response_time != null && avg_response_time.length() > 3) {
                    String hour_txt = avg_response_time.split(":")[0];
                    String min_txt = avg_response_time.split(":")[1];
                    int hour = Integer.parseInt(hour_txt);
                    int min = Integer.parseInt(min_txt);
                    setIncreasingCounter(txt_avg_response_time_hour, hour);
                    setIncreasingCounter(txt_avg_response_time_minute, min);

                    // Red marks an average over two hours: "03:00" is red by the first branch,
                    // "02:01" by the second, and exactly "02:00" stays blue and orange.
                    if(hour > 2) {
                        frame_lay_avg_resp_time_hour.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
                        frame_lay_avg_resp_time_minute.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red_alpha));

                    }else if(hour == 2 && min > 0) {
                        frame_lay_avg_resp_time_hour.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
                        frame_lay_avg_resp_time_minute.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red_alpha));

                    }else {
                        frame_lay_avg_resp_time_hour.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_blue));
                        frame_lay_avg_resp_time_minute.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_orange_alpha));
                    }
                }else {
                    // A missing or short value shows 0:00 with the normal blue and orange
                    // backgrounds.
                    setIncreasingCounter(txt_avg_response_time_hour, 0);
                    setIncreasingCounter(txt_avg_response_time_minute, 0);

                    frame_lay_avg_resp_time_hour.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_blue));
                    frame_lay_avg_resp_time_minute.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_orange_alpha));
                }

                // Calls closed with 24 hr
                String call_closed = dashboardKPI.get("closur_within_24hrs");
                if(call_closed != null && call_closed.length() > 0) {
                    // Resets the progress counter and the ring to 0% so that every reload restarts
                    // the animation from zero.
                    loc_1 = 0;
                    pieChart_1 = setData(pieChart_1, 0);
                    pieChart_1 = configureChart(pieChart_1, "0%");

                    final int percentage_of_call_closed = Integer.parseInt(call_closed);
                    // Every 30 ms, the ring grows by one percent until loc_1 reaches the target. A
                    // target of 75 takes 76 ticks, about 2.3 s, and the final tick draws the exact
                    // target and cancels the timer. With a target of 0, the first tick does this
                    // immediately.
                    final Timer timer = new Timer();
                    // A fill still running on this chart from the previous load is stopped, so
                    // only the new one advances loc_1.
                    if (pieChart_1.getTag() instanceof Timer) {
                        ((Timer) pieChart_1.getTag()).cancel();
                    }
                    pieChart_1.setTag(timer);
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {

                            // Timer ticks run on the timer's own thread, so chart changes and
                            // loc_1 updates are posted to the UI thread. Once the fragment has
                            // left its activity (Back or logout mid-animation), the timer stops.
                            final Activity activity = getActivity();
                            if (activity == null) {
                                timer.cancel();
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loc_1 >= percentage_of_call_closed) {
                                        pieChart_1 = setData(pieChart_1, percentage_of_call_closed);
                                        pieChart_1.setCenterText(loc_1 + "%");
                                        timer.cancel();
                                    } else {
                                        pieChart_1 = setData(pieChart_1, loc_1);
                                        pieChart_1.setCenterText(loc_1 + "%");
                                        loc_1++;
                                    }
                                }
                            });
                        }
                    };
                    timer.schedule(timerTask, 0, 30);
                }

                // Response within 2 hours
                String call_response = dashboardKPI.get("response_within_2hrs");
                if(call_response != null && call_response.length() > 0) {
                    loc_2 = 0;
                    pieChart_2 = configureChart(pieChart_2, "0%");
                    pieChart_2 = setData(pieChart_2, 0);

                    final int percentage_of_call_response = Integer.parseInt(call_response);
                    final Timer timer = new Timer();
                    if (pieChart_2.getTag() instanceof Timer) {
                        ((Timer) pieChart_2.getTag()).cancel();
                    }
                    pieChart_2.setTag(timer);
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {

                            final Activity activity = getActivity();
                            if (activity == null) {
                                timer.cancel();
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loc_2 >= percentage_of_call_response) {
                                        pieChart_2 = setData(pieChart_2, percentage_of_call_response);
                                        pieChart_2.setCenterText(loc_2 + "%");
                                        timer.cancel();
                                    } else {
                                        pieChart_2 = setData(pieChart_2, loc_2);
                                        pieChart_2.setCenterText(loc_2 + "%");
                                        loc_2++;
                                    }
                                }
                            });
                        }
                    };
                    // At 0%, this timer is never scheduled but stopped, and the chart stays in
                    // the 0% state set just above.
                    if(percentage_of_call_response > 0) {
                        timer.schedule(timerTask, 0, 30);
                    } else {
                        timer.cancel();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every call, after success, a caught exception, or a null view.
        stopProgressBar(null);
    }

    /**
     * Animation progress for the two charts. They are changed only inside runnables posted to the
     * UI thread, and are reset to 0 before each animation.
     */
    int loc_1 = 0;
    int loc_2 = 0;

    public void stopProgressBar(String message) {
        try {
            // The message argument is not used, and any failure is only printed.
            generalUtilities.stopProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create FROM and TO date pickers
     */
    private void initializeDatePicker() {
        try {
            final Calendar now = Calendar.getInstance();
            // The From picker opens on day 1 of the current month, and the To picker opens on
            // today. Both cap selection at today, the same instant captured in now.
            datePickerDialog_from = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
            datePickerDialog_from.setMaxDate(now);
            datePickerDialog_to = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
            datePickerDialog_to.setMaxDate(now);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setFromDateClickListener(final FragmentManager fragmentManager) {
        input_from_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog_from.show(fragmentManager, "FROM");
            }
        });
    }
    private void setToDateClickListener(final FragmentManager fragmentManager) {
        input_to_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog_to.show(fragmentManager, "TO");
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        try {
            // The tag is the one given to show(), "FROM" or "TO". A result of 0 reloads with the
            // updated range, 1 and 2 show a toast, and the fields keep their previous text.
            int is_selected_date_valid = setSelectedDateInTextView(dayOfMonth, monthOfYear, year, view.getTag().toString());
            if(is_selected_date_valid == 0) {
                loadDashBoardData();
            }else if(is_selected_date_valid == 1) {
                Toast.makeText(getActivity(), "Invalid date selection.", Toast.LENGTH_SHORT).show();
            }else if(is_selected_date_valid == 2) {
                Toast.makeText(getActivity(), "Date range can not be more than 90 days.", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the text view up by one per tick, over roughly two seconds. For a counter of 40, the
     * period is 2000 / 40 = 50 ms, so 40 ticks take about 2 s. Counters of zero or less are shown
     * directly without a timer.
     */
    private void setIncreasingCounter(final View view, final int counter) {
        try {
            // A count still running on this view from the previous load is stopped, so only
            // this call writes it.
            if (view.getTag() instanceof Timer) {
                ((Timer) view.getTag()).cancel();
            }
            if(counter <= 0) {
                ((TextView)view).setText(counter+"");
            }else {
                // Timer period must stay positive for large counters
                int timer_speed = Math.max(1, 2000 / counter);
                final Timer timer = new Timer();
                view.setTag(timer);
                final TimerTask timerTask = new TimerTask() {
                    int progress = 0;
                    @Override
                    public void run() {
                        // progress is advanced on the timer thread, and the posted runnable reads
                        // it later when it runs on the UI thread.
                        progress++;
                        final Activity activity = getActivity();
                        if (activity == null) {
                            timer.cancel();
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view).setText(progress + "");
                            }
                        });
                        // The timer stops once progress equals the target, so the last posted text
                        // shows the target value.
                        if (progress == counter) {
                            timer.cancel();
                        }
                    }
                };
                timer.schedule(timerTask, 0, timer_speed);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set FROM Date texts and TO Date to TextViews
     * @param day Day of month selected
     * @param month Month of year selected
     * @param year Year selected
     * @param clicked_view From Date text view [FROM], To date text view [TO]
     * @return 0 if the date was accepted, 1 if invalid, 2 if the range exceeds 90 days
     */
    private int setSelectedDateInTextView(int day, int month, int year, String clicked_view) {
        try {
            // Get current date
            Calendar now = Calendar.getInstance();
            int d = now.get(Calendar.DATE);
            int m = now.get(Calendar.MONTH);
            int y = now.get(Calendar.YEAR);

            // Dates after today return 1, compared year first, then month, then day. The month is
            // 0-based, as in Calendar.MONTH and the picker. For example, a day later than today in
            // the current month and year fails at the day check.
            if(y < year) {
                return 1;
            }
            if(y == year) {
                if(m < month) {
                    return 1;
                }
                if(m == month) {
                    if(d < day) {
                        return 1;
                    }
                }
            }

            // Reuses now as the picked date. Its time of day carries over, but the dd-MMM-yyyy
            // format drops it.
            now.set(year, month, day);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            String formattedDate = sdf.format(now.getTime());

            // A new From bound is checked against the current To text. The span is counted in
            // whole days, truncated by TimeUnit, and anything over 90 days returns 2. A From after
            // To gives a negative span, passes that check, and returns 1 at the comparison.
            if(clicked_view.equals("FROM")) {
                try {
                    Date from_date_obj = sdf.parse(formattedDate);
                    Date to_date_obj = sdf.parse(input_to_date.getText().toString());
                    long differenceDuration = to_date_obj.getTime() - from_date_obj.getTime();
                    if (TimeUnit.MILLISECONDS.toDays(differenceDuration) > 90) {
                        return 2;
                    }
                    if (from_date_obj.compareTo(to_date_obj) > 0) {
                       return 1;
                    }
                    // The text view and the static field are updated together, because the next
                    // load reads from_date and later checks parse the text.
                    input_from_date.setText(formattedDate);
                    from_date = formattedDate;
                }catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                // A new To bound is checked against the current From text for the same 90-day
                // span and for order. When accepted, it updates both the text and the static
                // to_date.
                try {
                    Date to_date_obj = sdf.parse(formattedDate);
                    Date from_date_obj = sdf.parse(input_from_date.getText().toString());
                    long differenceDuration = to_date_obj.getTime() - from_date_obj.getTime();
                    if (TimeUnit.MILLISECONDS.toDays(differenceDuration) > 90) {
                        return 2;
                    }

                    if (from_date_obj.compareTo(to_date_obj) > 0) {
                        return 1;
                    }else {
                        input_to_date.setText(formattedDate);
                        to_date = formattedDate;
                    }
                }catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Reached both on acceptance and after any caught exception, so onDateSet treats both
        // cases as 0 and reloads.
        return 0;
    }

    /**
     * Styles the chart as a fixed donut: an 80% hole, no rotation, no slice labels, and a blue
     * 30-size center text. The later setHoleColor(Color.WHITE) is the one that takes effect. The
     * same chart is returned, so callers can reassign it.
     */
    public PieChart configureChart(PieChart chart, String center_text) {
        try {
            chart.setHoleColor(getResources().getColor(android.R.color.background_dark));

            chart.setHoleRadius(80f);
            chart.setHoleColor(Color.WHITE);
            chart.setDescription("");
            chart.setTransparentCircleRadius(5f);
            chart.setDrawSliceText(false);
            chart.setDrawCenterText(true);
            chart.setDrawHoleEnabled(true);
            chart.setRotationAngle(0);
            chart.setRotationEnabled(false);
            chart.setUsePercentValues(false);

            chart.setCenterText(center_text);
            chart.setCenterTextColor(getResources().getColor(R.color.color_blue));
            chart.setCenterTextSize(30);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return chart;
    }

    private void animatePieChart(PieChart chart, String center_text) {
    }

    /**
     * Rebuilds the data as two slices out of 100: the completed share and the remainder. At 0, the
     * first slice takes the whole ring. Above 90 the colors are green shades; otherwise they are
     * red shades. For example, 95 gives slices of 95 and 5 in green, and exactly 90 gives 90 and
     * 10 in red.
     */
    private PieChart setData(PieChart chart, int completed_percentage) {
        try {
            ArrayList<Entry> yVals1 = new ArrayList<>();
            if(completed_percentage == 0) {
                yVals1.add(new Entry(100, 0));
                yVals1.add(new Entry(0, 1));
            }else {
                yVals1.add(new Entry(completed_percentage, 0));
                yVals1.add(new Entry(100 - completed_percentage, 1));
            }

            ArrayList<String> xVals = new ArrayList<>();
            xVals.add("Good");
            xVals.add("Bad");

            PieDataSet set1 = new PieDataSet(yVals1, "");
            set1.setSliceSpace(0f);
            ArrayList<Integer> colors = new ArrayList<>();
            if(completed_percentage > 90) {
                colors.add(getResources().getColor(R.color.color_green));
                colors.add(getResources().getColor(R.color.color_green_light));
            }else {
                colors.add(getResources().getColor(R.color.color_red));
                colors.add(getResources().getColor(R.color.color_red_light));
            }
            set1.setColors(colors);

            PieData data = new PieData(xVals, set1);

            // Slice values and highlighting are turned off, so the center text is the only number
            // shown.
            data.setDrawValues(false);
            data.setHighlightEnabled(false);

            chart.setData(data);

            chart.highlightValues(null);

            chart.setHighlightPerTapEnabled(false);
            // Forces a redraw. The animation timers call setData on every tick, so each step needs
            // this to appear.
            chart.invalidate();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return chart;
    }
}
