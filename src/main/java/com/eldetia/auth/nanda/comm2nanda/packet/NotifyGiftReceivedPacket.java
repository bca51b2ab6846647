/*
 * Reports gifts that have arrived, carrying a list of GiftInfo records and a remaining-gift byte.
 * Encoding writes the count, serializes every record into a separate SimpleStream, writes that
 * stream's contents as one buffer, then writes the remaining byte. Decoding reads the count and
 * loads the buffer into a SimpleStream. It deserializes that many records from it before reading
 * the remaining byte and checking the signature.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SimpleStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;

public class NotifyGiftReceivedPacket extends SmartPacket 
{
	
	public ArrayList<GiftInfo> m_arrGiftInfo = new ArrayList<GiftInfo>();
	public byte m_giftLeft = 0;
	
    public NotifyGiftReceivedPacket()
    {
    	super.m_code = PacketCode.NOTIFY_GIFT_RECEIVED_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
        SimpleStream ssStream = new SimpleStream();
 
        // The size is cast to a byte, so more than 127 gifts wraps, and the loop below runs fewer
        // times or not at all.
        byte giftCnt =(byte) m_arrGiftInfo.size();

        ossStream.encode1(giftCnt);
        for(byte i=0;i<giftCnt;++i)
            m_arrGiftInfo.get(i).serialize(ssStream);
        
		ossStream.encodeBuffer(ssStream.getBufferPtr(), ssStream.getBufferSize());
        ossStream.encode1(m_giftLeft);
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		 SimpleStream ssStream = new SimpleStream();
	     byte giftCnt = issStream.decode1();

		 // Records are parsed from this inner stream rather than from issStream, so the count read
		 // above must match what was serialized into the buffer.
		 ssStream.setBuffer(issStream.decodeBuffer(), true);
		 for(byte i=0;i<giftCnt;++i)
		 {
			 GiftInfo giftInfo = new GiftInfo();
			 // Returns false as soon as one record fails to deserialize. The records added so far
			 // stay in the list, and the trailing byte and signature check are skipped.
			 if (!giftInfo.deSerialize(ssStream))
				 return false;
			 m_arrGiftInfo.add(giftInfo);
		 }
		 
	     m_giftLeft = issStream.decode1();
	     return issStream.checkSignature();
	}
}
