/*
 * Holds a business entry's id, type, name and sequence as private fields only.
 */
package com.zxy.gensee.business.live.bean;

public class Business {

	private String businessId;
	private int businessType;
	private String businessName;
	private int sequence;
}
