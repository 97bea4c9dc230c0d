/*
 * Lists the saved favourites from FavoriteTable in a grid, or shows an empty-state text when there
 * are none. A tap opens FullScreenActivity with that row's category and name. On view creation the
 * fragment computes the column width from the screen width, the column count and 16 dp padding,
 * then schedules refreshList. refreshList reads the table one second later on the main thread and
 * sets a new FavoriteAdapter. Taps read from the same data list the adapter was built with, so
 * positions line up.
 */
package com.garvetra.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvetra.R;
import com.garvetra.adaptar.FavoriteAdapter;
import com.garvetra.db.FavoriteTable;
import com.garvetra.wallpaper.FullScreenActivity;
import com.garvetra.wallpaper.PrefManager;
import com.garvetra.wallpaper.Utils;

import java.util.List;

public class FavoriteFragment extends Fragment {

    private PrefManager pref;
    private Utils utils;
    private int columnWidth;

    private GridView rv_wallpaper;
    private FavoriteAdapter custmAdapter;
    TextView tv_favorite;
    /**
     * Set by refreshList. Until the delayed read runs it is null, but the grid has no adapter
     * then, so no item taps arrive.
     */
    List<FavoriteTable> data;
    Context mContext;

    public FavoriteFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();

        tv_favorite = view.findViewById(R.id.tv_favorite);
        rv_wallpaper = view.findViewById(R.id.rv_wallpaper);
        utils = new Utils(mContext);
        pref = new PrefManager(mContext);

        // Must run before refreshList, because the adapter built there takes columnWidth.
        InitilizeGridLayout();

        refreshList();

        rv_wallpaper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, FullScreenActivity.class);
                // Category and name are trimmed the same way the adapter trims them to build the
                // thumbnail URL.
                intent.putExtra("cat_name", data.get(position).category.trim());
                intent.putExtra("image_name", data.get(position).name.trim());
                startActivity(intent);
            }
        });

    }

    private void InitilizeGridLayout() {
        Resources r = getResources();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, r.getDisplayMetrics());

        // The (columns + 1) padding gaps are removed before dividing; for example, 720 px, 3
        // columns and 48 px padding give (720 − 192) / 3 = 176 px.
        columnWidth = (int) ((utils.getScreenWidth() - ((pref.getNoOfGridColumns() + 1) * padding)) / pref.getNoOfGridColumns());

        rv_wallpaper.setNumColumns(pref.getNoOfGridColumns());
        rv_wallpaper.setColumnWidth(columnWidth);
        rv_wallpaper.setStretchMode(GridView.NO_STRETCH);
        rv_wallpaper.setPadding((int) padding, (int) padding, (int) padding,
                (int) padding);
        rv_wallpaper.setHorizontalSpacing((int) padding);
        rv_wallpaper.setVerticalSpacing((int) padding);
    }

    public void refreshList() {
        // A Handler made with no arguments binds to the calling thread's looper, here the main
        // thread, so the query and the view updates in run happen there.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                try {
                    data = new FavoriteTable().getAll();
                    // An empty table hides the grid and shows tv_favorite. Any rows rebuild the
                    // adapter from scratch, so each refreshList call picks up the table's current
                    // contents.
                    if (data.size() > 0) {
                        tv_favorite.setVisibility(View.GONE);
                        rv_wallpaper.setVisibility(View.VISIBLE);
                        custmAdapter = new FavoriteAdapter(mContext, data, columnWidth);
                        rv_wallpaper.setAdapter(custmAdapter);
                    } else {
                        tv_favorite.setVisibility(View.VISIBLE);
                        rv_wallpaper.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs once, 1000 ms after the call.
        handler.postDelayed(r, 1000);
    }
}
