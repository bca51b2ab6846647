/*
 * Opens an exchange with a result code and four short version parts. Encoding writes the result
 * with encode4, then parts one to four with encode2. Decoding reads them back in the same order
 * and returns the stream's signature check.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

public class HelloPacket extends SmartPacket 
{

	public int m_resultCode = 0;
	public short m_ver1 = 0;
	public short m_ver2 = 0;
	public short m_ver3 = 0;
	public short m_ver4 = 0;
	
	
    public HelloPacket()
    {
    	super.m_code = PacketCode.HELLO_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
        ossStream.encode4(m_resultCode);
        // The version parts are sent as four separate values, and their order from one to four is
        // part of the layout that decoding relies on.
        ossStream.encode2(m_ver1);
        ossStream.encode2(m_ver2);
        ossStream.encode2(m_ver3);
        ossStream.encode2(m_ver4);
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
        m_resultCode = issStream.decode4();
        m_ver1 = issStream.decode2();
        m_ver2 = issStream.decode2();
        m_ver3 = issStream.decode2();
        m_ver4 = issStream.decode2();
        
		return issStream.checkSignature();
	}
}
