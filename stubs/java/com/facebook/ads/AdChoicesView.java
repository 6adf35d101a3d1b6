// Stand-in for the Facebook Audience Network SDK, older API (com.facebook.ads.AdChoicesView): the AdChoices
// badge of a native ad; empty here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
