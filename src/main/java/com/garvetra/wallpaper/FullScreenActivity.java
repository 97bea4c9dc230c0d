/*
 * Loads the full image for the category and file named in the intent. Its button toggles a
 * FavoriteTable row for that pair, and the label is read back from the table after each change.
 */
package com.garvetra.wallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.garvetra.R;
import com.garvetra.db.FavoriteTable;

import java.util.List;

/**
 * One wallpaper, whole, with a button that saves it as a favourite or removes it.
 */
public class FullScreenActivity extends FragmentActivity {

    private String catName;
    private String imageName;
    private Button btn_favorite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        catName = getIntent().getStringExtra("cat_name");
        imageName = getIntent().getStringExtra("image_name");

        // The full image's path is images/<cat>/<name>, beside its category's thumbs/ folder
        // rather than inside it.
        Glide.with(this)
                .load("http://wallpaper-host.example/apis/theme/images/" + catName + "/" + imageName)
                .into((ImageView) findViewById(R.id.iv_wallpaper));

        btn_favorite = findViewById(R.id.btn_favorite);
        btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<FavoriteTable> saved = new FavoriteTable().getByUrl(imageName, catName);
                // If no stored row matches this pair, one is saved. Otherwise every matching row
                // is deleted, so one tap also clears a duplicated pair.
                if (saved.isEmpty()) {
                    FavoriteTable favorite = new FavoriteTable();
                    favorite.name = imageName;
                    favorite.category = catName;
                    favorite.save();
                } else {
                    for (FavoriteTable favorite : saved) {
                        favorite.delete();
                    }
                }
                setButtonText();
            }
        });
        setButtonText();
    }

    private void setButtonText() {
        // The label comes from the table each time rather than from tracked state, so it matches
        // what is stored.
        btn_favorite.setText(new FavoriteTable().getByUrl(imageName, catName).isEmpty() ? R.string.add_favorite : R.string.remove_favorite);
    }
}
