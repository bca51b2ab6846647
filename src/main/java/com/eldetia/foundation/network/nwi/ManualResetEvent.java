package com.eldetia.foundation.network.nwi;

public class ManualResetEvent
{
	// 이벤트 발생 여부 가리키기
	private boolean m_isSignaled;

	public ManualResetEvent()
	{
		m_isSignaled = false;
	}

	/** reset waitOne
	 * 
	 */
	public synchronized void reset()
	{
		m_isSignaled = false;
	}

	/**
	 * set waitOne
	 */
	public synchronized void set()
	{
		m_isSignaled = true;

		notifyAll();
	}
	
	public synchronized boolean waitOne( int timeout )
	{
		try
		{
			if ( !m_isSignaled )
				wait( timeout );
		}
		catch ( InterruptedException e )
		{
			// 다른 대기자의 신호는 그대로 두고, 인터럽트 상태를 되살린다
			Thread.currentThread().interrupt();
		}

		return m_isSignaled;
	}
}
