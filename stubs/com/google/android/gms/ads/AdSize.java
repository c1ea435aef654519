// Stand-in for AdMob (AdSize): the ad service is not served by any registry here.
// A banner size in dp; SMART_BANNER is as wide as the screen and 32, 50 or 90 dp high for a
// screen up to 400 dp, up to 720 dp, or higher.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Looks a size up by its name, as written in a layout ("BANNER", "LARGE_BANNER", "SMART_BANNER", or "width,height"). */
    static AdSize fromName(String name) {
        switch (name) {
            case "BANNER":
                return BANNER;
            case "LARGE_BANNER":
                return LARGE_BANNER;
            case "SMART_BANNER":
                return SMART_BANNER;
            default:
                String[] parts = name.split(",");
                if (parts.length == 2) {
                    return new AdSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
                }
                throw new IllegalArgumentException("Could not parse the ad size: " + name);
        }
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightDp = height;
        if (height == -2) {
            float screenDp = metrics.heightPixels / metrics.density;
            heightDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        }
        return Math.round(heightDp * metrics.density);
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width == -1 ? metrics.widthPixels : Math.round(width * metrics.density);
    }
}
