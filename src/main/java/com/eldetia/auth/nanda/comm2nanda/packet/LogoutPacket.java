/*
 * Carries only a result code under the logout packet code. The code is written with encode4 and
 * read back with decode4 before the stream's signature check gives the outcome.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

public class LogoutPacket extends SmartPacket
{
	
	public int m_resultCode = 0;
	
	
    public LogoutPacket()
    {
    	super.m_code = PacketCode.LOGOUT_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
	    ossStream.encode4(m_resultCode);	
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		m_resultCode = issStream.decode4();	 	  
		return issStream.checkSignature();
	}

}
