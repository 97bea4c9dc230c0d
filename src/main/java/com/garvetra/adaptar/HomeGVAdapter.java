/*
 * Binds a grid of remote wallpaper thumbnails for one category; each ImageList item supplies only
 * its thumb file name. The first time a tile is made, getView inflates the layout and stores its
 * views in a ViewHolder tag. On every call it resizes the image to a 2:3 box from the column width
 * and starts a Glide load whose listener hides the tile's progress bar on success or on failure.
 * It also replays the bounce animation on the card. The list reference and the category come from
 * the constructor and are read on every bind.
 */
package com.garvetra.adaptar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garvetra.R;
import com.garvetra.wallpaper.ImageList;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for one category's wallpapers. category is the folder shared by every item,
 * unlike FavoriteAdapter, where each row carries its own.
 */
public class HomeGVAdapter extends BaseAdapter {

    private Context _activity;
    private LayoutInflater inflater;
    private int imageWidth;
    /**
     * The empty-list initializer is always replaced by the constructor argument; a null list
     * passed in makes getCount throw.
     */
    private List<ImageList> wallpapersList = new ArrayList<>();
    String category;

    public HomeGVAdapter(Context activity, List<ImageList> wallpapersList, int columnWidth, String category) {
        _activity = activity;
        this.wallpapersList = wallpapersList;
        inflater = LayoutInflater.from(activity);
        imageWidth = columnWidth;
        this.category = category;
    }

    @Override
    public int getCount() {
        return wallpapersList.size();
    }

    @Override
    public Object getItem(int location) {
        return wallpapersList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final so the anonymous Glide listener can hide this holder's progress bar after the load
        // ends.
        final ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.grid_item_theme, parent, false);

            holder = new ViewHolder();

            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.image = convertView.findViewById(R.id.app_icon);
            holder.bounce_baby = convertView.findViewById(R.id.bounce_baby);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A 2:3 box; for example, a 240 px column gives a 360 px image height after truncation.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, (int) (imageWidth * 1.5)));

        // The thumb is trimmed before it is joined to the URL; a null thumb throws here.
        String imageName = wallpapersList.get(position).getThumb().trim();
        // Builds images/<category>/thumbs/<thumb>. For example, category "x" and thumb "y.jpg" give
        // images/x/thumbs/y.jpg.
        String url = "images/" + category + "/thumbs/";

        Glide.with(_activity)
                .load("http://wallpaper-host.example/apis/theme/" + url + imageName)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false hands the failure back to Glide so its normal error
                        // handling still runs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false lets Glide set the drawable on the ImageView; the
                        // listener only clears the spinner.
                        return false;
                    }
                })
                .into(holder.image);

        // The animation is reloaded and restarted on each bind, so recycled tiles bounce again
        // when they scroll back in.
        Animation myAnim = AnimationUtils.loadAnimation(_activity, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 15);
        myAnim.setInterpolator(interpolator);
        holder.bounce_baby.startAnimation(myAnim);

        return convertView;
    }

    static class ViewHolder {
        ProgressBar progressBar;
        ImageView image;
        CardView bounce_baby;
    }
}
