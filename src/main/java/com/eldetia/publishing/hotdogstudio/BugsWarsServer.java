/*
 * Provides one shared Communicator whose game code is fixed to this class's constant when it is
 * built.
 */
package com.eldetia.publishing.hotdogstudio;

public class BugsWarsServer extends Communicator { 
	
	private static final int GAME_CODE	= 100020001;
	
	
	// 싱글톤 처리
	private static volatile BugsWarsServer m_instance = null;
	private static Object m_sync = new Object();
	
	private BugsWarsServer() {
		
		// 게임구분 코드 설정
		setGameCode(GAME_CODE);
	}
	
	public static BugsWarsServer getInstance() {
		
		// The second null check inside the lock stops two threads from each creating an instance.
		if ( m_instance == null ) {
			
			synchronized (m_sync) {
			
				if ( m_instance == null ) {
					
					m_instance = new BugsWarsServer();
				}
			}
		}
		
		return m_instance;
	}
}
