/*
 * Receives the row actions from the friend list: joining a friend's table and removing a friend.
 */
package net.renroria.mobile.canakokey.core.util;

import net.renroria.mobile.canakokey.core.model.FriendModel;

public interface FriendListWidgetListener {
    public void friendJoin(FriendModel item);

    public void friendRemove(FriendModel item);
}
