/*
 * Shows the machine input form and looks up its three text fields once, when the view is first
 * inflated; the fragment keeps the fields but does not read them or react to input itself.
 */
package com.garleno.klagen;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class MachineFragment extends Fragment {
    private EditText input_machine;
    private EditText input_machine_why;
    private EditText input_machine_c_ver;
    private View rootView;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in rootView, so a later onCreateView returns the same view
        // and the fields found by setup stay valid.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.machine, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setup(){
        input_machine = rootView.findViewById(R.id.input_machine);
        input_machine_why = rootView.findViewById(R.id.input_machine_why);
        input_machine_c_ver = rootView.findViewById(R.id.input_machine_c_ver);
    }
}
