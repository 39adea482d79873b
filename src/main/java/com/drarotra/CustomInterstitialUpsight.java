/*
 * Bridges a MoPub custom interstitial to an Upsight platform interstitial supplied through
 * GCAdCommon. loadInterstitial wraps the MoPub listener and requests a platform interstitial under
 * the SDK name; set_platform_interstitial then registers it with GCMoPubAndroid as the adapter,
 * gives it the wrapped listener as delegate and loads it. showInterstitial and onInvalidate only
 * act once that interstitial has arrived; before then, show logs an error and invalidate does
 * nothing.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialUpsight extends CustomEventInterstitial implements
        PlatformInterstitialOwner {

    /**
     * The SDK name passed to GCAdCommon when requesting a platform interstitial.
     */
    private static final String UPSIGHT_SDK_NAME = "Upsight";

    // MoPub related
    private MoPubCustomInterstitialListener m_interstitial_listener;

    // Upsight related
    private PlatformInterstitial m_interstitial = null;

    // Use this intentionally empty constructor to let the Android runtime
    // find the Default Constructor.
    public CustomInterstitialUpsight() { }

    @Override
    public void loadInterstitial(Context context,
                                    CustomEventInterstitialListener customEventInterstitialListener,
                                    Map<String, Object> localExtras, Map<String, String> serverExtras) {
        m_interstitial_listener = new MoPubCustomInterstitialListener(customEventInterstitialListener);
        // The platform interstitial arrives through set_platform_interstitial, so the listener
        // field must already be set.
        GCAdCommon.request_platform_interstitial(UPSIGHT_SDK_NAME, serverExtras, this);
    }

    @Override
    public void showInterstitial() {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Showing CustomInterstitialUpsight");
        // A show request that arrives before set_platform_interstitial is logged and ignored.
        if (m_interstitial != null) {
            m_interstitial.show();
        }
        else {
            Logger.log(Logger.LOG_LEVEL.ERROR, "CustomInterstitialUpsight tried to show when "
                    + "m_interstitial was null!");
        }
    }

    // Pass the interstitial along to the adapter.
    @Override
    public void set_platform_interstitial(PlatformInterstitial interstitial) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomInterstitialUpsight"
                + " with a PlatformInterstitial created by the ad SDK");

        // The cast requires the interstitial to also implement GenericInterstitialAdapter;
        // otherwise it throws ClassCastException.
        GenericInterstitialAdapter adapter = (GenericInterstitialAdapter) interstitial;
        GCMoPubAndroid.set_interstitial_adapter(adapter);

        // At this point, the Upsight interstitial is ready to be loaded and shown.
        m_interstitial = interstitial;
        // The delegate is attached before load() so every load callback reaches the wrapped MoPub
        // listener.
        m_interstitial.set_generic_delegate(m_interstitial_listener);
        m_interstitial.load();
    }

    @Override
    public void onInvalidate() {
        // Before any interstitial has arrived, there is nothing to invalidate.
        if (m_interstitial != null) {
            m_interstitial.invalidate();
        }
    }
}
