/*
 * Receives callbacks for one banner created by loadBanner: f replaces whatever the owner's
 * container holds with the ad view, c logs the error, and b is ignored. It holds the controller to
 * reach its container and log.
 */
package ads.banner;

import c.c.b.a.a.c_2;
import c.c.b.a.a.h;
import c.c.b.a.a.m;

/** Ad callbacks */
public class BannerAdListener extends c_2
{
    public final AdController.BannerAdController owner;
    public final h adView;

    public BannerAdListener(AdController.BannerAdController banner_controller, h view) {
        this.owner = banner_controller;
        this.adView = view;
    }

    @Override
    public void f() {
        owner.log("AdMob banner loaded -- showing it");
        owner.container.removeAllViews();
        owner.container.addView(adView);
    }

    @Override
    public void c(m errorCode) {
        owner.log("AdMob not loaded -- error: " + errorCode.toString());
    }

    @Override
    public void b(int what) {}
}
