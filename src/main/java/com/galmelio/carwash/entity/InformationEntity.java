/*
 * Plain Serializable bean for one information item, made up of two image links, a title, an image
 * description, a user id, a message id, a publish date and a link, with a getter and a setter per
 * field and no other logic. Being Serializable, it can travel through a Bundle or Intent extra as
 * one object.
 */
package com.galmelio.carwash.entity;

import java.io.Serializable;

public class InformationEntity implements Serializable {

	private String img_big;
	private String title;
	private String img_desc;
	private int uid;
	private String message_id;
	private String img_small;
	/**
	 * The publish date is kept as the string it was given and is never parsed here.
	 */
	private String pub_date;
	private String url;

	public String getImg_big() {
		return img_big;
	}

	public void setImg_big(String img_big) {
		this.img_big = img_big;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_desc() {
		return img_desc;
	}

	public void setImg_desc(String img_desc) {
		this.img_desc = img_desc;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getImg_small() {
		return img_small;
	}

	public void setImg_small(String img_small) {
		this.img_small = img_small;
	}

	public String getPub_date() {
		return pub_date;
	}

	public void setPub_date(String pub_date) {
		this.pub_date = pub_date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
