/*
 * Collects three text entries on a form page and mirrors each edit into the hosting
 * KaizenActivity's shared bundle, which is then set as the arguments of that activity's
 * fragmentStepSGIA3_2. onCreateView inflates the layout once and calls setup, which finds the
 * three EditText fields and attaches a TextWatcher to each. Every keystroke passes the whole
 * current text to a setter that writes it under its own key, so the bundle holds the latest value
 * of each field. The getters read the fields directly and need onCreateView to have run first.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ManFragment extends Fragment {
    /**
     * Kept across view re-creation, so inflation and listener setup happen only on the first
     * onCreateView and later calls return the same view.
     */
    private View rootView;
    private EditText
            input_man, input_man_why, input_man_c_ver;
    /**
     * Assigned the activity's bundle reference, so writes made here are seen by everything else
     * holding that same bundle.
     */
    private Bundle bundle;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.man, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setup() {
        input_man = (EditText) rootView.findViewById(R.id.input_man);
        input_man_why = (EditText) rootView.findViewById(R.id.input_man_why);
        input_man_c_ver = (EditText) rootView.findViewById(R.id.input_man_c_ver);

        input_man.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the full text after the change, not just the inserted part, so the stored
                // value matches the field's content.
                setInput_man(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input_man_why.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setInput_man_why(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input_man_c_ver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setInput_man_c_ver(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Reads the field, not the bundle; throws NullPointerException if called before onCreateView
     * has assigned input_man.
     */
    public String getMan(){
        return input_man.getText().toString();
    }
    public String getManWhy(){
        return input_man_why.getText().toString();
    }
    public String getManC(){
        return input_man_c_ver.getText().toString();
    }
    /**
     * Writes all three keys at once from the current field text, using the same keys as the
     * per-field setters below.
     */
    private void setBundle(){
        bundle = ((KaizenActivity)getActivity()).bundle;
        bundle.putString("man_value", input_man.getText().toString());
        bundle.putString("man_why_value", input_man_why.getText().toString());
        bundle.putString("man_c_value", input_man_c_ver.getText().toString());
        ((KaizenActivity)getActivity()).fragmentStepSGIA3_2.setArguments(bundle);
    }
    /**
     * Needs the host to be a KaizenActivity; any other host makes the cast throw
     * ClassCastException.
     */
    private void setInput_man(String s){
        bundle = ((KaizenActivity)getActivity()).bundle;
        bundle.putString("man_value", s);
        ((KaizenActivity)getActivity()).fragmentStepSGIA3_2.setArguments(bundle);
    }
    private void setInput_man_why(String s){
        bundle = ((KaizenActivity)getActivity()).bundle;
        bundle.putString("man_why_value", s);
        ((KaizenActivity)getActivity()).fragmentStepSGIA3_2.setArguments(bundle);
    }
    private void setInput_man_c_ver(String s){
        bundle = ((KaizenActivity)getActivity()).bundle;
        bundle.putString("man_c_value", s);
        ((KaizenActivity)getActivity()).fragmentStepSGIA3_2.setArguments(bundle);
    }

}
