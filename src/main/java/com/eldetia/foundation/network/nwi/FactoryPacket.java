package com.eldetia.foundation.network.nwi;

/**
 * Class Name   : FactoryPacket
 * Description  : Packet that provides its factory key.
 *
 */
interface FactoryPacket
{
	Short getFactoryKey();
}
