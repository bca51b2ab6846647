package com.eldetia.foundation.network.nwi;

import java.nio.BufferOverflowException;
import java.util.concurrent.atomic.AtomicInteger;

/**
* Class Name   : IOBuffer
* Description  : IO buffer class.
*
*/
class IOBuffer implements Cloneable
{
	private final int MAX_BUFFER_SIZE = 8*1024;
	
	// 입출력 버퍼
	private byte[] m_buffer;
	private int m_size;
	private int m_offset;
	
	// 버퍼 참조 카운트
	private AtomicInteger m_cntReference;
	
	// 생성자
	IOBuffer()
	{
		m_buffer = new byte[MAX_BUFFER_SIZE];
		m_size = 0;

		// master: 인코딩/디코딩을 위한 자료 offset
		m_offset = 0;

		m_cntReference = new AtomicInteger(1);
	}
	
	// 버퍼 객체 복제
	public Object clone()
	{
		IOBuffer ret = IOBuffer.alloc();

		ret.append( this );
		
		return ret;
	}
	
	// 버퍼 할당
	public static IOBuffer alloc()
	{
		return IOBufferPool.alloc();
	}

	// 버퍼 리셋
	public void reset()
	{
		m_size = 0;
		m_offset = 0;
	}
	
	// 내부 버퍼 참조
	public byte[] getBuffer()
	{
		return m_buffer;
	}
	
	// 내부 버퍼 설정
	public void setBuffer( byte[] buf )
	{
		reset();
		copyIntoBuffer( buf, buf.length );
	}
	
	// 자료 크기
	public int getSize()
	{
		return m_size;
	}

	// 자료 크기 설정
	public void setSize( int size )
	{
		m_size = size;
	}
	
	// 자료 offset
	public int getOffset()
	{
		return m_offset;
	}

	// 자료 offset
	public void setOffset( int offset )
	{
		m_offset = offset;
	}
	
	// 출력 자료 변경
	public boolean change( int offset,  byte val )
	{
		boolean ret = true;

		if ( offset < 0 || offset >= m_size )
		{
			ret = false;
		}
		else
		{
			ObjInt.assignValueToBuffer( val, m_buffer, offset, 1 );
		}

		return ret;
	}

	// 출력 자료 변경 short
	public boolean change( int offset, short val )
	{
		boolean ret = false;

		if ( offset >= 0 && ( offset + 1 ) < m_size )
		{
			ObjInt.assignValueToBuffer( val, m_buffer, offset, 2 );
			ret = true;
		}

		return ret;
	}

	// 출력 자료 변경 int
	public boolean change( int offset, int val )
	{
		boolean ret = false;

		if ( offset >= 0 && ( offset + 3 ) < m_size )
		{
			ObjInt.assignValueToBuffer( val, m_buffer, offset, 4 );
			ret = true;
		}

		return ret;
	}
	
	// 출력 자료 변경 long
	public boolean change( int offset, long val )
	{
		boolean ret = false;

		if ( offset >= 0 && ( offset + 7 ) < m_size  )
		{
			ObjInt.assignValueToBuffer( val, m_buffer, offset, 8 );
			ret = true;
		}

		return ret;
	}

	// 출력 자료 추가 byte
	public boolean append( byte val )
	{
		boolean ret = true;

		if ( m_size + 1 > MAX_BUFFER_SIZE )
		{
			ret = false;
		}
		else
		{
			ObjInt.assignValueToBuffer( val, m_buffer, m_size, 1 );
			m_size++;
		}

		return ret;
	}

	// 출력 자료 추가 short
	public boolean append( short val )
	{
		boolean ret = false;

		if ( m_size + 2 > MAX_BUFFER_SIZE )
		{
			ret = false;
		}
		else
		{
			ObjInt.assignValueToBuffer( val, m_buffer, m_size, 2 );
			m_size += 2;
			ret = true;
		}

		return ret;
	}

	// 출력 자료 추가 int
	public boolean append( int val )
	{
		boolean ret = false;

		if ( m_size + 4 > MAX_BUFFER_SIZE )
		{
			ret = false;
		}
		else
		{
			ObjInt.assignValueToBuffer( val, m_buffer, m_size, 4 );
			m_size += 4;
			ret = true;
		}

		return ret;
	}
	
	// 출력 자료 추가 long
	public boolean append( long val )
	{
		boolean ret = false;

		if ( m_size + 8 > MAX_BUFFER_SIZE )
		{
			ret = false;
		}
		else
		{
			ObjInt.assignValueToBuffer( val, m_buffer, m_size, 8 );
			m_size += 8;
			ret = true;
		}

		return ret;
	}

	// 출력 자료 추가 IOBuffer
	public void append( IOBuffer buf )
	{
		copyIntoBuffer( buf.getBuffer(), buf.getSize() );
	}

	// 출력 자료 추가 byte[]
	public void append( byte[] bytes )
	{
		copyIntoBuffer( bytes, bytes.length );
	}

	/** 자료를 인코딩한다
	 * @param value 자료
	 */
	public void encode1( byte value )
	{
		if ( m_size + 1 > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();

		ObjInt.assignValueToBuffer( value, m_buffer, m_size, 1 );
		++m_size;
	}

	/** 자료를 인코딩한다
	 * @param value 자료
	 */
	public void encode2( short value )
	{
		if ( m_size + 2 > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();

		ObjInt.assignValueToBuffer( value, m_buffer, m_size, 2 );
		m_size += 2;
	}

	/** 자료를 인코딩한다
	 * @param value 자료
	 */
	public void encode4( int value )
	{
		if ( m_size + 4 > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();

		ObjInt.assignValueToBuffer( value, m_buffer, m_size, 4 );
		m_size += 4;
	}

	/** 자료를 인코딩한다
	 * @param value 자료
	 */
	public void encode8( long value )
	{
		if ( m_size + 8 > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();

		ObjInt.assignValueToBuffer( value, m_buffer, m_size, 8 );
		m_size += 8;
	}

	/** 자료를 인코딩한다
	 * @param buffer 자료
	 */
	public void encodeBuffer( byte[] buffer )
	{
		if ( m_size + buffer.length > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();

		System.arraycopy( buffer, 0, m_buffer, m_size, buffer.length );
		m_size += buffer.length;
	}

	/** 자료를 인코딩한다
	 * @param buffer 자료
	 * @param size 자료 크기
	 */
	public void encodeBuffer( byte[] buffer, int size )
	{
		if ( buffer.length < size )
			throw new BufferOverflowException();

		if ( m_size + size > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();

		System.arraycopy( buffer, 0, m_buffer, m_size, size );
		m_size += size;
	}

	/** 자료를 디코딩한다
	 * @return byte 자료
	 */
	public byte decode1()
	{
		if ( m_offset + 1 > m_size )
			throw new BufferOverflowException();

		byte value = (byte)ObjInt.extractValueFromBuffer( m_buffer, m_offset, 1 );
		++m_offset;

		return value;
	}
	
	/** 자료를 디코딩한다
	 * @return short 자료
	 */
	public short decode2()
	{
		if ( m_offset + 2 > m_size )
			throw new BufferOverflowException();

		short value = (short)ObjInt.extractValueFromBuffer( m_buffer, m_offset, 2 );
		m_offset += 2;

		return value;
	}

	
	/** 자료를 디코딩한다
	 * @return int 자료
	 */
	public int decode4()
	{
		if ( m_offset + 4 > m_size )
			throw new BufferOverflowException();

		int value = (int)ObjInt.extractValueFromBuffer( m_buffer, m_offset, 4 );
		m_offset += 4;

		return value;
	}
	
	/** 자료를 디코딩한다
	 * @return long 자료
	 */
	public long decode8()
	{
		if ( m_offset + 8 > m_size )
			throw new BufferOverflowException();

		long value = ObjInt.extractValueFromBuffer( m_buffer, m_offset, 8 );
		m_offset += 8;

		return value;
	}
	
	/** 자료를 디코딩한다
	 * @return byte[] 자료
	 */
	public byte[] decodeBuffer( int size )
	{
		if ( m_offset + size > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();

		byte[] value = new byte[size];

		System.arraycopy( m_buffer, m_offset, value, 0, size );
		m_offset += size;

		return value;
	}

	// 버퍼 참조 증가
	public int addRef()
	{
		return m_cntReference.incrementAndGet();
	}

	// 버퍼 참조 해지
	public int releaseRef()
	{
		int cnt = m_cntReference.decrementAndGet();

		if ( cnt == 0 )
		{
			reset();
			IOBufferPool.free( this );
		}

		return cnt;	
	}

	// 버퍼 내부 자료 복사
	private void copyIntoBuffer( byte[] src, int size )
	{
		if ( m_size + size > MAX_BUFFER_SIZE )
			throw new BufferOverflowException();
		
		System.arraycopy( src, 0, m_buffer, m_size, size );
		m_size += size;
	}
}
