/*
 * Runs DarkShrineServer through a whole gift exchange against the host and port given as the first
 * two arguments. The first user is checked and both accounts are created; the first user then logs
 * in, sends a gift to the second and logs out. A listener is set next, so the second user's login
 * delivers the gift notices. Their serial numbers are collected and accepted, and a purchase and a
 * logout follow.
 */
package com.eldetia.publishing.hotdogstudio;

import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.auth.nanda.comm2nanda.NandaListener;
import com.eldetia.auth.nanda.comm2nanda.UserInfo;

import java.util.ArrayList;

/**
 * The library's example: java -cp target/classes com.eldetia.publishing.hotdogstudio.DarkShrineExample host port
 * Each call prints its result code; 0 is success.
 */
public class DarkShrineExample
{
	public static void main(String[] args)
	{
		DarkShrineServer server = DarkShrineServer.getInstance();
		// args[0] and args[1] must both be given or this line throws; 5000 goes where the activity
		// passes its nanda.timeout setting.
		System.out.println("initialize: " + server.initialize(args[0], Integer.parseInt(args[1]), 5000));

		UserInfo first = user("example1", "password1");
		UserInfo second = user("example2", "password2");
		System.out.println("checkUserID example1: " + server.checkUserID(first) + ", exists " + first.getExist());
		System.out.println("createUser example1: " + server.createUser(first));
		System.out.println("createUser example2: " + server.createUser(second));

		System.out.println("login example1: " + server.login(first));
		System.out.println("giveGift to example2: " + server.giveGift("example2", (short) 1, "안녕, a gift for you"));
		System.out.println("logout: " + server.logout());

		// The listener fills received during login(second), so it is read only after that login;
		// acceptGift then gets exactly the serials the notices carried.
		final ArrayList<Integer> received = new ArrayList<Integer>();
		server.setNandaListener(new NandaListener() {
			@Override
			public void onNotifyGiftReceived(ArrayList<GiftInfo> gifts, boolean moreUnread) {
				for (GiftInfo gift : gifts) {
					System.out.println("  gift " + gift.getGiftSN() + " from " + gift.getSenderID() + ": "
							+ gift.getMemo() + " (goods " + gift.getGoodsInfo().getGoodsCode() + ")");
					received.add(gift.getGiftSN());
				}
			}
		});
		System.out.println("login example2: " + server.login(second));
		System.out.println("acceptGift " + received + ": " + server.acceptGift(received));
		System.out.println("purchaseGoods 1: " + server.purchaseGoods((short) 1));
		System.out.println("logout: " + server.logout());
		server.uninitialize();
	}

	private static UserInfo user(String id, String pwd)
	{
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setPwd(pwd);
		return user;
	}
}
