/*
 * Shows saved favourites as a grid of remote thumbnails, one tile per FavoriteTable row. Glide
 * loads each tile from a URL built from that row's category and name. The list passed in is kept
 * by reference and read on every count and bind. getView reuses tiles through a tagged ViewHolder
 * and sizes the image in a 2:3 box. It hides the tile's progress bar once the load finishes or
 * fails, and restarts a bounce animation on the tile's card each time the tile is bound.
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
import com.garvetra.db.FavoriteTable;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private Context _activity;
    private LayoutInflater inflater;
    private int imageWidth;
    /**
     * Kept as the same list object the caller passed, not a copy; getCount and getView read it
     * directly, so its size and order decide what the grid shows.
     */
    List<FavoriteTable> wallpapersList;

    public FavoriteAdapter(Context activity, List<FavoriteTable> wallpapersList, int columnWidth) {
        _activity = activity;
        this.wallpapersList = wallpapersList;
        inflater = LayoutInflater.from(activity);
        imageWidth = columnWidth;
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

        // Final so the anonymous Glide listener below can reach this tile's progress bar.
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
        // A 2:3 box; for example, a 200 px column gives a 300 px tall image after truncation.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, (int) (imageWidth * 1.5)));

        // Name and category are trimmed so stored whitespace does not end up in the URL. A null
        // name or category throws here.
        String imageName = wallpapersList.get(position).name.trim();
        // Gives images/<category>/thumbs/; the trimmed name is appended when the request URL is
        // built below.
        String url = "images/" + wallpapersList.get(position).category.trim() + "/thumbs/";

        Glide.with(_activity)
                .load("http://wallpaper-host.example/apis/theme/" + url + imageName)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // Returning false leaves the failure to Glide's default handling instead
                        // of marking it consumed; the listener only hides the progress bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        // False lets Glide put the drawable into the ImageView itself.
                        return false;
                    }
                })
                .into(holder.image);

        // The animation is loaded and started on every bind, so a tile that scrolls back into view
        // bounces again.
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
