// Stand-in for the Facebook Audience Network SDK, older API (com.facebook.ads.Ad): any ad.
package com.facebook.ads;

public interface Ad {
}
