/*
 * Mutable body of an answer request: the id of the question being answered and its
 * AnswerDescription, each with a getter and a setter.
 */
package net.sytavex.qa.bean;

/**
 * Body of the answer request.
 */
public class AnswerRequest {

	private int questionid;

	private AnswerDescription description;

	public int getQuestionid() {
		return questionid;
	}

	public void setQuestionid(int questionid) {
		this.questionid = questionid;
	}

	public AnswerDescription getDescription() {
		return description;
	}

	public void setDescription(AnswerDescription description) {
		this.description = description;
	}
}
