/*
 * Declares callbacks for a partner accepting or ending a call, identified by friend id.
 */
package vn.lanvetra.hellolingo.handleSFS;

public interface InterfaceVideo {
    void acceptCallFromPartner(int friendId);

    void endCallFromPartner(int friendId);
}
