/*
 * Formats log messages with the calling class, line and method, and hands them with a numeric
 * level to NativeInterface. getLogger lazily creates one shared instance. On that first creation
 * it runs initializedLog, which creates output directories and copies the bundled test.properties
 * into the app cache, rewriting its log file path unless isDeviceTC is set. Any constructor call
 * replaces the shared instance. setLogLevel pushes the level to the native side as well as keeping
 * it locally.
 */
package com.zalderel.swig;

import android.util.Log;

import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class RTCLogger{
	   static final String SEPARATOR = ":";
	   /**
	    * swigCMemOwn and swigCPtr store the values given to the protected constructor; the public
	    * constructor leaves them false and 0.
	    */
	   protected boolean swigCMemOwn;
	   private long swigCPtr;
	   private static RTCLogger rtcLogger_ ;
	   private int logLevel_;
	   /**
	    * Levels rise in steps of 10000 from 0. LOG_TRACE and LOG_ALL share 0, and LOG_NO_LOG is
	    * -1, below every other level.
	    */
	   public static final int LOG_TRACE = 0;
	   public static final int LOG_ALL = 0;
	   public static final int LOG_DEBUG = 10000;
	   public static final int LOG_INFO = 20000;
	   public static final int LOG_WARN = 30000;
	   public static final int LOG_ERROR = 40000;
	   public static final int LOG_FATAL = 50000;
	   public static final int LOG_OFF = 60000;
	   public static final int LOG_NO_LOG = -1;

	   public RTCLogger(){
		   // logLevel_ is not assigned here, so it starts at the int default 0, the same value as
		   // LOG_TRACE.
		   rtcLogger_ = this;
	   }

	   protected RTCLogger(long cPtr, boolean cMemoryOwn) {
	    this.swigCMemOwn = cMemoryOwn;
	    this.swigCPtr = cPtr;
	    rtcLogger_ = this;
	    this.logLevel_  = 0; //initialized with LOG_TRACE

	   }

	   /**
	    * Only the call that finds no instance runs initializedLog. If a constructor made an
	    * instance earlier, the config copy is skipped.
	    */
	   public static RTCLogger getLogger() {
		    if (rtcLogger_== null ) {
		    	rtcLogger_ = new RTCLogger();
		    	initializedLog();
		    	
		    }
		    return rtcLogger_;
		  }


	   public void setLogLevel(int level) {
		    this.logLevel_ = level;
		    NativeInterface.getObject().setLogLevel(this.logLevel_);
		  }

	   public int getLogLevel() {
	    return this.logLevel_;
	  }

	   public void debug(String message)
			{
		   StringBuffer logMessage = new StringBuffer();
		   String tags = Thread.currentThread().getStackTrace()[3].getClassName();
		   String classname = tags.substring(tags.lastIndexOf(".")+1);
		   logMessage.append(classname).append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getLineNumber())
					.append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getMethodName())
					.append(SEPARATOR).append(message);
			NativeInterface.addLog(LOG_DEBUG,logMessage.toString());

			}

	   public void info(String message)
			{
		   StringBuffer logMessage = new StringBuffer();
		   String tags = Thread.currentThread().getStackTrace()[3].getClassName();
		   String classname = tags.substring(tags.lastIndexOf(".") + 1);
		   logMessage.append(classname).append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getLineNumber())
					.append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getMethodName())
					.append(SEPARATOR).append(message);
		   NativeInterface.addLog(LOG_INFO,logMessage.toString());
			}

	   public void warn(String message)
			{
		   StringBuffer logMessage = new StringBuffer();
		   String tags = Thread.currentThread().getStackTrace()[3].getClassName();
		   String classname = tags.substring(tags.lastIndexOf(".")+1);
		   logMessage.append(classname).append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getLineNumber())
					.append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getMethodName())
					.append(SEPARATOR).append(message);
		   NativeInterface.addLog(LOG_WARN,logMessage.toString());
			}

	   public void error(String message)
			{
		   StringBuffer logMessage = new StringBuffer();
		   String tags = Thread.currentThread().getStackTrace()[3].getClassName();
		   String classname = tags.substring(tags.lastIndexOf(".")+1);
		   logMessage.append(classname).append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getLineNumber())
					.append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getMethodName())
					.append(SEPARATOR).append(message);
		   NativeInterface.addLog(LOG_ERROR,logMessage.toString());
			}

	   public void fatal(String message)
			{
		   StringBuffer logMessage = new StringBuffer();
		   String tags = Thread.currentThread().getStackTrace()[3].getClassName();
		   String classname = tags.substring(tags.lastIndexOf(".")+1);
		   logMessage.append(classname).append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getLineNumber())
					.append(SEPARATOR).append(Thread.currentThread().getStackTrace()[3].getMethodName())
					.append(SEPARATOR).append(message);
		   NativeInterface.addLog(LOG_FATAL,logMessage.toString());
			}

	   //*************** Public Function used to set configuration file path ******************

	   public static void initializedLog()
			{

				// The copy goes to test.properties in the cache directory and is overwritten on
				// each call.
				File f = new File(ZaldeRelContextProvider.getContext().getCacheDir()+"/test.properties");
				Log.i("BiRTC","Path :: "+ZaldeRel.ZALDEREL_EXTERNAL_PATH);

				InputStream in;
				FileOutputStream out;

				try
				{
					File f1 = new File(ZaldeRel.ZALDEREL_EXTERNAL_PATH);
					// mkdir creates only the last path element, and its false result is ignored,
					// so a missing parent leaves the directory uncreated without any error.
					f1.mkdir();
					File f2 = new File(ZaldeRel.ZALDEREL_TONES);
					f2.mkdir();
					File f3 = new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH);
					f3.mkdir();

					in = ZaldeRelContextProvider.getContext().getAssets().open("test.properties");
					out = new FileOutputStream(f);

					if (!ZaldeRel.isDeviceTC)
					{
						BufferedReader rbuf = new BufferedReader(
						new InputStreamReader(in,"UTF-8"));
						BufferedWriter wbuf = new BufferedWriter(
						new OutputStreamWriter(out));
					    String line = null;
					    	while((line = rbuf.readLine())!=null){
					    		// Any line containing R.File, wherever it appears, is replaced
					    		// whole with the appender path under FMS_ROOT.
					    		if(line.contains("R.File"))
					    		{
					    			line = "log4cplus.appender.R.File="+ZaldeRel.FMS_ROOT+"/bizrtclog.log";
					    		}
					    		wbuf.write(line);
					    		wbuf.newLine();
					    	}
					    // Closing the BufferedWriter flushes it and also closes out; without this
					    // the rewritten lines could stay buffered.
					    wbuf.close();
					}
					else
					{
						// This branch copies the asset bytes unchanged, in one read sized by
						// available().
						int size = in.available();
						byte[] buffer = new byte[size];
						in.read(buffer);
						out.write(buffer);
					}
					in.close();
					out.close();
				}
				catch(Exception ex)
				{
					// Failures are printed and swallowed, and the path below is logged even when
					// the copy did not happen.
					ex.printStackTrace();
				}
			   Log.i("ZaldeRel","Log File Path :: "+f.getPath());
			}

	   /**
	    * Returns true for every level; neither nParamLevel nor logLevel_ is consulted.
	    */
	   public boolean isLogEnableFor(int nParamLevel)
	    {
	        boolean bQueueEntry;

	        bQueueEntry = true;

	        return bQueueEntry;

	    }
	   }
