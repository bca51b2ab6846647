package com.eldetia.foundation.network.nwi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 스마트 소켓 직렬화 레이어
 *
 */
class BasicSocket
{
	// 소켓 핸들
	private Socket m_tcpClient;
	// 소켓 입력 스트림
	private InputStream m_inStream;
	// 소켓 출력 스트림
	private OutputStream m_outStream;
	// 수신 버퍼
	private IOBuffer m_receiveBuffer;

	/** 생성자
	 * 
	 */
	public BasicSocket()
	{
		
	}
	
	/** 생성자
	 * @param tcpClient
	 * @throws IOException
	 */
	public BasicSocket( Socket tcpClient ) throws IOException
	{
		setClient( tcpClient );
	}

	/** 소켓 설정
	 * @param tcpClient 소켓 객체
	 * @throws IOException 
	 */
	public void setClient( Socket tcpClient ) throws IOException
	{
		// master: 수신 버퍼 해지
		if ( null != m_receiveBuffer )
			m_receiveBuffer.releaseRef();

		// master: 수신 버퍼 할당
		m_receiveBuffer = IOBuffer.alloc();
		
		m_tcpClient = tcpClient;

		m_inStream = m_tcpClient.getInputStream();
		m_outStream = m_tcpClient.getOutputStream();
	}

	/** 소켓 닫기
	 * 
	 */
	public void close()
	{
		if ( null != m_tcpClient )
		{
			try { m_tcpClient.close(); }
			catch ( IOException e ) {}
			m_tcpClient = null;

			synchronized ( m_receiveBuffer )
			{
				m_receiveBuffer.releaseRef();
				m_receiveBuffer = null;
			}
		}
	}

	/** 수신 버퍼 반환
	 * @return 수신 버퍼 객체
	 */
	public IOBuffer getReceiveBuffer()
	{
		return m_receiveBuffer;
	}
	
	/** 수신 버퍼 리셋
	 * 
	 */
	public void resetReceiveBuffer()
	{
		synchronized ( m_receiveBuffer ) { m_receiveBuffer.reset(); }
	}

	/** 수신 버퍼 복제
	 * @return 복제 수신 버퍼 객체
	 */
	public IOBuffer getClonedReceiveBuffer()
	{
		synchronized ( m_receiveBuffer ) { return (IOBuffer)m_receiveBuffer.clone(); }
	}

	/** 자료를 수신한다
	 * @param bytesToRead
	 * @return 수신 자료의 size
	 */
	public int read( int bytesToRead ) throws IOException
	{
		int readSize;

		synchronized ( m_receiveBuffer )
		{
			readSize = m_inStream.read( 
					m_receiveBuffer.getBuffer(), 
					m_receiveBuffer.getSize(), bytesToRead );
	
			if ( readSize < 1 )
				throw new IOException();
	
			m_receiveBuffer.setSize(m_receiveBuffer.getSize() + readSize);
		}

		return readSize;
	}

	/** 출력 자료를 전송한다
	 * @param data 출력 자료
	 * @throws IOException
	 */
	public void write( IOBuffer data ) throws IOException
	{
		m_outStream.write( data.getBuffer(), 0, data.getSize() );
	}
}
