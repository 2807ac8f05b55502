/*
 * Hosts the dealer app's main screen: a NavigationLiveo drawer whose rows swap fragments into
 * R.id.container, with the dashboard as the root and every other screen pushed onto the back
 * stack. onInt builds the drawer header and rows and shows the dashboard. onCreateOptionsMenu
 * stores the toolbar menu in a static field and then registers three broadcast receivers. One
 * receiver tints the wifi icon when connectivity changes, and the other two let other screens open
 * a ticket or a filtered ticket list. Drawer row positions are shared by onItemClick,
 * setupMenuItems and the counters, so changing the row order in onInt shifts all three.
 */
package com.alnovo.eosdealer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;
import br.liveo.model.HelpLiveo;
import br.liveo.navigationliveo.NavigationLiveo;

import com.alnovo.eosdealer.fragments.DashboardFragment;
import com.alnovo.eosdealer.fragments.LiveTrackingFragment;
import com.alnovo.eosdealer.fragments.TicketListFragment;
import com.alnovo.eosdealer.fragments.ViewPagerFragment;
import com.alnovo.eosdealer.models.TicketDetails;
import com.alnovo.eosdealer.util.GeneralUtilities;
import com.alnovo.eosdealer.util.SharedPreferencesUtilities;

public class MainActivity extends NavigationLiveo implements FragmentManager.OnBackStackChangedListener, OnItemClickListener {
    /**
     * menu_global is assigned in onCreateOptionsMenu and stays null until the toolbar menu has
     * been inflated; nav_drawable_menu is never assigned in this class.
     */
    public static Menu menu_global, nav_drawable_menu;
    SharedPreferencesUtilities sharedPreferencesUtilities;
    private HelpLiveo mHelpLiveo;
    private GeneralUtilities generalUtilities;
    /**
     * Static handle to the running activity, set in onInt so other classes can call setupMenuItems
     * or openTicket on it.
     */
    public static MainActivity mainActivity;
    public static NavigationView navigationView;
    public static ActionBarDrawerToggle toggle;
    /**
     * Runs on each CONNECTIVITY_ACTION broadcast and recolours the toolbar wifi icon; it needs
     * both generalUtilities from onInt and menu_global from onCreateOptionsMenu.
     */
    public BroadcastReceiver NetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The icon is white when connected and colorPrimaryDark otherwise; any exception,
                // for example a missing menu item, is only printed.
                if (generalUtilities.isConnected()) {
                    menu_global.findItem(R.id.action_wifi).getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                } else {
                    menu_global.findItem(R.id.action_wifi).getIcon().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives "SEARCHED_TICKET" broadcasts that carry a serialized TicketDetails under the
     * "ticket" extra, and opens that ticket's detail screen.
     */
    public BroadcastReceiver SearchedTicketOpenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                // The Handler is created inside onReceive, which runs on the main thread, so
                // openTicket runs on the main thread about 200 ms after the broadcast arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openTicket((TicketDetails) intent.getSerializableExtra("ticket"));
                    }
                }, 200);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives "VIEW_TICKET_LIST" broadcasts and maps ticket_type to a list: 1 is open van, 2 is
     * closed van, 3 is open dealer and 4 is closed dealer.
     */
    public BroadcastReceiver OpenTicketListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                // A missing ticket_type defaults to 0, which matches no branch, so nothing opens;
                // absent date extras are passed on as null.
                int type = intent.getIntExtra("ticket_type", 0);
                String from_date = intent.getStringExtra("from_date");
                String to_date = intent.getStringExtra("to_date");
                if (type == 1) {
                    allOpenTicketFragment("van", from_date, to_date);
                } else if (type == 2) {
                    allCloseTicketFragment("van", from_date, to_date);
                } else if (type == 3) {
                    allOpenTicketFragment("dealer", from_date, to_date);
                } else if (type == 4) {
                    allCloseTicketFragment("dealer", from_date, to_date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private NavigationLiveo navigationLiveo;
    /**
     * A no-op callback handed to the drawer, so menu preparation per drawer position changes
     * nothing.
     */
    private OnPrepareOptionsMenuLiveo onPrepare = new OnPrepareOptionsMenuLiveo() {
        @Override
        public void onPrepareOptionsMenu(Menu menu, int position, boolean visible) {
        }
    };

    @Override
    public void onInt(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_main);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Set before anything else can fail, so mainActivity is published even if a later step
            // throws and is swallowed by the catch.
            mainActivity = this;
            sharedPreferencesUtilities = new SharedPreferencesUtilities(this);
            generalUtilities = new GeneralUtilities(this);
            // Concatenating with "" means a missing userName shows as the text "null" rather than
            // throwing.
            userName.setText("" + sharedPreferencesUtilities.getUsersInformation().get("userName"));
            userName.setTextSize(15);
            // Shows the stored city and state joined by a comma, for example "Pune,Maharashtra".
            userEmail.setText(sharedPreferencesUtilities.getUsersInformation().get("city") + "," + sharedPreferencesUtilities.getUsersInformation().get("state"));
            userEmail.setTextSize(14);
            userPhoto.setImageResource(R.drawable.img_profile_pic);
            userBackground.setImageResource(R.drawable.bg_image);

            // Row positions follow the order of the add calls: 0 Home, 1 Live Tracking, 2 the
            // sub-header, 3 Open Tickets, 4 Van, 5 Dealer, 6 Closed Tickets, 7 Van, 8 Dealer;
            // onItemClick and setupMenuItems rely on these numbers.
            mHelpLiveo = new HelpLiveo();
            mHelpLiveo.add("Home", R.mipmap.ic_home_black_24dp);
            mHelpLiveo.add("Live Tracking", R.mipmap.ic_location_on_black_24dp);

            // Create sub menu for normal ticket
            mHelpLiveo.addSubHeader("Ticket Admin");
            mHelpLiveo.add("Open Tickets");
            // The third argument is the row's starting counter, which setupMenuItems later
            // overwrites with real totals.
            mHelpLiveo.add("Van", R.mipmap.ic_directions_bus_black_24dp, 5);
            mHelpLiveo.add("Dealer", R.mipmap.ic_store_black_24dp, 1);
            mHelpLiveo.add("Closed Tickets");
            mHelpLiveo.add("Van", R.mipmap.ic_directions_bus_black_24dp, 10);
            mHelpLiveo.add("Dealer", R.mipmap.ic_store_black_24dp, 3);

            /**
             * Start position, if you have, for example, five items, can be from zero to four
             */
            navigationLiveo = with(this);

            // Position 0 is Home, matching the dashboard that openDashBoardFragment shows at the
            // end of onInt.
            navigationLiveo.startingPosition(0);
            navigationLiveo.addAllHelpItem(mHelpLiveo.getHelp());

            navigationLiveo.setOnClickUser(onClickPhoto);
            navigationLiveo.setOnPrepareOptionsMenu(onPrepare);
            navigationLiveo.setOnClickFooter(onClickFooter);

            /**
             * Building the NavigationLiveo
             */
            navigationLiveo.build();
            // Called after build so the drawer exists; the dashboard is committed without
            // addToBackStack, which makes it the root every pop returns to.
            openDashBoardFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // update menu items
    public void setupMenuItems(int van_open, int dealer_open, int van_closed, int dealer_closed) {
        try {
            navigationLiveo.setNewCounterValue(4, van_open);
            navigationLiveo.setNewCounterValue(5, dealer_open);
            navigationLiveo.setNewCounterValue(7, van_closed);
            navigationLiveo.setNewCounterValue(8, dealer_closed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes telematic totals to positions 11, 12, 14 and 15, the same positions onItemClick maps
     * to the "_telimatic" ticket lists.
     */
    public void setupMenuItems_telimatic(int van_open, int dealer_open, int van_closed, int dealer_closed) {
        try {
            // update menu for telematic ticket
            navigationLiveo.setNewCounterValue(11, van_open);
            navigationLiveo.setNewCounterValue(12, dealer_open);
            navigationLiveo.setNewCounterValue(14, van_closed);
            navigationLiveo.setNewCounterValue(15, dealer_closed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers are registered in onCreateOptionsMenu, so these calls pair with that
        // registration; when the menu was never made, none is registered.
        try {
            unregisterReceiver(NetworkChangeReceiver);
            unregisterReceiver(SearchedTicketOpenReceiver);
            unregisterReceiver(OpenTicketListReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
            // Stored statically so NetworkChangeReceiver can reach the wifi icon; this assignment
            // comes before the receivers are registered so their first callback finds the menu.
            menu_global = menu;
            menu_global.findItem(R.id.action_search).setVisible(false);
            //register receivers
            registerReceiver(NetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // Passing Manifest.permission.MAPS_RECEIVE means only senders that hold that
            // permission can deliver SEARCHED_TICKET and VIEW_TICKET_LIST to these receivers.
            registerReceiver(SearchedTicketOpenReceiver, new IntentFilter("SEARCHED_TICKET"), Manifest.permission.MAPS_RECEIVE, null);
            registerReceiver(OpenTicketListReceiver, new IntentFilter("VIEW_TICKET_LIST"), Manifest.permission.MAPS_RECEIVE, null);
            return true;
        } catch (Exception e) {
            // Returning false tells the framework not to show the options menu.
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consuming the hardware menu key stops it from opening the overflow menu; all other
            // keys go to the default handling.
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private View.OnClickListener onClickPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeDrawer();
        }
    };

    private View.OnClickListener onClickFooter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeDrawer();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {

            int id = item.getItemId();

            // Settings opens SettingsActivity.
            if (id == R.id.action_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            } else if (id == R.id.action_profile) {
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
            } else if (id == R.id.action_logout) {
                // The logout branch shows the dialog but returns nothing itself, so control falls
                // through to the super call at the end.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                builder.setMessage("Are you sure you want to logout ?");
                builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The logout flag is saved before finish, and LoginActivity starts after
                        // this activity is finished, so Back from login cannot return here.
                        sharedPreferencesUtilities.setLogout(true);
                        finish();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                // Not cancelable, so the user must tap Logout or Cancel to dismiss it.
                builder.setCancelable(false);
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    // open dashboard menu
    private void openDashBoardFragment() {
        try {
            DashboardFragment dashboardFragment = new DashboardFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replace removes whatever is in the container, and with no back stack entry this
            // dashboard becomes the state that popping everything returns to.
            fragmentTransaction.replace(R.id.container, dashboardFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // open live tracking fragment
    private void openLiveTrackingFragment() {
        try {
            LiveTrackingFragment liveTrackingFragment = new LiveTrackingFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, liveTrackingFragment);
            // Added to the back stack so Back returns to the dashboard.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onItemClick(int position) {

        // Clears every back stack entry before opening the chosen screen, so drawer navigation
        // never stacks screens on top of each other and Back always leads to the dashboard.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Positions 2, 3 and 6 are the sub-header and section titles, so they have no case and
        // only the pop above takes effect.
        switch (position) {
            // Home needs no transaction, because the pop above has already restored the dashboard.
            case 0:
                // home
                break;
            case 1:
                // live tracking
                openLiveTrackingFragment();
                break;
            case 4:
                allOpenTicketFragment("van", null, null);
                break;
            case 5:
                allOpenTicketFragment("dealer", null, null);
                break;
            case 7:
                allCloseTicketFragment("van", null, null);
                break;
            case 8:
                allCloseTicketFragment("dealer", null, null);
                break;
            // telematic ticket
            case 11:
                allOpenTicketFragment("van_telimatic", null, null);
                break;
            case 12:
                // dealer telematic all ticket
                allOpenTicketFragment("dealer_telimatic", null, null);
                break;
            case 14:
                allCloseTicketFragment("van_telimatic", null, null);
                break;
            case 15:
                // dealer telematic all ticket
                allCloseTicketFragment("dealer_telimatic", null, null);
                break;
        }
    }


    // open closed tickets
    private void allCloseTicketFragment(String assigent_to, String ticket_from_date, String ticket_to_date) {
        // Builds a ticket list for closed tickets; assigent_to selects "van", "dealer" or a
        // "_telimatic" variant, and the two dates are null when the list comes from the drawer.
        try {
            TicketListFragment ticketListFragment = new TicketListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ticket_status", "closed");
            bundle.putString("assigent_to", assigent_to);
            bundle.putString("ticket_from_date", ticket_from_date);
            bundle.putString("ticket_to_date", ticket_to_date);
            ticketListFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, ticketListFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as allCloseTicketFragment except ticket_status is "open"; the fragment is pushed onto
     * the back stack so Back returns to the previous screen.
     */
    private void allOpenTicketFragment(String assigent_to, String ticket_from_date, String ticket_to_date) {
        try {
            TicketListFragment ticketListFragment = new TicketListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ticket_status", "open");
            bundle.putString("assigent_to", assigent_to);
            bundle.putString("ticket_from_date", ticket_from_date);
            bundle.putString("ticket_to_date", ticket_to_date);
            ticketListFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, ticketListFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // open selected ticket
    public void openTicket(TicketDetails ticketDetails) {
        // Opens ViewPagerFragment for one ticket, passing the ticket itself, its status and its
        // assignee key; any exception, such as a null alias or telematic flag, is only printed.
        try {
            String assigned_to, tkt_status;
            Bundle bundle = new Bundle();
            // Only an alias equal to "Closed", ignoring case, counts as closed; every other alias
            // is treated as open.
            if (ticketDetails.getTicketStatusAlias().equalsIgnoreCase("Closed")) {
                tkt_status = "closed";
            } else {
                tkt_status = "open";
            }
            bundle.putSerializable("TICKET", ticketDetails);
            bundle.putString("ticket_status", tkt_status);
            assigned_to = ticketDetails.getAssignedTo();
            // Telematic tickets get "_telimatic" appended, so an assignee of "van" becomes
            // "van_telimatic", the same key onItemClick passes for telematic lists.
            if (ticketDetails.is_telimaticTicket.equalsIgnoreCase("true")) {
                bundle.putString("ticket_assigned_to", assigned_to + "_telimatic");
            } else {
                bundle.putString("ticket_assigned_to", assigned_to);
            }
            Fragment fragment = new ViewPagerFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
