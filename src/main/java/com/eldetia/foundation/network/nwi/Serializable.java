package com.eldetia.foundation.network.nwi;

/**
 * \ingroup foundation00
 * \brief 직렬화가 가능하도록 만들어주는 인터페이스 클래스.
 */
public interface Serializable {
    
	public boolean serialize( SimpleStream ss );
	public boolean deSerialize( SimpleStream ss );

}
