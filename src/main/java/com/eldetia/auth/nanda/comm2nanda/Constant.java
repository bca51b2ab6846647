/*
 * Package-private integer limits for password and user ID lengths and a few other field sizes.
 */
package com.eldetia.auth.nanda.comm2nanda;

class Constant {
	
	final static int 	PWD_MAX 			= 15;
	final static int 	PWD_MIN		  		= 6;
	final static int 	USER_ID_MIN			= 4;
	final static int 	USER_ID_MAX			= 50;	
	final static int 	GIFT_MEMO			= 100;
	final static int 	MARKET_PID			= 15;
}
