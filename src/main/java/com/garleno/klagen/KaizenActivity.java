/*
 * Hosts a multi-step kaizen workflow. On creation it reads the kaizen id, theme code, step name
 * and completion flag from the launching intent. From these it shows a theme-selection fragment,
 * shows a step-summary fragment, or starts a separate step activity and closes itself. Fragments
 * in its container use its public getters and setters for the title, category, member limits and
 * uploaded file names, so the activity holds the flow's shared state. File picking goes through
 * system chooser intents; the request code decides, in onActivityResult, whether an upload runs
 * and whether the server's file name lands in the single filename field or a slot of the indexed
 * file array. Uploads and JSON posts run asynchronously with OkHttp and report back through toasts
 * posted to the main thread.
 */
package com.garleno.klagen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are written from two sides: by the fragments it hosts on the main thread, and by
 * OkHttp callback threads when an upload or post finishes.
 */
public class KaizenActivity extends AppCompatActivity {
    /**
     * The upload methods build and dismiss their own local dialogs, so this public field is not
     * the dialog they close.
     */
    public ProgressDialog progressDialog;
    /**
     * Built by route from the theme name, such as "SGIA", and replaced by text like "Summary Step
     * 1 SGIA" when a completed step is shown. It is passed to step activities as the
     * "kaizen_title" extra.
     */
    private String kaizenTitle;
    private int kaizenCategory;
    /**
     * Lower and upper member bounds; both are written together by setKaizenMembers.
     */
    private int minMembers;
    private int maxMembers;
    /**
     * Set to -1 only when the activity starts without extras, which makes route show theme
     * selection instead of a step.
     */
    private int id_kaizen;
    /**
     * Route handles the codes 1 to 7. With any other code and a kaizen id other than -1, route
     * starts nothing and shows no fragment.
     */
    private int id_kaizen_theme;
    private int id_step;
    /**
     * Compared by exact text with "Step 1", "Step 2" and so on. Route calls equals on it, so it
     * must be non-null whenever a kaizen id is set.
     */
    private String nama_step;
    /**
     * Only the value 1 selects the summary fragment; every other value opens the step activity.
     */
    private int is_complette;
    /**
     * Forwarded to step activities only for theme 5.
     */
    private int id_kaizen_step;

    /**
     * Each fragment instance is created once in initParams and reused: changeFragment swaps in the
     * same object every time that screen is shown.
     */
    public Fragment fragmentThemeKaizen;
    public Fragment fragmentTeamKaizen;
    public Fragment fragmentStepSGIA1_1;
    public Fragment fragmentStepSGIA1_2;
    public Fragment fragmentStepSGIA2_1;
    public Fragment fragmentStepSGIA3_1;
    public Fragment fragmentStepSGIA3_2;
    public Fragment fragmentStepSGIA4_1;
    public Fragment fragmentStepSGIA5_1;
    public Fragment fragmentStepSGIA6_1;
    public Fragment fragmentStepSGIA7_1;
    public Fragment fragmentStepSGIA8_1;
    public Fragment fragmentSGIASummary;
    public Fragment fragmentSummaryStep;

    /**
     * The PSG fields hold fresh instances of the SGIA fragment classes, so the two themes share
     * fragment code but not fragment objects.
     */
    public Fragment fragmentStepPSG1_1;
    public Fragment fragmentStepPSG1_2;
    public Fragment fragmentStepPSG2_1;
    public Fragment fragmentStepPSG3_1;
    public Fragment fragmentStepPSG3_2;
    public Fragment fragmentStepPSG4_1;
    public Fragment fragmentStepPSG5_1;
    public Fragment fragmentStepPSG6_1;
    public Fragment fragmentStepPSG7_1;
    public Fragment fragmentStepPSG8_1;
    public Fragment fragmentPSGSummary;

    public Fragment fragmentStep5R1_1;
    public Fragment fragmentStep5R1_2;
    public Fragment fragmentStep5R2_1;
    public Fragment fragmentStep5R3_1;
    public Fragment fragmentStep5R4_1;
    public Fragment fragmentStep5R5_1;
    public Fragment fragmentStep5R6_1;

    public Fragment fragmentStepSS1_1;
    public Fragment fragmentStepSS2_1;
    public Fragment fragmentStepSS2_2;
    public Fragment fragmentStepSS3_1;
    public Fragment fragmentStepSS3_2;
    public Fragment fragmentStepSS4_1;
    public Fragment fragmentStepSS4_2;
    public Fragment fragmentSSSummary;

    /**
     * Created empty in initParams and public, so hosted fragments can read and write it.
     */
    public Bundle bundle;
    /**
     * Request code used by chooseFile(). onActivityResult tests it before the temp index, so a
     * temp index of 100 would be handled as a single-file upload.
     */
    private static final int REQUEST_CODE = 100;
    private Uri uri;
    private String filename;
    private String filename1;
    private String filename2;
    private String filename3;
    private String filename4;
    private String filename5;
    private String filename6;
    private String filename7;
    private String filename8;
    /**
     * Holds server file names, one per upload slot. setFileCount sizes it and fills each slot with
     * "" before setFileAtIndex or getFileAtIndex may be used.
     */
    private String[] array_file;
    private String[][]array_file_fishbone;
    /**
     * Slot index for the indexed upload. chooseFileDebug(int) stores it and also passes it as the
     * request code. onActivityResult compares the incoming request code with it to send the picked
     * file to uploadFile(Uri, int).
     */
    private int temp_index;
    private int temp_index_1;
    private int temp_index_2;

    /**
     * The container layout must be set before setup, because route may call changeFragment, which
     * needs R.id.content_kaizen to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_kaizen);
        setup();
    }

    /**
     * Route reads the fragments created by initParams and the ids loaded by getExtra. Calling it
     * earlier would meet null fragments and default values, and nama_step would still be null.
     */
    public void setup(){
        initParams();
        getExtra();
        route();
    }

    /**
     * Replaces any earlier array, so names stored before this call are lost. Example:
     * setFileCount(3) gives {"", "", ""}. A count of zero gives an empty array, and any later
     * index access throws ArrayIndexOutOfBoundsException.
     */
    public void setFileCount(int file_count){
        array_file = new String[file_count];
        for (int i = 0;i<array_file.length;i++){
            array_file[i]="";
        }
    }

    /**
     * The index must lie below the size given to setFileCount. Besides direct callers, this runs
     * on the OkHttp callback thread of uploadFile(Uri, int).
     */
    public void setFileAtIndex(int index, String value){
        array_file[index] = value;
    }

    /**
     * Returns "" for a slot whose upload has not stored a name yet, because setFileCount pre-fills
     * every slot.
     */
    public String getFileAtIndex(int index){
        return array_file[index];
    }

    /**
     * chooseFileDebug(int) sets this before opening the chooser. The value has to stay unchanged
     * until onActivityResult compares the request code with it.
     */
    public void setTemp_index(int temp_index) {
        this.temp_index = temp_index;
    }

    public int getTemp_index() {
        return temp_index;
    }


    /**
     * Builds every fragment up front. It resets all file name fields to "", so their getters
     * return "" rather than null before any upload.
     */
    public void initParams(){
        fragmentThemeKaizen = new SelectThemeKaizenFragment();
        fragmentTeamKaizen = new CreateTeamFragment();
        fragmentStepSGIA1_1 = new StepSGIA1_1Fragment();
        fragmentStepSGIA1_2 = new StepSGIA1_2Fragment();
        fragmentStepSGIA2_1 = new StepSGIA2_1Fragment();
        fragmentStepSGIA3_1 = new StepSGIA3_1Fragment();
        fragmentStepSGIA3_2 = new StepSGIA3_2Fragment();
        fragmentStepSGIA4_1 = new StepSGIA4_1Fragment();
        fragmentStepSGIA5_1 = new StepSGIA5_1Fragment();
        fragmentStepSGIA6_1 = new StepSGIA6_1Fragment();
        fragmentStepSGIA7_1 = new StepSGIA7_1Fragment();
        fragmentStepSGIA8_1 = new StepSGIA8_1Fragment();
        fragmentSGIASummary = new SGIASummaryFragment();

        fragmentStepPSG1_1 = new StepSGIA1_1Fragment();
        fragmentStepPSG1_2 = new StepSGIA1_2Fragment();
        fragmentStepPSG2_1 = new StepSGIA2_1Fragment();
        fragmentStepPSG3_1 = new StepSGIA3_1Fragment();
        fragmentStepPSG3_2 = new StepSGIA3_2Fragment();
        fragmentStepPSG4_1 = new StepSGIA4_1Fragment();
        fragmentStepPSG5_1 = new StepSGIA5_1Fragment();
        fragmentStepPSG6_1 = new StepSGIA6_1Fragment();
        fragmentStepPSG7_1 = new StepSGIA7_1Fragment();
        fragmentStepPSG8_1 = new StepSGIA8_1Fragment();
        fragmentPSGSummary = new SGIASummaryFragment();

        fragmentStep5R1_1 = new Step5R1_1Fragment();
        fragmentStep5R1_2 = new Step5R1_2Fragment();
        fragmentStep5R2_1 = new Step5R2_1Fragment();
        fragmentStep5R3_1 = new Step5R3_1Fragment();
        fragmentStep5R4_1 = new Step5R4_1Fragment();
        fragmentStep5R5_1 = new Step5R5_1Fragment();
        fragmentStep5R6_1 = new Step5R6_1Fragment();

        fragmentStepSS1_1 = new StepSS1_1Fragment();
        fragmentStepSS2_1 = new StepSS2_1Fragment();
        fragmentStepSS2_2 = new StepSS2_2Fragment();
        fragmentStepSS3_1 = new StepSS3_1Fragment();
        fragmentStepSS3_2 = new StepSS3_2Fragment();
        fragmentStepSS4_1 = new StepSS4_1Fragment();
        fragmentStepSS4_2 = new StepSS4_2Fragment();
        fragmentSSSummary = new SSSummary_Fragment();
        // One instance serves every theme: route shows this same fragment for any completed step.
        fragmentSummaryStep = new SummaryStepFragment();

        bundle = new Bundle();
        filename="";
        filename1="";
        filename2="";
        filename3="";
        filename4="";
        filename5="";
        filename6="";
        filename7="";
        filename8="";
    }

    /**
     * Decisions run in this order: kaizen id, theme code, step name, completion flag. Example:
     * id_kaizen 12, theme 3, nama_step "Step 2" and is_complette 0 start Step5R2_1Activity with
     * title "5R" and finish this activity. The same input with is_complette 1 keeps the activity
     * open, sets the title to "Summary Step 2 5R" and shows the summary fragment.
     */
    public void route(){
        Log.d("is_complette",String.valueOf(getIs_complette()));
        // The value -1 comes only from getExtra when there were no extras. Extras that lack an
        // "id_kaizen" key yield 0, which still takes this branch.
        if(getId_kaizen()!=-1){
            if(getId_kaizen_theme()==1){
                setKaizenTitle("SGIA");
                // A step name outside the names listed for the theme matches no branch, and
                // nothing is started or shown.
                if(nama_step.equals("Step 1")){
                    if(getIs_complette()==1){
                        // The summary title wraps the theme name set just above, so that
                        // assignment must come first; here the result is "Summary Step 1 SGIA".
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        // changeFragment makes the summary the first back stack entry, so pressing
                        // back from it finishes the activity.
                        changeFragment(fragmentSummaryStep);
                    }else{
                        // The intent carries the title, theme code, kaizen id and step id under
                        // fixed extra keys that are the same in every branch of this theme.
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA1_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        // Finishing removes this routing activity from the task once the step
                        // activity has been started.
                        finish();
                    }

                }else if(nama_step.equals("Step 2")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA2_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 3")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA3_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 4")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA4_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 5")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA5_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 6")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA6_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 7")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA7_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 8")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA8_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }


            }else if(getId_kaizen_theme()==2){
                // Theme 2 opens the same SGIA step activities as theme 1. Only the title and the
                // forwarded id_kaizen_theme value differ between the two.
                setKaizenTitle("PSG");

                if(nama_step.equals("Step 1")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA1_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 2")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA2_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 3")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA3_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 4")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA4_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 5")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA5_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 6")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA6_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 7")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA7_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }else if(nama_step.equals("Step 8")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA8_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }

                }

            }else if(getId_kaizen_theme()==3){
                // Theme 3 has six steps, and each one opens its own 5R activity.
                setKaizenTitle("5R");
                if(nama_step.equals("Step 1")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, Step5R1_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 2")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, Step5R2_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 3")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, Step5R3_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 4")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, Step5R4_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 5")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, Step5R5_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 6")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, Step5R6_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }
            }else if(getId_kaizen_theme()==4){
                // Theme 4 has four steps. Unlike themes 1 to 3, its intents carry no
                // "id_kaizen_theme" extra.
                setKaizenTitle("SS");
                if(nama_step.equals("Step 1")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSS1_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 2")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSS2_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 3")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSS3_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 4")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSS4_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }
            }else if(getId_kaizen_theme()==5){
                // Theme 5 has only two steps and is the only theme whose intents carry
                // id_kaizen_step.
                setKaizenTitle("NEW SS");
                if(nama_step.equals("Step 1")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, NewSS_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        intent.putExtra("id_kaizen_step",getId_kaizen_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 2")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, NewSS_2Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        intent.putExtra("id_kaizen_step",getId_kaizen_step());
                        startActivity(intent);
                        finish();
                    }
                }
            }else if(getId_kaizen_theme()==6){
                // Theme 6 maps four steps onto a mix of activities: step 1 to NewSGIA1_Activity,
                // step 2 to StepSGIA3_1Activity, step 3 to StepSGIA5_1Activity, step 4 to
                // NewSGIA4_Activity.
                setKaizenTitle("SGIA");
                if(nama_step.equals("Step 1")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, NewSGIA1_Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 2")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA3_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 3")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA5_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 4")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, NewSGIA4_Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }
            }
            else if(getId_kaizen_theme()==7){
                // Theme 7 uses exactly the same step-to-activity mapping as theme 6, but with the
                // title "PSG". The forwarded theme code is the only other difference in the
                // intents.
                setKaizenTitle("PSG");
                if(nama_step.equals("Step 1")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, NewSGIA1_Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 2")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA3_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 3")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, StepSGIA5_1Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }else if(nama_step.equals("Step 4")){
                    if(getIs_complette()==1){
                        setKaizenTitle("Summary "+nama_step+ " "+getKaizenTitle());
                        changeFragment(fragmentSummaryStep);
                    }else{
                        Intent intent = new Intent(KaizenActivity.this, NewSGIA4_Activity.class);
                        intent.putExtra("kaizen_title",getKaizenTitle());
                        intent.putExtra("id_kaizen_theme",getId_kaizen_theme());
                        intent.putExtra("id_kaizen",getId_kaizen());
                        intent.putExtra("id_step",getId_step());
                        startActivity(intent);
                        finish();
                    }
                }
            }


        }else{
            // Reached only when the activity started without extras: a new kaizen begins with
            // theme selection.
            changeFragment(fragmentThemeKaizen);
        }

    }

    /**
     * Replaces whatever is in R.id.content_kaizen and records the change on the support back
     * stack. After the first call the count is 1, which back() and onBackPressed treat as the
     * point to finish the activity.
     */
    public void changeFragment(Fragment fragment){

        getSupportFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.content_kaizen,fragment)
                .addToBackStack(null)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .commit();

    }

    /**
     * Lets hosted fragments trigger the same handling as the back key. The first check reads the
     * support manager that changeFragment uses, while the second reads the framework fragment
     * manager. When the framework manager holds no entries, a deeper support stack falls through
     * to super.onBackPressed, which pops it.
     */
    public void back(){
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }else{
            super.onBackPressed();
        }

    }

    public void setKaizenTitle(String kaizenTitle){
        this.kaizenTitle = kaizenTitle;
    }

    public String getKaizenTitle(){
        return kaizenTitle;
    }

    /**
     * Stored as given and read back only through getKaizenCategory.
     */
    public void setKaizenCategory(int id_kategori_kaizen){
        this.kaizenCategory = id_kategori_kaizen;
    }

    public int getKaizenCategory(){
        return kaizenCategory;
    }

    /**
     * Both bounds are stored exactly as passed, with no comparison between them.
     */
    public void setKaizenMembers(int min,int max){
        this.minMembers=min;
        this.maxMembers = max;
    }

    public int getMinMembers(){
        return minMembers;
    }

    public int getMaxMembers(){
        return maxMembers;
    }

    /**
     * Same three-way logic as back(); a change to one should be mirrored in the other so the back
     * key and fragment-triggered back behave alike.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        } else if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Posts the JSON object as the request body and returns at once; the outcome arrives on an
     * OkHttp worker thread. On a 2xx reply it toasts success and finishes the activity. On any
     * other status or a network failure it only toasts an error, and the activity stays open.
     */
    public void postData(String url, JSONObject jsonObject){
        // The Bearer token comes from the stored user, so a user must have been saved before this
        // is called.
        Users user = SharedPreferencesManager.getInstance(this).getUser();
        // The same JSON media type is set on the body, and the content-type header repeats it.
        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(MEDIA_TYPE, jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("content-type","application/json; charset=utf-8" )
                .header("Authorization","Bearer "+user.getToken())
                .build();

        // enqueue runs the call off the main thread. For that reason both callbacks report through
        // backgroundThreadShortToast instead of calling Toast directly.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response",call.request().body().toString());
                backgroundThreadShortToast(KaizenActivity.this.getApplicationContext(),"Error while inserting kaizen data");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the whole body in one read. The text is only logged, and the
                // success check below relies on the status code alone.
                Log.d("response",response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(KaizenActivity.this.getApplicationContext(),"Error while inserting kaizen data");
                    return;
                }
                backgroundThreadShortToast(KaizenActivity.this.getApplicationContext(),"Kaizen data successfully inserted");
                // A successful insert is the only path that ends this screen.
                finish();
            }
        });
    }

    /**
     * Uploads one picked file as a multipart form. On success it leaves the server's name for the
     * file in filename, readable through getFilename. The dialog cannot be cancelled, and the
     * failure, parse-error and success paths each dismiss it.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void uploadFile(Uri uri) {
        // ProgressDialog.show already displays the dialog. The callbacks dismiss this local
        // instance, not the public progressDialog field.
        ProgressDialog progressDialog = ProgressDialog.show(KaizenActivity.this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();

        // Each file is sent with the image/jpg media type, whatever its real type is.
        MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();

        String file_pat = PathUtils.getPath(this,uri);
        // The name is the text after the last slash, so "/storage/emulated/0/DCIM/a.jpg" gives
        // "a.jpg". A path with no slash gives lastIndexOf -1, and substring(0) keeps the whole
        // path.
        int x = file_pat.lastIndexOf("/");
        String file_name = file_pat.substring(x+1);
        Log.d("path",file_pat);
        Log.d("filename",file_name);
        // The name is set before sending, so getFilename already holds the local name while the
        // request is in flight.
        setFileName(file_name);


        // Two form parts are sent: "title" carries the local name, and "file" carries the file
        // bytes under that same name.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", file_name)
                .addFormDataPart("file",file_name, RequestBody.create(MEDIA_TYPE_JPG,new File(file_pat)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();

        // Both callbacks run on an OkHttp thread. The dialog is dismissed from there, and toasts
        // go through the main looper.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Clearing the name means a failed upload leaves getFilename returning "" instead
                // of the local name set before sending.
                setFileName("");
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(),"Upload failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a string for logging and
                // parsing.
                String request_result = response.body().string();
                Log.d("response",request_result);
                Log.d("File name",getFilename());


                try {
                    JSONObject request_json_object = new JSONObject(request_result);
                    // The reply must be JSON with a "file" entry holding JSON that has a
                    // "filename" field. getString returns the text of a nested object, so either a
                    // nested object or a JSON-encoded string parses here.
                    JSONObject file_object= new JSONObject(request_json_object.getString("file"));
                    Log.d("filename",file_object.getString("filename"));
                    // This replaces the local name set before the request with the name the server
                    // returned. If the reply does not parse, the catch clears the name.
                    setFileName(file_object.getString("filename"));


                } catch (JSONException e) {
                    e.printStackTrace();
                    setFileName("");
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Upload failed");
                    return;
                }
                progressDialog.dismiss();


                // Shows the server's name, because the name was stored just before the dialog
                // closed.
                backgroundThreadShortToast(getApplicationContext(),"Uploaded : "+getFilename());
            }
        });
    }

    /**
     * Static, so any thread or class can call it. A null context or message is ignored rather than
     * throwing. The toast is queued on the main looper, so it appears later even when called from
     * the main thread.
     */
    public static void backgroundThreadShortToast(final Context context,final String msg) {
        if (context != null && msg != null) {
            // post to the main looper so the toast can be shown from a background thread
            final Looper looper = Looper.getMainLooper();
            new Handler(looper).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens the system chooser for office documents, plain text, PDF, zip, images and video. The
     * chooser uses REQUEST_CODE, so the picked file takes the single-file upload path in
     * onActivityResult.
     */
    public void chooseFile() {
        String [] supportedMimeTypes = new String[] {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain",
                "application/pdf",
                "application/zip",
                "image/*",
                "video/*"
        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypes = "";
            for (String mimeType : supportedMimeTypes) {
                mimeTypes += mimeType + "|";
            }
            intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
        } else {
            intent.setType(supportedMimeTypes.length == 1 ? supportedMimeTypes[0] : "*/*");
            if (supportedMimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, supportedMimeTypes);
            }
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), REQUEST_CODE);
    }

    /**
     * Same chooser, limited to images. The caller's code selects the handling in onActivityResult:
     * 100 uploads into filename, and a code equal to the stored temp index uploads into that slot.
     * 999 only checks the size, and any other code is not handled in this activity.
     */
    public void chooseFile(int Request_code){
        String [] supportedMimeTypes = new String[] {
                "image/*",

        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypes = "";
            for (String mimeType : supportedMimeTypes) {
                mimeTypes += mimeType + "|";
            }
            intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
        } else {
            intent.setType(supportedMimeTypes.length == 1 ? supportedMimeTypes[0] : "*/*");
            if (supportedMimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, supportedMimeTypes);
            }
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), Request_code);
    }

    /**
     * Stores the slot index first and uses it as the request code, so onActivityResult can pass
     * the result to uploadFile(Uri, int) for that slot. Compared with chooseFile(), the filter
     * drops video and zip. Because the REQUEST_CODE branch is tested first, an index of 100 is
     * handled as a single-file upload.
     */
    public void chooseFileDebug(int index){
        setTemp_index(index);
        String [] supportedMimeTypes = new String[] {
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain",
                "application/pdf",
                "image/*",

        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypes = "";
            for (String mimeType : supportedMimeTypes) {
                mimeTypes += mimeType + "|";
            }
            intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
        } else {
            intent.setType(supportedMimeTypes.length == 1 ? supportedMimeTypes[0] : "*/*");
            if (supportedMimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, supportedMimeTypes);
            }
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), getTemp_index());
    }

    /**
     * Neither argument reaches the chooser; both are only logged. The filter allows images only.
     * The request code is the temp index stored by an earlier chooseFileDebug(int) call, or 0 if
     * none was made.
     */
    public void chooseFileDebug(int index, int Request_code){
        Log.d("request code",String.valueOf(index)+String.valueOf(Request_code));
        String [] supportedMimeTypes = new String[] {
                "image/*",

        };
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            String mimeTypes = "";
            for (String mimeType : supportedMimeTypes) {
                mimeTypes += mimeType + "|";
            }
            intent.setType(mimeTypes.substring(0, mimeTypes.length() - 1));
        } else {
            intent.setType(supportedMimeTypes.length == 1 ? supportedMimeTypes[0] : "*/*");
            if (supportedMimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, supportedMimeTypes);
            }
        }
        startActivityForResult(Intent.createChooser(intent,"ChooseFile"), getTemp_index());
    }

    /**
     * Three request codes are tested in order: REQUEST_CODE, the stored temp index, then 999, and
     * the first match wins. A cancelled pick or null data does nothing. In all three branches a
     * file over 25000 KB is rejected with a toast before anything else happens.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            if(data!=null){
                setUri(data.getData());
                File file_temp = new File(PathUtils.getPath(this,data.getData()));
                // Gives the size in whole KB, truncated. A 30 MB file of 31457280 bytes gives
                // 30720 and is rejected. A file of 25600000 bytes gives exactly 25000 and passes,
                // since only values above 25000 are refused.
                int file_size = Integer.parseInt(String.valueOf(file_temp.length() / 1024));
                Log.d("File",String.valueOf(file_temp));
                Log.d("File size",String.valueOf(file_size));

                // size is in KB
                if(file_size>25000){
                    Toast.makeText(this,"Maximum file size is 25 MB",Toast.LENGTH_LONG).show();
                }else{
                    uploadFile(data.getData());
                }

            }
        }else if(requestCode==getTemp_index() && resultCode == RESULT_OK){
            // Branch for chooseFileDebug. The slot to fill is the current temp_index field, so it
            // must not change between opening the chooser and receiving the result.
            if(data!=null){
                setUri(data.getData());
                File file_temp = new File(PathUtils.getPath(this,data.getData()));
                int file_size = Integer.parseInt(String.valueOf(file_temp.length() / 1024));
                Log.d("File",String.valueOf(file_temp));
                Log.d("File size",String.valueOf(file_size));

                if(file_size>25000){
                    Toast.makeText(this,"Maximum file size is 25 MB",Toast.LENGTH_LONG).show();
                }else{
                    uploadFile(data.getData(),temp_index);
                }

            }
        }else if(requestCode==999 && resultCode==RESULT_OK){
            // Request code 999 only validates the size and shows a toast; this activity starts no
            // upload for it.
            if(data!=null){
                setUri(data.getData());
                File file_temp = new File(PathUtils.getPath(this,data.getData()));
                int file_size = Integer.parseInt(String.valueOf(file_temp.length() / 1024));
                Log.d("File",String.valueOf(file_temp));
                Log.d("File size",String.valueOf(file_size));

                if(file_size>25000){
                    Toast.makeText(this,"Maximum file size is 25 MB",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(this,"upload from fragment",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Sends the same request as uploadFile(Uri) but stores the server's name in array_file at
     * index, so setFileCount must have sized the array above index. On failure the slot keeps its
     * previous value, and unlike the single-file version the shared filename is not cleared.
     */
    public void uploadFile(Uri uri, int index) {
        ProgressDialog progressDialog = ProgressDialog.show(KaizenActivity.this, "Uploading", "Please Wait", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        URL url = new URL();

        MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
        OkHttpClient client = new OkHttpClient();

        String file_pat = PathUtils.getPath(this,uri);
        int x = file_pat.lastIndexOf("/");
        String file_name = file_pat.substring(x+1);
        Log.d("path",file_pat);
        Log.d("filename",file_name);
        // The local name also goes into the shared filename field. After an indexed upload,
        // getFilename returns that local name rather than a server name.
        setFileName(file_name);


        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", file_name)
                .addFormDataPart("file",file_name, RequestBody.create(MEDIA_TYPE_JPG,new File(file_pat)))
                .build();

        Request request = new Request.Builder()
                .url(url.getUrlUpload())
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                backgroundThreadShortToast(getApplicationContext(),"Upload failed for file index : "+String.valueOf(index));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String request_result = response.body().string();
                Log.d("response",request_result);
                Log.d("File name",getFilename());


                try {
                    JSONObject request_json_object = new JSONObject(request_result);
                    JSONObject file_object= new JSONObject(request_json_object.getString("file"));
                    Log.d("filename",file_object.getString("filename"));
                    // The index must be a valid slot of array_file. The write happens on the
                    // callback thread before the dialog is dismissed.
                    setFileAtIndex(index,file_object.getString("filename"));
                    Log.d("index", String.valueOf(index));

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    backgroundThreadShortToast(getApplicationContext(),"Upload failed for file index : "+String.valueOf(index));
                    return;
                }
                progressDialog.dismiss();


                // Reads the slot back for the message, for example "Uploaded file index : 2
                // scan.jpg".
                backgroundThreadShortToast(getApplicationContext(),"Uploaded file index : "+String.valueOf(index)+" "+getFileAtIndex(index));
            }
        });
    }

    /**
     * Without extras, every id becomes -1 and the step name becomes "", which route reads as
     * starting a new kaizen. With extras, Bundle.getInt returns 0 for an absent key and getString
     * returns null. A caller that supplies a kaizen id other than -1 must therefore also supply
     * "nama_step".
     */
    private void getExtra(){
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            id_kaizen= -1;
            id_kaizen_theme = -1;
            id_step = -1;
            nama_step="";
            is_complette = -1;
            id_kaizen_step=-1;
        }
        else{
            id_kaizen= extras.getInt("id_kaizen");
            id_kaizen_theme = extras.getInt("id_kaizen_theme");
            id_step = extras.getInt("id_step");
            nama_step = extras.getString("nama_step");
            is_complette = extras.getInt("is_complette");
            id_kaizen_step= extras.getInt("id_kaizen_step");
        }

    }

    /**
     * Written on the main thread before an upload and from OkHttp threads after it; fragments read
     * the value through getFilename.
     */
    public void setFileName(String filename){
        this.filename = filename;

    }

    public String getFilename() {
        return filename;
    }

    /**
     * Only stores the picked URI; the upload methods receive the URI as a parameter instead of
     * reading this field.
     */
    public void setUri(Uri uri){
        this.uri = uri;
    }

    /**
     * Numbered name slots for hosted fragments to set and read. Each starts as "" from initParams
     * and changes only through its setter.
     */
    public void setFileName1(String f){
        filename1 = f;
    }
    public void setFileName2(String f){
        filename2 = f;
    }
    public void setFileName3(String f){
        filename3 = f;
    }
    public void setFileName4(String f){
        filename4 = f;
    }
    public void setFileName5(String f){
        filename5 = f;
    }
    public void setFileName6(String f){
        filename6 = f;
    }
    public void setFileName7(String f){
        filename7 = f;
    }
    public void setFileName8(String f){
        filename8 = f;
    }

    public String getFilename1() {
        return filename1;
    }

    public String getFilename2() {
        return filename2;
    }

    public String getFilename3() {
        return filename3;
    }

    public String getFilename4() {
        return filename4;
    }

    public String getFilename5() {
        return filename5;
    }

    public String getFilename6() {
        return filename6;
    }

    public String getFilename7() {
        return filename7;
    }

    public String getFilename8() {
        return filename8;
    }

    /**
     * Returns -1 when the activity started without extras.
     */
    public int getId_kaizen(){
        return id_kaizen;
    }

    public int getId_kaizen_theme(){
        return id_kaizen_theme;
    }

    public int getId_step(){
        return id_step;
    }

    /**
     * A value of 1 marks the step complete, and route then shows its summary instead of the step
     * activity.
     */
    public int getIs_complette(){
        return is_complette;
    }

    public int getId_kaizen_step(){
        return id_kaizen_step;
    }
}
