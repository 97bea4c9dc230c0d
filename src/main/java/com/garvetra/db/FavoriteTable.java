/*
 * ActiveAndroid model for a favourite wallpaper, stored as its name plus its category folder. Its
 * instance helpers query either the whole table or the rows matching one name and category pair.
 */
package com.garvetra.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.garvetra.Dao.TruncatableModel;

import java.util.List;

@Table(name = "FavoriteTable")
public class FavoriteTable extends TruncatableModel {

    @Column(name = "name")
    public String name;

    @Column(name = "category")
    public String category;

    public List<FavoriteTable> getAll() {
        return new Select().from(FavoriteTable.class).execute();
    }

    /**
     * Both conditions must match. An empty result means no favourite is stored for that pair.
     */
    public List<FavoriteTable> getByUrl(String name, String category) {
        return new Select().from(FavoriteTable.class).where("name = ?", name).and("category = ?", category).execute();
    }
}
