package com.garvetra.ads;

import com.garvetra.wallpaper.ImageList;

/**
 * One file of the ads reply: the same shape as a wallpaper's, its thumb named after an app's
 * package.
 */
public class ImageListAds extends ImageList {
}
