/*
 * Pairs one question with its list of answers; the answer field is a List even though its name is
 * singular.
 */
package net.sytavex.qa.bean;

import java.util.List;

public class QaDetailBean {
	private QaQuestion question;

	private List<QaAnswer> answer;

	public QaQuestion getQuestion() {
		return question;
	}

	public void setQuestion(QaQuestion question) {
		this.question = question;
	}

	public List<QaAnswer> getAnswer() {
		return answer;
	}

	public void setAnswer(List<QaAnswer> answer) {
		this.answer = answer;
	}
}
