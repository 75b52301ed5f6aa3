/*
 * Hosts a set of SS step fragments and a summary in the content_kaizen container, creating one
 * instance of each in onCreate so changeFragment can switch between them. It also keeps file-name
 * slots that start as empty strings, and shared fields such as a bundle, a title and member
 * limits.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

public class StepKaizenActivity extends AppCompatActivity {
    /**
     * Created once in onCreate, so showing a step again reuses the same instance and its state.
     */
    public Fragment fragmentStepSS1_1;
    public Fragment fragmentStepSS2_1;
    public Fragment fragmentStepSS2_2;
    public Fragment fragmentStepSS3_1;
    public Fragment fragmentStepSS3_2;
    public Fragment fragmentStepSS4_1;
    public Fragment fragmentStepSS4_2;
    public Fragment fragmentSSSummary;
    public ProgressDialog progressDialog;
    private Uri uri;
    private String filename, filename1, filename2, filename3, filename4;
    private static final int REQUEST_CODE = 1;
    public Bundle bundle;
    private String kaizenTitle;
    private int kaizenCategory, minMembers, maxMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_kaizen);

        fragmentStepSS1_1 = new StepSS1_1Fragment();
        fragmentStepSS2_1 = new StepSS2_1Fragment();
        fragmentStepSS2_2 = new StepSS2_2Fragment();
        fragmentStepSS3_1 = new StepSS3_1Fragment();
        fragmentStepSS3_2 = new StepSS3_2Fragment();
        fragmentStepSS4_1 = new StepSS4_1Fragment();
        fragmentStepSS4_2 = new StepSS4_2Fragment();
        fragmentSSSummary = new SSSummary_Fragment();
        bundle = new Bundle();
        // The file-name slots start as empty strings, not null.
        filename = "";
        filename1 = "";
        filename2 = "";
        filename3 = "";
        filename4 = "";
    }

    /**
     * Replaces whatever is in content_kaizen and adds the change to the back stack, so Back
     * returns to the previous fragment. A transaction stores only one transition, so the second
     * setTransition value is the one committed.
     */
    public void changeFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.content_kaizen, fragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();
    }

}
