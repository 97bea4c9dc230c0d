package com.garvetra.ads;

import java.util.List;

/**
 * The host's reply {"message": "...", "files": [{"thumb": "..."}]}, read with Gson.
 */
public class WallpaperAds {

    private String message;
    private List<ImageListAds> files;

    public String getMessage() {
        return message;
    }

    public List<ImageListAds> getFiles() {
        return files;
    }
}
