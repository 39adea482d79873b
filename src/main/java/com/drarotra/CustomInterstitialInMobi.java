/*
 * Bridges a MoPub custom interstitial to an InMobi platform interstitial that arrives
 * asynchronously. loadInterstitial wraps the MoPub listener and asks GCAdCommon for a platform
 * interstitial, which later arrives through set_platform_interstitial; that method registers it as
 * the MoPub adapter, attaches the wrapped listener as its delegate and starts loading.
 * loadInterstitial must therefore run before set_platform_interstitial, and showInterstitial
 * relies on set_platform_interstitial having stored the interstitial.
 */
package com.drarotra;

import android.content.Context;

import com.mopub.mobileads.CustomEventInterstitial;

import java.util.Map;

public class CustomInterstitialInMobi extends CustomEventInterstitial implements
        PlatformInterstitialOwner {

    // MoPub related
    private MoPubCustomInterstitialListener m_interstitial_listener = null;

    // InMobi related
    private PlatformInterstitial m_interstitial = null;

    public CustomInterstitialInMobi() {
        // The PlatformInterstitial gets created by the ad SDK and arrives via a call to
        // set_platform_interstitial().
    }

    @Override
    public void loadInterstitial(Context context,
            CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // The wrapper is stored before the request because set_platform_interstitial later hands
        // it to the interstitial as its delegate.
        m_interstitial_listener = new MoPubCustomInterstitialListener(customEventInterstitialListener);

        GCAdCommon.request_platform_interstitial("InMobi", serverExtras, this);
    }

    @Override
    public void showInterstitial() {
        m_interstitial.show();
    }

    @Override
    public void onInvalidate() {
        if (m_interstitial != null) {
            m_interstitial.invalidate();
        }
    }

    // Pass the interstitial along to the adapter.
    @Override
    public void set_platform_interstitial(PlatformInterstitial interstitial) {
        Logger.log(Logger.LOG_LEVEL.DEBUG, "Initializing CustomInterstitialInMobi with a PlatformInterstitial created by the ad SDK");

        // The cast requires the supplied interstitial to also implement
        // GenericInterstitialAdapter, or it throws ClassCastException.
        GenericInterstitialAdapter adapter = (GenericInterstitialAdapter)interstitial;
        GCMoPubAndroid.set_interstitial_adapter(adapter);

        m_interstitial = interstitial;
        m_interstitial.set_generic_delegate(m_interstitial_listener);
        // Loading starts only after the delegate is attached, so load results reach the MoPub
        // listener.
        m_interstitial.load();
    }
}
