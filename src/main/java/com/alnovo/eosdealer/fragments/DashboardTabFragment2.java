/*
 * Shows the second dashboard tab: ticket counts, open-ticket and breakdown counters, minimum and
 * maximum response times, a pie chart of call distribution and a column chart of calls closed
 * within 24 hours. On first creation the layout is inflated once and cached, with both charts
 * drawn from zeroed data, screen-size text scaling applied and click listeners attached. New
 * values arrive through fillDashboardKPIValues as a map of strings, which parses percentages,
 * counts and times and redraws the charts. Taps on ticket counts and menu items only send
 * broadcasts or start an activity.
 */
package com.alnovo.eosdealer.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.SearchActivity;
import com.alnovo.eosdealer.util.GeneralUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Fragment whose view tree is built once and reused, so every helper reads widgets from the cached
 * view field rather than from a fresh inflation.
 */
public class DashboardTabFragment2 extends Fragment {

    /**
     * Cached root view; null until the first onCreateView, and fillDashboardKPIValues does nothing
     * while it is null.
     */
    private View view;
    /**
     * Call-distribution pie chart, replaced by the return values of configureChart and setData,
     * which return the same instance they receive.
     */
    private PieChart pieChart_1;
    private PieChart pieChart_2;

    /**
     * Column chart for calls closed within 24 hours; generateDefaultData replaces its data on
     * every call.
     */
    private ColumnChartView chart;
    /**
     * Latest column chart data, rebuilt from scratch by each generateDefaultData call instead of
     * being updated in place.
     */
    private ColumnChartData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the host passes menu selections to onOptionsItemSelected below.
        setHasOptionsMenu(true);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh asks whoever listens for the dashboard update action to reload data; search
        // opens SearchActivity. Any other item falls through to the superclass result.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                getActivity().sendBroadcast(new Intent("ACTION_DASHBOARD_DATA_UPDATE"));
                break;

            case R.id.action_searche_icon_only:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only the first time; later calls return the same tree, so charts,
        // text sizes and listeners are not set up twice and previously filled values are kept.
        if (view == null) {
            view = inflater.inflate(R.layout.dashboard_layout_2, container, false);
            chart = (ColumnChartView) view.findViewById(R.id.chart);
            // Disables touch interaction and zoom, so the column chart acts as a static display.
            chart.setInteractive(false);
            chart.setZoomEnabled(false);


            pieChart_1 = (PieChart) view.findViewById(R.id.pie_chart_call_distribution);
            // Shows a "%" center label; setData with three zeros then draws the full gray
            // placeholder ring until real values arrive.
            pieChart_1 = configureChart(pieChart_1, "%");
            pieChart_1 = setData(pieChart_1, 0, 0, 0);

            // Draws three zero-height columns labelled "0%" before any data is loaded.
            generateDefaultData(0, "", 0, "", 0, "");


            // Text scaling and listeners both call findViewById on the view just inflated, so they
            // must run after inflation.
            setTextSizeForAllTextView();
            initListeners();


        }


        return view;
    }

    /**
     * Each of the four ticket count views sends a "VIEW_TICKET_LIST" broadcast carrying a
     * ticket_type code and the date range. Codes are 1 for van open, 2 for van closed, 3 for
     * dealer opened and 4 for dealer closed.
     */
    private void initListeners() {
        TextView txt_van_open_tickets = (TextView) view.findViewById(R.id.txt_van_open_tickets);
        txt_van_open_tickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("VIEW_TICKET_LIST");
                intent.putExtra("ticket_type", 1);
                // The dates are read from DashboardTabFragment1's static fields at click time, so
                // the list uses whatever range that tab holds at that moment.
                intent.putExtra("from_date", DashboardTabFragment1.from_date);
                intent.putExtra("to_date", DashboardTabFragment1.to_date);
                getActivity().sendBroadcast(intent);
            }
        });

        TextView txt_van_closed_tickets = (TextView) view.findViewById(R.id.txt_van_closed_tickets);
        txt_van_closed_tickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("VIEW_TICKET_LIST");
                intent.putExtra("ticket_type", 2);
                intent.putExtra("from_date", DashboardTabFragment1.from_date);
                intent.putExtra("to_date", DashboardTabFragment1.to_date);
                getActivity().sendBroadcast(intent);
            }
        });

        TextView txt_dealer_opened_tickets = (TextView) view.findViewById(R.id.txt_dealer_opened_tickets);
        txt_dealer_opened_tickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("VIEW_TICKET_LIST");
                intent.putExtra("ticket_type", 3);
                intent.putExtra("from_date", DashboardTabFragment1.from_date);
                intent.putExtra("to_date", DashboardTabFragment1.to_date);
                getActivity().sendBroadcast(intent);
            }
        });

        TextView txt_dealer_closed_tickets = (TextView) view.findViewById(R.id.txt_dealer_closed_tickets);
        txt_dealer_closed_tickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("VIEW_TICKET_LIST");
                intent.putExtra("ticket_type", 4);
                intent.putExtra("from_date", DashboardTabFragment1.from_date);
                intent.putExtra("to_date", DashboardTabFragment1.to_date);
                getActivity().sendBroadcast(intent);
            }
        });
    }

    /**
     * Builds a bar series with four fixed points at x 0 to 3, draws each value in black above its
     * bar and adds the series to the GraphView. Any failure is only logged.
     */
    private void initGraph() {
        try {
            GraphView graph = (GraphView) view.findViewById(R.id.graph);
            BarGraphSeries<DataPoint> series = new BarGraphSeries<DataPoint>(new DataPoint[]{
                    new DataPoint(0, 0),
                    new DataPoint(1, 50),
                    new DataPoint(2, 30),
                    new DataPoint(3, 80),
            });
            series.setDrawValuesOnTop(true);
            series.setValuesOnTopSize(24);
            series.setValuesOnTopColor(Color.BLACK);
            series.setSpacing(10);


            graph.addSeries(series);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shrinks selected titles, counters and response-time labels when the display is under 1000
     * pixels tall. Larger screens keep the layout's own sizes.
     */
    private void setTextSizeForAllTextView() {

        try {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Only the height in raw pixels decides; for example a 720-pixel-tall screen gets the
            // smaller sizes whatever its density.
            if (metrics.heightPixels < 1000) {
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.imgTruck), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_dealer_ticket_title), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_open_ticket_title), 16);
                // Headline counters get twice the title size, 32 against 16, so they stay dominant
                // on small screens.
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_no_of_open_ticket), 32);

                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_total_breakdown_title), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_total_breakdown), 32);

                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_call_distribution_titile), 13);

                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_call_closd), 13);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_van_open_tickets), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_van_closed_tickets), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_dealer_opened_tickets), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_dealer_closed_tickets), 16);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_dealer_response_time), 14);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_van_response_title), 14);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_mim_response_time_dealer), 13);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_max_response_time_dealer), 13);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_min_response_time), 13);
                GeneralUtilities.setTextViewSize(getActivity(), (TextView) view.findViewById(R.id.txt_max_response_time), 13);
            }


        } catch (Exception ex) {
            // A missing view id or a detached activity only logs the exception; sizes already
            // applied stay applied.
            ex.printStackTrace();
        }
    }

    /**
     * Builds three single-value columns in a fixed order: HD at x 0 in yellow, LMD at x 1 in blue
     * and BUS at x 2 in dark green. These match the slice colors in setData. Each value is also
     * the column height, and each count string is appended to its axis label.
     */
    private void generateDefaultData(float val_1, String count_1, float val_2, String count_2, float val_3, String count_3) {
        try {
            List<Column> columns = new ArrayList<Column>();
            List<SubcolumnValue> values_hd = new ArrayList<SubcolumnValue>();
            SubcolumnValue subcolumnValue_hd = new SubcolumnValue(val_1, getResources().getColor(R.color.color_yellow_ring));
            // The label drops the fraction by casting, so a value of 45.9 is shown as "45%" while
            // the bar is drawn at 45.9.
            subcolumnValue_hd.setLabel((int) val_1 + "%");
            values_hd.add(subcolumnValue_hd);
            Column column_hd = new Column(values_hd);
            column_hd.setHasLabels(true);
            // Labels are always shown, not only on a selected column, because touch is disabled on
            // this chart.
            column_hd.setHasLabelsOnlyForSelected(false);
            columns.add(column_hd);


            List<SubcolumnValue> values_lmd = new ArrayList<SubcolumnValue>();
            SubcolumnValue subcolumnValue_lmd = new SubcolumnValue(val_2, getResources().getColor(R.color.color_blue_ring));
            subcolumnValue_lmd.setLabel((int) val_2 + "%");
            values_lmd.add(subcolumnValue_lmd);
            Column column_lmd = new Column(values_lmd);
            column_lmd.setHasLabels(true);
            column_lmd.setHasLabelsOnlyForSelected(false);
            columns.add(column_lmd);

            List<SubcolumnValue> values_bus = new ArrayList<SubcolumnValue>();
            SubcolumnValue subcolumnValue_bus = new SubcolumnValue(val_3, getResources().getColor(R.color.color_dark_green_ring));
            subcolumnValue_bus.setLabel((int) val_3 + "%");
            values_bus.add(subcolumnValue_bus);
            Column column_bus = new Column(values_bus);
            column_bus.setHasLabels(true);
            column_bus.setHasLabelsOnlyForSelected(false);
            columns.add(column_bus);


            data = new ColumnChartData(columns);
            Axis axisX = new Axis();
            List<AxisValue> axisValues = new ArrayList<AxisValue>();
            // Axis labels join category and count directly; for a count of "(12)" the first label
            // reads "HD(12)".
            axisValues.add(new AxisValue(0, ("HD" + count_1).toCharArray()));
            axisValues.add(new AxisValue(1, ("LMD" + count_2).toCharArray()));
            axisValues.add(new AxisValue(2, ("BUS" + count_3).toCharArray()));
            axisX.setValues(axisValues);
            axisX.setTextColor(Color.BLACK);

            Axis axisY = new Axis().setHasLines(true).setAutoGenerated(true);
            axisY.setTextColor(Color.BLACK);

            List<AxisValue> axisYValues = new ArrayList<AxisValue>();
            axisYValues.add(new AxisValue(0, "0".toCharArray()));
            axisYValues.add(new AxisValue(20, "20".toCharArray()));
            axisYValues.add(new AxisValue(40, "40".toCharArray()));
            axisYValues.add(new AxisValue(60, "60".toCharArray()));
            axisYValues.add(new AxisValue(80, "80".toCharArray()));
            axisYValues.add(new AxisValue(100, "100".toCharArray()));
            axisYValues.add(new AxisValue(120, "120".toCharArray()));
            axisY.setValues(axisYValues);

            data.setAxisXBottom(axisX);
            // Value labels get an automatic background color so the percentage text stays readable
            // over each column.
            data.setValueLabelBackgroundAuto(true);

            // Applying the data after the chart is configured makes the new columns replace
            // whatever was drawn before.
            chart.setColumnChartData(data);
            chart.setValueTouchEnabled(false);
            chart.setClickable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Divides pixels by densityDpi over 160, the baseline density. For example 300 px at
     * densityDpi 480 gives 300 / 3 = 100 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }


    /**
     * Renders a small title, a line break and the value in big bold text, for example "OPEN" over
     * "12". The view must be a TextView or the cast throws.
     */
    private void setTicketValue(View view, String title, String value) {
        ((TextView) view).setText(Html.fromHtml("<small>" + title + "</small>" + "<br/>" + "<big><b>" + value + "</b></big>"));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Configures the pie as a thin ring with a large hole, no slice text and no touch rotation,
     * and puts the given text in the center. Exceptions are logged and the same chart is always
     * returned, so callers can reassign it.
     */
    public PieChart configureChart(PieChart chart, String CenterText) {
        try {
            // The hole color is set again a few lines below, so white is the color that stays.
            chart.setHoleColor(getResources().getColor(android.R.color.background_dark));
            // A hole radius of 85 percent leaves only the outer 15 percent as the colored ring.
            chart.setHoleRadius(85f);
            chart.setHoleColor(Color.WHITE);
            chart.setDescription("");
            chart.setTransparentCircleRadius(5);
            chart.setDrawSliceText(false);
            //show center text
            chart.setDrawCenterText(true);
            chart.setDrawHoleEnabled(true);
            chart.setRotationAngle(0);
            // disable rotation of the chart by touch
            chart.setRotationEnabled(false);

            chart.setUsePercentValues(false);
            chart.setCenterText(CenterText);
            chart.setCenterTextColor(getResources().getColor(R.color.color_blue));
            // Center text containing "24" gets 18 instead of 30, so a longer label fits inside the
            // hole; the "%" label used here gets 30.
            if (CenterText.contains("24")) {
                chart.setCenterTextSize(18f);
            } else {
                chart.setCenterTextSize(30f);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return chart;
    }


    /**
     * Feeds three slices, HD, LMD and BUS, into the pie in that order, with colors matched by
     * index. When no value is above zero, a placeholder ring is drawn instead. Values are drawn as
     * absolute slice sizes, not as percentages.
     */
    private PieChart setData(PieChart chart, int hd_percentage, int lmd_percentage, int bus_percentage) {
        try {
            ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            // with no data at all, show a full gray ring
            if (hd_percentage <= 0 && lmd_percentage <= 0 && bus_percentage <= 0) {
                // For inputs 0, 0, 0 the first slice becomes 100 and the other two stay 0, giving
                // one full ring in the gray color chosen below.
                yVals1.add(new Entry(100f, 0));
                yVals1.add(new Entry(lmd_percentage, 1));
                yVals1.add(new Entry(bus_percentage, 2));
            } else {
                yVals1.add(new Entry(hd_percentage, 0));
                yVals1.add(new Entry(lmd_percentage, 1));
                yVals1.add(new Entry(bus_percentage, 2));

            }
            // The x labels are not drawn, because slice text and values are turned off.
            ArrayList<String> xVals = new ArrayList<String>();
            xVals.add("Good");
            xVals.add("Bad");
            xVals.add("Bad");

            PieDataSet set1 = new PieDataSet(yVals1, "");
            set1.setSliceSpace(0f);


            ArrayList<Integer> colors = new ArrayList<Integer>();
            // This test must match the one above, so that gray is paired with the 100 placeholder
            // slice and yellow with the real HD value.
            if (hd_percentage <= 0 && lmd_percentage <= 0 && bus_percentage <= 0) {
                colors.add(getResources().getColor(R.color.color_gray));
                colors.add(getResources().getColor(R.color.color_blue_ring));
                colors.add(getResources().getColor(R.color.color_dark_green_ring));
            } else {
                colors.add(getResources().getColor(R.color.color_yellow_ring));
                colors.add(getResources().getColor(R.color.color_blue_ring));
                colors.add(getResources().getColor(R.color.color_dark_green_ring));

            }
            set1.setColors(colors);
            PieData data = new PieData(xVals, set1);
            // Hiding values and disabling highlighting keep the ring as a plain visual; the
            // numbers are shown in separate text views.
            data.setDrawValues(false);
            data.setHighlightEnabled(false);
            chart.setData(data);

            // undo all highlights
            chart.highlightValues(null);
            chart.setHighlightPerTapEnabled(false);
            // Forces a redraw so the new slices appear right away.
            chart.invalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return chart;
    }

    /**
     * Fills every widget of the tab from string values keyed by name. Its order is: ticket counts,
     * totals, animated counters, open-ticket card color, response times, pie chart and column
     * chart. Everything sits in one try block, so an exception in any step skips all later steps
     * and is only logged.
     */
    public void fillDashboardKPIValues(HashMap<String, String> dashboardKPI) {
        try {
            if (view != null) {

                TextView txt_van_open_tickets = (TextView) view.findViewById(R.id.txt_van_open_tickets);
                TextView txt_van_closed_tickets = (TextView) view.findViewById(R.id.txt_van_closed_tickets);

                String no_of_van_open_ticket = dashboardKPI.get("no_of_van_open_ticket");
                String no_of_van_closed_ticket = dashboardKPI.get("no_of_van_closed_ticket");
                // Concatenating with "" turns an absent map value into the text "null" rather than
                // throwing.
                setTicketValue(txt_van_open_tickets, "OPEN", "" + no_of_van_open_ticket);
                setTicketValue(txt_van_closed_tickets, "CLOSE", "" + no_of_van_closed_ticket);

                TextView txt_dealer_opened_tickets = (TextView) view.findViewById(R.id.txt_dealer_opened_tickets);
                TextView txt_dealer_closed_tickets = (TextView) view.findViewById(R.id.txt_dealer_closed_tickets);


                String no_of_dealer_open_tickets = dashboardKPI.get("no_of_dealer_open_tickets");
                String no_of_dealer_closed_tickets = dashboardKPI.get("no_of_dealer_closed_tickets");
                setTicketValue(txt_dealer_opened_tickets, "OPEN", "" + no_of_dealer_open_tickets);
                setTicketValue(txt_dealer_closed_tickets, "CLOSE", "" + no_of_dealer_closed_tickets);

                TextView txt_total_van_tickets = (TextView) view.findViewById(R.id.txt_total_van_tickets);
                TextView txt_total_dealer_tickets = (TextView) view.findViewById(R.id.txt_total_dealer_tickets);
                // Totals have their own try block, so a non-numeric count leaves the totals
                // unchanged but lets the rest of the method run. For example "7" and "5" give 12.
                try {
                    txt_total_van_tickets.setText("" + (Integer.parseInt(no_of_van_open_ticket) + Integer.parseInt(no_of_van_closed_ticket)));
                    txt_total_dealer_tickets.setText("" + (Integer.parseInt(no_of_dealer_open_tickets) + Integer.parseInt(no_of_dealer_closed_tickets)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                TextView txt_no_of_open_ticket = (TextView) view.findViewById(R.id.txt_no_of_open_ticket);
                String no_of_open_tickets = dashboardKPI.get("no_of_open_tickets");
                // Animates the counter from 1 up to the parsed value; see setCounter2.
                setIncrementalView(txt_no_of_open_ticket, no_of_open_tickets);

                if (GeneralUtilities.isDataNotNull(no_of_open_tickets)) {
                    // Any open ticket turns the card red and zero turns it light green. A value
                    // that is not a number throws here and ends the method through the outer
                    // catch.
                    if (Integer.parseInt(no_of_open_tickets) > 0) {
                        ((CardView) view.findViewById(R.id.card_view_openTicket)).setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_red));
                    } else {
                        ((CardView) view.findViewById(R.id.card_view_openTicket)).setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_green_light3));
                    }
                }

                TextView txt_total_breakdown = (TextView) view.findViewById(R.id.txt_total_breakdown);
                String total_breakdowns = dashboardKPI.get("total_breakdowns");
                setIncrementalView(txt_total_breakdown, total_breakdowns);

                TextView txt_mim_response_time_dealer = (TextView) view.findViewById(R.id.txt_mim_response_time_dealer);
                TextView txt_max_response_time_dealer = (TextView) view.findViewById(R.id.txt_max_response_time_dealer);
                String min_response_time_dealer = dashboardKPI.get("minimum_response_time_dealer_ticket");
                String max_response_time_dealer = dashboardKPI.get("highest_response_time_dealer_ticket");
                // A null, empty or "-" time is shown as "N/A". The background is still chosen from
                // the raw value, and getAppliedColor returns green for all three of those cases.
                if (min_response_time_dealer != null && min_response_time_dealer.length() > 0 && !min_response_time_dealer.equalsIgnoreCase("-")) {
                    txt_mim_response_time_dealer.setText("MINIMUM  - " + min_response_time_dealer);
                } else {
                    txt_mim_response_time_dealer.setText("MINIMUM  - " + "N/A");
                }
                txt_mim_response_time_dealer.setBackgroundColor(getAppliedColor(min_response_time_dealer));

                if (max_response_time_dealer != null && max_response_time_dealer.length() > 0 && !max_response_time_dealer.equalsIgnoreCase("-")) {
                    txt_max_response_time_dealer.setText("MAXIMUM  - " + max_response_time_dealer);
                } else {
                    txt_max_response_time_dealer.setText("MAXIMUM  - " + "N/A");
                }
                txt_max_response_time_dealer.setBackgroundColor(getAppliedColor(max_response_time_dealer));


                TextView txt_min_response_time = (TextView) view.findViewById(R.id.txt_min_response_time);
                TextView txt_max_response_time = (TextView) view.findViewById(R.id.txt_max_response_time);
                String min_response_time = dashboardKPI.get("least_response_time");
                String max_response_time = dashboardKPI.get("highest_response_time");

                if (min_response_time != null && min_response_time.length() > 0 && !min_response_time.equalsIgnoreCase("-")) {
                    txt_min_response_time.setText("MINIMUM  - " + min_response_time);
                } else {
                    txt_min_response_time.setText("MINIMUM  - " + "N/A");
                }
                txt_min_response_time.setBackgroundColor(getAppliedColor(min_response_time));

                if (max_response_time != null && max_response_time.length() > 0 && !max_response_time.equalsIgnoreCase("-")) {
                    txt_max_response_time.setText("MAXIMUM  - " + max_response_time);
                } else {
                    txt_max_response_time.setText("MAXIMUM  - " + "N/A");
                }
                txt_max_response_time.setBackgroundColor(getAppliedColor(max_response_time));

                TextView txt_call_distribution_hd = (TextView) view.findViewById(R.id.txt_txt_call_distribution_1);
                TextView txt_txt_call_distribution_lmd = (TextView) view.findViewById(R.id.txt_txt_call_distribution_2);
                TextView txt_txt_call_distribution_bus = (TextView) view.findViewById(R.id.txt_txt_call_distribution_3);

                String call_distribution_hd = dashboardKPI.get("call_distribution_hd");
                String call_distribution_lmd = dashboardKPI.get("call_distribution_lmd");
                String call_distribution_bus = dashboardKPI.get("call_distribution_bus");

                // The pie is reconfigured on every fill; the percentage before the first "%" of
                // each string becomes the slice size, and 0 is used when there is no "%".
                pieChart_1 = configureChart(pieChart_1, "%");
                pieChart_1 = setData(pieChart_1,
                        getCallDistributionPercentageValueFromString(call_distribution_hd),
                        getCallDistributionPercentageValueFromString(call_distribution_lmd),
                        getCallDistributionPercentageValueFromString(call_distribution_bus));
                // The category prefix is removed only for the text view, after the percentage has
                // been parsed from the full string.
                if (call_distribution_hd != null && call_distribution_hd.contains("HD")) {
                    call_distribution_hd = call_distribution_hd.replace("HD", "");
                }
                txt_call_distribution_hd.setText(call_distribution_hd);
                if (call_distribution_lmd != null && call_distribution_lmd.contains("LMD")) {
                    call_distribution_lmd = call_distribution_lmd.replace("LMD", "");
                }
                txt_txt_call_distribution_lmd.setText(call_distribution_lmd);
                if (call_distribution_bus != null && call_distribution_bus.contains("BUS")) {
                    call_distribution_bus = call_distribution_bus.replace("BUS", "");
                }
                txt_txt_call_distribution_bus.setText(call_distribution_bus);


                String call_closed_within_24hrs_hd = dashboardKPI.get("call_closed_within_24hrs_hd");
                String call_closed_within_24hrs_lmd = dashboardKPI.get("call_closed_within_24hrs_lmd");
                String call_closed_within_24hrs_bus = dashboardKPI.get("call_closed_within_24hrs_bus");

                // Each 24-hour value gives two parts: the integer before "%" for the column
                // height, and the "(...)" part for the axis label.
                int call_closed_within_24hrs_hd_val = getCallDistributionPercentageValueFromString(call_closed_within_24hrs_hd);
                String call_closed_within_24hrs_hd_count_val = getCallDistributionCountValueFromString(call_closed_within_24hrs_hd);

                int call_closed_within_24hrs_lmd_val = getCallDistributionPercentageValueFromString(call_closed_within_24hrs_lmd);
                String call_closed_within_24hrs_lmd_count_val = getCallDistributionCountValueFromString(call_closed_within_24hrs_lmd);

                int call_closed_within_24hrs_bus_val = getCallDistributionPercentageValueFromString(call_closed_within_24hrs_bus);
                String call_closed_within_24hrs_bus_count_val = getCallDistributionCountValueFromString(call_closed_within_24hrs_bus);

                // Redraws the column chart with the three parsed pairs in HD, LMD, BUS order.
                generateDefaultData(call_closed_within_24hrs_hd_val, call_closed_within_24hrs_hd_count_val,
                        call_closed_within_24hrs_lmd_val, call_closed_within_24hrs_lmd_count_val,
                        call_closed_within_24hrs_bus_val, call_closed_within_24hrs_bus_count_val);


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the text before the first "%" as an int, so "45%..." gives 45. Null or text without
     * "%" gives 0. Text before the "%" that is not a plain integer throws NumberFormatException,
     * which is not caught here.
     */
    private int getCallDistributionPercentageValueFromString(String call_distribution) {
        int i = 0;
        if (call_distribution != null && call_distribution.contains("%")) {
            String val = call_distribution.substring(0, call_distribution.indexOf("%"));
            i = Integer.parseInt(val);
        }
        return i;
    }

    /**
     * Returns the text between the first "(" and the last ")" wrapped in parentheses again, so
     * "30% (12)" gives "(12)".
     */
    private String getCallDistributionCountValueFromString(String call_distribution) {
        try {
            if (call_distribution.contains("(")) {
                int first_index = call_distribution.indexOf("(");
                int last_index = call_distribution.lastIndexOf(")");
                String count_value = call_distribution.substring(first_index + 1, last_index);
                return "(" + count_value + ")";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when there is no "(", when the input is null, or when ")" is missing and
        // substring throws; all three return no count, so the axis label is the category alone.
        return "";
    }

    /**
     * Chooses a background color from an "HH:MM" time. For example "02:05" has hour 2 and gives
     * red, while "01:59" gives light green.
     */
    private int getAppliedColor(String value) {
        // response times of two hours or more ("HH:MM") are shown in red
        try {
            if (value != null && !value.equalsIgnoreCase("null") && value.length() > 0) {
                // Values without a colon, such as "-" or "N/A", skip the check and get light
                // green.
                if (value.contains(":")) {
                    String hour_txt = value.split(":")[0];
                    String min_txt = value.split(":")[1];

                    int hour = Integer.parseInt(hour_txt);
                    // Both parts must parse as integers; otherwise the exception is caught and
                    // light green is returned.
                    int min = Integer.parseInt(min_txt);

                    if (hour >= 2) {
                        return ContextCompat.getColor(getActivity(), R.color.color_red);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ContextCompat.getColor(getActivity(), R.color.color_green_light3);
    }

    /**
     * Null or the literal "null" leaves the text as it was. Any other value must be an integer or
     * parseInt throws to the caller.
     */
    private void setIncrementalView(TextView view, String value) {
        if (value != null && !value.equalsIgnoreCase("null")) {
            setCounter2(view, Integer.parseInt(value));
        }
    }


    /**
     * Counts the text view up from 1 to the counter on a background Timer, posting each step to
     * the UI thread. The period is aimed at about one second in total.
     */
    private void setCounter2(final View view, final int counter) {
        // counts the text up from 1 to counter within about one second
        try {
            // A count still running on this view from the previous fill is stopped, so only
            // this call writes it.
            if (view.getTag() instanceof Timer) {
                ((Timer) view.getTag()).cancel();
            }
            // Zero or negative values are shown at once with no animation.
            if (counter <= 0) {
                ((TextView) view).setText("" + counter);
            } else {
                // Integer division sets the period: 250 gives 4 ms, so about 1 s in total. For
                // 5000 the division gives 0, which the max raises to 1 ms, so the count then takes
                // about 5 s.
                int timer_speed = Math.max(1, 1000 / counter);
                final Timer timer = new Timer();
                view.setTag(timer);
                TimerTask timerTask = new TimerTask() {
                    // The step count is kept in the task, so each call to this method starts its
                    // own count from 0 on a new Timer.
                    int progress = 0;

                    @Override
                    public void run() {
                        progress++;
                        // Views may only be changed on the UI thread, so each step is posted
                        // there. The posted Runnable reads progress when it runs, which can be a
                        // later value than the one at posting. Once the fragment has left its
                        // activity (Back or logout mid-count), the timer stops.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            timer.cancel();
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) view).setText("" + progress);
                            }
                        });
                        // Cancelling on the last step stops the Timer thread, so it does not keep
                        // running after the final value is shown.
                        if (progress == counter) {
                            timer.cancel();
                        }
                    }
                };
                timer.schedule(timerTask, 0, timer_speed);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds bar entries with fixed sample heights at x positions 0, 1 and 2, colored from
     * ColorTemplate.COLORFUL_COLORS, and returns them as a list of data sets.
     */
    private ArrayList<BarDataSet> getDataSet() {
        ArrayList<BarDataSet> dataSets = null;

        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        BarEntry v1e1 = new BarEntry(100.000f, 0);
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(60.000f, 1);
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(80.000f, 2);
        valueSet1.add(v1e3);

        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        BarEntry v2e1 = new BarEntry(150.000f, 0);
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(90.000f, 1);
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(120.000f, 2);
        valueSet2.add(v2e3);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "");
        barDataSet1.setDrawValues(false);
        barDataSet1.setColors(ColorTemplate.COLORFUL_COLORS);


        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Brand 2");
        barDataSet2.setColors(ColorTemplate.COLORFUL_COLORS);

        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        return dataSets;
    }

    /**
     * Category labels in the same HD, LMD, BUS order used by the column chart and the pie slices.
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("HD");
        xAxis.add("LMD");
        xAxis.add("BUS");

        return xAxis;
    }
}
