/*
 * Holds one question entry: counts, identifiers, subject, description, user name and avatar, flag
 * strings, times and a score, each with a plain getter and setter.
 */
package net.sytavex.qa.bean;

public class QAStuListItem {

	/**
	 * answernum, questionid, userid and score are primitive ints, so any that is never set reads
	 * as 0 rather than null.
	 */
	private int answernum;

	/**
	 * Times are kept as strings; this class does no parsing or format check.
	 */
	private String resolvedtime;

	private String subject;

	private int questionid;

	private String description;

	private int userid;

	private String username;

	/**
	 * The three flags are strings, not booleans, and are stored exactly as given; this class
	 * interprets none of them.
	 */
	private String resolvedflag;

	private String answerflag;

	private String questionflag;

	private String updatetime;

	private String useravatar;

	/**
	 * An unset score reads as 0, which cannot be told apart from a score explicitly set to 0.
	 */
	private int score;

	public int getAnswernum() {
		return answernum;
	}

	public void setAnswernum(int answernum) {
		this.answernum = answernum;
	}

	public String getResolvedtime() {
		return resolvedtime;
	}

	public void setResolvedtime(String resolvedtime) {
		this.resolvedtime = resolvedtime;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getQuestionid() {
		return questionid;
	}

	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


	public String getResolvedflag() {
		return resolvedflag;
	}

	public void setResolvedflag(String resolvedflag) {
		this.resolvedflag = resolvedflag;
	}

	public String getAnswerflag() {
		return answerflag;
	}

	public void setAnswerflag(String answerflag) {
		this.answerflag = answerflag;
	}

	public String getQuestionflag() {
		return questionflag;
	}

	public void setQuestionflag(String questionflag) {
		this.questionflag = questionflag;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
