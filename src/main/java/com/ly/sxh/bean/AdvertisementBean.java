/*
 * A carousel image entry with getters and setters, passed between Android components as a
 * Parcelable. writeToParcel writes seven string fields, and the Parcel constructor reads them back
 * in the same order. The two lists must stay aligned when fields are added or moved.
 */
package com.ly.sxh.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 轮播图片
 */
public class AdvertisementBean implements Parcelable{
	private String pic;
	private String website;
	private String title;

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	private String introduce;
	private String insert_time;
	private String pic_thumb;
	private String target_class;
	private String target_id;

	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	public String getPic_thumb() {
		return pic_thumb;
	}

	public void setPic_thumb(String pic_thumb) {
		this.pic_thumb = pic_thumb;
	}

	public String getTarget_class() {
		return target_class;
	}

	public void setTarget_class(String target_class) {
		this.target_class = target_class;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Zero because nothing special, such as a file descriptor, is written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pic);
		dest.writeString(website);
		dest.writeString(title);
		dest.writeString(insert_time);
		dest.writeString(pic_thumb);
		dest.writeString(target_class);
		dest.writeString(target_id);
	}

	/**
	 * Required by the Parcelable contract; createFromParcel hands the parcel to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<AdvertisementBean> CREATOR = new Parcelable.Creator<AdvertisementBean>() {
		public AdvertisementBean createFromParcel(Parcel in) {

			return new AdvertisementBean(in);
		}

		// Returns an array of the size asked for.
		public AdvertisementBean[] newArray(int size) {

			return new AdvertisementBean[size];
		}
	};

	/**
	 * Lets callers build an empty entry and fill it through the setters.
	 */
	public AdvertisementBean() {
	}

	/**
	 * Reads in exactly the order writeToParcel wrote. Swapping two reads here would, for example,
	 * put the title into website.
	 */
	public AdvertisementBean(Parcel in) {
		pic = in.readString();
		website = in.readString();
		title = in.readString();
		insert_time = in.readString();
		pic_thumb = in.readString();
		target_class = in.readString();
		target_id = in.readString();
	}
}
