/*
 * Four version numbers that the hello packet sends when connecting.
 */
package com.eldetia.auth.nanda.comm2nanda;

class Version
{
	static final short VER1 = 0x0001;
	static final short VER2 = 0x0000;
	static final short VER3 = 1108;
	static final short VER4 = 1002;
}
