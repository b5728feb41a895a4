/*
 * Built once per BlockFactory, this hands every cell the same MainActivity, dimension reader,
 * theme helper and carousel image cache. checkAndLoadImage chooses, per view, between a cached
 * drawable and a Glide load. Cache entries are keyed by a logical image name, and an entry is used
 * only while its stored md5 equals the one the caller asks for. A successful load stores its
 * drawable under that name, replacing any older md5, so a later call with the same name and md5
 * shows the cached drawable without starting a Glide request.
 */
package com.mirabex.tunekast3.verticalui;

import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.Calculations;

import java.util.HashMap;
import java.util.Map;

/**
 * What the cells of the vertical home screen share: the screen, sizes, theme and image caches.
 */
public class VerticalUiController {

    private final MainActivity mainActivity;
    private final Calculations calculations;
    private final UiManager uiManager;
    // image name -> (md5, image)
    private final Map<String, Pair<String, Drawable>> carouselMasterAtlasCache = new HashMap<>();

    public VerticalUiController(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        calculations = new Calculations(mainActivity);
        uiManager = new UiManager(mainActivity);
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public Calculations getCalculations() {
        return calculations;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    /**
     * Returns the live map, so callers read and write the same entries the controller uses.
     */
    public Map<String, Pair<String, Drawable>> getCarouselMasterAtlasCache() {
        return carouselMasterAtlasCache;
    }

    /**
     * Shows the image cached under name when its md5 matches; else loads url into the view and
     * caches what it loads under name and md5.
     */
    public void checkAndLoadImage(final String name, String url, final String md5, ImageView imageView,
                                  final Map<String, Pair<String, Drawable>> cache, Drawable placeholder,
                                  Drawable error, boolean centerCrop) {
        Pair<String, Drawable> cached = cache.get(name);
        // An entry whose md5 differs is treated as stale and falls through to a fresh load.
        if (cached != null && cached.first.equals(md5)) {
            // Clearing the view cancels any Glide load still pending for it, so that load cannot
            // later replace the cached image.
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(cached.second);
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url).placeholder(placeholder).error(error)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // Stores the image under the name, with the md5 given when the request was
                        // made. Returning false still lets Glide set the drawable on the view.
                        cache.put(name, Pair.create(md5, resource));
                        return false;
                    }
                });
        if (centerCrop) {
            // Cropping is applied only when asked for. Otherwise, into(ImageView) picks a
            // transform from the view's scale type.
            request = request.centerCrop();
        }
        request.into(imageView);
    }
}
