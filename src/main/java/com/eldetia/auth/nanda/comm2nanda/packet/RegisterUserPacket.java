/*
 * Carries a registration request made of a game code, a user ID and a password. Unlike the login
 * packet it has no result code, which the separate RegisterUserReplyPacket type carries instead.
 * Fields are written and read in the order game code, ID, password.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

public class RegisterUserPacket extends SmartPacket 
{
	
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
    * @type: String
    * @defs: 用户密码
    */
	public String m_userPwd = null;
	
    public RegisterUserPacket()
    {
    	super.m_code = PacketCode.REGISTER_USER_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
		ossStream.encode4(m_gameCode);
		ossStream.encodeStringToAnsi(m_userID);
		ossStream.encodeStringToAnsi(m_userPwd);		
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		// Decoding starts directly with the game code, because no result code comes before it in
		// this layout.
		m_gameCode = issStream.decode4();
		m_userID = issStream.decodeAnsiToString();
		m_userPwd = issStream.decodeAnsiToString();	
      
		return issStream.checkSignature();
	}

}
