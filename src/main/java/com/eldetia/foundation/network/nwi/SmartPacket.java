package com.eldetia.foundation.network.nwi;

import java.nio.charset.CharacterCodingException;

/**
 * \ingroup foundation00
 * \brief smart packet
 */
public abstract class SmartPacket implements FactoryPacket 
{

	///< 암호화 되는 패킷인가?
	protected boolean m_encrypt;	
	///< CRC 체크를 하는 패킷인가?
	protected boolean m_crcCheck;	
	
	//< 컨트롤 코드.
	protected Short m_code;
		
	private IOBuffer m_encodedBuf;
	private int m_dataSize;

	public SmartPacket() 
	{
		m_code = 0;
		m_crcCheck = false;
		m_encrypt = true;
		m_encodedBuf = IOBuffer.alloc();
		m_dataSize = 0;
	}

	/// 해제 
	public void dispose()
	{
		m_encodedBuf.releaseRef();
		m_encodedBuf = null;
	}

	/// 컨트롤 코드를 반환한다.
	/// \return 컨트롤 코드.
	public Short getCode() { return m_code; }
	
	///< implementation of FactoryPacket
	@Override
	public Short getFactoryKey() { 
		return m_code; 
	} 
	
	/// 인코딩된 패킷을 얻는다.
	/// \return 인코딩된 버퍼.
	public IOBuffer getEncodedBuffer() 
	{
		return m_encodedBuf;
	}

	/// 인코딩된 패킷을 송신 버퍼에 준비한다.

	public void prepareSendBuffer() throws CharacterCodingException {

		OSmartStream stream = new OSmartStream(); 
		
		try
		{
			doEncoding(stream);
			stream.compressBuffer(m_crcCheck, m_encrypt,  0);

			m_dataSize = stream.m_compBuf.getSize();
			System.arraycopy(stream.m_compBuf.getBuffer(), 0, m_encodedBuf.getBuffer(), 4, m_dataSize);
			
			m_code = getFactoryKey();
			
			m_encodedBuf.getBuffer()[0] = (byte)((m_dataSize&0xff00) >> 8) ;
			m_encodedBuf.getBuffer()[1] = (byte)((m_dataSize&0xff) >> 0) ;
			m_encodedBuf.getBuffer()[2] = (byte)((m_code&0xff00) >> 8) ;
			m_encodedBuf.getBuffer()[3] = (byte)((m_code&0xff) >> 0) ;
			
			m_dataSize += 4;
			m_encodedBuf.setSize(m_dataSize);
		}
		finally
		{
			// 인코딩이 실패해도 스트림의 버퍼는 돌려준다
			stream.dispose();
		}
	}

	/// 패킷을 자식 클래스에 정의한다.
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException{};

	/// @brief	패킷 콘텐츠 부분을 역직렬화하는 메소드
	/// @param[in,out]	iosstream	ISmartStream을 상속하는 클래스의 인스턴스
	/// @return	성공 여부
	public boolean doDecoding( ISmartStream iosstream ) throws CharacterCodingException{ return false; };

}
