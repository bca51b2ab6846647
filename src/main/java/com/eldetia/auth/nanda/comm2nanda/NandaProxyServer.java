/*
 * Client for a remote account and gift server that works over a single socket it opens lazily.
 * Each public request takes m_syncSend, gets or opens the connection through getConnectedSocket
 * (which sends a hello first), sends one packet and blocks on m_eventTimeout. It wakes when
 * onRecvPacket stores the reply's code and result in shared fields, or when onError fires, or when
 * the wait times out. onError and timeouts close and null m_socket, so the next checkUserID,
 * createUser or login reconnects. logout, acceptGift, giveGift, purchaseGoods and keepAlive only
 * reuse an existing connection. initialize must run before any request.
 */
package com.eldetia.auth.nanda.comm2nanda;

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
import com.eldetia.foundation.network.nwi.ManualResetEvent;
import com.eldetia.foundation.network.nwi.ObjInt;
import com.eldetia.foundation.network.nwi.PacketFactory;
import com.eldetia.foundation.network.nwi.SmartPacket;
import com.eldetia.foundation.network.nwi.SocketListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class NandaProxyServer implements SocketListener
{
	/**
	 * Set by initialize and cleared by uninitialize; every public request method checks it first,
	 * and keepAlive does nothing while it is false.
	 */
	private boolean m_isInitialized = false;
	private String m_serverIp;
	private int m_serverPort;
	private int m_gameCode;
	/**
	 * Serves both as the Socket.connect timeout, which is in milliseconds, and as the wait passed
	 * to waitOne for every reply.
	 */
	private int m_socketTimeout;
	/**
	 * Serializes whole send-and-wait exchanges, because the reply fields below hold only one
	 * outstanding answer at a time; it also guards initialize and uninitialize.
	 */
	private Object m_syncSend = new Object();
	private IOSocket m_socket = null;
	/**
	 * Guards assigning and closing m_socket, which request threads, timeouts and the onError
	 * callback all change.
	 */
	private Object m_syncSocket = new Object();
	/**
	 * Reset before each send and set by onRecvPacket or onError to release the waiting sender.
	 */
	private ManualResetEvent m_eventTimeout = new ManualResetEvent();
	private NandaListener m_nandaListener = null;
	
	/**
	 * Written by the callbacks: the result code of the last reply, or the code passed to onError.
	 */
	private int m_resultErrorCode;
	private byte m_isUserIDExist;
	/**
	 * Code of the last packet received; callers compare it with the reply code they expect.
	 */
	private int m_packetCode;
	
	/**
	 * Registers the packet classes with the singleton PacketFactory by canonical name.
	 */
	public NandaProxyServer()
	{
		// 패킷공장에 패킷들을 등록한다.
		PacketFactory.getInstance().registerPacket(HelloPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(CloseConnectionPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(CheckUserIDPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(RegisterUserPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(RegisterUserReplyPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(LoginPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(LogoutPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(NotifyGiftReceivedPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(AcceptGiftPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(GiveGiftPacket.class.getCanonicalName());
		PacketFactory.getInstance().registerPacket(PurchaseGoodsPacket.class.getCanonicalName());
	}
	/**
	 * Drops any existing connection first, so new endpoint settings are used by the next
	 * connecting request; no connection is opened here and the result is always 0.
	 */
	public int initialize(String in_serverIp, int in_serverPort, int in_methodTimeout, int in_gameCode)
	{
		uninitialize();
		synchronized (m_syncSend)
		{
			m_serverIp = in_serverIp;
			m_serverPort = in_serverPort;
			m_socketTimeout = in_methodTimeout;
			m_gameCode = in_gameCode;
			m_isInitialized = true;
			return 0;
		}
	}
	public void uninitialize()
	{
		// Takes m_syncSend before m_syncSocket, the same order the request paths use, and so waits
		// for any exchange in progress to finish.
		synchronized (m_syncSend)
		{
			synchronized(m_syncSocket)
			{
				if(m_socket != null)
				{
					m_socket.close();
					m_socket = null;
				}	
			}	
			m_isInitialized = false;
		}		
	}
	public void setNandaListener(NandaListener in_nandaListener)
	{
		m_nandaListener = in_nandaListener;
	}
	/**
	 * Returns 0 whenever the event is set, whether by a reply or by onError, so callers must still
	 * read m_packetCode and m_resultErrorCode. On timeout it closes and clears m_socket and
	 * returns ERR_NETWORK_TIMEOUT.
	 */
	private int sendSmartPacket(IOSocket in_socket, SmartPacket in_smartPacket)
	{
		int errCode = 0;
		// Reset must come before the send: resetting afterwards could erase a set from a reply
		// that arrived quickly, and the sender would then wait out the full timeout.
		m_eventTimeout.reset();
		in_socket.sendPacket(in_smartPacket);
		if (!m_eventTimeout.waitOne(m_socketTimeout))
		{
			synchronized (m_syncSocket) 
			{
				if(m_socket != null)
				{
					m_socket.close();
					m_socket = null;
				}	
				// no reply within the timeout
				errCode = ErrorCode.ERR_NETWORK_TIMEOUT;
			}
		}
		return errCode;
	}
	/**
	 * Fire-and-forget: nothing waits, so the reply fields are left as they were; always returns 0.
	 */
	private int sendSmartPacketWithoutReply(IOSocket in_socket, SmartPacket in_smartPacket)
	{
		in_socket.sendPacket(in_smartPacket);
		return 0;
	}
	
	/**
	 * If a socket already exists, it is returned and out_errCode is left unchanged. Otherwise this
	 * connects, wraps the socket, listens on it and says hello. A connect failure returns null
	 * with ERR_NETWORK_TIMEOUT or ERR_NETWORK_IO. A failed hello still returns the socket object,
	 * but with a non-zero code, so callers test both.
	 */
	private IOSocket getConnectedSocket(ObjInt out_errCode)
	{
		// the receive thread's onError may drop m_socket at any time: read it once
		IOSocket connected = m_socket;
		if (connected == null)
		{
			Socket socket = new Socket();
			try
			{
				InetSocketAddress endpoint = new InetSocketAddress(m_serverIp, m_serverPort);
				socket.connect(endpoint, m_socketTimeout);
			}
			catch (SocketTimeoutException e)
			{
				out_errCode.m_value = ErrorCode.ERR_NETWORK_TIMEOUT;
				return null;
			}
			catch (IOException e)
			{
				out_errCode.m_value = ErrorCode.ERR_NETWORK_IO;
				return null;
			}

			try
			{
				synchronized (m_syncSocket)
				{
					m_socket = connected = new IOSocket(socket);
				}
			}
			catch (IOException e)
			{
				out_errCode.m_value = ErrorCode.ERR_NETWORK_STREAM;
				return null;
			}

			// The listener is attached before the hello is sent so that the hello reply reaches
			// onRecvPacket.
			connected.addSocketListener(this);

			HelloPacket packet = new HelloPacket();
			packet.m_ver1 = Version.VER1;
			packet.m_ver2 = Version.VER2;
			packet.m_ver3 = Version.VER3;
			packet.m_ver4 = Version.VER4;
			out_errCode.m_value = sendSmartPacket(connected, packet);
			if (out_errCode.m_value == 0)
			{
				// A transport result of 0 is replaced by the result code the server put in the
				// hello reply.
				out_errCode.m_value = m_resultErrorCode;
				if (out_errCode.m_value == 0)
				{
					// the first reply must be the hello reply
					if(m_packetCode != PacketCode.HELLO_PACKET)
					{
						out_errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;	
					}	
				}			
			}
			packet.dispose();
			// a connection whose hello failed is dropped, so the next call says hello again
			if (out_errCode.m_value != 0)
			{
				onError(out_errCode.m_value);
			}
		}
		return connected;
	}
	
	/**
	 * Records the error as the result, wakes any waiting sender, then closes and clears the
	 * socket. It is also called directly after a failed hello, which sets m_resultErrorCode to
	 * that hello error.
	 */
	@Override
	public void onError(int in_errCode)
	{
		m_resultErrorCode = in_errCode;
		m_eventTimeout.set();
		synchronized (m_syncSocket)
		{
			if(m_socket != null)
			{
				m_socket.close();
				m_socket = null;
			}	
		}
	}
	/**
	 * Records the packet code and, for replies, the result fields, then sets the event. An unknown
	 * code still wakes the sender, which then gets ERR_WRONG_PACKET_CODE, and
	 * ERR_NO_IMPLEMENTATION is returned to the socket.
	 */
	@Override
	public int onRecvPacket(SmartPacket in_smartPacket)
	{
		int errCode = 0;
		m_packetCode = in_smartPacket.getCode().shortValue();
		switch(m_packetCode)
		{
		case PacketCode.HELLO_PACKET:
			HelloPacket packetHL = (HelloPacket) in_smartPacket;
			m_resultErrorCode = packetHL.m_resultCode;
			break;
			
		case PacketCode.CHECK_USER_ID_PACKET:
			CheckUserIDPacket packetCUI = (CheckUserIDPacket) in_smartPacket;
			m_resultErrorCode = packetCUI.m_resultCode;
			m_isUserIDExist = packetCUI.m_isExist;
			break;
		case PacketCode.REGISTER_USER_REPLY_PACKET:
			RegisterUserReplyPacket packetRUR = (RegisterUserReplyPacket) in_smartPacket;
			m_resultErrorCode = packetRUR.m_resultCode;
			break;
		case PacketCode.LOGIN_PACKET:
			LoginPacket packetLI = (LoginPacket) in_smartPacket;
			m_resultErrorCode = packetLI.m_resultCode;
			break;
		case PacketCode.LOGOUT_PACKET:
			LogoutPacket packetLO = (LogoutPacket) in_smartPacket;
			m_resultErrorCode = packetLO.m_resultCode;
			break;
		case PacketCode.NOTIFY_GIFT_RECEIVED_PACKET:
			// server push; no pending request is waiting for it
			if (m_nandaListener != null)
			{
				NotifyGiftReceivedPacket packetNGR = (NotifyGiftReceivedPacket) in_smartPacket;
				// A non-zero m_giftLeft becomes true for the listener.
				m_nandaListener.onNotifyGiftReceived(packetNGR.m_arrGiftInfo, packetNGR.m_giftLeft != 0);
			}
			return errCode;
		case PacketCode.ACCEPT_GIFT_PACKET:
			AcceptGiftPacket packetAG = (AcceptGiftPacket) in_smartPacket;
			m_resultErrorCode = packetAG.m_resultCode;
			break;
		case PacketCode.GIVE_GIFT_PACKET:
			GiveGiftPacket packetGG = (GiveGiftPacket) in_smartPacket;
			m_resultErrorCode = packetGG.m_resultCode;
			break;
		case PacketCode.PURCHASE_GOODS_PACKET:
			PurchaseGoodsPacket packetPG = (PurchaseGoodsPacket) in_smartPacket;
			m_resultErrorCode = packetPG.m_resultCode;
			break;
		default:
			errCode = ErrorCode.ERR_NO_IMPLEMENTATION;
			break;	
			
		}
		m_eventTimeout.set();
		
		return errCode;
	}	
	
	/**
	 * Requires an id set through UserInfo.setId. On a matching reply, it writes the server's
	 * answer back with setExist, which also marks that value as set. The packet is disposed
	 * whether or not it was sent.
	 */
	public int checkUserID(UserInfo in_userInfo)
	{
		ObjInt errCode = new ObjInt(0);
		if (m_isInitialized)
		{
			if(in_userInfo.isIdValid())
			{
				synchronized(m_syncSend)
				{
					CheckUserIDPacket packet = new CheckUserIDPacket();
					packet.m_gameCode = m_gameCode;
					packet.m_userID = in_userInfo.getId();
					IOSocket socket = getConnectedSocket(errCode);
					// A non-null socket with a non-zero code means the hello failed; in that case
					// nothing is sent.
					if ((socket != null) && (errCode.m_value == 0))
					{
						errCode.m_value = sendSmartPacket(socket, packet);
						if (errCode.m_value == 0)
						{
							// The reply is matched only by packet code.
							if(m_packetCode == PacketCode.CHECK_USER_ID_PACKET)
							{
								errCode.m_value = m_resultErrorCode;
								in_userInfo.setExist(m_isUserIDExist != 0);
							}
							else
							{
								errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;
							}
						}
			
					}
					packet.dispose();	
				}
			}
			else
			{
				errCode.m_value = ErrorCode.ERR_INVALID_ARGUMENT;
			}
	
		}	
		else
		{
			errCode.m_value = ErrorCode.ERR_NOT_INITIALIZED; 
		}

		return errCode.m_value;
	}
	
	/**
	 * Same flow as checkUserID, but it requires both an id and a password and expects the
	 * REGISTER_USER_REPLY_PACKET code rather than the request code.
	 */
	public int createUser(UserInfo in_userInfo)
	{
		ObjInt errCode = new ObjInt(0);
		if (m_isInitialized)
		{			
			if(in_userInfo.isIdValid() && in_userInfo.isPwdValid())
			{
				synchronized(m_syncSend)
				{
					RegisterUserPacket packet = new RegisterUserPacket();
					packet.m_gameCode = m_gameCode;
					packet.m_userID = in_userInfo.getId();
					packet.m_userPwd = in_userInfo.getPwd();
					IOSocket socket = getConnectedSocket(errCode);
					if ((socket != null) && (errCode.m_value == 0))
					{
						errCode.m_value = sendSmartPacket(socket, packet);
						if (errCode.m_value == 0)
						{
							if(m_packetCode == PacketCode.REGISTER_USER_REPLY_PACKET)
							{
								errCode.m_value = m_resultErrorCode;
							}
							else
							{
								errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;
							}
						}
			
					}	
					packet.dispose();
				}
			}
			else
			{
				errCode.m_value = ErrorCode.ERR_INVALID_ARGUMENT;
			}
			
		}
		else
		{
			errCode.m_value = ErrorCode.ERR_NOT_INITIALIZED;
		}
		
		return errCode.m_value;	
	}
	
	/**
	 * Same flow as createUser; the expected reply code is LOGIN_PACKET.
	 */
	public int login(UserInfo in_userInfo)
	{
		ObjInt errCode = new ObjInt(0);
		if (m_isInitialized)
		{			
			if(in_userInfo.isIdValid() && in_userInfo.isPwdValid())
			{
				synchronized(m_syncSend)
				{
					LoginPacket packet = new LoginPacket();
					packet.m_gameCode = m_gameCode;
					packet.m_userID = in_userInfo.getId();
					packet.m_userPwd = in_userInfo.getPwd();
					IOSocket socket = getConnectedSocket(errCode);
					if ((socket != null) && (errCode.m_value == 0))
					{
						errCode.m_value = sendSmartPacket(socket, packet);
						if (errCode.m_value == 0)
						{
							if(m_packetCode == PacketCode.LOGIN_PACKET)
							{
								errCode.m_value = m_resultErrorCode;
							}
							else
							{
								errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;
							}
						}
			
					}	
					packet.dispose();
				}
			}
			else
			{
				errCode.m_value = ErrorCode.ERR_INVALID_ARGUMENT;
			}
			
		}
		else
		{
			errCode.m_value = ErrorCode.ERR_NOT_INITIALIZED;
		}
		
		return errCode.m_value;	
	}
	
	/**
	 * Uses only an existing connection: with none it returns ERR_NOT_CONNECTED_STATE and does not
	 * reconnect.
	 */
	public int logout()
	{
		ObjInt errCode = new ObjInt(0);
		if (m_isInitialized)
		{
			synchronized(m_syncSend)
			{
				IOSocket socket = m_socket;
				if(socket != null)
				{
					LogoutPacket packet = new LogoutPacket();
					errCode.m_value = sendSmartPacket(socket, packet);
					if (errCode.m_value == 0)
					{
						if(m_packetCode == PacketCode.LOGOUT_PACKET)
						{
							errCode.m_value = m_resultErrorCode;
						}
						else
						{
							errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;
						}
					}		
					packet.dispose();	
				}
				else
				{
					errCode.m_value = ErrorCode.ERR_NOT_CONNECTED_STATE;
				}
			}
			
		}	
		else
		{
			errCode.m_value = ErrorCode.ERR_NOT_INITIALIZED; 
		}

		return errCode.m_value;
	}
	
	/**
	 * Only a null list is rejected; the list reference is handed to the packet as is.
	 */
	public int acceptGift(ArrayList<Integer> in_arrGiftSN)
	{
		ObjInt errCode = new ObjInt(0);
		if (m_isInitialized)
		{
			if(in_arrGiftSN != null)
			{
				synchronized(m_syncSend)
				{
					IOSocket socket = m_socket;
					if(socket != null)
					{
						
						AcceptGiftPacket packet = new AcceptGiftPacket();
						packet.m_arrGiftSN = in_arrGiftSN;
						errCode.m_value = sendSmartPacket(socket, packet);
						if (errCode.m_value == 0)
						{
							if(m_packetCode == PacketCode.ACCEPT_GIFT_PACKET)
							{
								errCode.m_value = m_resultErrorCode;
							}
							else
							{
								errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;
							}
						}		
						packet.dispose();	
					}
					else
					{
						errCode.m_value = ErrorCode.ERR_NOT_CONNECTED_STATE;
					}
				}
			}
			else
			{
				errCode.m_value = ErrorCode.ERR_INVALID_ARGUMENT;
			}
		
		}	
		else
		{
			errCode.m_value = ErrorCode.ERR_NOT_INITIALIZED; 
		}
		
		return errCode.m_value;
	}
	
	public int giveGift(String in_friendID, short in_goodsCode, String in_memo)
	{
		ObjInt errCode = new ObjInt(0);
		if (m_isInitialized)
		{
			// Only the friend id is null-checked; in_memo is passed through unchecked.
			if(in_friendID != null)
			{
				synchronized(m_syncSend)
				{
					IOSocket socket = m_socket;
					if(socket != null)
					{
						
						GiveGiftPacket packet = new GiveGiftPacket();
						packet.m_receiverID = in_friendID;
						packet.m_goodsCode = in_goodsCode;
						packet.m_memo = in_memo;
						errCode.m_value = sendSmartPacket(socket, packet);
						if (errCode.m_value == 0)
						{
							if(m_packetCode == PacketCode.GIVE_GIFT_PACKET)
							{
								errCode.m_value = m_resultErrorCode;
							}
							else
							{
								errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;
							}
						}		
						packet.dispose();	
					}
					else
					{
						errCode.m_value = ErrorCode.ERR_NOT_CONNECTED_STATE;
					}
				}
			}
			else
			{
				errCode.m_value = ErrorCode.ERR_INVALID_ARGUMENT;
			}
			
		}	
		else
		{
			errCode.m_value = ErrorCode.ERR_NOT_INITIALIZED; 
		}

		return errCode.m_value;
	}
	
	/**
	 * Like logout, it needs an already open connection.
	 */
	public int purchaseGoods(short in_goodsCode)
	{
		ObjInt errCode = new ObjInt(0);
		if (m_isInitialized)
		{
			synchronized(m_syncSend)
			{
				IOSocket socket = m_socket;
				if(socket != null)
				{
					
					PurchaseGoodsPacket packet = new PurchaseGoodsPacket();
					packet.m_goodsCode = in_goodsCode;
					errCode.m_value = sendSmartPacket(socket, packet);
					if (errCode.m_value == 0)
					{
						if(m_packetCode == PacketCode.PURCHASE_GOODS_PACKET)
						{
							errCode.m_value = m_resultErrorCode;
						}
						else
						{
							errCode.m_value = ErrorCode.ERR_WRONG_PACKET_CODE;
						}
					}		
					packet.dispose();	
				}
				else
				{
					errCode.m_value = ErrorCode.ERR_NOT_CONNECTED_STATE;
				}
			}
		}
		else
		{
			errCode.m_value = ErrorCode.ERR_NOT_INITIALIZED; 
		}

		return errCode.m_value;
	}
	
	/**
	 * Sends without waiting, so the event and reply fields are untouched. It does nothing when
	 * uninitialized or not connected.
	 */
	public void keepAlive()
	{
		if (m_isInitialized)
		{
			synchronized(m_syncSend)
			{
				IOSocket socket = m_socket;
				if(socket != null)
				{
					
					KeepAlivePacket packet = new KeepAlivePacket();
					sendSmartPacketWithoutReply(socket, packet);
					packet.dispose();	
				}
			}
		}
	}
}
