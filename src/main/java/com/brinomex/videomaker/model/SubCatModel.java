/*
 * Holds one subcategory's name, icon string and video string, and implements Parcelable so an
 * instance can be written to a Parcel and rebuilt from it. The write order and the read order must
 * stay in step.
 */
package com.brinomex.videomaker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubCatModel implements Parcelable {
 private String subcat;
 private String subCatIcon;
 private String sub_video;

 public String getSubcat() {
  return subcat;
 }

 public String getSubCatIcon() {
  return subCatIcon;
 }

 public String getSub_video() {
  return sub_video;
 }

 public static Creator<SubCatModel> getCREATOR() {
  return CREATOR;
 }

 /**
  * Rebuilds instances through the Parcel constructor. newArray returns an empty typed array of the
  * requested size.
  */
 public static final Creator<SubCatModel> CREATOR = new Creator<SubCatModel>() {
  @Override
  public SubCatModel createFromParcel(Parcel in) {

   return new SubCatModel(in);
  }

  @Override
  public SubCatModel[] newArray(int size) {
   return new SubCatModel[size];
  }
 };

 public SubCatModel(String subcat, String subCatIcon, String sub_video) {
  this.subcat = subcat;
  this.subCatIcon = subCatIcon;
  this.sub_video = sub_video;
 }

 /**
  * Reads the three strings in the order writeToParcel writes them. If one order changes without
  * the other, values land in the wrong fields.
  */
 protected SubCatModel(Parcel in) {
  subcat = in.readString();
  subCatIcon = in.readString();
  sub_video = in.readString();
 }

 @Override
 public int describeContents() {
  // Nothing special such as a file descriptor is written, so the flags are zero.
  return 0;
 }

 @Override
 public void writeToParcel(Parcel dest, int flags) {
  dest.writeString(subcat);
  dest.writeString(subCatIcon);
  dest.writeString(sub_video);
 }
}
