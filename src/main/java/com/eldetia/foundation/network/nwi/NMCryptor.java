package com.eldetia.foundation.network.nwi;

/**
 * 비 부호형 XOR 방식의 Encrypt/Decrypt 를 수행한다
 * 
 *
 */
class NMCryptor
{
	private static int[] m_randomVal = new int[]
   		{
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000,
   				0x00000000
   		};
	
	/** 데이터를 암호화한다
	 * @param buffer 거래 데이터
	 * @param seed 편향 인수
	 * @return true 오류여부
	 */
	public static boolean encryptBuffer( byte[] buffer, int seed )
	{
		int mainLoop = buffer.length >> 2;
		int beforeVal = 0;
		int scrambleVal;

		for ( int i = 0; i < mainLoop; ++i )
		{
			scrambleVal = m_randomVal[i&0xf] ^ seed ^ beforeVal;

			beforeVal = (int)ObjInt.extractValueFromBuffer( buffer, i*4, 4 );
			ObjInt.assignValueToBuffer( beforeVal ^ scrambleVal, buffer, i*4, 4 );
		}

		return true;
	}

	/** 암호를 푼다
	 * @param buffer 암호화된 자료
	 * @param seed 편향 인수
	 * @return true 오류여부
	 */
	public static boolean decryptBuffer( byte[] buffer, int seed )
	{
		int mainLoop = buffer.length >> 2;
		int beforeVal = 0;
		int scrambleVal;

		for ( int i = 0; i < mainLoop; ++i )
		{
			scrambleVal = m_randomVal[i&0xf] ^ seed ^ beforeVal;

			beforeVal = (int)ObjInt.extractValueFromBuffer( buffer, i*4, 4 )
					^ scrambleVal;
			
			ObjInt.assignValueToBuffer( beforeVal, buffer, i*4, 4 );
		}

		return true;
	}
}
