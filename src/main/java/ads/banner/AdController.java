/*
 * Decides whether to put a banner into a layout container. A BannerAdController is built from an
 * AdConfig, and loadBanner then checks the listener, the container and the ad unit id in turn
 * before it creates an h, sets its size to f.l and its unit id, attaches a BannerAdListener and
 * calls a with a new e. Any non-null listener blocks loading. The banner is added to the container
 * later, by BannerAdListener.
 */
package ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import c.c.b.a.a.e;
import c.c.b.a.a.f;
import c.c.b.a.a.h;

public class AdController {

    // when set, ads are not shown
    public AdEventListener listener;

    public static class AdConfig
    {
        public String adUnitId;
        public AdEventListener listener;

        /**
         * The Logger argument is accepted but not stored.
         */
        public AdConfig(Logger log, AdEventListener eventListener, String admobBannerUnit) {
            listener = eventListener;
            adUnitId = admobBannerUnit;
        }
    }

    public interface AdEventListener
    {
    }

    /**
     * Does nothing, and BannerAdController does not override it, so every log call in this file
     * produces no output.
     */
    public void log(String text) {
        // empty, base class
    }

    public static class BannerAdController extends AdController
    {
        public Activity activity;
        public AdConfig config;
        public ViewGroup container;

        public BannerAdController(final Activity activity, final AdConfig config) {

            // enabled?
            this.activity = activity;
            this.listener = config.listener;
            this.config = config;

            // This only logs; loadBanner checks the listener again on each call.
            if (this.listener != null) {
                log("Ads free operation enabled - not loading banners");
            }
        }

        public void loadBanner(int layout_id) {

            // check the listener
            if (listener != null) {
                log("Showing of ads is prohibited");
                return;
            }

            // find the container
            container = activity.findViewById(layout_id);
            // findViewById returns null when no view with that id is in the activity's current
            // content, so loadBanner must run after the layout is set.
            if (container == null) {
                log("Can't find layout container id " + layout_id);
                return;
            }

            // check the ad unit id
            if (config.adUnitId == null) {
                log("AdMob is disabled because of NULL value.");
                return;
            }

            // ads enabled to load
            final h adView = new h(activity);
            adView.setAdSize(f.l);
            adView.setAdUnitId(config.adUnitId);
            // The listener keeps this controller and the view so it can add the view to container
            // on load, which means container must still be set then.
            adView.setAdListener(new BannerAdListener(this, adView));

            e.a_2 builder = new e.a_2();
            adView.a(new e(builder, null));
        }
    }
}
