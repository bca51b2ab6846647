/*
 * Base type holding a bit-flag field that subclasses use to track set values.
 */
package com.eldetia.auth.nanda.comm2nanda;

class ObjectInfo
{
	protected  int m_dataFlag = 0;
}
