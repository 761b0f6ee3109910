/*
 * Holds a room's detail, filled by Gson from the detail request's reply in GenseeBusinessImpl,
 * then stored there and passed to the page, the live controller and the VOD controller. Only
 * status and playTerminal drive routing there: status 2 on terminal 0 plays in the page, status 2
 * on terminal 1 opens the app screen, and status below 2 allows mobile publishing. Fields absent
 * from the reply keep Java defaults, 0 for numbers and null for strings, objects and lists, so a
 * missing status reads as 0.
 */
package com.zxy.gensee.business.live.bean;

import java.util.ArrayList;

public class GenseeDetailBean {

	private String organizerToken;
	/**
	 * Read with status to choose a launch path: 0 plays in the page through the live controller, 1
	 * opens the app viewer screen, and at status 2 any other value starts no path.
	 */
	private int playTerminal;
	private int isObtain;
	private int isRecord;
	private String attendeeJoinUrl;
	private String attendeeShortJoinUrl;
	private String attendeeToken;
	/**
	 * Score and member-count values are typed as String, so callers must parse them before doing
	 * arithmetic.
	 */
	private String avgScore;
	private String clientAttendeeToken;
	private String cover;
	/**
	 * Kept as a raw long; the unit comes from the reply and is not converted here.
	 */
	private long endTime;
	private String genseeDesc;
	private String id;
	private String lecturerDesc;
	private String panelistJoinUrl;
	private String panelistToken;
	private String planNumber;
	private String relatedGensee;
	private String scoreMemberCount;
	private long startTime;
	/**
	 * Status 2 routes chat and questions to the live controller and enables the playback paths;
	 * below 2 with mobile publishing opens the publisher; any other value sends chat to the VOD
	 * controller and drops questions.
	 */
	private int status;
	private String subject;
	private String totalScore;
	private String type;
	private String webCastId;
	/**
	 * Nested objects and lists are null, not empty, when the reply leaves them out.
	 */
	private CourseScore courseScore;
	private ArrayList<Business> businesses;
	private ArrayList<BusinessTopic> businessTopics;
	private ArrayList<Lecturer> lecturers;
	private String coverPath;
	private String courseHour;
	private String credit;
	/**
	 * Also a raw long with no unit conversion.
	 */
	private long estimateDuration;

	private int liveType;
	private String url;

	/**
	 * Accessors below only read and write fields, with no checks or copies.
	 */
	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOrganizerToken() {
		return organizerToken;
	}

	public void setOrganizerToken(String organizerToken) {
		this.organizerToken = organizerToken;
	}

	public int getPlayTerminal() {
		return playTerminal;
	}

	public void setPlayTerminal(int playTerminal) {
		this.playTerminal = playTerminal;
	}

	public int getIsObtain() {
		return isObtain;
	}

	public void setIsObtain(int isObtain) {
		this.isObtain = isObtain;
	}

	public int getIsRecord() {
		return isRecord;
	}

	public void setIsRecord(int isRecord) {
		this.isRecord = isRecord;
	}

	public String getAttendeeJoinUrl() {
		return attendeeJoinUrl;
	}

	public void setAttendeeJoinUrl(String attendeeJoinUrl) {
		this.attendeeJoinUrl = attendeeJoinUrl;
	}

	public String getAttendeeShortJoinUrl() {
		return attendeeShortJoinUrl;
	}

	public void setAttendeeShortJoinUrl(String attendeeShortJoinUrl) {
		this.attendeeShortJoinUrl = attendeeShortJoinUrl;
	}

	public String getAttendeeToken() {
		return attendeeToken;
	}

	public void setAttendeeToken(String attendeeToken) {
		this.attendeeToken = attendeeToken;
	}

	public String getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getClientAttendeeToken() {
		return clientAttendeeToken;
	}

	public void setClientAttendeeToken(String clientAttendeeToken) {
		this.clientAttendeeToken = clientAttendeeToken;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getGenseeDesc() {
		return genseeDesc;
	}

	public void setGenseeDesc(String genseeDesc) {
		this.genseeDesc = genseeDesc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLecturerDesc() {
		return lecturerDesc;
	}

	public void setLecturerDesc(String lecturerDesc) {
		this.lecturerDesc = lecturerDesc;
	}

	public String getPanelistJoinUrl() {
		return panelistJoinUrl;
	}

	public void setPanelistJoinUrl(String panelistJoinUrl) {
		this.panelistJoinUrl = panelistJoinUrl;
	}

	public String getPanelistToken() {
		return panelistToken;
	}

	public void setPanelistToken(String panelistToken) {
		this.panelistToken = panelistToken;
	}

	public String getPlanNumber() {
		return planNumber;
	}

	public void setPlanNumber(String planNumber) {
		this.planNumber = planNumber;
	}

	public String getRelatedGensee() {
		return relatedGensee;
	}

	public void setRelatedGensee(String relatedGensee) {
		this.relatedGensee = relatedGensee;
	}

	public String getScoreMemberCount() {
		return scoreMemberCount;
	}

	public void setScoreMemberCount(String scoreMemberCount) {
		this.scoreMemberCount = scoreMemberCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * A reply without status gives 0, which counts as below 2 and so lets a mobile publisher reach
	 * the publishing path.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWebCastId() {
		return webCastId;
	}

	public void setWebCastId(String webCastId) {
		this.webCastId = webCastId;
	}

	public CourseScore getCourseScore() {
		return courseScore;
	}

	public void setCourseScore(CourseScore courseScore) {
		this.courseScore = courseScore;
	}

	/**
	 * Returns the stored list itself, so a caller's changes alter this bean; may be null.
	 */
	public ArrayList<Business> getBusinesses() {
		return businesses;
	}

	public void setBusinesses(ArrayList<Business> businesses) {
		this.businesses = businesses;
	}

	public ArrayList<BusinessTopic> getBusinessTopics() {
		return businessTopics;
	}

	public void setBusinessTopics(ArrayList<BusinessTopic> businessTopics) {
		this.businessTopics = businessTopics;
	}

	public ArrayList<Lecturer> getLecturers() {
		return lecturers;
	}

	public void setLecturers(ArrayList<Lecturer> lecturers) {
		this.lecturers = lecturers;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getCourseHour() {
		return courseHour;
	}

	public void setCourseHour(String courseHour) {
		this.courseHour = courseHour;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public long getEstimateDuration() {
		return estimateDuration;
	}

	public void setEstimateDuration(long estimateDuration) {
		this.estimateDuration = estimateDuration;
	}
}
