/*
 * Carries a pushed message body with two status values, a string isAlive and a boolean backgroud;
 * fields are public and unchecked, and backgroud defaults to false.
 */
package com.iflytek.smartcity.event;

public class PushEvent  {
	public String msgBody;
	public String isAlive;
	public boolean backgroud;

	public String getIsAlive() {
		return isAlive;
	}
	public void setIsAlive(String isAlive) {
		this.isAlive = isAlive;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public boolean isBackgroud() {
		return backgroud;
	}

	public void setBackgroud(boolean backgroud) {
		this.backgroud = backgroud;
	}
}
