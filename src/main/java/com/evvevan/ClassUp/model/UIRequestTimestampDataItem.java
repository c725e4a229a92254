package com.evvevan.ClassUp.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of timestamp_data in the users/info answer: a subject board and the timestamp of its
 * latest notice (ClassUpActivity reads the same keys from get_default_v2).
 */
public class UIRequestTimestampDataItem {
  @SerializedName("timestamp")
  private String timestamp = null;

  @SerializedName("subject_id")
  private String subjectId = null;

  public String getTimestamp() {
    return timestamp;
  }

  public String getSubjectId() {
    return subjectId;
  }
}
