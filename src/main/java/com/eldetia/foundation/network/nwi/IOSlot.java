/*
 * Keeps a stack of released IOBuffers for reuse, popping one when present and otherwise creating a
 * new one, with every stack access synchronized.
 */
package com.eldetia.foundation.network.nwi;

import java.util.Stack;

/**
 * Class Name   : IOSlot
 * Description  : IO slot.
 *
 */
class IOSlot
{
	private Stack<IOBuffer> m_stackIOBuffer;
	
	public IOSlot()
	{
		m_stackIOBuffer = new Stack<IOBuffer>();
	}
	
	// IO buffer 획득
	IOBuffer getIOBuffer()
	{
		IOBuffer buf = null;

		synchronized ( m_stackIOBuffer )
		{
			if ( m_stackIOBuffer.size() > 0 )
			{
				buf = m_stackIOBuffer.pop();
				// A pooled buffer's count reached zero when it was released, so addRef brings it
				// back to one, matching a freshly constructed IOBuffer.
				buf.addRef();
			}
		}

		if ( null == buf )
			buf = new IOBuffer();
		
		return buf;
	}
	
	// IO buffer 반환
	void goBackIOBuffer( IOBuffer ioBuffer )
	{
		if ( null != ioBuffer )
		{
			synchronized ( m_stackIOBuffer )
			{
				m_stackIOBuffer.push( ioBuffer );
			}
		}
	}
	
	// slot 리셋
	void clearSlot()
	{
		synchronized ( m_stackIOBuffer )
		{
			m_stackIOBuffer.clear();
		}
	}
}
