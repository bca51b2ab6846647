/*
 * Represents one received gift as a serializable record. The public getters and setters read and
 * write fields of a private inner implementation. serialize and deSerialize forward to that
 * implementation, which defines the onSerialize and onDeSerialize hooks. The wire order is serial
 * number, admin flag byte, sender, memo and received date, then the nested GoodsInfo record, and
 * decoding reads them back in the same order.
 */
package com.eldetia.auth.nanda.comm2nanda;

import com.eldetia.foundation.network.nwi.Serializable;
import com.eldetia.foundation.network.nwi.SimpleStream;

public class GiftInfo implements Serializable {

    public int getGiftSN() {
        return m_impl.m_giftSN;
    }

    public void setGiftSN(int giftSN) {
        this.m_impl.m_giftSN = giftSN;
    }

    /**
     * Any nonzero stored byte reads as true, though the setter only ever stores 0 or 1.
     */
    public boolean getIsFromAdmin() {
        return 0 != m_impl.m_isFromAdmin;
    }

    public void setIsFromAdmin(boolean isFromAdmin) {
        this.m_impl.m_isFromAdmin = (byte)(isFromAdmin ? 1 : 0);
    }

    public String getSenderID() {
        return m_impl.m_senderID;
    }

    public void setSenderID(String senderID) {
        this.m_impl.m_senderID = senderID;
    }

    public String getMemo() {
        return m_impl.m_memo;
    }

    public void setMemo(String memo) {
        this.m_impl.m_memo = memo;
    }

    public long getReceivedDate() {
        return m_impl.m_receivedDate;
    }

    public void setReceivedDate(long receivedDate) {
        this.m_impl.m_receivedDate = receivedDate;
    }

    public GoodsInfo getGoodsInfo() {
        return m_impl.m_goodsInfo;
    }

    public void setGoodsInfo(GoodsInfo goodsInfo) {
        this.m_impl.m_goodsInfo = goodsInfo;
    }

    @Override
    public boolean serialize(SimpleStream stream) {
        return this.m_impl.serialize(stream);
    }

    @Override
    public boolean deSerialize(SimpleStream stream) {
        return this.m_impl.deSerialize(stream);
    }

    class GiftInfoImpl extends SimpleStream.SimpleStreamSerializable {
        public GiftInfoImpl()
        {
            // Record tag passed to the base serializer; GoodsInfo and ItemInfo pass different tag
            // values to their own bases.
            super((short) (('T' << 8) | 79), (byte) 1, (byte) 1);
        }

        public int m_giftSN;
        public byte m_isFromAdmin;
        public String m_senderID;
        public String m_memo;
        public long m_receivedDate;
        public GoodsInfo m_goodsInfo;

        @Override
        protected boolean onSerialize(SimpleStream.SerializableEncoder encoder, SimpleStream stream) {
            // Without goods info nothing is encoded and false is returned, so setGoodsInfo must be
            // called before serializing a GiftInfo.
            if (null != this.m_goodsInfo) {
                try
                {
                    encoder.encode4(this.m_giftSN);
                    encoder.encode1(this.m_isFromAdmin);
                    encoder.encodeString(this.m_senderID);
                    encoder.encodeString(this.m_memo);
                    encoder.encode8(this.m_receivedDate);
                    // The nested goods record is written straight to the stream rather than
                    // through the encoder, after the date and before checkFunction.
                    this.m_goodsInfo.serialize(stream);
                    encoder.checkFunction();
                    return true;
                }
                catch (Exception ex)
                {
                }
            }
            // Reached when goods info is null or when any encode step throws, since the empty
            // catch turns exceptions into false.
            return false;
        }

        @Override
        protected boolean onDeSerialize(SimpleStream.SerializableDecoder decoder, SimpleStream stream) {
            try
            {
                this.m_giftSN = decoder.decode4();
                this.m_isFromAdmin = decoder.decode1();
                this.m_senderID = decoder.decodeString();
                this.m_memo = decoder.decodeString();
                this.m_receivedDate = decoder.decode8();
                // Each decode builds a new GoodsInfo, replacing any earlier one, and a failure in
                // the nested record aborts with false.
                this.m_goodsInfo = new GoodsInfo();
                if (!this.m_goodsInfo.deSerialize(stream)) {
                    return false;
                }
            }
            catch (Exception ex)
            {
                return false;
            }
            // Once every field is read without an exception, the decoder's own validity check
            // decides the result.
            return decoder.isValid();
        }
    }

    /**
     * Sole holder of this gift's state; every accessor and both serialization calls go through it.
     */
    private GiftInfoImpl m_impl = new GiftInfoImpl();
}
