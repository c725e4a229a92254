/*
 * Plain holder for a tag's name, count and timestamp, each set once by the constructor.
 */
package com.evvevan.ClassUp;

public class Tag {
    String name;
    int count;
    String timestamp;

    public Tag(String name, int count, String timestamp){
        this.name = name;
        this.count = count;
        this.timestamp = timestamp;
    }
}
