/*
 * Carries a result code and a list of gift serial numbers under the accept-gift code. Both methods
 * use one fixed layout: the result through encode4, a one-byte count, then one encode4 value per
 * entry. Decoding must mirror encoding exactly, so the two methods have to change together.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;

public class AcceptGiftPacket extends SmartPacket 
{
	
	public int m_resultCode = 0;
	public ArrayList<Integer> m_arrGiftSN = new ArrayList<Integer>();
	
    public AcceptGiftPacket()
    {
    	super.m_code = PacketCode.ACCEPT_GIFT_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
        // The list size is cast to a byte, so more than 127 entries wraps. For example, 130
        // entries become -126, and the loop then writes no serial numbers.
        byte cnt =(byte) m_arrGiftSN.size();
		ossStream.encode4(m_resultCode);
        ossStream.encode1(cnt);
        for(byte i=0;i<cnt;++i)
            ossStream.encode4(m_arrGiftSN.get(i));	
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		m_resultCode = issStream.decode4();
		byte cnt = issStream.decode1();
        // Entries are appended without clearing the list, so decoding into a reused instance keeps
        // the earlier serial numbers.
        for(byte i=0;i<cnt;++i)
            m_arrGiftSN.add(issStream.decode4());
		
		return issStream.checkSignature();
	}   
}
