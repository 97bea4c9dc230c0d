/*
 * Shows one category's wallpapers. onCreate picks the folder from the tapped tile's position,
 * sizes the grid, then asks the host for that folder's file list. getImages turns a Success reply
 * into the data list, which both the adapter and the click listener read. A tap hands the folder
 * and that file's thumb name to FullScreenActivity.
 */
package com.garvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.garvetra.R;
import com.garvetra.adaptar.HomeGVAdapter;
import com.garvetra.wallpaper.FullScreenActivity;
import com.garvetra.wallpaper.ImageList;
import com.garvetra.wallpaper.PrefManager;
import com.garvetra.wallpaper.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * One category's wallpapers, from the host's folder of the tile that was tapped.
 */
public class HomeActivity extends FragmentActivity {

    /**
     * The folder of each category tile: the names of CategoryFragment's drawables, in its order.
     */
    private String[] folders = {"iphone15", "ios17", "iphone14", "ipad", "macos", "se2022", "ios16", "iphone13", "se2021", "ios15", "iphone12", "ios14", "iphone11", "ios13", "iphone10", "ios12", "ios11", "iphone8", "ios10", "iphone7", "iphone6", "moded"};

    private String folder;
    private GridView gv_home;
    private int columnWidth;
    /**
     * Null until a Success reply. The grid gets its adapter at the same moment, so no cell can be
     * tapped before it is set.
     */
    private List<ImageList> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // A missing extra gives 0, the iphone15 folder. A position outside 0 to 21 throws
        // ArrayIndexOutOfBoundsException.
        folder = folders[getIntent().getIntExtra("position", 0)];

        gv_home = findViewById(R.id.gv_home);
        InitilizeGridLayout();
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeActivity.this, FullScreenActivity.class);
                intent.putExtra("cat_name", folder);
                intent.putExtra("image_name", data.get(position).getThumb());
                startActivity(intent);
            }
        });
        requestImages();
    }

    private void InitilizeGridLayout() {
        PrefManager pref = new PrefManager(this);
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());

        // Example: a 320 px screen, 2 columns and 20 px padding give (320 − 3 × 20) / 2 = 130 px.
        // There is one more gap than there are columns, because both edges count.
        columnWidth = (int) ((new Utils(this).getScreenWidth() - ((pref.getNoOfGridColumns() + 1) * padding)) / pref.getNoOfGridColumns());

        gv_home.setNumColumns(pref.getNoOfGridColumns());
        gv_home.setColumnWidth(columnWidth);
        // Cells stay at exactly columnWidth, and whatever the int cast dropped is left as spare
        // space.
        gv_home.setStretchMode(GridView.NO_STRETCH);
        gv_home.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        gv_home.setHorizontalSpacing((int) padding);
        gv_home.setVerticalSpacing((int) padding);
    }

    public void requestImages() {
        // Each call makes a new queue, and whichever callback runs stops it, so its threads end
        // after the one request.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, "http://wallpaper-host.example/apis/theme/get-images.php?device=" + folder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        getImages(response);
                    }
                }, new Response.ErrorListener() {
            // On an error the grid stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        });
        // Volley adds timeout × multiplier to the timeout on each of the two retries, so attempts
        // time out at 10 s, 20 s, then 40 s. A silent host takes about 70 s to reach
        // onErrorResponse.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        // Off so each opening fetches the current list.
        jsonObjReq.setShouldCache(false);
        requestQueue.add(jsonObjReq);
    }

    /**
     * Any message other than "Success" leaves the grid empty.
     */
    public void getImages(JSONObject response) {
        try {
            if (response.getString("message").equals("Success")) {
                // Gson fills ImageList's private thumb field from each files entry.
                data = Arrays.asList(new Gson().fromJson(response.getJSONArray("files").toString(), ImageList[].class));
                gv_home.setAdapter(new HomeGVAdapter(this, data, columnWidth, folder));
            }
        } catch (Exception e) {
            // A missing key or a malformed files array lands here and leaves the grid without an
            // adapter.
            e.printStackTrace();
        }
    }
}
