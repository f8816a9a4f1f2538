/*
 * Opens the raw audio asset for a DTMF code from the context's assets, using "s" for 10 and "p"
 * for 11, returning null on failure.
 */
package com.quaverex.media;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class VToneGenerator {
	
	static InputStream getSteamForDTMF(int dtmf,Context ctx){		
		InputStream  stream = null;
		
		String dt = dtmf+"";
		if(dtmf == 10){
			dt = "s";
		}else if (dtmf == 11){
			dt = "p";
		}
		
		try {
			stream = ctx.getAssets().open(dt+".raw");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return stream;
	}

}
