/*
 * Holds a list of advertisements and a spacing value, which Gson fills from the data and distance
 * keys. removeInstalledApp walks the list in place and drops each entry whose package the
 * PackageManager already knows, so only ads for apps that are not on the device remain.
 */
package vn.lanvetra.hellolingo.models;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyAdvertisingManager {
    @SerializedName("data")
    private List<Advertising> advertisingList;

    @SerializedName("distance")
    private int distance = 3;

    public MyAdvertisingManager(List<Advertising> advertisingList, int distance) {
        this.advertisingList = advertisingList;
        this.distance = distance;
    }

    public List<Advertising> getAdvertisingList() {
        return advertisingList;
    }

    public void setAdvertisingList(List<Advertising> advertisingList) {
        this.advertisingList = advertisingList;
    }

    public void removeInstalledApp(Context context) {
        int i = 0;
        // After a removal the next entry shifts into index i, so i is stepped back before the
        // increment: with [A installed, B], A is removed, i goes to -1 and then 0, and B is
        // checked.
        while (i < this.advertisingList.size()) {
            if (isPackageInstalled(context, i)) {
                this.advertisingList.remove(i);
                i--;
            }
            i++;
        }
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * An index outside the list, or a null list, counts as not installed.
     */
    private boolean isPackageInstalled(Context context, int index) {
        int length = this.advertisingList != null ? this.advertisingList.size() : 0;
        if (index >= 0 && index < length) {
            return isPackageInstalled(this.advertisingList.get(index).getPackageName(), context.getPackageManager());
        }
        return false;
    }

    /**
     * A blank name counts as not installed; otherwise a lookup that throws NameNotFoundException
     * means the package is absent.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        if (packagename == null || packagename.trim().equals("")) {
            return false;
        }
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
