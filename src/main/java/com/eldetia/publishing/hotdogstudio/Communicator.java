package com.eldetia.publishing.hotdogstudio;

import com.eldetia.auth.nanda.comm2nanda.NandaListener;
import com.eldetia.auth.nanda.comm2nanda.NandaProxyServer;
import com.eldetia.auth.nanda.comm2nanda.UserInfo;

import java.util.ArrayList;

/**
 * 퍼블리셔별 각 게임별 프락시서버와 실제 통신할 부분
 */
abstract class Communicator {
	
	// 프락시 서버
	private NandaProxyServer m_server;
	
	// 게임 구분 코드
	private int m_gameCode;
	
	// 생존 유지 쓰레드
	private KeepAliveThread m_thread;

	
	// 생성자
	public Communicator() {
		
		// 프록지 서버
		m_server = new NandaProxyServer();
		
		m_gameCode = 0;
		m_thread = null;
	}
	
	
	/**
	 * 게임 구분코드 설정
	 * @param gameCode
	 */
	protected void setGameCode(int gameCode) {
		
		m_gameCode = gameCode;
	}
	
	
	/**
	 * 생존유지 쓰레드 시작
	 */
	public void startKeepAlive() {
		
		m_thread = new KeepAliveThread(300);
		m_thread.start();
	}
	
	
	/**
	 * 초기화
	 * @param serverIp
	 * @param serverPort
	 * @param methodTimeout
	 * @return
	 */
	public int initialize(String serverIp, int serverPort, int methodTimeout) {
		return m_server.initialize(serverIp, serverPort, methodTimeout, m_gameCode);
	}
	
	
	/**
	 * 해제
	 */
	public void uninitialize() {
		
		if ( m_thread != null ) {
			
			m_thread.exit();
		}
		
		m_server.uninitialize();
	}
	
	
	/**
	 * 리스너 등록
	 * @param listener
	 */
	public void setNandaListener(NandaListener listener) {
		m_server.setNandaListener(listener);
	}
	
	
	
	// 회원 관리
	
	
	/**
	 * 회원 ID 체크(ID 존재 유무 확인)
	 * @param userInfo
	 * @return
	 */
	public int checkUserID(UserInfo userInfo) {
		return m_server.checkUserID(userInfo);
	}
	
	
	/**
	 * 회원 생성(회원 ID 신규 생성)
	 * @param userInfo
	 * @return
	 */
	public int createUser(UserInfo userInfo) {
		return m_server.createUser(userInfo);
	}
	
	
	/**
	 * 회원 로그인
	 * @param userInfo
	 * @return
	 */
	public int login(UserInfo userInfo) {
		return m_server.login(userInfo);
	}
	
	
	/**
	 * 로그아웃
	 * @return
	 */
	public int logout() {
		return m_server.logout();
	}
	
	
	
	// 선물 관리
	
	
	/**
	 * 선물 수신(지급)
	 * @param arrGiftSN
	 * @return
	 */
	public int acceptGift(ArrayList<Integer> arrGiftSN) {
		return m_server.acceptGift(arrGiftSN);
	}
	
	/**
	 * 선물 보내기
	 * @param friendID
	 * @param goodsCode
	 * @param memo
	 * @return
	 */
	public int giveGift(String friendID, short goodsCode, String memo) {
		return m_server.giveGift(friendID, goodsCode, memo);
	}
	
	
	
	// 결제
	
	
	/**
	 * 상품 구입(결제)
	 * @param goodsCode
	 * @return
	 */
	public int purchaseGoods(short goodsCode) {
		return m_server.purchaseGoods(goodsCode);
	}
	
	
	// 생존유지 쓰레드
	
	class KeepAliveThread extends Thread {
		
		private volatile boolean m_threadStop = false;
		
		// KeeyAlive 전송 대기 시간(sec)
		private int m_intervalKeepAlive = 0;
		
		// 생성자
		public KeepAliveThread(int interval) {
			
			m_intervalKeepAlive = interval;
		}
		
		@Override
		public void run() {
			
			int currentCnt = 0;
			
			while ( !m_threadStop ) {
				
				if ( currentCnt == 0 ) {
					
					m_server.keepAlive();
				}
				
				try {
					sleep(1000);
				}
				catch (Exception e) {
				}
				
				if ( currentCnt >= m_intervalKeepAlive ) currentCnt = 0;
				else					 currentCnt++;
			}
		}
		
		public void exit() {
			m_threadStop = true;
		}
	}
}
