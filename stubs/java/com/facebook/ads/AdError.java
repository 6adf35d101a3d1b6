// Stand-in for the Facebook Audience Network SDK, older API (com.facebook.ads.AdError): why an ad failed
// (never raised here).
package com.facebook.ads;

public class AdError {
}
