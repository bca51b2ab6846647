/*
 * Runs DarkShrineServer against one NandaStandInServer that is started once for the class on a
 * free port. Before each test the singleton is initialized and paying is switched off; after it
 * the listener is cleared and the singleton uninitialized. Each test therefore gets a fresh
 * connection and uses its own user ids on the shared server. The tests cover account checks and
 * creation, login and logout, gifts sent while the receiver is offline and delivered at its login,
 * unpaid and paid purchases, keep-alive, accounts kept apart by game, argument checks, and a
 * silent, absent or stopped server.
 */
package com.eldetia.publishing.hotdogstudio;

import static org.junit.Assert.*;

import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.auth.nanda.comm2nanda.NandaProxyServer;
import com.eldetia.auth.nanda.comm2nanda.UserInfo;
import com.eldetia.auth.nanda.standin.NandaStandInServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommunicatorTest
{
	/**
	 * What logout, acceptGift, giveGift and purchaseGoods return before any login, and what logout
	 * returns once the server has stopped.
	 */
	static final int NOT_CONNECTED = 110150009;
	static NandaStandInServer standIn;
	DarkShrineServer server = DarkShrineServer.getInstance();

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		standIn = new NandaStandInServer(0);
		standIn.start();
	}

	@AfterClass
	public static void stopStandIn()
	{
		standIn.stop();
	}

	@Before
	public void initialize()
	{
		// Reset before each test because purchaseIsUnpaidUntilTestPays turns paying on in the
		// shared instance.
		standIn.setPaying(false);
		assertEquals(0, server.initialize("localhost", standIn.getPort(), 2000));
	}

	@After
	public void uninitialize()
	{
		server.setNandaListener(null);
		server.uninitialize();
	}

	static UserInfo user(String id, String pwd)
	{
		UserInfo user = new UserInfo();
		user.setId(id);
		user.setPwd(pwd);
		return user;
	}

	@Test
	public void checkUserIDAndCreateUser()
	{
		UserInfo user = user("checker", "secret1");
		assertEquals(0, server.checkUserID(user));
		// checkUserID fills in getExist: it is false before createUser and true after, and a
		// second createUser is refused.
		assertFalse(user.getExist());
		assertEquals(0, server.createUser(user));
		assertEquals(0, server.checkUserID(user));
		assertTrue(user.getExist());
		assertEquals(NandaStandInServer.ERR_USER_EXISTS, server.createUser(user));
	}

	@Test
	public void loginLogoutAndCallsWithoutConnection()
	{
		// These calls fail with NOT_CONNECTED even though initialize succeeded; after a login and
		// logout, purchaseGoods gets ERR_NOT_LOGGED_IN instead.
		assertEquals(NOT_CONNECTED, server.logout());
		assertEquals(NOT_CONNECTED, server.acceptGift(new ArrayList<Integer>()));
		assertEquals(NOT_CONNECTED, server.giveGift("nobody", (short) 1, "memo"));
		assertEquals(NOT_CONNECTED, server.purchaseGoods((short) 1));

		assertEquals(0, server.createUser(user("loginner", "secret1")));
		assertEquals(NandaStandInServer.ERR_WRONG_PASSWORD, server.login(user("loginner", "wrong12")));
		assertEquals(NandaStandInServer.ERR_UNKNOWN_USER, server.login(user("stranger", "secret1")));
		assertEquals(0, server.login(user("loginner", "secret1")));
		assertEquals(0, server.logout());
		assertEquals(NandaStandInServer.ERR_NOT_LOGGED_IN, server.purchaseGoods((short) 1));
	}

	@Test
	public void giftReachesReceiverAndIsAccepted()
	{
		final ArrayList<GiftInfo> gifts = new ArrayList<GiftInfo>();
		final ArrayList<Boolean> more = new ArrayList<Boolean>();
		// Records each notice's gifts and its moreUnread flag; the giver's own login must deliver
		// nothing.
		server.setNandaListener((arr, moreUnread) -> { gifts.addAll(arr); more.add(moreUnread); });
		assertEquals(0, server.createUser(user("giver", "secret1")));
		assertEquals(0, server.createUser(user("taker", "secret2")));
		assertEquals(0, server.login(user("giver", "secret1")));
		for (int i = 0; i < 4; ++i)
			assertEquals(0, server.giveGift("taker", (short) 2, "잘 지내? " + i));
		// Sends to an unknown user or with goods code 99 are refused and add nothing to the four
		// gifts already sent.
		assertEquals(NandaStandInServer.ERR_UNKNOWN_USER, server.giveGift("nobody", (short) 1, "memo"));
		assertEquals(NandaStandInServer.ERR_UNKNOWN_GOODS, server.giveGift("taker", (short) 99, "memo"));
		assertTrue(gifts.isEmpty());

		assertEquals(0, server.login(user("taker", "secret2")));
		// The four gifts arrive in two notices during the login call: the first is flagged as
		// having more unread and the second is not. Send order is kept, so the last memo ends in
		// 3.
		assertEquals(Arrays.asList(true, false), more);
		assertEquals(4, gifts.size());
		GiftInfo gift = gifts.get(3);
		assertEquals("giver", gift.getSenderID());
		assertEquals("잘 지내? 3", gift.getMemo());
		assertEquals(2, gift.getGoodsInfo().getGoodsCode());
		assertEquals(2, gift.getGoodsInfo().getItemQty().size());
		assertEquals("darkstar", gift.getGoodsInfo().getItemQty().get(0).m_itemInfo.getMarketPID());

		ArrayList<Integer> serials = new ArrayList<Integer>();
		for (GiftInfo g : gifts)
			serials.add(g.getGiftSN());
		assertEquals(0, server.acceptGift(serials));
		// Accepting the same serials again gives ERR_UNKNOWN_GIFT, and the next login delivers
		// nothing, so accepted gifts no longer come back.
		assertEquals(NandaStandInServer.ERR_UNKNOWN_GIFT, server.acceptGift(serials));
		gifts.clear();
		assertEquals(0, server.login(user("taker", "secret2")));
		assertTrue(gifts.isEmpty());
	}

	@Test
	public void purchaseIsUnpaidUntilTestPays()
	{
		assertEquals(0, server.createUser(user("buyer", "secret1")));
		assertEquals(0, server.login(user("buyer", "secret1")));
		assertEquals(NandaStandInServer.ERR_UNPAID, server.purchaseGoods((short) 1));
		standIn.setPaying(true);
		assertEquals(0, server.purchaseGoods((short) 1));
		assertEquals(NandaStandInServer.ERR_UNKNOWN_GOODS, server.purchaseGoods((short) 99));
	}

	@Test
	public void sessionAnswersAfterKeepAlive() throws Exception
	{
		NandaProxyServer proxy = new NandaProxyServer();
		// A separate NandaProxyServer shows that an explicit keepAlive between two calls keeps its
		// session answering; then the singleton's startKeepAlive runs for 200 ms before its next
		// call.
		proxy.initialize("localhost", standIn.getPort(), 2000, 1);
		UserInfo user = user("alive", "secret1");
		assertEquals(0, proxy.createUser(user));
		proxy.keepAlive();
		assertEquals(0, proxy.checkUserID(user));
		proxy.uninitialize();

		assertEquals(0, server.checkUserID(user));
		server.startKeepAlive();
		Thread.sleep(200);
		assertEquals(0, server.checkUserID(user));
	}

	@Test
	public void gameCodesKeepAccountsApart()
	{
		// The same id created through BugsWarsServer on the same server is not seen by
		// DarkShrineServer, so accounts are kept apart per game.
		BugsWarsServer bugsWars = BugsWarsServer.getInstance();
		assertEquals(0, bugsWars.initialize("localhost", standIn.getPort(), 2000));
		UserInfo user = user("bugsonly", "secret1");
		assertEquals(0, bugsWars.createUser(user));
		bugsWars.uninitialize();
		assertEquals(0, server.checkUserID(user));
		assertFalse(user.getExist());
	}

	@Test
	public void uninitializedAndInvalidArguments()
	{
		UserInfo noId = new UserInfo();
		// A missing id, a missing password, a null list and a null receiver all give 110150008.
		assertEquals(110150008, server.checkUserID(noId));
		UserInfo noPwd = new UserInfo();
		noPwd.setId("abcd");
		assertEquals(110150008, server.createUser(noPwd));
		assertEquals(110150008, server.login(noPwd));
		assertEquals(110150008, server.acceptGift(null));
		assertEquals(110150008, server.giveGift(null, (short) 1, "memo"));

		// setId rejects 3 and 51 characters and accepts 4 and 50; setPwd rejects 5 and 16
		// characters and accepts 15.
		for (String bad : new String[] { "abc", new String(new char[51]).replace('\0', 'x') })
			try { noId.setId(bad); fail(bad); } catch (IllegalArgumentException e) {}
		for (String bad : new String[] { "12345", "1234567890123456" })
			try { noId.setPwd(bad); fail(bad); } catch (IllegalArgumentException e) {}
		noId.setId(new String(new char[50]).replace('\0', 'x'));
		noId.setPwd("123456789012345");

		// Once uninitialized, calls give 110150007 even with invalid arguments: noPwd has no
		// password, yet login does not return 110150008, so this check comes first.
		server.uninitialize();
		assertEquals(110150007, server.checkUserID(noPwd));
		assertEquals(110150007, server.login(noPwd));
		assertEquals(110150007, server.logout());
		assertEquals(110150007, server.purchaseGoods((short) 1));
	}

	@Test
	public void silentOrMissingServer() throws Exception
	{
		UserInfo user = user("anyone", "secret1");
		try (ServerSocket silent = new ServerSocket(0))
		{
			// A socket that accepts but never answers makes the call fail with 110150001 after the
			// 300 timeout.
			server.initialize("localhost", silent.getLocalPort(), 300);
			assertEquals(110150001, server.checkUserID(user));
		}
		int freePort;
		// The port comes from a socket that is closed straight away, so nothing listens there and
		// the call gives 110150002.
		try (ServerSocket closed = new ServerSocket(0)) { freePort = closed.getLocalPort(); }
		server.initialize("localhost", freePort, 300);
		assertEquals(110150002, server.checkUserID(user));
	}

	@Test
	public void stoppingStandInDropsConnection() throws Exception
	{
		NandaStandInServer other = new NandaStandInServer(0);
		other.start();
		server.initialize("localhost", other.getPort(), 2000);
		assertEquals(0, server.createUser(user("stopper", "secret1")));
		other.stop();
		// stop returns once the client hung up; give its reader thread a moment to drop the socket
		Thread.sleep(100);
		// Once the other server has stopped, the same call that needs a connection gets
		// NOT_CONNECTED.
		assertEquals(NOT_CONNECTED, server.logout());
	}
}
