/*
 * Hosts a two-tab pager of kaizen lists inside MyKaizenActivity, with back and add buttons and a
 * title bar. The view is inflated and wired once, on the first onCreateView. setup then binds
 * views, builds the pager and its tabs, writes the title through the activity, and attaches click
 * handlers. Every call that reaches the host casts getActivity() to MyKaizenActivity, so any other
 * host activity throws ClassCastException.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyKaizenFragment extends Fragment {

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView img_back, img_add;
    private TextView text_kaizen_title;

    public MyKaizenFragment() {}

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across calls, so if the fragment's view is requested again the same
        // inflated tree comes back and setup() is not repeated, which avoids attaching a second
        // adapter and duplicate listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dashboard_mykaizen, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setup() {
        setParams();
        setToolbarTitle();
        setOnClick();
    }

    private void setParams() {
        /** Initiate variables */
        img_back = (ImageView)rootView.findViewById(R.id.img_back);
        text_kaizen_title = (TextView)rootView.findViewById(R.id.text_title_kaizen);
        img_add = (ImageView)rootView.findViewById(R.id.img_add_kaizen);
        viewPager = (ViewPager)rootView.findViewById(R.id.pager_my_kaizen);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_my_kaizen);
        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's page count and page titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorWhite));
        tabLayout.setTabTextColors(getResources().getColor(R.color.colorWhite), getResources().getColor(R.color.colorWhite));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorThemeGreen));
    }

    private void setToolbarTitle() {
        /** Initiate Title of page */
        ((MyKaizenActivity)getActivity()).setKaizenTitle("My Kaizen");
        text_kaizen_title.setText(((MyKaizenActivity)getActivity()).getKaizenTitle());
    }

    public void setOnClick() {
        /** Handler for button onClick */
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MyKaizenActivity)getActivity()).back();
            }
        });
        img_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((MyKaizenActivity)getActivity()).finish();
                ((MyKaizenActivity)getActivity()).createKaizenActivity();
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        /** Initiate objects for view pager */
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new MyKaizenOnProgressFragment(), "On Progress");
        adapter.addFragment(new MyKaizenArchivedFragment(), "Archived");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists where index i holds a page fragment and its tab title. The order of
     * addFragment calls sets the tab order, here 0 for "On Progress" and 1 for "Archived".
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes only from fragmentList, so every addFragment call has to add a
            // title as well, or getPageTitle would go out of range.
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitleList.get(position);
        }
    }

}
