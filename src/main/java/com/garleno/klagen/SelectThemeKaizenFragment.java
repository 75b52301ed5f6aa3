/*
 * Kaizen theme picker: the create_kaizen layout is inflated once and each theme row gets a click
 * handler. Five of the seven rows only open a "locked" dialog that closes with its OK button. The
 * two other rows set a category number and two member values on the hosting KaizenActivity, then
 * switch it to its team fragment, and the back icon calls the activity's back(). The fragment has
 * to be hosted by KaizenActivity, because every one of these handlers casts getActivity() to that
 * class.
 */
package com.garleno.klagen;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SelectThemeKaizenFragment extends Fragment {
    private LinearLayout ll_kaizen_temapsg, ll_kaizen_temasgia, ll_kaizen_tema5r,
            ll_kaizen_temass, ll_kaizen_temapsgnew, ll_kaizen_temasgianew, ll_kaizen_temass_new;
    private ImageView img_back;
    View rootView;

    private Dialog dialog;

    private Fragment fragment;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so when the fragment's view is created again the
        // same view is returned and the lookups and listeners are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.create_kaizen, container, false);
            setup();
        }

        return rootView;
    }

    private void setup() {
        // setParams fills the view fields that setOnClick attaches listeners to, so it has to run
        // first or those fields are still null.
        setParams();
        setOnClick();
    }

    private void setParams() {

        Bundle bundle = new Bundle();
        // One dialog is made with the fragment's context and reused by every showPopup call.
        dialog = new Dialog(getContext());

        ll_kaizen_temasgia = rootView.findViewById(R.id.ll_kaizen_temasgia);
        ll_kaizen_temapsg = rootView.findViewById(R.id.ll_kaizen_temapsg);
        ll_kaizen_tema5r = rootView.findViewById(R.id.ll_kaizen_tema5r);
        ll_kaizen_temass = rootView.findViewById(R.id.ll_kaizen_temass);

        ll_kaizen_temass_new = rootView.findViewById(R.id.ll_kaizen_temass_new);
        ll_kaizen_temasgianew = rootView.findViewById(R.id.ll_kaizen_temasgianew);
        ll_kaizen_temapsgnew = rootView.findViewById(R.id.ll_kaizen_temapsgnew);

        img_back = rootView.findViewById(R.id.img_back);
    }

    private void showPopup(){

        // Setting the content view on each call replaces the dialog's views, so btn_ok is looked
        // up again and gets a new listener each time.
        dialog.setContentView(R.layout.locked);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void setOnClick() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).back();
            }
        });

        // Like the temapsg, tema5r, temass and temasgianew rows, this row only shows the locked
        // dialog and leaves the activity's state unchanged.
        ll_kaizen_temasgia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        ll_kaizen_temapsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        ll_kaizen_tema5r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        ll_kaizen_temass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopup();
            }
        });

        // Sets category 5 and the member values 1 and 2 on the activity, then switches to
        // fragmentTeamKaizen, in that order.
        ll_kaizen_temass_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).setKaizenCategory(5); // Kaizen Category

                ((KaizenActivity)getActivity()).setKaizenMembers(1, 2); // create list of member

                ((KaizenActivity)getActivity()).changeFragment(((KaizenActivity)getActivity()).fragmentTeamKaizen);
            }
        });

        ll_kaizen_temasgianew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        // Same flow as the temass_new row, but with category 7 and the member values 4 and 8.
        ll_kaizen_temapsgnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((KaizenActivity)getActivity()).setKaizenCategory(7); // Kaizen Category

                ((KaizenActivity)getActivity()).setKaizenMembers(4, 8); // create list of member

                ((KaizenActivity)getActivity()).changeFragment(((KaizenActivity)getActivity()).fragmentTeamKaizen);
            }
        });
    }
}
