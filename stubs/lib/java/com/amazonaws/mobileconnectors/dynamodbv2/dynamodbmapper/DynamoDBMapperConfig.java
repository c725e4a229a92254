/*
 * Stand-in for the AWS DynamoDB object mapper (aws-android-sdk-ddb-mapper). That module is not
 * served by Maven Central here, so this file gives only what the app uses, written from its
 * uses; the work is done by the served low-level client (aws-android-sdk-ddb).
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

/** How {@link DynamoDBMapper#save(Object)} writes an object. */
public class DynamoDBMapperConfig {

    public enum SaveBehavior {
        /** Update the item: set the non-null properties, remove the null ones. */
        UPDATE,
        /** Update the item: set the non-null properties, leave the others as they are. */
        UPDATE_SKIP_NULL_ATTRIBUTES,
        /** Replace the whole item. */
        CLOBBER,
        /** Like UPDATE_SKIP_NULL_ATTRIBUTES, but add set properties to the stored sets. */
        APPEND_SET
    }

    final SaveBehavior saveBehavior;

    public DynamoDBMapperConfig(SaveBehavior saveBehavior) {
        this.saveBehavior = saveBehavior == null ? SaveBehavior.UPDATE : saveBehavior;
    }
}
