package com.evvevan.ClassUp;

/**
 * One row of the bookmark table (classUpDbAdapter type 4): local_id is the row's _id.
 */
public class Bookmark {

    String local_id, title, url, object_id;

    Bookmark(String lId, String t, String u, String oId) {
        local_id = lId;
        title = t;
        url = u;
        object_id = oId;
    }
}
