package com.neusoft.shared.newwork.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options for Universal Image Loader: images cached in memory and on disk, and a reused
 * list view cleared before its new image loads.
 */
public class UImageLoaderUtils {

    public DisplayImageOptions getOption() {
        return getBuilder().build();
    }

    /** Corners rounded with this radius in pixels; a radius beyond half the size gives a round image. */
    public DisplayImageOptions getOption(int cornerRadius) {
        return getBuilder().displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
    }

    /** With fadeIn the image fades in once loaded. */
    public DisplayImageOptions getOption(boolean fadeIn) {
        DisplayImageOptions.Builder builder = getBuilder();
        if (fadeIn) {
            builder.displayer(new FadeInBitmapDisplayer(500));
        }
        return builder.build();
    }

    private DisplayImageOptions.Builder getBuilder() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
