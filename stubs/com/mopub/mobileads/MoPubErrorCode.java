// Stand-in for MoPub's error codes: the ad service is not here.
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL, NETWORK_NO_FILL, ADAPTER_NOT_FOUND }
