/*
 * Plain holder of three public string fields with matching getters and setters; nothing in it
 * checks, copies or derives values, so each field may stay null.
 */
package com.iflytek.smartcity.event;

public class OtherEvent  {
	public String opttitle;
	public String optpath;
	public String opturl;
	
	public String getOpturl() {
		return opturl;
	}
	public void setOpturl(String opturl) {
		this.opturl = opturl;
	}
	public String getOpttitle() {
		return opttitle;
	}
	public void setOpttitle(String opttitle) {
		this.opttitle = opttitle;
	}
	public String getOptpath() {
		return optpath;
	}
	public void setOptpath(String optpath) {
		this.optpath = optpath;
	}
}
