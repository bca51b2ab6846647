/*
 * Provides a single shared Communicator, created lazily, that is set to this class's own game code
 * before it is used.
 */
package com.eldetia.publishing.hotdogstudio;

public class DarkShrineServer extends Communicator {
	
	private static final int GAME_CODE	= 100020002;
	
	
	// 싱글톤 처리
	private static volatile DarkShrineServer m_instance = null;
	private static Object m_sync = new Object();
	
	private DarkShrineServer() {
		
		// 게임구분 코드 설정
		setGameCode(GAME_CODE);
	}
	
	public static DarkShrineServer getInstance() {
		
		if ( m_instance == null ) {
			
			// Threads that pass the first null check together queue on this lock, and only the
			// first one creates the instance.
			synchronized (m_sync) {
			
				if ( m_instance == null ) {
					
					m_instance = new DarkShrineServer();
				}
			}
		}
		
		return m_instance;
	}
}
