package com.alnovo.eosdealer.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnovo.eosdealer.R;
import com.alnovo.eosdealer.adapters.ViewPagerAdapter;

/**
 * The main screen's root: the two dashboard tabs in a TabLayout over a ViewPager. The tabs are
 * made once per instance, so the pager finds the same fragments again when its view is rebuilt,
 * and dashboardTabFragment2 always names the live second tab that DataManager fills.
 */
public class DashboardFragment extends Fragment {

    public static DashboardTabFragment2 dashboardTabFragment2;
    private DashboardTabFragment1 dashboardTabFragment1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardTabFragment1 = new DashboardTabFragment1();
        dashboardTabFragment2 = new DashboardTabFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(dashboardTabFragment1, "Performance");
        adapter.addFragment(dashboardTabFragment2, "Tickets");
        viewPager.setAdapter(adapter);
        ((TabLayout) view.findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        return view;
    }
}
