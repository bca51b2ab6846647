package com.eldetia.foundation.network.nwi;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * Class Name   : ISmartStream
 * Description  : ISmartStream class.
 *
 */
public class ISmartStream
{
	// 스트림 시작 marker
	public static final byte SS_MAGIC_NUMBER = 0x18;
	// 자료 무결성 검사를 위한 자료 크기 누산기
	private int m_signature;
	// 수신한 원시 자료 무결성 검사를 위한 자료 크기 누산기
	private int m_readSignature;
	// 원시 자료
	private IOBuffer m_rawBuf;

	// 생성자
	public ISmartStream()
	{
		m_rawBuf = IOBuffer.alloc();
	}

	// 소멸자
	public void dispose()
	{
		m_rawBuf.releaseRef();
		m_rawBuf = null;
	}

	// 자료 서명과 원 자료 서명이 일치하는가 검사한다
	public boolean checkSignature()
	{
		return m_signature == m_readSignature;
	}

	/** 자료를 해석한다
	 * @return byte 자료
	 */
	public byte decode1()
	{
		byte val = m_rawBuf.decode1();
		m_signature = 
				(int)( ObjInt.toUnsignedInt(m_signature) << 3 ) ^ 0xf83d12a7;
		return val;
	}

	/** 자료를 해석한다
	 * @return short 자료
	 */
	public short decode2()
	{
		
		short val = m_rawBuf.decode2();
		
		m_signature = 
				(int)( ObjInt.toUnsignedInt(m_signature) << 5 ) ^ 0x7a83de11;
		
		return val;
	}

	/** 자료를 해석한다
	 * @return int 자료
	 */
	public int decode4()
	{
		int val = m_rawBuf.decode4();
		
		m_signature = 
				(int)( ObjInt.toUnsignedInt(m_signature) << 8 ) ^ 0xcdff8135;
		
		return val;
	}

	/** 자료를 해석한다
	 * @return long 자료
	 */
	public long decode8()
	{
		long val = m_rawBuf.decode8();
		
		m_signature = 
				(int)( ObjInt.toUnsignedInt(m_signature) << 8 ) ^ 0x781fdea9;
		
		return val;
	}

	/** 자료를 해석한다
	 * @return String 자료
	 * @throws CharacterCodingException 
	 */
	public String decodeAnsiToString() throws CharacterCodingException
	{
		short len = decode2();

		String val = Charset.forName( "US-ASCII" ).
				newDecoder().
				decode(
					ByteBuffer.wrap( m_rawBuf.decodeBuffer( len ) ) ).
						toString();
		
		m_signature = ( ( (int)( 
				ObjInt.toUnsignedInt(m_signature) << 7 ) 
				^ 0xabc7794f ) 
				+ len );
		
		return val;
	}

	/** 자료를 해석한다
	 * @return String 자료
	 * @throws CharacterCodingException 
	 */
	public String decodeUnicodeToString() throws CharacterCodingException
	{
		short len = decode2();

		String val = Charset.forName( "UTF-16LE" ).
				newDecoder().
				decode(
					ByteBuffer.wrap( m_rawBuf.decodeBuffer( len*2 ) ) ).
						toString();
		
		m_signature = ( ( (int)( 
				ObjInt.toUnsignedInt(m_signature) << 7 ) 
				^ 0xaac6784e ) 
				+ len );
		
		return val;
	}

	/** 자료를 해석한다
	 * @return byte[] 자료
	 */
	public byte[] decodeBuffer()
	{
		int len = decode4();

		byte[] val = m_rawBuf.decodeBuffer( len );
		
		m_signature = ( ( (int)( 
				ObjInt.toUnsignedInt(m_signature) << 9 ) ^ 0x1945face ) + len);

		return val;
	}

	/** 원시 자료를 처리한다
	 * @param buffer 원시 자료
	 * @param readed 소비 처리한 자료의 길이
	 * @return true 여부
	 */
	public boolean setBuffer( byte[] buffer, ObjInt readed )
	{
		boolean result = false;
		
		// 자료 무결성 검사
		if ( buffer[0] != SS_MAGIC_NUMBER )
		{
			readed.m_value = 0;
		}
		else
		{
			int compBufsize = (int)( 
					( ObjInt.toUnsignedInt(buffer[1]) << 16 )
					+ ( ObjInt.toUnsignedInt(buffer[2]) << 8 )
					+ ObjInt.toUnsignedInt(buffer[3]) );
			
			// 받은 자료보다 긴 길이는 받지 않는다
			if ( compBufsize > buffer.length - 4 )
			{
				readed.m_value = 0;
				return false;
			}

			byte[] tempBuf = new byte[compBufsize];
			
			System.arraycopy( buffer, 4, tempBuf, 0, compBufsize  );

			readed.m_value = 4 + compBufsize;

			result = uncompressBuffer( tempBuf );
		}
		
		return result;
	}

	// 압축된 자료를 해제한다
	private boolean uncompressBuffer( byte[] buffer )
	{
		// 머리 12 바이트가 모자라거나 원시 자료 크기가 남은 자료보다 크면 해제하지 않는다
		if ( buffer.length < 12 )
			return false;

		int rawSize =
				(int)( 
						( ObjInt.toUnsignedInt(buffer[1]) << 16 )
						+ ( ObjInt.toUnsignedInt(buffer[2]) << 8 )
						+ ObjInt.toUnsignedInt(buffer[3]));
		int seed =
				(int)( 
					( ObjInt.toUnsignedInt(buffer[4]) << 24 )
					+ ( ObjInt.toUnsignedInt(buffer[5]) << 16 )
					+ ( ObjInt.toUnsignedInt(buffer[6]) << 8 )
					+ ObjInt.toUnsignedInt(buffer[7]) );
		
		m_readSignature =
				(int)( 
					( ObjInt.toUnsignedInt(buffer[8]) << 24 )
					+ ( ObjInt.toUnsignedInt(buffer[9]) << 16 )
					+ ( ObjInt.toUnsignedInt(buffer[10]) << 8 )
					+ ObjInt.toUnsignedInt(buffer[11]) );
		
		if ( rawSize > buffer.length - 12 )
			return false;

		byte[] tempBuf = new byte[rawSize];

		System.arraycopy( buffer, 12, tempBuf, 0, rawSize );

		// 암호화 플래그가 설정된 경우 자료 복호화 수행
		if (  ( buffer[0] & 2 ) != 0 )
		{
			NMCryptor.decryptBuffer( tempBuf, seed );
		}

		m_rawBuf.setBuffer( tempBuf );

		return true;
	}
}
