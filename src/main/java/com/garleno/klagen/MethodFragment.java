/*
 * Shows the method entry page: onCreateView inflates the layout once, caches it in rootView, and
 * setup then looks up the three EditText fields. No listeners are attached and nothing here reads
 * the fields, so their text stays only in the views.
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

public class MethodFragment extends Fragment {

    private View rootView;
    private EditText
            input_method, input_method_why, input_method_c_ver;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check keeps one inflated view, and one set of field lookups, for the fragment's
        // lifetime.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.method, container, false);
            setup();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setup() {
        input_method = (EditText) rootView.findViewById(R.id.input_method);
        input_method_why = (EditText) rootView.findViewById(R.id.input_method_why);
        input_method_c_ver = (EditText) rootView.findViewById(R.id.input_method_c_ver);
    }

}
