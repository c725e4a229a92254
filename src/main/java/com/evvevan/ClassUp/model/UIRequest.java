/*
 * Holds a request body that Gson maps to and from JSON, with each field bound to the key named in
 * its SerializedName annotation. The four string fields start as null and the timestamp list
 * starts empty. The getters and setters read and replace fields directly, so the list getter
 * returns the stored list itself and callers may add items to it.
 */
package com.evvevan.ClassUp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UIRequest {
  @SerializedName("Android")
  private String android = null;

  @SerializedName("university_id")
  private String universityId = null;

  @SerializedName("isUseOwnProfile")
  private String isUseOwnProfile = null;

  @SerializedName("fb_profile_id")
  private String fbProfileId = null;

  /**
   * Starts as an empty list, so getTimestampData returns non-null unless setTimestampData is given
   * null.
   */
  @SerializedName("timestamp_data")
  private List<UIRequestTimestampDataItem> timestampData = new ArrayList<>();

  public String getAndroid() {
    return android;
  }

  public void setAndroid(String android) {
    this.android = android;
  }

  public String getUniversityId() {
    return universityId;
  }

  public void setUniversityId(String universityId) {
    this.universityId = universityId;
  }

  public String getIsUseOwnProfile() {
    return isUseOwnProfile;
  }

  public void setIsUseOwnProfile(String isUseOwnProfile) {
    this.isUseOwnProfile = isUseOwnProfile;
  }

  public String getFbProfileId() {
    return fbProfileId;
  }

  public void setFbProfileId(String fbProfileId) {
    this.fbProfileId = fbProfileId;
  }

  public List<UIRequestTimestampDataItem> getTimestampData() {
    return timestampData;
  }

  public void setTimestampData(List<UIRequestTimestampDataItem> timestampData) {
    this.timestampData = timestampData;
  }


}
