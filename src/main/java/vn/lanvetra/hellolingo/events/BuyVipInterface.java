/*
 * Callback run when a VIP purchase finishes, passing the status, the pack id and the value named
 * used.
 */
package vn.lanvetra.hellolingo.events;

public interface BuyVipInterface {
    void onBuyVipFinish(boolean status, int packId, int used);
}
