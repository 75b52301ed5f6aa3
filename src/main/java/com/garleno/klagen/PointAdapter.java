/*
 * Binds a list of Points rewards into RecyclerView rows, each showing the reward's name, its
 * target point value and a claim button. The button's look and behaviour depend on the row's
 * claimable flag and attribute string. Pressing an unclaimed reward posts a claim for the stored
 * user to the server through OkHttp and switches the button to an in-process state at once. If the
 * request fails or gets an error status, the earlier look is restored. OkHttp callbacks run off
 * the main thread, so every toast and button change they cause is posted to the main looper.
 */
package com.garleno.klagen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointViewAdapter> {

    /**
     * The list is kept as passed, not copied, so changes the caller makes to it show up here once
     * the adapter is notified.
     */
    private ArrayList<Points> pointList;
    /**
     * Used for every toast and to load the stored user when a claim is sent.
     */
    private Context context;

    public PointAdapter(ArrayList<Points> pointList, Context context){
        this.pointList = pointList;
        this.context = context;
    }

    @NonNull
    @Override
    public PointViewAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_point, parent,false);
        PointViewAdapter holder = new PointViewAdapter(view);

        return holder;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull final PointViewAdapter pointViewAdapter, final int position) {
        final Points currentPoint = pointList.get(position);
        pointViewAdapter.txtReward.setText(currentPoint.getNama());
        pointViewAdapter.txtPointReward.setText(String.valueOf(currentPoint.getTarget_point()));

        // getClaimable returns a Boolean, and unboxing it throws NullPointerException if the
        // Points was built without the claimable argument.
        if (currentPoint.getClaimable()) {
            // The attribute is compared with the text "null", not a Java null; a Java null
            // attribute would throw here. Any attribute other than "null", "1" or "2" leaves the
            // button as the layout made it.
            if (pointList.get(position).getAttribute().equals("null")) {
                pointViewAdapter.btnClaim.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(View view) {
                        // Background and text are captured before the in-process look is applied
                        // below, so the rejection callback can put them back exactly.
                        final Drawable previousBackground = pointViewAdapter.btnClaim.getBackground();
                        final CharSequence previousText = pointViewAdapter.btnClaim.getText();
                        // The claim is sent before the button changes, but a rejection is posted
                        // to the main looper and so runs after this click handler returns. The
                        // restore therefore always lands after the ON PROCESS state is applied.
                        // The position used is the one captured at bind time.
                        claimReward(pointList.get(position).getId(), pointList.get(position).getNama(), new Runnable() {
                            @Override
                            public void run() {
                                pointViewAdapter.btnClaim.setBackgroundDrawable(previousBackground);
                                pointViewAdapter.btnClaim.setText(previousText);
                                pointViewAdapter.btnClaim.setEnabled(true);
                            }
                        });
                        // Toast and button change happen right away without waiting for the
                        // server's reply; the button is restored if the server rejects the claim.
                        Toast.makeText(context, currentPoint.getNama() + " requested", Toast.LENGTH_SHORT).show();
                        pointViewAdapter.btnClaim.setBackgroundDrawable(pointViewAdapter.btnClaim.getContext()
                                .getDrawable(R.drawable.button2_yellow));
                        pointViewAdapter.btnClaim.setText("ON PROCESS");
                        pointViewAdapter.btnClaim.setEnabled(false);
                    }
                });
            } else if (pointList.get(position).getAttribute().equals("1")) {
                // Attribute "1" keeps the button enabled, but a press only shows a waiting toast
                // and never sends another claim.
                pointViewAdapter.btnClaim.setBackgroundDrawable(pointViewAdapter.btnClaim.getContext()
                        .getDrawable(R.drawable.button2_yellow));
                pointViewAdapter.btnClaim.setText("ON PROCESS");
                pointViewAdapter.btnClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, " Please wait, your reward on process", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (pointList.get(position).getAttribute().equals("2")) {
                // Attribute "2" marks the reward as received, and a press only shows a toast.
                pointViewAdapter.btnClaim.setBackgroundDrawable(pointViewAdapter.btnClaim.getContext()
                        .getDrawable(R.drawable.button2_green));
                pointViewAdapter.btnClaim.setText("RECEIVED");
                pointViewAdapter.btnClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(context, " Enjoy your reward", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // A reward that isn't claimable gets a grey, disabled button with no click listener
            // set.
            pointViewAdapter.btnClaim.setBackgroundDrawable(pointViewAdapter.btnClaim.getContext()
                    .getDrawable(R.drawable.button_shape_grey));
            pointViewAdapter.btnClaim.setEnabled(false);
        }

    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    /**
     * Callers of this overload get no button restore on failure, because the rejection callback is
     * null.
     */
    public void claimReward(int id, String nama) {
        claimReward(id, nama, null);
    }

    /**
     * Sends an asynchronous POST claiming reward id for the stored user, then returns at once.
     * onRejected, if not null, runs on the main thread when the call fails or the status is not
     * successful.
     */
    private void claimReward(int id, String nama, final Runnable onRejected) {

        URL url = new URL();
        Users currentUser = SharedPreferencesManager.getInstance(context).getUser();

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        OkHttpClient client = new OkHttpClient();

        String stringurl = url.getUrlUpdateReward();
        // The id and "/claim" are appended to the base URL, so id 7 gives base + "7/claim"; the
        // base must end with a separator for this to form a path.
        String reward_claim = stringurl+id+"/claim";
        Log.d("url : ", reward_claim);

        // The body is {"user_id": <stored user id>, "reward": <nama>}. If put throws, the partly
        // filled object is still sent.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("user_id", currentUser.getId());
            jsonData.put("reward", nama);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("JSON", jsonData.toString());
        RequestBody body = RequestBody.create(JSON, jsonData.toString());

        // The stored user's token is sent as a Bearer credential.
        Request request = new Request.Builder()
                .url(reward_claim)
                .post(body)
                .addHeader("Authorization", "Bearer " + currentUser.getToken())
                .addHeader("content-type", "application/json; charset=utf-8")
                .build();

        // enqueue runs the call on OkHttp's own threads and invokes exactly one of the two
        // callbacks below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("response", call.request().body().toString());

                // onFailure covers calls that got no response at all, such as connection errors;
                // the same toast and restore as an error status follow.
                backgroundThreadShortToast(context, "Error");
                if (onRejected != null) {
                    new Handler(Looper.getMainLooper()).post(onRejected);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the body; an error status is reported and the row's
                // button is restored on the main thread.
                Log.d("response", response.body().string());
                if (!response.isSuccessful()) {
                    backgroundThreadShortToast(context, "Error");
                    if (onRejected != null) {
                        new Handler(Looper.getMainLooper()).post(onRejected);
                    }
                }
            }
        });

    }

    /**
     * Shows a short toast from any thread by posting it to the main looper. Nothing happens when
     * either context or msg is null.
     */
    public static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            Looper.getMainLooper();
            Looper mainLooper = Looper.getMainLooper();
            new Handler(mainLooper).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returning the position makes each row its own view type, so a holder created for one
     * position is never reused for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Looks up the row's views once at creation so each bind only sets values on them.
     */
    public static class PointViewAdapter extends RecyclerView.ViewHolder{

        private CircleImageView imgReward;
        private TextView txtReward, txtPointReward;
        private Button btnClaim;
        LinearLayout pointItemLayout;

        public PointViewAdapter(View view) {
            super(view);
            imgReward = view.findViewById(R.id.img_point_image);
            txtReward = view.findViewById(R.id.text_point_judul);
            txtPointReward = view.findViewById(R.id.text_point_jumlah);
            btnClaim = view.findViewById(R.id.button_point_claim);
            pointItemLayout = view.findViewById(R.id.list_point);
            // The button and title start out in the selected state.
            btnClaim.setSelected(true);
            txtReward.setSelected(true);
        }

    }

}
