/*
 * Holds an item code and a marketPID string. The public accessors and the serialize calls delegate
 * to a private implementation, which writes the code and then the string and reads them back in
 * that order.
 */
package com.eldetia.auth.nanda.comm2nanda;

import com.eldetia.foundation.network.nwi.Serializable;
import com.eldetia.foundation.network.nwi.SimpleStream;

public class ItemInfo implements Serializable {

    public short getItemCode() {
        return m_impl.m_itemCode;
    }

    public void setItemCode(short itemCode) {
        this.m_impl.m_itemCode = itemCode;
    }

    public String getMarketPID() {
        return m_impl.m_marketPID;
    }

    public void setMarketPID(String marketPID) {
        this.m_impl.m_marketPID = marketPID;
    }

    @Override
    public boolean serialize(SimpleStream stream) {
        return this.m_impl.serialize(stream);
    }

    @Override
    public boolean deSerialize(SimpleStream stream) {
        return this.m_impl.deSerialize(stream);
    }

    class ItemInfoImpl extends SimpleStream.SimpleStreamSerializable {
        public ItemInfoImpl()
        {
            // Record tag for the base serializer, distinct from the GoodsInfo and GiftInfo tags.
            super((short) (('I' << 8) | 81), (byte) 1, (byte) 1);
        }

        public short m_itemCode;
        public String m_marketPID;

        @Override
        protected boolean onSerialize(SimpleStream.SerializableEncoder encoder, SimpleStream stream) {
            // Any exception from encoding falls into the empty catch and yields false.
            try
            {
                encoder.encode2(this.m_itemCode);
                encoder.encodeString(this.m_marketPID);
                encoder.checkFunction();
                return true;
            }
            catch (Exception ex)
            {
            }
            return false;
        }

        @Override
        protected boolean onDeSerialize(SimpleStream.SerializableDecoder decoder, SimpleStream stream) {
            try
            {
                this.m_itemCode = decoder.decode2();
                this.m_marketPID = decoder.decodeString();
            }
            catch (Exception ex)
            {
                return false;
            }
            // Decoding succeeds only if both reads finish without an exception and the decoder
            // then reports itself valid.
            return decoder.isValid();
        }
    }

    /**
     * Holds this item's state for all accessors and both serialization calls.
     */
    private ItemInfoImpl m_impl = new ItemInfoImpl();
}
