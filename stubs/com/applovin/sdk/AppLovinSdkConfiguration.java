// Stand-in for AppLovin MAX (not served by any registry reached here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
