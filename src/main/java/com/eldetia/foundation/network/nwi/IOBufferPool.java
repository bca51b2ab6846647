package com.eldetia.foundation.network.nwi;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class Name   : IOBufferPool
 * Description  : IO buffer pool.
 *
 */
class IOBufferPool
{
	private static final int SLOT_SIZE = 1;
	
	// 할당 자료 카운트
	private static AtomicInteger m_indexAlloc = new AtomicInteger();
	// 해지 자료 카운트
	private static AtomicInteger m_indexFree = new AtomicInteger();
	// 버퍼 pool 슬롯
	private static IOSlot[] m_slots = new IOSlot[SLOT_SIZE];

	static
	{
		for ( int i = 0; i < SLOT_SIZE; ++i )
			m_slots[i] = new IOSlot();
	}

	static IOBuffer alloc()
	{
		m_indexAlloc.incrementAndGet();
		
		return m_slots[0].getIOBuffer();
	}
	
	static void free( IOBuffer buf )
	{
		if ( null != buf )
		{
			m_indexFree.incrementAndGet();

			m_slots[0].goBackIOBuffer( buf );
		}
	}
	
	/** 모든 자료를 소거한다
	 * 
	 */
	static void freeAll()
	{
		for ( int i = 0; i < SLOT_SIZE; ++i )
			m_slots[i].clearSlot();
	}
}
