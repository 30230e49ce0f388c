/*
 * Loads a properties resource from the classpath once, when constructed, and answers string
 * lookups from it. A load failure is printed and leaves the property set empty.
 */
package com.ixroza.cloudplatform.IBMBPMAdapter.IBMBPMTool;

import java.io.InputStream;
import java.util.Properties;

public class Configration {
	private Properties properties=new Properties();
	private InputStream iStream;
	private String value;
	
	public Configration(){
		
	}
	
	public Configration(String filePath){
		this();
		try{
			iStream=Configration.class.getResourceAsStream(filePath);
			properties.load(iStream);
			iStream.close();
		}catch (Exception e) {
			System.out.println("Read file failed! Please check the filepath.");
			e.printStackTrace();
		}
	}
	
	/**
	 * A key that is absent returns whatever an earlier successful lookup stored in the value
	 * field, or null if there was none.
	 */
	public String getValue(String key){
		if(properties.containsKey(key)){
			value=properties.getProperty(key);
		}
		return value;
	}
}
