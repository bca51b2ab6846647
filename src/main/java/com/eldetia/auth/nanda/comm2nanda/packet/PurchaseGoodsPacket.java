/*
 * Carries a purchase as a result code and a short goods code. They are written with encode4 and
 * then encode2, and read back in the same order before the signature check.
 */
package com.eldetia.auth.nanda.comm2nanda.packet;

import com.eldetia.foundation.network.nwi.ISmartStream;
import com.eldetia.foundation.network.nwi.OSmartStream;
import com.eldetia.foundation.network.nwi.SmartPacket;

import java.nio.charset.CharacterCodingException;

public class PurchaseGoodsPacket extends SmartPacket 
{
	
	public int m_resultCode = 0;
	/**
	 * Held as a short to match the encode2 field, the same width GiveGiftPacket uses for its goods
	 * code.
	 */
	public short m_goodsCode = 0;
	

    public PurchaseGoodsPacket()
    {
    	super.m_code = PacketCode.PURCHASE_GOODS_PACKET;
    }


	@Override
	public void doEncoding(OSmartStream ossStream) throws CharacterCodingException 
	{
        ossStream.encode4(m_resultCode);
        ossStream.encode2(m_goodsCode);
	}


	@Override
	public boolean doDecoding(ISmartStream issStream) throws CharacterCodingException 
	{
		m_resultCode = issStream.decode4();
		m_goodsCode = issStream.decode2();
		
		return issStream.checkSignature();
	}
}
