// Stand-in for AdMob (AdView): the ad service is not served by any registry here. A real View
// that, once loadAd has loaded (on the main looper, when the device is online), draws a plain grey
// box with the word "Ad" and reports onAdLoaded to its AdListener. The size and ad unit id come
// from setAdSize/setAdUnitId or from the layout attributes "adSize" (BANNER, LARGE_BANNER,
// SMART_BANNER or "width,height") and "adUnitId" (text or @string), read by name in any namespace.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class AdView extends ViewGroup {
    private final Paint boxPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        boxPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("adSize".equals(attrs.getAttributeName(i))) {
                    adSize = AdSize.fromName(attributeText(context, attrs, i));
                } else if ("adUnitId".equals(attrs.getAttributeName(i))) {
                    adUnitId = attributeText(context, attrs, i);
                }
            }
        }
    }

    /** An attribute's text; a reference such as @string/x is looked up. */
    private static String attributeText(Context context, AttributeSet attrs, int index) {
        int resource = attrs.getAttributeResourceValue(index, 0);
        return resource != 0 ? context.getString(resource) : attrs.getAttributeValue(index);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdListener listener = adListener;
                if (!MobileAds.isOnline(getContext())) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                    }
                    return;
                }
                loaded = true;
                invalidate();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Does nothing here; the real AdView pauses the ad's extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    /** Drops the ad: nothing more is drawn or reported. */
    public void destroy() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = adSize != null ? adSize.getWidthInPixels(getContext()) : 0;
        int height = adSize != null ? adSize.getHeightInPixels(getContext()) : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Draws only a grey box with "Ad"; the real AdView shows the ad that was served.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), boxPaint);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, y, textPaint);
    }
}
