/*
 * Stand-in for the NavigationLiveo drawer library (br.liveo), which no registry serves, with only
 * what the app calls. An activity built on it fills the header views and the rows in onInt, sets
 * its own content view there, and calls build(): the content is then wrapped in a DrawerLayout
 * whose left drawer shows the header (background, photo, name, e-mail) over the rows, each with
 * its icon and counter. A tapped row closes the drawer and calls onItemClick with its position;
 * the action bar's home button and Back open and close it. Its views are made in code, so it needs
 * no resources of its own.
 */
package br.liveo.navigationliveo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.liveo.interfaces.OnItemClickListener;
import br.liveo.interfaces.OnPrepareOptionsMenuLiveo;
import br.liveo.model.HelpItem;

public abstract class NavigationLiveo extends AppCompatActivity {

    public TextView userName;
    public TextView userEmail;
    public ImageView userPhoto;
    public ImageView userBackground;

    private DrawerLayout drawerLayout;
    private RowAdapter rowAdapter;
    private List<HelpItem> helpItems = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnPrepareOptionsMenuLiveo onPrepareOptionsMenuLiveo;
    private View.OnClickListener onClickUser;
    private int currentPosition;

    /**
     * Called from onCreate, after the header views exist: set the content view, fill the header
     * and rows, and build.
     */
    public abstract void onInt(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userName = new TextView(this);
        userEmail = new TextView(this);
        userPhoto = new ImageView(this);
        userBackground = new ImageView(this);
        onInt(savedInstanceState);
    }

    public NavigationLiveo with(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public NavigationLiveo startingPosition(int position) {
        currentPosition = position;
        return this;
    }

    public NavigationLiveo addAllHelpItem(List<HelpItem> helpItems) {
        this.helpItems = helpItems;
        return this;
    }

    public NavigationLiveo setOnClickUser(View.OnClickListener onClickUser) {
        this.onClickUser = onClickUser;
        return this;
    }

    public NavigationLiveo setOnPrepareOptionsMenu(OnPrepareOptionsMenuLiveo onPrepareOptionsMenuLiveo) {
        this.onPrepareOptionsMenuLiveo = onPrepareOptionsMenuLiveo;
        return this;
    }

    /**
     * This stand-in draws no footer row, so the listener has nothing to be called from.
     */
    public NavigationLiveo setOnClickFooter(View.OnClickListener onClickFooter) {
        return this;
    }

    public NavigationLiveo build() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View main = content.getChildAt(0);
        content.removeView(main);

        drawerLayout = new DrawerLayout(this);
        drawerLayout.addView(main, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout drawer = new LinearLayout(this);
        drawer.setOrientation(LinearLayout.VERTICAL);
        drawer.setBackgroundColor(Color.WHITE);
        drawer.addView(buildHeader());

        ListView listView = new ListView(this);
        rowAdapter = new RowAdapter();
        listView.setAdapter(rowAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                closeDrawer();
                onItemClickListener.onItemClick(position);
            }
        });
        drawer.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(dp(280), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = GravityCompat.START;
        drawerLayout.addView(drawer, drawerParams);
        content.addView(drawerLayout);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        onItemClickListener.onItemClick(currentPosition);
        return this;
    }

    public void setNewCounterValue(int position, int value) {
        helpItems.get(position).counter = value;
        rowAdapter.notifyDataSetChanged();
    }

    private void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                openDrawer();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (onPrepareOptionsMenuLiveo != null) {
            onPrepareOptionsMenuLiveo.onPrepareOptionsMenu(menu, currentPosition, isDrawerOpen());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    private View buildHeader() {
        FrameLayout header = new FrameLayout(this);
        userBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        header.addView(userBackground, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)));

        LinearLayout user = new LinearLayout(this);
        user.setOrientation(LinearLayout.VERTICAL);
        user.setGravity(Gravity.BOTTOM);
        user.setPadding(dp(16), dp(16), dp(16), dp(16));
        user.addView(userPhoto, new LinearLayout.LayoutParams(dp(64), dp(64)));
        userName.setTextColor(Color.WHITE);
        userEmail.setTextColor(Color.WHITE);
        user.addView(userName);
        user.addView(userEmail);
        header.addView(user, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)));
        header.setOnClickListener(onClickUser);
        return header;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return helpItems.size();
        }

        @Override
        public Object getItem(int position) {
            return helpItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return !helpItems.get(position).isHeader;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpItem item = helpItems.get(position);
            LinearLayout row = new LinearLayout(NavigationLiveo.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            if (item.icon != 0) {
                ImageView icon = new ImageView(NavigationLiveo.this);
                icon.setImageResource(item.icon);
                row.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
            }
            TextView name = new TextView(NavigationLiveo.this);
            name.setText(item.name);
            name.setPadding(dp(16), 0, 0, 0);
            if (item.isHeader) {
                name.setTypeface(Typeface.DEFAULT_BOLD);
                name.setTextColor(Color.GRAY);
            } else {
                name.setTextColor(Color.BLACK);
            }
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (item.counter > 0) {
                TextView counter = new TextView(NavigationLiveo.this);
                counter.setText(String.valueOf(item.counter));
                counter.setTextColor(Color.BLACK);
                row.addView(counter);
            }
            return row;
        }
    }
}
