/*
 * Checks the wire formats end to end. A NotifyGiftReceivedPacket carrying nested gift, goods and
 * item data must decode back to the same values, and a flipped signature byte must make decoding
 * fail. A SimpleStream serialization must be rejected when it is cut short or changed at any byte,
 * and each info type must write a code of its own. IOSocket must report ERR_PACKET_SIZE for frames
 * whose declared sizes do not fit. gift() builds the shared sample, and received() turns a packet
 * into the ISmartStream a receiver would decode.
 */
package com.eldetia.foundation.network.nwi;

import static org.junit.Assert.*;

import com.eldetia.auth.nanda.comm2nanda.GiftInfo;
import com.eldetia.auth.nanda.comm2nanda.GoodsInfo;
import com.eldetia.auth.nanda.comm2nanda.ItemInfo;
import com.eldetia.auth.nanda.comm2nanda.packet.HelloPacket;
import com.eldetia.auth.nanda.comm2nanda.packet.NotifyGiftReceivedPacket;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class StreamTest
{
	/**
	 * The two items have codes 101 and 102, market ids pid.1 and pid.2 and quantities 10 and 20,
	 * so a decoded list can be checked by position; the memo mixes Hangul with a check mark, so
	 * text beyond ASCII must survive the round trip.
	 */
	static GiftInfo gift()
	{
		GoodsInfo goods = new GoodsInfo();
		goods.setGoodsCode((short) 7);
		goods.setTimeAmount(30);
		goods.setStartDate(20260101);
		goods.setEndDate(20261231);
		for (int i = 1; i <= 2; ++i)
		{
			GoodsInfo.ItemQty item = goods.new ItemQty();
			item.m_itemInfo.setItemCode((short) (100 + i));
			item.m_itemInfo.setMarketPID("pid." + i);
			item.m_quantity = i * 10;
			goods.getItemQty().add(item);
		}
		GiftInfo gift = new GiftInfo();
		gift.setGiftSN(42);
		gift.setIsFromAdmin(true);
		gift.setSenderID("sender01");
		gift.setMemo("선물 받으세요 ✓");
		gift.setReceivedDate(1765000000000L);
		gift.setGoodsInfo(goods);
		return gift;
	}

	// the encoded packet without its 4-byte frame header, as IOSocket hands it to ISmartStream
	static ISmartStream received(SmartPacket packet, int flip) throws Exception
	{
		packet.prepareSendBuffer();
		IOBuffer buf = packet.getEncodedBuffer();
		// The copy stops at getSize because the buffer can be longer than the data.
		byte[] bytes = Arrays.copyOfRange(buf.getBuffer(), 4, buf.getSize());
		if (flip >= 0)
			bytes[flip] ^= 0x20;
		ISmartStream stream = new ISmartStream();
		ObjInt readed = new ObjInt();
		// The whole array must be taken in one call, with every byte reported as read.
		assertTrue(stream.setBuffer(bytes, readed));
		assertEquals(bytes.length, readed.m_value);
		return stream;
	}

	@Test
	public void giftNotificationRoundTripsThroughEncryptedPacket() throws Exception
	{
		NotifyGiftReceivedPacket sent = new NotifyGiftReceivedPacket();
		sent.m_arrGiftInfo.add(gift());
		sent.m_arrGiftInfo.add(gift());
		// With two identical gifts and m_giftLeft 3, the test checks the list count, the trailing
		// count and the second element's nested values.
		sent.m_giftLeft = 3;

		NotifyGiftReceivedPacket got = new NotifyGiftReceivedPacket();
		assertTrue(got.doDecoding(received(sent, -1)));

		assertEquals(2, got.m_arrGiftInfo.size());
		assertEquals(3, got.m_giftLeft);
		GiftInfo g = got.m_arrGiftInfo.get(1);
		assertEquals(42, g.getGiftSN());
		assertTrue(g.getIsFromAdmin());
		assertEquals("sender01", g.getSenderID());
		assertEquals("선물 받으세요 ✓", g.getMemo());
		assertEquals(1765000000000L, g.getReceivedDate());
		GoodsInfo goods = g.getGoodsInfo();
		assertEquals(7, goods.getGoodsCode());
		assertEquals(30, goods.getTimeAmount());
		assertEquals(20260101, goods.getStartDate());
		assertEquals(20261231, goods.getEndDate());
		assertEquals(2, goods.getItemQty().size());
		GoodsInfo.ItemQty item = goods.getItemQty().get(1);
		assertEquals(102, item.m_itemInfo.getItemCode());
		assertEquals("pid.2", item.m_itemInfo.getMarketPID());
		assertEquals(20, item.m_quantity);
	}

	@Test
	public void flippedSignatureByteFailsCheck() throws Exception
	{
		NotifyGiftReceivedPacket sent = new NotifyGiftReceivedPacket();
		sent.m_arrGiftInfo.add(gift());
		// bytes 12..15 hold the signature, after magic, size, flags, raw size and seed
		assertFalse(new NotifyGiftReceivedPacket().doDecoding(received(sent, 13)));
	}

	@Test
	public void simpleStreamCutShortOrAlteredIsRejected()
	{
		SimpleStream whole = new SimpleStream();
		assertTrue(gift().serialize(whole));
		byte[] bytes = Arrays.copyOf(whole.getBufferPtr(), whole.getBufferSize());

		SimpleStream stream = new SimpleStream();
		stream.setBuffer(bytes, true);
		assertTrue(new GiftInfo().deSerialize(stream));

		// Every prefix from 0 bytes up to one byte short of the whole, and a one-bit change at
		// every position, must make deSerialize fail. As SimpleStream is written, each such stream
		// either ends in a read past the end, whose exception is caught, or fails the header
		// comparison or the CRC32 check over the bytes read.
		for (int i = 0; i < bytes.length; ++i)
		{
			stream.setBuffer(Arrays.copyOf(bytes, i), true);
			assertFalse("cut at " + i, new GiftInfo().deSerialize(stream));

			byte[] altered = bytes.clone();
			altered[i] ^= 0x01;
			stream.setBuffer(altered, true);
			assertFalse("altered at " + i, new GiftInfo().deSerialize(stream));
		}
	}

	@Test
	public void giftGoodsAndItemEachWriteTheirOwnCode()
	{
		HashSet<Short> codes = new HashSet<Short>();
		for (Serializable info : new Serializable[] { gift(), new GoodsInfo(), new ItemInfo() })
		{
			SimpleStream stream = new SimpleStream();
			assertTrue(info.serialize(stream));
			// The first two bytes are the code that SimpleStreamSerializable writes first, so
			// three distinct values in the set mean the three types differ.
			codes.add((short) ObjInt.extractValueFromBuffer(stream.getBufferPtr(), 0, 2));
		}
		assertEquals(3, codes.size());
	}

	@Test
	public void receivedStreamLongerThanItsBytesIsReportedAsError() throws Exception
	{
		// 16-byte hello frames whose stream says 100 bytes; whose 12-byte stream says 64 raw bytes;
		// whose stream (4 bytes) is shorter than its 12-byte head; then a frame beyond the buffer
		int[][] frames = { { 0, 16, 0, 1, 0x18, 0, 0, 100 }, { 0, 16, 0, 1, 0x18, 0, 0, 12, 0, 0, 0, 64 },
				{ 0, 16, 0, 1, 0x18, 0, 0, 4 }, { 0x21, 0, 0, 1 } };
		// Registered so the reader can recognise the hello frames, which leaves the size checks as
		// the point of failure.
		PacketFactory.getInstance().registerPacket(HelloPacket.class.getName());
		try (ServerSocket server = new ServerSocket(0))
		{
			for (int[] head : frames)
			{
				// Each frame is zero-padded to 20 bytes and sent over a fresh client connection,
				// so one frame's error cannot affect the next.
				byte[] frame = new byte[20];
				for (int i = 0; i < head.length; ++i)
					frame[i] = (byte) head[i];
				ArrayBlockingQueue<Integer> errors = new ArrayBlockingQueue<Integer>(1);
				IOSocket client = new IOSocket(new Socket("localhost", server.getLocalPort()));
				client.addSocketListener(new SocketListener() {
					public int onRecvPacket(SmartPacket packet) { return 0; }
					public void onError(int errCode) { errors.add(errCode); }
				});
				try (Socket peer = server.accept(); OutputStream out = peer.getOutputStream())
				{
					out.write(frame);
					// poll waits up to two seconds for the error that the socket reports on its
					// own thread.
					assertEquals(Integer.valueOf(ErrorCode.ERR_PACKET_SIZE), errors.poll(2, TimeUnit.SECONDS));
				}
				client.close();
			}
		}
	}
}
