/*
 * Builds an outgoing packet body. Each typed encode call appends bytes to a raw buffer and also
 * folds that field's kind into a running signature; strings and buffers fold in their length as
 * well. compressBuffer then writes a 16-byte header and the raw bytes, encrypted if asked, into
 * m_compBuf. Call clear, encode the fields in order, call compressBuffer once, then read m_compBuf
 * before calling dispose.
 */
package com.eldetia.foundation.network.nwi;

import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * \ingroup foundation00
 * \brief 출력 스마트 스트림
 */
public class OSmartStream {

	/**
	 * Each encode shifts this left and xors in a constant for that field kind, so it depends on
	 * the order and kinds of the fields and on string and buffer lengths.
	 */
	private int m_signature;					///< 패킷 시그니처

	private IOBuffer m_rawBuf;					///< 원본 버퍼
	public IOBuffer m_compBuf;						///< 압축 버퍼
	
	/// 생성자
	public OSmartStream()
	{
		m_rawBuf = IOBuffer.alloc();
		m_compBuf = IOBuffer.alloc();
		clear();
	}
	
	/// 해제 
	public void dispose()
	{
		// Both buffer fields are null afterwards, so no other method may be called on the stream.
		m_rawBuf.releaseRef();
		m_rawBuf = null;
		m_compBuf.releaseRef();
		m_compBuf = null;
	}

	public void clear()
	{
		m_signature = 0;

		m_rawBuf.reset();
		m_compBuf.reset();
	}

	/// 1 바이트를 삽입한다.
	public void encode1( byte value )
	{
		m_rawBuf.encode1(value);
		// Widening to unsigned keeps sign bits out of the shift, and the cast back to int drops
		// the bits shifted past 32. Starting from zero, the result is just the constant.
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 3) ^ 0xf83d12a7;
	}
	
	/// 2 바이트를 삽입한다.
	public void encode2( short value )
	{
		m_rawBuf.encode2(value);
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature) << 5) ^ 0x7a83de11;
	}
		
	/// 4 바이트를 삽입한다.
	public void encode4( int value)
	{
		m_rawBuf.encode4(value);
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature)  << 8) ^ 0xcdff8135;
	}
	
	/// 8 바이트를 삽입한다.
	public void encode8( long value)
	{
		m_rawBuf.encode8(value); 
		m_signature = (int) (ObjInt.toUnsignedInt(m_signature)  << 8) ^ 0x781fdea9;
	}
	
	/// ANSI 문자열을 삽입한다.
	public void encodeStringToAnsi(String value) throws CharacterCodingException {
        short len = 0;
        byte[] bytes;
		if( value != null)
            len = (short)value.length();
		encode2( len );
		if( len > 0)
		{
			bytes = Charset.forName("US-ASCII").newEncoder().encode(CharBuffer.wrap(value)).array();
			m_rawBuf.encodeBuffer(bytes);
		}
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 7) ^ 0xabc7794f) + len;
    }

    /// 유니코드 문자열을 삽입한다.
	public void encodeStringToUnicode(String value) throws CharacterCodingException {
        short len = 0;
        byte[] bytes;
        if( value != null)
            len = (short)value.length();
		encode2( len );
		if( len > 0 ) 	{
            // UTF-16LE gives two bytes per char, so a 3-char string writes a length of 3 followed
            // by 6 bytes.
            bytes = Charset.forName("UTF-16LE").newEncoder().encode(CharBuffer.wrap(value)).array();
			m_rawBuf.encodeBuffer(bytes);
		}
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature)  << 7) ^ 0xaac6784e) + len;
    }
	
    /// 데이터 버퍼를 삽입한다.
	public void encodeBuffer(byte[] value, int len)
	{
		encode4(len);
		m_rawBuf.encodeBuffer(value, len);
		m_signature = ((int) (ObjInt.toUnsignedInt(m_signature) << 9) ^ 0x1945face) + len;
	}

    /**
	 * Supply : 원 패킷 버퍼를 압축한다.
	 * @param bCRCCheck
	 * @param bEncrypt
	 * @param encryptedSeed
	 */
	public void compressBuffer(boolean bCRCCheck, boolean bEncrypt, int encryptedSeed)
	{
		if( encryptedSeed == 0 ) {
			// A seed of 0 means one is taken from the clock.
			encryptedSeed = (int)System.currentTimeMillis() ^ 0x5f54ca13;
		}

		// The 12 counts the header bytes after the first four: flags, raw size, seed and
		// signature. For example, 100 raw bytes give 112 here and 116 bytes in all.
		int tempBufSize = m_rawBuf.getSize() + 12;

		m_compBuf.encode1(ISmartStream.SS_MAGIC_NUMBER);
		m_compBuf.encode1((byte) ((tempBufSize&0x00ff0000) >> 16) );
		m_compBuf.encode1((byte) ((tempBufSize&0x0000ff00) >> 8) );
		m_compBuf.encode1((byte) ((tempBufSize&0x000000ff) >> 0) );


		m_compBuf.encode1( (byte)((bCRCCheck?0x04:0) | (bEncrypt?0x02:0)) );
		m_compBuf.encode1((byte) ((m_rawBuf.getSize()&0x00ff0000) >> 16) );
		m_compBuf.encode1((byte) ((m_rawBuf.getSize()&0x0000ff00) >> 8) );
		m_compBuf.encode1((byte) ((m_rawBuf.getSize()&0x000000ff) >> 0) );
		m_compBuf.encode1((byte) ((encryptedSeed&0xff000000) >> 24) );
		m_compBuf.encode1((byte) ((encryptedSeed&0x00ff0000) >> 16) );
		m_compBuf.encode1((byte) ((encryptedSeed&0x0000ff00) >> 8) );
		m_compBuf.encode1((byte) ((encryptedSeed&0x000000ff) >> 0) );
		m_compBuf.encode1((byte) ((m_signature&0xff000000) >> 24) );
		m_compBuf.encode1((byte) ((m_signature&0x00ff0000) >> 16) );
		m_compBuf.encode1((byte) ((m_signature&0x0000ff00) >> 8) );
		m_compBuf.encode1((byte) ((m_signature&0x000000ff) >> 0) );

		// Encrypting a copy leaves m_rawBuf unchanged.
		byte[] tempBuf = new byte[m_rawBuf.getSize()];
		System.arraycopy(m_rawBuf.getBuffer(), 0, tempBuf , 0, m_rawBuf.getSize());

		if( bEncrypt ) {
			NMCryptor.encryptBuffer( tempBuf, encryptedSeed );
		}

		m_compBuf.encodeBuffer(tempBuf, tempBuf.length);
	}
}
