/*
 * Plain holder for a university's server id, name, country code and student count.
 */
package com.evvevan.ClassUp;

public class University {
	int server_id;
	String uniName, countryCode;
	int student_count;

	/** 생성자 **/
	University(int server_id, String uniName, String countryCode,
			int student_count) {
		this.server_id = server_id;
		this.uniName = uniName;
		this.countryCode = countryCode;
		this.student_count = student_count;
	}
}
