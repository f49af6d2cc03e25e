/* Stand-in for the AdMob SDK (ad service): one request for an ad. */
package com.google.ads;

public class AdRequest {
}
