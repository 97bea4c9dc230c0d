/*
 * Shows a fixed grid of categories from three hard-coded parallel arrays and opens HomeActivity
 * with the tapped position. A counter shared on MainActivity shows the host's interstitial on
 * every third tap. Once the view exists, the fragment builds PrefManager and Utils and computes
 * the column width before it creates the adapter, which needs that width. It also fetches an ad
 * listing over Volley. On success, the first entry's thumb, minus ".jpg", is treated as a package
 * name; if that app is not installed, its thumbnail is shown in a banner that opens the store page
 * for it.
 */
package com.garvetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garvetra.R;
import com.garvetra.activity.HomeActivity;
import com.garvetra.activity.MainActivity;
import com.garvetra.adaptar.CategoryGVAdapter;
import com.garvetra.ads.ImageListAds;
import com.garvetra.ads.WallpaperAds;
import com.garvetra.wallpaper.PrefManager;
import com.garvetra.wallpaper.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.List;

public class CategoryFragment extends Fragment {

    private PrefManager pref;
    private Utils utils;
    private int columnWidth;

    /**
     * Parallel arrays: position i takes its image from categoryList, its plain text from this
     * array and its bold text from categoryListName2. All three hold 22 entries and must stay
     * aligned.
     */
    private String[] categoryListName1 = {"iPhone", "iOS", "iPhone", "", "mac", "iPhone", "iOS", "iPhone", "iPhone", "iOS", "iPhone", "iOS", "iPhone", "iOS", "iPhone", "iOS", "iOS", "iPhone", "iOS", "iPhone", "iPhone", "iPhone"};
    private String[] categoryListName2 = {"15", "17", "14", "iPad", "OS", "SE 2022", "16", "13", "SE 2021", "15", "12", "14", "11", "13", "10", "12", "11", "8", "10", "7", "6", "Mod"};
    private int[] categoryList = {R.drawable.iphone15, R.drawable.ios17, R.drawable.iphone14, R.drawable.ipad, R.drawable.macos, R.drawable.se2022, R.drawable.ios16, R.drawable.iphone13, R.drawable.se2021, R.drawable.ios15, R.drawable.iphone12, R.drawable.ios14, R.drawable.iphone11, R.drawable.ios13, R.drawable.iphone10, R.drawable.ios12, R.drawable.ios11, R.drawable.iphone8, R.drawable.ios10, R.drawable.iphone7, R.drawable.iphone6, R.drawable.moded};

    private GridView gv_category;
    private CategoryGVAdapter categoryGVAdapter;

    Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The context is the hosting activity. The click handler casts it to MainActivity, so this
        // fragment expects that host.
        mContext = getActivity();

        utils = new Utils(mContext);
        pref = new PrefManager(mContext);

        ad_apna = view.findViewById(R.id.ad_apna);
        ad_apna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name set by getAdsImages is appended as the store listing id.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + adsImageName)));
            }
        });
        // The request runs asynchronously; the grid below is set up without waiting for it.
        requestAdImages();

        gv_category = view.findViewById(R.id.gv_category);
        // Must run before the adapter is built, because it sets columnWidth, which the adapter
        // uses to size its tiles.
        InitilizeGridLayout();
        categoryGVAdapter = new CategoryGVAdapter(mContext, categoryList, categoryListName1, categoryListName2, columnWidth);
        gv_category.setAdapter(categoryGVAdapter);

        gv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(mContext, HomeActivity.class);
                // HomeActivity gets only the index, so the order of the arrays above carries the
                // meaning of each position.
                i.putExtra("position", position);
                startActivity(i);

                // The ad shows when the counter is a multiple of 3 before it is incremented; for
                // example, values 0, 3 and 6 show it and 1, 2 and 4 do not. The counter is static
                // state on MainActivity.
                if (MainActivity.adCount % 3 == 0) {
                    if (((MainActivity) mContext).mInterstitialAd != null) {
                        ((MainActivity) mContext).mInterstitialAd.show(getActivity());
                    }
                }
                MainActivity.adCount++;
            }
        });

    }

    private void InitilizeGridLayout() {
        Resources r = getResources();
        // 20 dp converted to pixels for the screen density. The same value is used for the grid
        // padding and both spacings, so the width formula below matches the layout.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, r.getDisplayMetrics());

        // Padding is subtracted for every gap, both edges included (columns + 1), and the rest is
        // divided among the columns. For example, a 1080 px screen, 2 columns and 60 px padding
        // give (1080 − 180) / 2 = 450 px.
        columnWidth = (int) ((utils.getScreenWidth() - ((pref.getNoOfGridColumns() + 1) * padding)) / pref.getNoOfGridColumns());

        gv_category.setNumColumns(pref.getNoOfGridColumns());
        gv_category.setColumnWidth(columnWidth);
        gv_category.setStretchMode(GridView.NO_STRETCH);
        gv_category.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        gv_category.setHorizontalSpacing((int) padding);
        gv_category.setVerticalSpacing((int) padding);
    }

    private ImageView ad_apna;
    private String adsImageName;

    public void requestAdImages() {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, "http://wallpaper-host.example/apis/theme/get-images.php?device=ads", null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Each call creates its own queue, so the queue is stopped once this
                            // single request succeeds or fails.
                            requestQueue.stop();
                            getAdsImages(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                }
            });
            // 10 s initial timeout, at most 2 retries, backoff multiplier 1.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
            jsonObjReq.setShouldCache(false);
            requestQueue.add(jsonObjReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAdsImages(JSONObject response) {
        try {
            Gson gson = new Gson();
            WallpaperAds wallpaperAds = gson.fromJson(response.toString(), WallpaperAds.class);
            String message = wallpaperAds.getMessage();
            // Only an exact "Success" message is handled; any other message leaves the banner as
            // laid out. A null message or an empty file list throws into the catch below.
            if (message.equals("Success")) {
                List<ImageListAds> data = wallpaperAds.getFiles();

                // Only the first entry is used. Its trimmed thumb with ".jpg" removed is the
                // package name checked below and the store id; ".jpg" is added back to build the
                // image URL.
                adsImageName = data.get(0).getThumb().trim();
                adsImageName = adsImageName.replace(".jpg", "");

                // The banner is made visible and loaded only when the package is not found on the
                // device.
                if (!isAppInstalled(mContext, adsImageName)) {
                    ad_apna.setVisibility(View.VISIBLE);
                    // Both disk and memory caching are skipped, so each fetch shows the image the
                    // server currently has.
                    Glide.with(mContext)
                            .load("http://wallpaper-host.example/apis/theme/images/ads/thumbs/" + adsImageName + ".jpg")
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(ad_apna);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, and that exception
     * is mapped to false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
