/*
 * Describes a gift sent to another user, holding a result code, a receiver ID, a goods code and a
 * memo. The four fields are written and read in one fixed order. Decoding reports success only
 * when the stream's signature check returns true.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

public class GiveGiftPacket extends SmartPacket 
{
	
	public int m_resultCode = 0;
	public String m_receiverID = null;
    public short m_goodsCode = 0;
    public String m_memo = null;
	
    public GiveGiftPacket()
    {
    	super.m_code = PacketCode.GIVE_GIFT_PACKET;   
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
		ossStream.encode4(m_resultCode);
		ossStream.encodeStringToAnsi(m_receiverID);
		ossStream.encode2(m_goodsCode);
		// Unlike the receiver ID, the memo uses the Unicode string form, so its read side must
		// call the Unicode decoder.
		ossStream.encodeStringToUnicode(m_memo);	
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		m_resultCode = issStream.decode4();
		m_receiverID = issStream.decodeAnsiToString();
		m_goodsCode = issStream.decode2();
		m_memo = issStream.decodeUnicodeToString();
		
		return issStream.checkSignature();
	}
}
