/*
 * Pairs a section index with a row index inside that section.
 */
package com.evvevan.ClassUp;

public class IndexPath {
	int section;
	int row;
	
	public IndexPath(int section, int row) {
		this.section = section;
		this.row = row;
	}
}
