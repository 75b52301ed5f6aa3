/*
 * Sets up the home screen. It places HomeFragment in content_home once, fills the left drawer with
 * four entries and routes taps on them. Drawer entries are matched to actions by position, so the
 * array in setParams and the branches in setOnClick must keep the same order. Logout posts to the
 * server with the bearer token and clears the stored user only when the server answers.
 */
package com.garleno.klagen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the dashboard and the navigation drawer that opens the profile, password and about
 * screens and logs out.
 */
public class HomeActivity extends AppCompatActivity {
    private DrawerLayout drawer_layout;
    private ListView left_drawer;
    private ImageView img_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        setup();
    }

    private void setup() {
        setParams();
        setOnClick();
        // After recreation the fragment manager restores the existing fragment, so adding another
        // one here would stack a second HomeFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.content_home) == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_home, new HomeFragment()).commit();
        }
    }

    private void setParams() {
        drawer_layout = findViewById(R.id.drawer_layout);
        left_drawer = findViewById(R.id.left_drawer);
        img_menu = findViewById(R.id.img_menu);

        // The index order is what onItemClick relies on: 0 Profile, 1 Change Password, 2 About, 3
        // Logout.
        DataModel[] drawerItem = new DataModel[4];
        drawerItem[0] = new DataModel(R.drawable.profile, "Profile");
        drawerItem[1] = new DataModel(R.drawable.ic_password, "Change Password");
        drawerItem[2] = new DataModel(R.drawable.ic_about, "About");
        drawerItem[3] = new DataModel(R.drawable.ic_logout, "Logout");
        left_drawer.setAdapter(new DrawerItemCustomAdapter(this, R.layout.list_drawer_item, drawerItem));
    }

    private void setOnClick() {
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer_layout.openDrawer(GravityCompat.START);
            }
        });
        left_drawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer closes first so it is not left open behind the next screen.
                drawer_layout.closeDrawer(GravityCompat.START);
                if (position == 0) {
                    startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
                } else if (position == 1) {
                    startActivity(new Intent(HomeActivity.this, ChangePasswordActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(HomeActivity.this, AboutActivity.class));
                } else {
                    logout();
                }
            }
        });
    }

    /**
     * Ends the token on the server, then clears the stored user and opens the login screen.
     */
    private void logout() {
        URL url = new URL();
        // The token is read before the request is built, because the stored user is cleared only
        // after the reply.
        final String user_token = SharedPreferencesManager.getInstance(this).getUser().getToken();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url.getUrlLogout(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only a successful reply clears the stored user. On an error the user
                        // stays signed in and the screen stays open.
                        SharedPreferencesManager.getInstance(getApplicationContext()).logout();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "Server did not respond", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + user_token);
                return params;
            }
        };

        // A new queue is made for each logout call; this activity does not keep or stop it.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
