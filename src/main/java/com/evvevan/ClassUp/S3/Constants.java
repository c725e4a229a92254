package com.evvevan.ClassUp.S3;

/**
 * Holds the required information for Cognito and the S3 bucket.
 */
public class Constants {

  // AWS Cognito Identity Pool ID.
  public static final String COGNITO_POOL_ID = "us-west-2:YOUR-COGNITO-POOL-ID";

  // Region of AWS Cognito and the S3 bucket.
  public static final String COGNITO_POOL_REGION = "us-west-2";
  /**
   * Kept apart from COGNITO_POOL_REGION, though both hold the same value here.
   */
  public static final String BUCKET_REGION = "us-west-2";

  public static final String BUCKET_NAME = "classup";
}
