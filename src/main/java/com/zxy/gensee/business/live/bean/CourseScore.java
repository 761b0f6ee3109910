/*
 * Carries one business item's rating record: ids, type, creation time and two score values.
 */
package com.zxy.gensee.business.live.bean;

public class CourseScore {

	private String businessId;
	private int businessType;
	private String id;
	private long createTime;
	private int score; //课程评分
	private int avgScore; //平均分
}
