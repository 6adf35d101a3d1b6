// Stand-in for the maker's more-apps library (vn.lanvetra.moreapps.utils.Utils): unit helpers.
package vn.lanvetra.moreapps.utils;

import android.content.Context;

public class Utils {

    public static int dipToPixel(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
