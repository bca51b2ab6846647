/*
 * Returns only a result code for a registration, under its own packet code that differs from the
 * request's. encode4 writes the code and decode4 reads it, and the stream's signature check then
 * gives the outcome.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

public class RegisterUserReplyPacket extends SmartPacket 
{
	
	public int m_resultCode = 0;
	
	
    public RegisterUserReplyPacket()
    {
    	super.m_code = PacketCode.REGISTER_USER_REPLY_PACKET;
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
