/*
 * Supplies a grid with category tiles built from three parallel arrays indexed by position: a
 * drawable resource id, a plain first label part and a second label part drawn in bold. getView
 * inflates the tile layout only when no recycled view is offered. It keeps the tile's child views
 * in a ViewHolder stored as the view's tag, then rebinds the image and label on every call. Tiles
 * are sized from the column width given to the constructor, in a 2:3 width-to-height box.
 */
package com.garvetra.adaptar;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garvetra.R;

public class CategoryGVAdapter extends BaseAdapter {

    private Context _activity;
    /**
     * Drawable resource ids. Its length is the item count, so both name arrays must be at least
     * this long or getView throws for the later positions.
     */
    private int[] categoryList;
    private LayoutInflater inflater;
    private int imageWidth;
    private String[] categoryListName1;
    private String[] categoryListName2;

    public CategoryGVAdapter(Context _activity, int[] categoryList, String[] categoryListName1, String[] categoryListName2, int columnWidth) {
        this._activity = _activity;
        this.categoryList = categoryList;
        this.categoryListName1 = categoryListName1;
        this.categoryListName2 = categoryListName2;
        inflater = LayoutInflater.from(_activity);
        this.imageWidth = columnWidth;
    }

    @Override
    public int getCount() {
        return categoryList.length;
    }

    @Override
    public Object getItem(int location) {
        // Returns the boxed drawable resource id for the position, not a label.
        return categoryList[location];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The holder saves repeated findViewById lookups; a recycled view always carries one,
        // because it is set as the tag when the view is first inflated.
        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.grid_item_category, parent, false);

            holder = new ViewHolder();

            holder.tv_cateName = convertView.findViewById(R.id.tv_cateName);
            holder.image = convertView.findViewById(R.id.app_icon);
            holder.bounce_baby = convertView.findViewById(R.id.bounce_baby);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height is width × 1.5 truncated to int; for example, a 300 px column gives a 450 px tall
        // image.
        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, (int) (imageWidth * 1.5)));
        holder.image.setImageResource(categoryList[position]);

        // Only the second part is wrapped in bold tags. An empty first part, as one caller passes
        // for one entry, leaves a leading bold label alone.
        String label = categoryListName1[position] + "<b> " + categoryListName2[position] + "</b> ";
        holder.tv_cateName.setText(Html.fromHtml(label));

        return convertView;
    }

    public class ViewHolder {
        TextView tv_cateName;
        ImageView image;
        CardView bounce_baby;
    }
}
