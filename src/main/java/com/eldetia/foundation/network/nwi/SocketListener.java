package com.eldetia.foundation.network.nwi;

/**
 * \ingroup foundation00
 * \brief Socket 관련 이벤트 발생시 이를 통지받을 객체 인터페이스.
 */
public interface SocketListener {
	
	/// 패킷을 수신했을 경우 발생하는 이벤트.
	/// \param packet 수신받은 패킷
    /// \return 0 no error
	public int onRecvPacket( SmartPacket packet);
	
	/// 에러가 발생했을 경우 발생하는 이벤트.
	/// \param errCode 에러코드
	public void onError( int errCode );
}
