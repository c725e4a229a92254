package com.evvevan.ClassUp;

/**
 * Holds a name, count and timestamp, all set by the constructor.
 */
public class Search {
	
	String name;
	int count;
	String timestamp;

	public Search(String name , int count, String timestamp){
		this.count = count;
		this.name = name;
		this.timestamp = timestamp;
		
	}
}
