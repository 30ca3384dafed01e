/*
 * Holds one list item's five strings with getters only, and can travel in an Intent as a
 * Parcelable. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.brinomex.videomaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video or picture of a list: id, name, url, thumb and description.
 */
public class VideoModel implements Parcelable {
 private String id;
 private String name;
 private String url;
 private String thumb;
 private String description;

 /**
  * The platform uses it to rebuild items from a Parcel, for example the lists that the tests put
  * in with putParcelableArrayListExtra.
  */
 public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
  @Override
  public VideoModel createFromParcel(Parcel in) {
   return new VideoModel(in);
  }

  @Override
  public VideoModel[] newArray(int size) {
   return new VideoModel[size];
  }
 };

 public VideoModel(String id, String name, String url, String thumb, String description) {
  this.id = id;
  this.name = name;
  this.url = url;
  this.thumb = thumb;
  this.description = description;
 }

 /**
  * Reads id, name, url, thumb and description in the order writeToParcel wrote them. Swapping a
  * pair would silently put each value into the other's field.
  */
 protected VideoModel(Parcel in) {
  id = in.readString();
  name = in.readString();
  url = in.readString();
  thumb = in.readString();
  description = in.readString();
 }

 public String getId() {
  return id;
 }

 public String getName() {
  return name;
 }

 public String getUrl() {
  return url;
 }

 public String getThumb() {
  return thumb;
 }

 @Override
 public int describeContents() {
  return 0;
 }

 @Override
 public void writeToParcel(Parcel dest, int flags) {
  dest.writeString(id);
  dest.writeString(name);
  dest.writeString(url);
  dest.writeString(thumb);
  dest.writeString(description);
 }
}
