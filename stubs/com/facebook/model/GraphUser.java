/* Stand-in for the Facebook SDK's user profile (a sign-in service this machine cannot have). */
package com.facebook.model;

import java.util.Map;

public interface GraphUser {
	String getId();

	String getUsername();

	String getName();

	String getBirthday();

	Map<String, Object> asMap();

	Object getProperty(String name);
}
