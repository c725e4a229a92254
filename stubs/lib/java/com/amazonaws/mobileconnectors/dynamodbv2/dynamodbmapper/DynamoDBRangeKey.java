/*
 * Stand-in for the AWS DynamoDB object mapper (aws-android-sdk-ddb-mapper). That module is not
 * served by Maven Central here, so this file gives only what the app uses, written from its
 * uses; the work is done by the served low-level client (aws-android-sdk-ddb).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The sort key property, put on its getter; attributeName defaults to the property name. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DynamoDBRangeKey {
    String attributeName() default "";
}
