/*
 * Enumerates the DynamoDB operations: table status checks, note inserts, listings, deletions and
 * updates.
 */
package com.evvevan.ClassUp.dynamoDB;

public enum DynamoDBManagerType {
    GET_TABLE_STATUS,
    CREATE_TABLE,
    INSERT_NOTE,
    LIST_NOTES,
    CLEAN_UP,
    DELETE_NOTE,
    DELETE_NOTELIST,
    INSERT_NOTELIST,
    UPDATE_SUBJECT,
    UPDATE_NOTELIST
}
