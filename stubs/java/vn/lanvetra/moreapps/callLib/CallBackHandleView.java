// Stand-in for the maker's more-apps library (vn.lanvetra.moreapps.callLib.CallBackHandleView): told how many
// listed apps are new once the list has loaded.
package vn.lanvetra.moreapps.callLib;

public interface CallBackHandleView {

    void onFinishLoadServer(int countNewApp);
}
