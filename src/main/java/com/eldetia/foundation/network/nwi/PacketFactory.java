package com.eldetia.foundation.network.nwi;

import java.util.HashMap;

/**
 * \ingroup foundaiton00
 * \brief 패킷을 생성하는 팩토리 클래스이다.
 */
 public class PacketFactory {

    ///< 스마트 패킷객체들
    private HashMap<Short, String> m_smartPackets;
    private static Object m_syncRoot = new Object();
    private static volatile PacketFactory m_instance = null;

    
    public static PacketFactory getInstance()    {
        if(m_instance == null) 	{
            synchronized (m_syncRoot) {
                if (m_instance == null)
                    m_instance = new PacketFactory();
            }
        }
        return m_instance;
    }
 	
	public PacketFactory()
    {
        m_smartPackets = new HashMap<Short, String>();
	}

    /// 패킷을 등록한다.
    /// \param packetClassName 패킷 클래스 명.
    /// \return 0 이면 성공, 아니면 오류 코드.
    public int registerPacket(String packetClassName)
    {
    	Class c;
    	FactoryPacket inst;	
    	
        try {
            c = Class.forName(packetClassName);
            
        } catch (java.lang.ClassNotFoundException e) {
        	return ErrorCode.ERR_CLASS_NOT_FOUND;
		}
        
        // 팩토리객체 생성
        try {
            inst = (FactoryPacket)c.newInstance();
        } catch( Exception e ) {
        	return ErrorCode.ERR_CLASS_NOT_CREATED;

        }
        // 패킷을 리스트에 등록한다.
        synchronized (m_smartPackets) {
            m_smartPackets.put(inst.getFactoryKey(), packetClassName);
        }

        return ErrorCode.ERR_SUCCESS;
    }
    
    /// 인자에 따라서 내부 객체리스트에서 일치하는 패킷 출력한다.
    /// \param code 컨트롤 코드
    /// \return 스마트 객체 반환
    public FactoryPacket createPacket(Short code)
    {
    	FactoryPacket ret;
    	String className;
    	Class<?> cl;
    	
        ret = null;
        className = null;
        
        synchronized (m_smartPackets) {
        	className = m_smartPackets.get( code );
		}
        if (className != null) {
          	try {
				cl = Class.forName( className );
				ret = (FactoryPacket)cl.newInstance();
				
				
			} catch (Exception e) {
			}
        	
        }
        return (ret);
    }
  }
