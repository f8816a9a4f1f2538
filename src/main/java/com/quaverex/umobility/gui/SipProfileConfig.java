package com.quaverex.umobility.gui;

import android.content.Context;

import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.LogWriter;
import com.quaverex.umobility.util.ProfileMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * This class provide all the functionality to read and write into
 * uMobilityN.cfg file
 */
public class SipProfileConfig {

		//uMobilityN profile config file
		private String configFilePath; 
		
		//Represent content of the uMobilityN.cfg
		private Properties properties;
		
		//Represent profile number
		private String currentProfile,activeProfile;
		
		//flag represent weather application needs to restart or not
		public boolean isRestartRequired = false;
		
		//Flag represent weather in memory has data which is not written into file
		//OR not
		public boolean isNeedToSave = false;
		
		public boolean IsNeedToSave(){
			return isNeedToSave;
		}
		public boolean IsRestartRequired(){
			return isRestartRequired;
		}
		
		public SipProfileConfig(String profileNumber){
			currentProfile = profileNumber;
			configFilePath = uMobility.uMOBILITY_LOCATION+ "uMobility"+ currentProfile + ".cfg";
			properties = new Properties();
			isRestartRequired = false;
			isNeedToSave = false;
			activeProfile=String.valueOf(uMobilityContextProvider.getContext().getSharedPreferences("uMobility", Context.MODE_PRIVATE).getInt("ActiveProfile", 1));
			readFromFile();
		}

		/**
		 * Reads content from uMobilityN.cfg assigned with current profile N,
		 * save this content in Property object
		 */
		private void readFromFile() {
			try {
				File f = new File(configFilePath);
					if(!f.exists()){
						f.createNewFile();
					}
				FileInputStream in = new FileInputStream(f);
				if(in != null){
					properties.load(in);
				    in.close();
				}
			} catch (Exception e) {
				LogWriter.err(e);
			}	
		}
		
		/**
		 * Write content from Property object to uMobilityN.cfg file
		 */
		private void writeIntoFile(){
			try{
				File f = new File(configFilePath);
				if(!f.exists()){
					f.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(configFilePath);
				if(out != null && properties != null){
					properties.store(out,"TestTool Configuration File");
					out.close();
				}
			}catch(Exception e){
				LogWriter.err(e);
			}	
		}
		
		/**
		 * get current value for the given key (key is "Mapping" in ProfileMap.java)
		 * if value is not available then will get default value for this key and returns
		 * @param key
		 * @return
		 */
		public String getValue(String key){
			String retStr =null;
			retStr = properties.getProperty(key);
			if(retStr == null)
			{		
				//if key not available in profile, get default value 
				// From ProfileMap data structure.
				retStr = ProfileMap.getDefaultValue(key);	
				//put default key with value in Property object for future configurations.
				properties.put(key,retStr);
				
			}
			return retStr;
		}
		
		
		/**
		 * Set value into Properties object which internally store key value pair, 
		 * first get current value for given key, store this value as old value 
		 * and check with newly set value if both are different then set value otherwise 
		 * do not set.
		 * In case differet value got set then compare the currently active profile with 
		 * current profile if both are different then dont set restart call ... and move on....
		 * @param key
		 * @param value
		 */
		public void setValue(String key,String value){

			String oldVal = getValue(key);
			if(!oldVal.equals(value)){
				properties.put(key,value);
				if( ProfileMap.getConfig(key).restartRequired &&
						currentProfile.equals(activeProfile)){
					isRestartRequired = true;
				}
				isNeedToSave = true;
			}
		}
		
		/**
		 * this function call write into file function
		 */
		public void save(){
			writeIntoFile();
			isNeedToSave = false;
		}
		
}
