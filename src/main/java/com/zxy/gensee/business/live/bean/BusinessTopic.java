/*
 * Links a topic id and name to a business id and type, with a creation time.
 */
package com.zxy.gensee.business.live.bean;

public class BusinessTopic {

	private String id;
	private String businessId;
	private int businessType;
	private String topicId;
	private String topicName;
	private long createTime;
}
