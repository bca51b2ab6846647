package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

/**
 * Sent by the server before it closes the connection. Has no payload: encoding writes nothing,
 * and decoding returns only the checkSignature result.
 */
public class CloseConnectionPacket extends SmartPacket
{
    public CloseConnectionPacket()
    {
    	super.m_code = PacketCode.CLOSE_CONNECTION_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		return issStream.checkSignature();
	}    	
}
