/*
 * Static helpers that load any source Glide accepts into an ImageView: plainly, with a
 * placeholder, or with rounded corners and a cross-fade. A null view makes each call return
 * without loading.
 */
package com.zenmerex.core.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zenmerex.core.image.transform.RoundedCorners;

public class ImageLoader {
    // Shared options; each call below applies its own copy of them with its changes
    private static RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

    public static void load(ImageView view, Object e) {
        if (view == null)
            return;
        // Uses Glide's defaults, without the disk cache options that the other two methods apply.
        Glide.with(view).load(e).into(view);
    }

    public static void loadWithPlaceholder(ImageView view, Object e, int placeholder) {
        if (view == null)
            return;
        Glide.with(view).load(e).apply(options.clone().placeholder(placeholder)).into(view);
    }

    public static void loadRounded(ImageView view, Object e, int radius) {
        if (view == null)
            return;
        // The radius goes to RoundedCorners, which rounds the decoded bitmap before the cross-fade
        // shows it.
        Glide.with(view).load(e).apply(options.clone().transform(new RoundedCorners(radius))).transition(new DrawableTransitionOptions().crossFade()).into(view);
    }
}
