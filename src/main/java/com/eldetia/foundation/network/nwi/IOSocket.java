package com.eldetia.foundation.network.nwi;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.CharacterCodingException;
import java.util.Arrays;

/**
 * 스마트 소켓 클래스
 *
 */
public class IOSocket extends BasicSocket implements Runnable
{
	/** 패킷 버퍼(내부상수)
	 * 
	 */
	enum PACKET_MODE
	{
		HEADER,					// 헤더(길이)
		DATA,					// 부가자료(패킷객체 대응)
	};
	
	// 현재 패킷 송수신 모드
	private PACKET_MODE m_packetMode;
	// 수신 패킷 크기
	private short m_recvPacketSize;
	// 수신 패킷 코드
	private short m_recvPacketCode;
	// 스레드 가동 여부 가리키기
	private boolean m_threadStop;
	// 수신 thread
	private Thread m_thread;
	
	// 소켓 리스너
	private volatile SocketListener m_socketListener;
	
	//-------------------------------------------------------------------------
	// Constructor
	//-------------------------------------------------------------------------

	public IOSocket()
	{	
	}
	
	public IOSocket( Socket tcpClient ) throws IOException
	{
		super( tcpClient );
		
		m_threadStop = false;
		m_thread = new Thread(this);
		m_thread.start();
	}
	
	//-------------------------------------------------------------------------
	// Public methods
	//-------------------------------------------------------------------------

	public void close()
	{
		// 닫은 소켓은 리스너에게 더 알리지 않는다 (its own closing is no error to report)
		m_socketListener = null;
		super.close();
		
		m_threadStop = true;
	}
	
	public void addSocketListener( SocketListener listener )
	{
		m_socketListener = listener;
	}
	
	/** 패킷을 전송한다
	 * @param packet 패킷 객체
	 */
	public void sendPacket( SmartPacket packet )
	{
		try
		{
			packet.prepareSendBuffer();
			write( packet.getEncodedBuffer() );
		}
		catch ( CharacterCodingException e )
		{
			onError( ErrorCode.ERR_CHARACTER_CODING );
		}
		catch ( Exception e )
		{
			onError( ErrorCode.ERR_NETWORK_IO_WRITE );
		}
	}
	
	//-------------------------------------------------------------------------
	// Private methods
	//-------------------------------------------------------------------------

	private void onError( int errCode )
	{
		if ( null != m_socketListener )
			m_socketListener.onError( errCode );
	}
	
	/** 패킷 헤더를 수신한다
	 * @return 0 정상, 오류코드 기타
	 */
	private int issueRecvPacketHeader()
	{
		int errCode = ErrorCode.ERR_SUCCESS;
		
		m_packetMode = PACKET_MODE.HEADER;

		try { read( 4 - getReceiveBuffer().getSize() ); }
		catch ( IOException e ) { errCode = ErrorCode.ERR_NETWORK_IO_READ; }

		return errCode;
	}

	/** 패킷 data를 수신한다
	 * @return 0 정상, 오류코드 기타
	 */
	private int issueRecvPacketData()
	{
		int errCode = ErrorCode.ERR_SUCCESS;

		m_packetMode = PACKET_MODE.DATA;

		try { read( m_recvPacketSize - getReceiveBuffer().getSize() ); }
		catch ( IOException e ) { errCode = ErrorCode.ERR_NETWORK_IO_READ; }

		return errCode;
	}

	/** 패킷 헤더 수신 이후에 실행한다
	 * @return 0 정상, 오류코드 기타
	 */
	private int onRecvPacketHeader()
	{
		int errCode;

		// 수신 자료가 충분한가 비교하자.
		if ( getReceiveBuffer().getSize() < 4 )
		{
			errCode = issueRecvPacketHeader();
		}
		else
		{
			// master: 패킷 header 해석
			m_recvPacketSize = (short)( 
					( ObjInt.toUnsignedInt(getReceiveBuffer().getBuffer()[0]) << 8 )
					+ ObjInt.toUnsignedInt(getReceiveBuffer().getBuffer()[1]) );
			
			m_recvPacketCode = (short)( 
					( ObjInt.toUnsignedInt(getReceiveBuffer().getBuffer()[2]) << 8 )
					+ ObjInt.toUnsignedInt(getReceiveBuffer().getBuffer()[3])	);

			// 수신 버퍼에 들어가지 않는 패킷은 받지 않는다
			if ( m_recvPacketSize < 16 || m_recvPacketSize > getReceiveBuffer().getBuffer().length )
			{
				errCode = ErrorCode.ERR_PACKET_SIZE;
			}
			else
			{
				// 버퍼를 리셋하자.
				getReceiveBuffer().reset();

				errCode = issueRecvPacketData();
			}
		}

		return errCode;
	}
	
	/** 패킷 data 수신 이후에 실행한다
	 * @return 0 정상, 오류코드 기타
	 */
	private int onRecvPacketData()
	{
		int errCode = ErrorCode.ERR_SUCCESS;
		
		if ( m_recvPacketSize > getReceiveBuffer().getSize() )
		{
			errCode = issueRecvPacketData();
		}
		else
		{
			ISmartStream stream = new ISmartStream();

			ObjInt decodedLen = new ObjInt(0);
			// 받은 자료만 넘긴다: 스트림이 말하는 길이는 받은 자료 안에 있어야 한다
			boolean decoded = stream.setBuffer( 
					Arrays.copyOf( getReceiveBuffer().getBuffer(), getReceiveBuffer().getSize() ), decodedLen );

			if ( decoded && decodedLen.m_value != 0 )
			{
				// Create packet!
				SmartPacket packet = (SmartPacket)PacketFactory.getInstance().createPacket( m_recvPacketCode );
				
				if ( packet != null )
				{
					try
					{
						if ( packet.doDecoding( stream ) )
						{
							if ( null != m_socketListener )
							{
								// Raise onRecvPacket event!
								errCode = m_socketListener.onRecvPacket( packet );
							}
						}
						else
						{
							errCode = ErrorCode.ERR_PACKET_DATA;
						}												
					}
					catch ( CharacterCodingException e )
					{
						errCode = ErrorCode.ERR_CHARACTER_CODING;
					}

					// Dispose packet!
					packet.dispose();
				}
				else
				{
					errCode = ErrorCode.ERR_INVALID_PACKET_CODE;
				}
			}
			else
			{
				errCode = ErrorCode.ERR_PACKET_SIZE;
			}

			// 소켓 수신 버퍼를 초기화한다
			stream.dispose();
			m_packetMode = PACKET_MODE.HEADER;
			getReceiveBuffer().reset();
		}

		return errCode;
	}
	
	//-------------------------------------------------------------------------
	// Implements run of Runnable
	//-------------------------------------------------------------------------	

	@Override
	public void run()
	{
		int errCode = ErrorCode.ERR_SUCCESS;
		
		// Reset receive buffer!!!
		getReceiveBuffer().reset();

		// 최초 패킷 헤더를 수신한다
		m_packetMode = PACKET_MODE.HEADER;
		
		while ( !m_threadStop )
		{
			switch( m_packetMode )
			{
			case HEADER:
				errCode = onRecvPacketHeader();
				break;
				
			case DATA:
				errCode = onRecvPacketData();
				break;
				
			default:
				break;
			}
			
			if ( errCode != ErrorCode.ERR_SUCCESS )
			{
				onError( errCode );
				break;
			}
		}
	}
}
