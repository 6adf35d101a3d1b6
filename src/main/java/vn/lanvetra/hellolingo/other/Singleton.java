/*
 * Lazily created, process-wide holder for shared app state: the current reward, the friend-list
 * update listener, the advertising manager and a map of online buddies. The map is created along
 * with the holder and is handed out directly. The other fields stay null until their setters are
 * called.
 */
package vn.lanvetra.hellolingo.other;

import java.util.HashMap;
import java.util.Map;

import vn.lanvetra.hellolingo.events.UpdateListFriend;
import vn.lanvetra.hellolingo.models.MyAdvertisingManager;
import vn.lanvetra.hellolingo.models.Reward;

public class Singleton {
    private static Singleton ourInstance = null;

    public static Singleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new Singleton();
        }
        return ourInstance;
    }

    private Reward reward;

    private UpdateListFriend updateListFriend;

    /**
     * Returned by reference from getBuddiesOnline and never replaced, so every caller reads and
     * changes the same map.
     */
    private Map<Integer, Integer> buddiesOnline = new HashMap<>();

    private MyAdvertisingManager myAdvertisingManager;

    public Reward getReward() {
        return reward;
    }

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public UpdateListFriend getUpdateListFriend() {
        return updateListFriend;
    }

    public void setUpdateListFriend(UpdateListFriend updateListFriend) {
        this.updateListFriend = updateListFriend;
    }

    public Map<Integer, Integer> getBuddiesOnline() {
        return buddiesOnline;
    }

    public MyAdvertisingManager getMyAdvertisingManager() {
        return myAdvertisingManager;
    }

    public void setMyAdvertisingManager(MyAdvertisingManager myAdvertisingManager) {
        this.myAdvertisingManager = myAdvertisingManager;
    }
}
