/*
 * STAND-IN: replaces the publisher's account, gift and payment server, which is not part of this
 * project. It speaks the project's own protocol through nwi's IOSocket and the comm2nanda packet
 * classes and keeps accounts and gifts in memory, per game code. It is the billing stand-in too:
 * a purchase answers unpaid unless a test has called setPaying(true).
 *
 * Run: java -cp target/classes com.eldetia.auth.nanda.standin.NandaStandInServer <port>
 */
package com.eldetia.auth.nanda.standin;

import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.auth.nanda.comm2nanda.GoodsInfo;
import com.eldetia.auth.nanda.comm2nanda.packet.AcceptGiftPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.CheckUserIDPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.CloseConnectionPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.GiveGiftPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.HelloPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.KeepAlivePacket;
import com.eldetia.auth.nanda.comm2nanda.packet.LoginPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.LogoutPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.NotifyGiftReceivedPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.PacketCode;
import com.eldetia.auth.nanda.comm2nanda.packet.PurchaseGoodsPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.RegisterUserReplyPacket;
import com.eldetia.foundation.network.nwi.IOSocket;
import com.eldetia.foundation.network.nwi.PacketFactory;
import com.eldetia.foundation.network.nwi.SmartPacket;
import com.eldetia.foundation.network.nwi.SocketListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NandaStandInServer implements Runnable
{
	// result codes of the stand-in's own
	public static final int ERR_USER_EXISTS = 1;
	public static final int ERR_UNKNOWN_USER = 2;
	public static final int ERR_WRONG_PASSWORD = 3;
	public static final int ERR_NOT_LOGGED_IN = 4;
	public static final int ERR_UNKNOWN_GOODS = 5;
	public static final int ERR_UNKNOWN_GIFT = 6;
	public static final int ERR_UNPAID = 7;

	private static final int GIFTS_PER_PACKET = 3;
	// the goods that can be given or bought, by goods code
	private static final Map<Short, GoodsInfo> GOODS = new HashMap<Short, GoodsInfo>();

	static
	{
		addGoods((short) 1, 0, 101, "potion.small", 5);
		addGoods((short) 2, 30, 201, "darkstar", 1);
		addGoods((short) 2, 30, 101, "potion.small", 10);
	}

	private final ServerSocket m_listener;
	// keys are key(gameCode, userID)
	private final Map<String, String> m_passwords = new HashMap<String, String>();
	private final Map<String, List<GiftInfo>> m_gifts = new HashMap<String, List<GiftInfo>>();
	private final List<Session> m_sessions = new ArrayList<Session>();
	private int m_lastGiftSN = 0;
	private volatile boolean m_paying = false;

	public NandaStandInServer(int port) throws IOException
	{
		for (Class<?> c : new Class<?>[] { HelloPacket.class, CheckUserIDPacket.class, RegisterUserPacket.class,
				LoginPacket.class, LogoutPacket.class, AcceptGiftPacket.class, GiveGiftPacket.class,
				PurchaseGoodsPacket.class, KeepAlivePacket.class })
			PacketFactory.getInstance().registerPacket(c.getName());
		m_listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException
	{
		final NandaStandInServer server = new NandaStandInServer(Integer.parseInt(args[0]));
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("stand-in server listening on localhost:" + server.getPort());
		server.run();
	}

	public int getPort()
	{
		return m_listener.getLocalPort();
	}

	/// Billing: purchases are paid only after a test's own call sets this.
	public void setPaying(boolean paying)
	{
		m_paying = paying;
	}

	public void start()
	{
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				Socket client = m_listener.accept();
				Session session = new Session();
				session.m_socket.setClient(client);
				session.m_socket.addSocketListener(session);
				synchronized (m_sessions) { m_sessions.add(session); }
				new Thread(session.m_socket).start();
			}
		}
		catch (IOException e)
		{
			// the listener was closed by stop
		}
	}

	/// Sends CloseConnectionPacket to each client, gives them a second to hang up, then closes.
	public void stop()
	{
		try { m_listener.close(); } catch (IOException e) {}
		List<Session> sessions;
		synchronized (m_sessions)
		{
			sessions = new ArrayList<Session>(m_sessions);
		}
		for (Session session : sessions)
			session.send(new CloseConnectionPacket());
		synchronized (m_sessions)
		{
			long end = System.currentTimeMillis() + 1000;
			try
			{
				while (!m_sessions.isEmpty() && System.currentTimeMillis() < end)
					m_sessions.wait(end - System.currentTimeMillis());
			}
			catch (InterruptedException e) {}
		}
		for (Session session : sessions)
			session.close();
	}

	private static void addGoods(short code, int timeAmount, int itemCode, String marketPID, int quantity)
	{
		GoodsInfo goods = GOODS.get(code);
		if (goods == null)
		{
			goods = new GoodsInfo();
			goods.setGoodsCode(code);
			goods.setTimeAmount(timeAmount);
			GOODS.put(code, goods);
		}
		GoodsInfo.ItemQty item = goods.new ItemQty();
		item.m_itemInfo.setItemCode((short) itemCode);
		item.m_itemInfo.setMarketPID(marketPID);
		item.m_quantity = quantity;
		goods.getItemQty().add(item);
	}

	private static String key(int gameCode, String userID)
	{
		return gameCode + "/" + userID;
	}

	private List<GiftInfo> giftsOf(String key)
	{
		List<GiftInfo> gifts = m_gifts.get(key);
		if (gifts == null)
		{
			gifts = new ArrayList<GiftInfo>();
			m_gifts.put(key, gifts);
		}
		return gifts;
	}

	private synchronized void answer(Session session, SmartPacket packet)
	{
		switch (packet.getCode())
		{
		case PacketCode.HELLO_PACKET:
			((HelloPacket) packet).m_resultCode = 0;
			session.reply(packet);
			break;
		case PacketCode.CHECK_USER_ID_PACKET:
		{
			CheckUserIDPacket p = (CheckUserIDPacket) packet;
			p.m_resultCode = 0;
			p.m_isExist = (byte) (m_passwords.containsKey(key(p.m_gameCode, p.m_userID)) ? 1 : 0);
			session.reply(p);
			break;
		}
		case PacketCode.REGISTER_USER_PACKET:
		{
			RegisterUserPacket p = (RegisterUserPacket) packet;
			String key = key(p.m_gameCode, p.m_userID);
			RegisterUserReplyPacket reply = new RegisterUserReplyPacket();
			if (m_passwords.containsKey(key))
				reply.m_resultCode = ERR_USER_EXISTS;
			else
				m_passwords.put(key, p.m_userPwd);
			session.send(reply);
			break;
		}
		case PacketCode.LOGIN_PACKET:
		{
			LoginPacket p = (LoginPacket) packet;
			String key = key(p.m_gameCode, p.m_userID);
			String pwd = m_passwords.get(key);
			if (pwd == null)
				p.m_resultCode = ERR_UNKNOWN_USER;
			else if (!pwd.equals(p.m_userPwd))
				p.m_resultCode = ERR_WRONG_PASSWORD;
			else
			{
				p.m_resultCode = 0;
				session.m_gameCode = p.m_gameCode;
				session.m_userID = p.m_userID;
				// The client takes the last packet it received as the answer to its request, so
				// the gifts go before the login's answer.
				List<GiftInfo> gifts = giftsOf(key);
				for (int i = 0; i < gifts.size(); i += GIFTS_PER_PACKET)
				{
					NotifyGiftReceivedPacket notify = new NotifyGiftReceivedPacket();
					notify.m_arrGiftInfo.addAll(gifts.subList(i, Math.min(i + GIFTS_PER_PACKET, gifts.size())));
					notify.m_giftLeft = (byte) Math.min(gifts.size() - i - notify.m_arrGiftInfo.size(), 127);
					session.send(notify);
				}
			}
			p.m_userPwd = null;
			session.reply(p);
			break;
		}
		case PacketCode.LOGOUT_PACKET:
			session.m_userID = null;
			((LogoutPacket) packet).m_resultCode = 0;
			session.reply(packet);
			break;
		case PacketCode.ACCEPT_GIFT_PACKET:
		{
			AcceptGiftPacket p = (AcceptGiftPacket) packet;
			p.m_resultCode = acceptGift(session, p.m_arrGiftSN);
			session.reply(p);
			break;
		}
		case PacketCode.GIVE_GIFT_PACKET:
		{
			GiveGiftPacket p = (GiveGiftPacket) packet;
			String receiver = key(session.m_gameCode, p.m_receiverID);
			if (session.m_userID == null)
				p.m_resultCode = ERR_NOT_LOGGED_IN;
			else if (!m_passwords.containsKey(receiver))
				p.m_resultCode = ERR_UNKNOWN_USER;
			else if (!GOODS.containsKey(p.m_goodsCode))
				p.m_resultCode = ERR_UNKNOWN_GOODS;
			else
			{
				GiftInfo gift = new GiftInfo();
				gift.setGiftSN(++m_lastGiftSN);
				gift.setSenderID(session.m_userID);
				gift.setMemo(p.m_memo);
				gift.setReceivedDate(System.currentTimeMillis());
				gift.setGoodsInfo(GOODS.get(p.m_goodsCode));
				giftsOf(receiver).add(gift);
				p.m_resultCode = 0;
			}
			session.reply(p);
			break;
		}
		case PacketCode.PURCHASE_GOODS_PACKET:
		{
			PurchaseGoodsPacket p = (PurchaseGoodsPacket) packet;
			if (session.m_userID == null)
				p.m_resultCode = ERR_NOT_LOGGED_IN;
			else if (!GOODS.containsKey(p.m_goodsCode))
				p.m_resultCode = ERR_UNKNOWN_GOODS;
			else
				p.m_resultCode = m_paying ? 0 : ERR_UNPAID;
			session.reply(p);
			break;
		}
		default:
			// KeepAlivePacket: no answer
			break;
		}
	}

	private int acceptGift(Session session, List<Integer> arrGiftSN)
	{
		if (session.m_userID == null)
			return ERR_NOT_LOGGED_IN;
		List<GiftInfo> gifts = giftsOf(key(session.m_gameCode, session.m_userID));
		List<GiftInfo> accepted = new ArrayList<GiftInfo>();
		for (int giftSN : arrGiftSN)
		{
			GiftInfo found = null;
			for (GiftInfo gift : gifts)
				if (gift.getGiftSN() == giftSN)
					found = gift;
			if (found == null)
				return ERR_UNKNOWN_GIFT;
			accepted.add(found);
		}
		gifts.removeAll(accepted);
		return 0;
	}

	/// One client connection and the user logged in on it.
	private class Session implements SocketListener
	{
		final IOSocket m_socket = new IOSocket();
		int m_gameCode;
		String m_userID;

		/// Answers with the request's own packet, which IOSocket disposes.
		synchronized void reply(SmartPacket packet)
		{
			m_socket.sendPacket(packet);
		}

		synchronized void send(SmartPacket packet)
		{
			m_socket.sendPacket(packet);
			packet.dispose();
		}

		synchronized void close()
		{
			m_socket.close();
		}

		@Override
		public int onRecvPacket(SmartPacket packet)
		{
			answer(this, packet);
			return 0;
		}

		@Override
		public void onError(int errCode)
		{
			close();
			synchronized (m_sessions)
			{
				m_sessions.remove(this);
				m_sessions.notifyAll();
			}
		}
	}
}
