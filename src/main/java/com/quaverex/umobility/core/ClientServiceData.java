package com.quaverex.umobility.core;

/**
 * Builds a fixed 76-byte payload. Byte 0 is the version, byte 1 is zero, bytes 2-3 hold the state,
 * 4-35 the DM number, 36-43 the PIN and 44-75 the transfer number. Longer strings are cut off and
 * shorter ones are zero-padded.
 */
class ClientServiceData {

		// Content Size (in bytes)
		final int CONTENT_SIZE = 76;	// 4 + 32 + 8 + 32

		byte ucVersion = 1;
		int  iState = 201;
		String sDMNum = "";
		String sUserPIN = "";
		String sTransferNum = "";
		
		private byte[] content = null;

		ClientServiceData()
		{
		}
		
		byte[] getContent()
		{
			return getContent(iState, sDMNum, sUserPIN, sTransferNum);
		}
		
		byte[] getContent(int iState, String sDMNum, String sUserPIN, String sTransferNum){
			
			// The buffer is reused, so each call overwrites the array returned by the previous
			// call.
			if ((content == null) || (content.length != CONTENT_SIZE)) {
				content = new byte[CONTENT_SIZE];
			}
			byte[] val 			= SQMManager.intToByteArray(iState);
			// The platform default charset is used, so a multi-byte character counts as several
			// bytes toward each field limit.
			byte[] dmNum		= sDMNum.getBytes();
			byte[] pin			= sUserPIN.getBytes();
			byte[] tranNum 		= sTransferNum.getBytes();
			int 	count;
			
			// Zeroing clears leftovers from an earlier call, for when a string is now shorter.
			for(count=0; count<content.length; count++){
				content[count] = 0;
			}
						
			// val[3] then val[2] become the two state bytes. The other two bytes of the int are
			// dropped.
			val[0] = val[3];
			val[1] = val[2];
			
			// Put 1st field (Ver:1 byte)
			content[0] = ucVersion;
			// Put 2nd field (State: 2 bytes)
			for(count=0; count<2; count++){
				content[count+2]  = val[count];
			}
			// Put 3rd field (DMNum 32 bytes)
			for(count=0; count<32; count++){
				if(count < dmNum.length)
					content[count+4]  = dmNum[count];
			}
			// Put 4th field (PIN: 8 bytes)
			for(count=0; count<8; count++){
				if(count < pin.length)
					content[count+36] = pin[count];
			}
			// Put 5th field (Transfer number: 32 bytes)
			for(count=0; count<32; count++){
				if(count < tranNum.length)
					content[count+44] = tranNum[count];
			}
				
			return content;
		}
	}
