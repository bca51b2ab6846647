/*
 * Holds a user-ID check made of a result code, a game code, the user ID and an existence flag.
 * Encoding writes them as encode4, encode4, an ANSI string and encode1. Decoding reads them back
 * in that exact order, and the stream's signature check then decides whether decoding succeeded.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

public class CheckUserIDPacket extends SmartPacket 
{
			
    /**
     *
     * @type: int
     * @defs: 返回码
     */
	public int m_resultCode = 0;
    /**
     *
     * @type: int
     * @defs: 游戏码
     */
	public int m_gameCode = 0;
    /**
     *
     * @type: String
     * @defs: 用户ID
     */
	public String m_userID = null;
    /**
     *
     * @type: byte
     * @defs: 用户ID是否已存在的标志
     */	
	public byte m_isExist = 0;
	
    public CheckUserIDPacket()
    {
    	super.m_code = PacketCode.CHECK_USER_ID_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
		ossStream.encode4(m_resultCode);
		ossStream.encode4(m_gameCode);
		// The user ID goes out in the stream's ANSI form, so the read side must use the matching
		// ANSI decoder, as doDecoding does.
		ossStream.encodeStringToAnsi(m_userID);
		ossStream.encode1(m_isExist);
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		m_resultCode = issStream.decode4();
		m_gameCode = issStream.decode4();
		m_userID = issStream.decodeAnsiToString();
		m_isExist = issStream.decode1();
		
		return issStream.checkSignature();
	}    
}
