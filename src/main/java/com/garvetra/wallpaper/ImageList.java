package com.garvetra.wallpaper;

/**
 * One file of the host's reply {"message": "...", "files": [{"thumb": "..."}]}.
 */
public class ImageList {

    private String thumb;

    public String getThumb() {
        return thumb;
    }
}
