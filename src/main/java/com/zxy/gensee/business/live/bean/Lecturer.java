/*
 * Holds a lecturer's id, name, description and head portrait as strings.
 */
package com.zxy.gensee.business.live.bean;

public class Lecturer {

	private String id;
	private String name;
	private String description;
	private String headPortrait;
}
