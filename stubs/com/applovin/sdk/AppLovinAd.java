// Stand-in for an AppLovin ad: the ad service is not here.
package com.applovin.sdk;

public class AppLovinAd {
}
