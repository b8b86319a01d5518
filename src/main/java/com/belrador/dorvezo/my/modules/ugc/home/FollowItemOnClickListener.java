/*
 * Callbacks a follow-list row raises for user actions, each carrying the row's adapter position.
 */
package com.belrador.dorvezo.my.modules.ugc.home;

public interface FollowItemOnClickListener {
    void onLikeAction(int index);
    void onMoreAction(int index);
    void onShareAction(int index);
    void onCollectAction(int index);
    void onIntoH5Page(int type, int index);
}
