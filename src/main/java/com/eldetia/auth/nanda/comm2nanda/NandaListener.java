/*
 * Callback that receives a batch of unread gifts plus whether more unread gifts remain.
 */
package com.eldetia.auth.nanda.comm2nanda;

import java.util.ArrayList;

public interface NandaListener {
	void onNotifyGiftReceived(ArrayList<GiftInfo> arrUnreadGiftInfo, boolean moreUnread);
}
