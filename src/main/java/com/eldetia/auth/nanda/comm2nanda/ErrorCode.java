/*
 * Package-private integer result codes: zero means success, and each failure code is a consecutive
 * value from 110150001 upward, named for a network, packet, argument or state problem.
 */
package com.eldetia.auth.nanda.comm2nanda;

/**
 * Error codes for network operations.
 */
public class ErrorCode {
	final static int	ERR_SUCCESS			 		=	0;
	final static int	ERR_NETWORK_TIMEOUT  		= 	110150001;
	final static int	ERR_NETWORK_IO				= 	110150002;
	final static int	ERR_NETWORK_STREAM			= 	110150003;
	final static int	ERR_NETWORK_CONNECT			= 	110150004;
	final static int	ERR_WRONG_PACKET_CODE		= 	110150005;
	final static int	ERR_NO_IMPLEMENTATION		=   110150006;
	final static int	ERR_NOT_INITIALIZED			=   110150007;
	final static int	ERR_INVALID_ARGUMENT		=   110150008;
	final static int	ERR_NOT_CONNECTED_STATE		=   110150009;
}
