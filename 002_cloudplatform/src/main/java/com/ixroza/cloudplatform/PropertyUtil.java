/*
 * Loads a named ResourceBundle once at construction and returns its string values by key.
 */
package com.ixroza.cloudplatform;

import java.util.ResourceBundle;

public class PropertyUtil {
	private ResourceBundle localResource;

	public PropertyUtil(String fileName) {

		localResource = ResourceBundle.getBundle(fileName);

	}

	public String getValue(String key) {
		return localResource.getString(key);
	}

}
