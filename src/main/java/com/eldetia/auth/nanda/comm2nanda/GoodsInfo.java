/*
 * Represents a goods bundle: a code, a time amount, start and end dates as ints, and up to five
 * item entries, each pairing a nested ItemInfo with a quantity. The accessors write into a private
 * implementation object. It encodes the scalars, then a count, then each entry's ItemInfo record
 * followed by its quantity. Decoding mirrors this order and rejects counts outside zero to five.
 */
package com.eldetia.auth.nanda.comm2nanda;

import com.eldetia.foundation.network.nwi.Serializable;
import com.eldetia.foundation.network.nwi.SimpleStream;

import java.util.ArrayList;

public class GoodsInfo implements Serializable {

    public short getGoodsCode() {
        return m_impl.m_goodsCode;
    }

    public void setGoodsCode(short goodsCode) {
        this.m_impl.m_goodsCode = goodsCode;
    }

    public int getTimeAmount() {
        return m_impl.m_timeAmount;
    }

    public void setTimeAmount(int timeAmount) {
        this.m_impl.m_timeAmount = timeAmount;
    }

    public int getStartDate() {
        return m_impl.m_startDate;
    }

    public void setStartDate(int startDate) {
        this.m_impl.m_startDate = startDate;
    }

    public int getEndDate() {
        return m_impl.m_endDate;
    }

    public void setEndDate(int endDate) {
        this.m_impl.m_endDate = endDate;
    }

    /**
     * Returns the live list, so adding entries here changes what the next serialize writes.
     */
    public ArrayList<ItemQty> getItemQty() {
        return m_impl.m_arrItemQty;
    }

    public void setItemQty(ArrayList<ItemQty> arrItemQty) {
        this.m_impl.m_arrItemQty = arrItemQty;
    }

    @Override
    public boolean serialize(SimpleStream stream) {
        return this.m_impl.serialize(stream);
    }

    @Override
    public boolean deSerialize(SimpleStream stream) {
        return this.m_impl.deSerialize(stream);
    }

    class GoodsInfoImpl extends SimpleStream.SimpleStreamSerializable {
        /**
         * Cap enforced on both sides: encoding refuses more entries and decoding rejects a larger
         * count.
         */
        private static final int ITEM_SIZE = 5;

        public GoodsInfoImpl()
        {
            super((short) (('I' << 8) | 79), (byte) 1, (byte) 1);
        }

        public short m_goodsCode;
        public int m_timeAmount;
        public int	m_startDate;
        public int	m_endDate;
        public ArrayList<ItemQty> m_arrItemQty = new ArrayList<ItemQty>();

        @Override
        protected boolean onSerialize(SimpleStream.SerializableEncoder encoder, SimpleStream stream) {
            // With six or more entries nothing is encoded and false is returned; an empty list is
            // allowed and writes a count of 0.
            if (this.m_arrItemQty.size() <= ITEM_SIZE)
            {
                try{
                    encoder.encode2(this.m_goodsCode);
                    encoder.encode4(this.m_timeAmount);
                    encoder.encode4(this.m_startDate);
                    encoder.encode4(this.m_endDate);
                    // The count comes before the entries so the decoder knows how many
                    // ItemInfo-plus-quantity pairs to read.
                    encoder.encode4(this.m_arrItemQty.size());
                    for (ItemQty info : this.m_arrItemQty) {
                        info.m_itemInfo.serialize(stream);
                        encoder.encode4(info.m_quantity);
                    }
                    encoder.checkFunction();
                    return true;
                }
                catch (Exception ex)
                {
                }
            }
            return false;
        }

        @Override
        protected boolean onDeSerialize(SimpleStream.SerializableDecoder decoder, SimpleStream stream) {
            try
            {
                this.m_goodsCode = decoder.decode2();
                this.m_timeAmount = decoder.decode4();
                this.m_startDate = decoder.decode4();
                this.m_endDate = decoder.decode4();
                int cnt = decoder.decode4();
                // A bad count such as 6 or -1 fails here, before any entries are read or
                // allocated.
                if (cnt < 0 || cnt > ITEM_SIZE)
                {
                    return false;
                }
                for (int i = 0; i < cnt; ++i)
                {
                    ItemQty item = new ItemQty();
                    if (!item.m_itemInfo.deSerialize(stream)) {
                        return false;
                    }
                    item.m_quantity = decoder.decode4();
                    // Entries are appended to the existing list without clearing it first, so
                    // anything already there stays ahead of the decoded items.
                    this.m_arrItemQty.add(item);
                }
            }
            catch (Exception ex)
            {
                return false;
            }
            return decoder.isValid();
        }
    }

    private GoodsInfoImpl m_impl = new GoodsInfoImpl();

    /**
     * Non-static inner class, so code outside GoodsInfo needs an enclosing instance, as in
     * goodsInfo.new ItemQty().
     */
    public class ItemQty {
        public ItemQty()
        {
            // Created up front so onDeSerialize can decode straight into m_itemInfo.
            m_itemInfo = new ItemInfo();
        }
        public ItemInfo m_itemInfo;
        public int m_quantity;
    }
}
