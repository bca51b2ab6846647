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

		notify();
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
			m_isSignaled = false;
		}

		return m_isSignaled;
	}
}
