/*
 * Hosts the my-kaizen screens in one container: onCreate sets the layout, creates a
 * MyKaizenDetailFragment kept in a public field, and shows MyKaizenFragment without a back stack
 * entry. changeFragment swaps in another fragment and records the swap on the back stack. The
 * activity also holds a kaizen title through a setter and getter, and starts KaizenActivity on
 * request.
 */
package com.garleno.klagen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class MyKaizenActivity extends AppCompatActivity {

    private ImageView img_back;
    private Fragment fragment;
    private String kaizenTitle;
    public Fragment detailMyKaizenFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_kaizen);
        setup();
    }

    private void setup(){
        setParams();
        setupHomeFragment();
    }

    private void setParams(){
        detailMyKaizenFragment = new MyKaizenDetailFragment();
    }

    private void setupHomeFragment(){
        fragment = new MyKaizenFragment();
        // Not added to the back stack, so this base screen is not undone by popping entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_mykaizen, fragment).commit();
    }

    public void setKaizenTitle(String kaizenTitle){
        this.kaizenTitle = kaizenTitle;
    }

    public String getKaizenTitle(){
        return kaizenTitle;
    }

    public void back(){
        // Pops one entry of getFragmentManager's back stack when it has any; otherwise hands over
        // to the superclass Back handling.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed(){
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    public void createKaizenActivity(){
        Intent intent = new Intent(this, KaizenActivity.class);
        startActivity(intent);
    }

    public void changeFragment(Fragment fragment){
        // Replaces whatever is in content_mykaizen and adds the step to the back stack with no
        // name, so popping it restores the fragment shown before.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.content_mykaizen, fragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
    }
}
