/*
 * Wraps a mutable int and offers static helpers that widen signed values to unsigned longs and
 * pack or unpack little-endian integers in byte arrays.
 */
package com.eldetia.foundation.network.nwi;

/**
 * \ingroup foundation00
 * \brief 정수 값을 나타내는 객체이다.
 */
public class ObjInt {

	
	///< 값
	public int m_value;
	
    /// 생성자
    public ObjInt()
    {
        m_value = 0;
    }
    
    public ObjInt( int val )
    {
        m_value = val;
    }
    
    /**
     * Masking stops sign extension, so byte -1 gives 255.
     */
    public static long toUnsignedInt(byte value) {
        return 0xFF & value;    	
    }

    public static long toUnsignedInt(short value) {
        return 0xFFFF & value;
    }
    
    public static long toUnsignedInt(int value) {
        return 0xFFFFFFFFL & value;
    }

    /**
     * Writes the least significant byte first, so 0x1234 with nSize 2 stores 0x34 then 0x12. An
     * nSize above 8 writes nothing.
     */
    public static void  assignValueToBuffer(long value, byte[] pBuffer, int nOffset, int nSize) {
    	// nSize : byte 로 본다.
    	if( nSize <= 8 ) {
    		for( int i = 0; i < nSize; ++i )
    			pBuffer[nOffset + i] = (byte)( value >> (i*8) );
    	}
    }
    /**
     * Reverses assignValueToBuffer by adding each unsigned byte shifted by 8 bits per position.
     */
    public static long extractValueFromBuffer(byte[] pBuffer, int nOffset, int nSize ) {
    	long ret;
    	int i;
    	
    	ret = 0;
    	for( i = 0; i < nSize; ++i ) {
    		ret = 
    			ret + (toUnsignedInt( pBuffer[nOffset+ i]) << (8*i));

    	}
    	return( ret );
    }
 
    
}
