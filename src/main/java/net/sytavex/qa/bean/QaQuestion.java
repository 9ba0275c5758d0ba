/*
 * Read-only question data: the asker's name, class and avatar, creation time, text, attached
 * VImage list and a resolved flag kept as a string; the class has no setters.
 */
package net.sytavex.qa.bean;

import com.bilibili.basicbean.file.VImage;

import java.util.List;

/**
 * The question shown at the top of the detail screen.
 */
public class QaQuestion {

	private String username;

	private String classname;

	private String useravatar;

	private String createtime;

	private String description;

	private List<VImage> images;

	private String resolvedflag;

	public String getUsername() {
		return username;
	}

	public String getClassname() {
		return classname;
	}

	public String getUseravatar() {
		return useravatar;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getDescription() {
		return description;
	}

	public List<VImage> getImages() {
		return images;
	}

	public String getResolvedflag() {
		return resolvedflag;
	}
}
