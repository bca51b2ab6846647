package com.eldetia.foundation.network.nwi;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * \ingroup foundation00
 * \brief 직렬화 객체들을 차례로 담는 단순 스트림.
 *
 * Each object writes a header (code, two versions), its fields, then a check over all it wrote,
 * objects nested in it included; values are little-endian, as in IOBuffer.
 */
public class SimpleStream
{
	private IOBuffer m_buf = new IOBuffer();

	/// 버퍼를 반환한다. 버퍼는 자료보다 길 수 있다: getBufferSize 만큼이 자료이다.
	public byte[] getBufferPtr()
	{
		return m_buf.getBuffer();
	}

	public int getBufferSize()
	{
		return m_buf.getSize();
	}

	/// 자료를 설정한다. reset 이면 기존 자료를 버리고, 아니면 뒤에 덧붙인다.
	public void setBuffer( byte[] buffer, boolean reset )
	{
		if ( reset )
			m_buf.reset();
		m_buf.append( buffer );
	}

	// from 부터 to 까지의 자료에 대한 검사값
	private int check( int from, int to )
	{
		CRC32 crc = new CRC32();
		crc.update( m_buf.getBuffer(), from, to - from );
		return (int)crc.getValue();
	}

	/// 한 객체가 쓴 자료를 인코딩한다.
	public class SerializableEncoder
	{
		private final int m_start = m_buf.getSize();

		public void encode1( byte value ) { m_buf.encode1( value ); }
		public void encode2( short value ) { m_buf.encode2( value ); }
		public void encode4( int value ) { m_buf.encode4( value ); }
		public void encode8( long value ) { m_buf.encode8( value ); }

		/// 유니코드 문자열: 글자 수 2 바이트, 그리고 UTF-16LE 자료.
		public void encodeString( String value )
		{
			String text = ( value == null ) ? "" : value;
			m_buf.encode2( (short)text.length() );
			m_buf.encodeBuffer( text.getBytes( StandardCharsets.UTF_16LE ) );
		}

		/// 이 인코더가 쓴 자료의 검사값을 쓴다.
		public void checkFunction()
		{
			m_buf.encode4( check( m_start, m_buf.getSize() ) );
		}
	}

	/// 한 객체가 쓴 자료를 디코딩한다.
	public class SerializableDecoder
	{
		private final int m_start = m_buf.getOffset();

		public byte decode1() { return m_buf.decode1(); }
		public short decode2() { return m_buf.decode2(); }
		public int decode4() { return m_buf.decode4(); }
		public long decode8() { return m_buf.decode8(); }

		public String decodeString()
		{
			short len = m_buf.decode2();
			return new String( m_buf.decodeBuffer( len * 2 ), StandardCharsets.UTF_16LE );
		}

		/// checkFunction 이 쓴 검사값을 읽어 지금까지 읽은 자료와 비교한다.
		public boolean isValid()
		{
			try
			{
				int expected = check( m_start, m_buf.getOffset() );
				return m_buf.decode4() == expected;
			}
			catch ( RuntimeException e )
			{
				return false;
			}
		}
	}

	/// 머리(코드, 버전 둘)와 검사값으로 싸인 직렬화 객체.
	public static abstract class SimpleStreamSerializable
	{
		private final short m_code;
		private final byte m_major;
		private final byte m_minor;

		public SimpleStreamSerializable( short code, byte major, byte minor )
		{
			m_code = code;
			m_major = major;
			m_minor = minor;
		}

		public boolean serialize( SimpleStream stream )
		{
			SerializableEncoder encoder = stream.new SerializableEncoder();
			try
			{
				encoder.encode2( m_code );
				encoder.encode1( m_major );
				encoder.encode1( m_minor );
			}
			catch ( RuntimeException e )
			{
				return false;
			}
			return onSerialize( encoder, stream );
		}

		public boolean deSerialize( SimpleStream stream )
		{
			SerializableDecoder decoder = stream.new SerializableDecoder();
			try
			{
				if ( decoder.decode2() != m_code || decoder.decode1() != m_major || decoder.decode1() != m_minor )
					return false;
			}
			catch ( RuntimeException e )
			{
				return false;
			}
			return onDeSerialize( decoder, stream );
		}

		protected abstract boolean onSerialize( SerializableEncoder encoder, SimpleStream stream );
		protected abstract boolean onDeSerialize( SerializableDecoder decoder, SimpleStream stream );
	}
}
