/*
 * Holds one class entry of a timetable and turns its start and end times into the pixel position
 * and size of its button on the timetable grid. Constructors either fill five day/time/room slots
 * or a single day with start and end times. setBtnInfo reads the layout settings of a TimeTable
 * and the screen metrics, then stores the button's y offset, length and x offset in btn_Y, btnSize
 * and btn_X. It can also write default period lengths back into that TimeTable. The object crosses
 * Android component boundaries as a Parcelable, and lists of it are ordered by start time through
 * compareTo.
 */
package com.evvevan.ClassUp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

/**
 * compareTo casts its argument to Subject, so sorting a collection that mixes in other types
 * throws ClassCastException.
 */
public class Subject implements Parcelable, Comparable<Object>{
	
	//table용
	public String unique_id;
	String table_id;
	public String classProf;
	public String classRoom;
	String server_timestamp;
	String update_timestamp;
	String device_timestamp;
	

	//subject용
	public int subjectYear;
	public int semester;
	public int color;
	public int emoticon_id;
	public String subjectDay;
	public int is_noti;
	public int created;
	public String subStartTime;
	public String subEndTime;
	public String subjectName;
	int status;
	String uuid;
	
	/**
	 * The five slot groups (day, start, end, room) are set by the long constructor and by the
	 * parcel; the other constructors leave them null, and setBtnInfo does not read them.
	 */
	String firstDay;
	String secondDay;
	String thirdDay;
	String fourthDay;
	String fifthDay;
	
	String firstStartTime;
	String secondStartTime;
	String thirdStartTime;
	String fourthStartTime;
	String fifthStartTime;
	
	String firstEndTime;
	String secondEndTime;
	String thirdEndTime;
	String fourthEndTime;
	String fifthEndTime;
	
	String firstRoom;
	String secondRoom;
	String thirdRoom;
	String fourthRoom;
	String fifthRoom;
	//개별 수업의 위치, 크기 정보들 저장용
	public int btnSize;
	public int btn_X;
	public int btn_Y;

	/**
	 * Fills the five slot groups and the table metadata but not subjectDay, subStartTime,
	 * subEndTime or classRoom, so compareTo on such an object meets a null start time unless
	 * setBtnInfo sets it first.
	 */
	Subject(String uid, String stimestamp, String utimestamp,String dtimestamp,
			String scName, 
			String firstd,String firsts,String firste,String firstr,
			String secondd,String seconds,String seconde,String secondr,
			String thirdd,String thirds,String thirde,String thirdr,
			String fourthd,String fourths,String fourthe,String fourthr,
			String fifthd,String fifths,String fifthe,String fifthr,
			String classProf,int subjectYear,int semester
			,int color,String table_id,int e_id,int cr,int is_noti, int status, String uuid){
		unique_id = uid;
		server_timestamp = stimestamp;
		update_timestamp = utimestamp;
		device_timestamp = dtimestamp;
		subjectName = scName;
		firstDay = firstd;
		firstStartTime =firsts;
		firstEndTime =  firste;
		firstRoom = firstr;
		secondDay = secondd;
		secondStartTime =seconds;
		secondEndTime =  seconde;
		secondRoom = secondr;
		thirdDay = thirdd;
		thirdStartTime =thirds;
		thirdEndTime =  thirde;
		thirdRoom = thirdr;
		fourthDay = fourthd;
		fourthStartTime =fourths;
		fourthEndTime =  fourthe;
		fourthRoom = fourthr;
		fifthDay = fifthd;
		fifthStartTime =fifths;
		fifthEndTime =  fifthe;
		fifthRoom = fifthr;
		
		this.classProf = classProf;
		this.subjectYear = subjectYear;
		this.semester = semester;
		this.color = color;
		this.table_id = table_id;
		this.emoticon_id = e_id;
		this.created = cr;
		this.is_noti = is_noti;
		this.status = status;
		this.uuid = uuid;
		
	}
	/**
	 * Stores the start time as given, without checkTime, so an empty or colon-less value reaches
	 * compareTo unchanged.
	 */
	Subject(String s_name,String s_stime,String s_room){
		subjectName = s_name;
		subStartTime = s_stime;
		classRoom = s_room;
	}
	
	
	/**
	 * Start and end pass through checkTime, so an empty value becomes 06:00 or 23:00 before
	 * setBtnInfo splits it on the colon.
	 */
	Subject(String uid, int year, int sem, String s_name,String day,String start,String end,String s_room,String s_prof,int s_color,int emoticon 
			,int created,int noti, String uuid){
		unique_id = uid;
		subjectYear = year;
		semester = sem;
		subjectName = s_name;
		classProf = s_prof;
		subjectDay = day;
		classRoom = s_room;
		color = s_color;
		subStartTime = checkTime(start,0);
		subEndTime = checkTime(end,1);
		emoticon_id = emoticon;
		this.created = created;
		this.is_noti = noti;
		this.uuid = uuid;
	}
	/**
	 * Same as the constructor above but without a notification flag or uuid, which stay 0 and
	 * null.
	 */
	Subject(String uid, int year, int sem, String s_name,String day,String start,String end,String s_room,String s_prof,int s_color,int emoticon,int created ){
		unique_id = uid;
		subjectYear = year;
		semester = sem;
		subjectName = s_name;
		classProf = s_prof;
		subjectDay = day;
		classRoom = s_room;
		color = s_color;
		subStartTime = checkTime(start,0);
		subEndTime = checkTime(end,1);
		emoticon_id = emoticon;
		this.created = created;
		
	}
	// 비어 있거나 잘못된 시간 값을 기본 시간으로 바꿔주는 함수 (case_num 0: 시작, 1: 종료)
	public String checkTime(String time, int case_num){
		// A null time falls through every branch and is returned as null.
		String retTime = time;
		if (time != null){
			String[] temp = time.split(":");
			// Both "" and ":30" split to an empty first element, so both get the default; for
			// example an empty end time becomes "23:00".
			if ("".equals(temp[0])){
				if(case_num == 0)
					retTime = "06:00";
				else
					retTime = "23:00";
			}
			else if (!time.contains(":")){
				// A value with no colon, such as "930", also gets the default.
				if(case_num == 0)
					retTime = "06:00";
				else
					retTime = "23:00";
			}
			else {
				// A non-digit hour such as "ab:10" makes parseInt throw NumberFormatException, and
				// hours above 23 are returned unchanged; only a negative hour, e.g. "-1:00", is
				// replaced.
				int i_hour = Integer.parseInt(temp[0]);
				if (i_hour < 0){
					if(case_num == 0)
						retTime = "00:00";
					else
						retTime = "01:00";
				}
			}
		}
		return retTime;
	}
	
	public int compareTo(Object subject) {	
		// Compares the strings character by character, so this matches clock order only when times
		// share a zero-padded HH:mm form ("09:00" before "10:00"). A null start time on either
		// side throws NullPointerException.
		return this.subStartTime.compareTo(((Subject)subject).subStartTime);
	}
	/**
	 * The Parcelable creator builds instances through this constructor, which reads fields in
	 * writeToParcel order.
	 */
	Subject(Parcel in){
		readFromParcel(in); 
	}
	
	//subject의 위치, 크기 계산 함수
	public void setBtnInfo(String startTime, String endTime, String dateName, TimeTable mainTable, DisplayMetrics dm, float dp, int notiHeight ){
		//요일 정보가 없으면 계산하지 않음
		if (dateName == null || dateName.length() == 0)
			return;
		
		//해당 subject 버튼의 좌표와 사이즈를 저장할 변수들
		int Top = 0;
		// Top becomes the button's y offset and Bottom its pixel length, later saved as btnSize.
		// Left is never changed, so the x offset comes only from the day column.
		int Bottom = 0;
		int Left = 0;
		int allD_Left=0;
		int allD_Top=0;
		//default height 입니다. 테이블의 행 높이.
		float height = 48*dp;
		
		
		
		//startTime, endTime parsing
		String[] starts = startTime.split(":");
		// Both times must contain a colon with digits on each side; otherwise the indexing or
		// parseInt throws before any field is changed.
		String all_dayS = starts[0];
		String firstS = starts[1];
		String[] ends = endTime.split(":");
		String all_dayE = ends[0];
		String firstE = ends[1];
	
		int all_dayS_int = Integer.parseInt(all_dayS);
		int all_dayE_int = Integer.parseInt(all_dayE);
		int firstS_int = Integer.parseInt(firstS);
		int firstE_int = Integer.parseInt(firstE);
		
		// Both counts are inclusive; for example startHour 9 and endHour 18 give 10 hour rows.
		int nHours = mainTable.endHour - mainTable.startHour+1;
		int nDays = mainTable.endDay - mainTable.startDay+1;
		
		//시, 분별로 pixel계산하기 위한 기준
       	int deltaHours = nHours;
    	// For hourly tables setS is the start row and diff the hour span, which also counts the
    	// one-pixel separator lines crossed inside the button.
    	int setS = all_dayS_int - mainTable.startHour; 
    	int diff = all_dayE_int - all_dayS_int;
    	
    	//해당 라인 수 계산
    	int line1 = all_dayS_int - mainTable.startHour;
    	
    	
    	// Period tables replace line1 and diff with counts of lesson+pause blocks. A zero total is
    	// replaced by 50 and 10 on the shared TimeTable itself. Example: table 9:00, class 10:30
    	// to 12:00 gives line1 = 90/60 = 1 and diff = 90/60 = 1.
    	if (mainTable.table_type == 1){
    		if (mainTable.lesson_period + mainTable.pause_period == 0){
        		mainTable.lesson_period = 50;
        		mainTable.pause_period = 10;
        		
        	}
    		line1 = ((all_dayS_int - mainTable.startHour)*60+firstS_int -mainTable.startMinute)/(mainTable.lesson_period+mainTable.pause_period);
    		diff = ((all_dayE_int - all_dayS_int)*60+(firstE_int - firstS_int))/(mainTable.lesson_period+mainTable.pause_period);	
    	}
    	
    	//setS는 전체 라인 (line)에서의 인덱스
		//구현부터 달라서 시간표 종류별로 다 따로 구현합니다.
		//화면에 다 들어오는(one screen) ver 계산
		
		int deltaH = (int)(dp*24);
    	// Non-scrolling tables stretch rows to fill the screen, after reserving 140dp and the
    	// notification height; scrolling tables keep the 48dp row height.
    	if (mainTable.isScroll == 0 ){
    		//자동 height 조절
    		if(mainTable.table_type == 0){
    			// The division is integer arithmetic. Example: heightPixels 1920, dp 3, notiHeight
    			// 75, 10 rows gives (1920-420-75-1)/10 = 142.
    			if (mainTable.isLine == 0){
    				height = 					//가능한 맥스 높이
            		(dm.heightPixels -(int)(140*dp) -notiHeight-1)
                						/deltaHours;//나눌 시간
    			}
    			else{
    				// With lines on, one pixel is reserved for each of the deltaHours-1 separators
    				// between rows.
    				height = 
    	            		(dm.heightPixels -(int)(140*dp) -notiHeight-1-(deltaHours-1))
    	                						/deltaHours;
    			}
    			
    		}
    		//시간 지정 ver 알고리즘	
    		else{
    			//기본이랑 알고리즘 조금 다름  
        		if(mainTable.isLine == 0){
        			// Period tables divide by total_period, and each meal band that is on takes a
        			// further 24dp.
        			height = (
                			(dm.heightPixels -(int)(140*dp) -notiHeight-1)
                									/(mainTable.total_period));
        			if (mainTable.isLunch == 1|| mainTable.isDinner==1 ){
            			height = (
                    			(dm.heightPixels -(int)(140*dp) -notiHeight-1-deltaH)
                    									/(mainTable.total_period));
            			
            	   		if (mainTable.isLunch == 1&& mainTable.isDinner==1 ){
                			height = (
                        			(dm.heightPixels -(int)(140*dp) -notiHeight-1-2*deltaH)
                        									/(mainTable.total_period));
            				
            			}
            			
            		}
        		}	
        		else{
        			// With lines on, each meal band is 25dp, presumably for the separators around
        			// it, and the row height is truncated to whole pixels.
        			deltaH =(int)( 25*dp);	
            		height = (int)(
            			(dm.heightPixels -(int)(140*dp) -notiHeight-1
            									-(mainTable.total_period-1))
            									/(mainTable.total_period));
        						if (mainTable.isLunch == 1|| mainTable.isDinner==1 ){
            					height = (int)(
            							(dm.heightPixels -(int)(140*dp) -notiHeight-1
            									-(mainTable.total_period-1)-deltaH)
            									/(mainTable.total_period));
            					if (mainTable.isLunch == 1 && mainTable.isDinner==1 ){
            					height = (int)(
            							(dm.heightPixels -(int)(140*dp) -notiHeight-1
            									-(mainTable.total_period-1)-2*deltaH)
            									/(mainTable.total_period));
            						}
            					}
        			
        		}
        		
        		
    		}
    		
    	}
    	
    	//나누는 정도
    	double divider = 60;
    	//기본 height를 1분으로 나눌 height
    	if(mainTable.table_type == 1){
    		// One row of a period table spans one_period minutes instead of 60.
    		divider = mainTable.one_period;
    	}
    	
		// Pixels per minute. For example 142/60 ≈ 2.367.
		float s_h_pixel =  (float) (height /divider);
    	
		//1시간 ver
		if (mainTable.table_type == 0){
			//자동 여부에 따른 조절
			if (mainTable.isLine == 0){
				// The button's length is whole hours times the row height plus the minute
				// difference. For example 10:30 to 12:00 at 142 px per row gives 284 - 30×2.367 =
				// 213.
				Bottom=(int)(
				(all_dayE_int-all_dayS_int)*height
				+(firstE_int-firstS_int)*s_h_pixel);
			}
			else {
			//line 추가
				Bottom =(int)(
						(all_dayE_int-all_dayS_int)*height
						+(firstE_int-firstS_int)*s_h_pixel)
							+ (diff);
			}
			//자동 여부에 따른 조절
			if (mainTable.isLine == 0){
				// With startHour 9 and startMinute 0, a 10:30 class gets Top = 142×1 + 30×2.367 =
				// 213; with lines on, line1 adds one pixel per row above.
				Top = 	(int)(
						(int)height*setS + 
							(firstS_int-mainTable.startMinute)*s_h_pixel);
			}
			else{
			Top = 	(int)(
				(int)height*setS + 
					(firstS_int-mainTable.startMinute)*s_h_pixel+ line1);	
			}
		}
		
	// 하루 수업 입니다.
		else{
			//자동 여부에 따른 조절
			if (mainTable.isLine == 0){
				// The hour span in minutes is split into whole periods, each one row height, plus
				// leftover minutes at the per-minute rate.
				Bottom=(int)(
				(int)((all_dayE_int-all_dayS_int)*60/divider)*height
				+(int)((all_dayE_int-all_dayS_int)*60%divider)*s_h_pixel
				+(firstE_int-firstS_int)*s_h_pixel);
			}
	
			else 
			//line포함 버전
			{
				// Example with one_period 50: a two-hour span is 120 minutes, giving i_temp3 = 2
				// rows and i_temp2 = 20 leftover minutes.
				int i_temp1 = (all_dayE_int-all_dayS_int)*60;
				int i_temp2 = (int)(i_temp1%divider);
				int i_temp3 = (int)(i_temp1/divider);
				Bottom=(int) (	i_temp3  * height	+ i_temp2 *s_h_pixel	+ (firstE_int-firstS_int)*s_h_pixel )+ (diff);
				
			}
				//자동 여부에 따른 조절
			if (mainTable.isLine == 0){
				// Top uses the same period/remainder split, measured from the table's start hour
				// and minute.
				Top = 	(int)(
					(int)height*((int)((all_dayS_int-mainTable.startHour)*60/divider)) + 
					(int)((all_dayS_int-mainTable.startHour)*60%divider)*s_h_pixel + 
						(firstS_int-mainTable.startMinute)*s_h_pixel);
			}
			else{
				Top = (int) (( (	(int)height*((int)((all_dayS_int-mainTable.startHour)*60/divider)) + 
						(int)((all_dayS_int-mainTable.startHour)*60%divider)*s_h_pixel + 
							(firstS_int-mainTable.startMinute)*s_h_pixel)+ line1));
			}
			
			
			//수업의 시작 위치가 급식시간보다 더 늦을 경우와 아닌 경우로 나눔
			
			if (mainTable.isLunch == 1){
				// The y offset of everything after lunch: lunch_after rows plus one meal band.
				int lunch_temp = mainTable.lunch_after *(int)height + deltaH;  // 점밥 삽입
				// Minutes after midnight when lunch ends. Example: 9:00 start, lunch_after 4 with
				// 60-minute periods, lunch_period 60 gives 540+240+60 = 840, i.e. 14:00.
				int lunch_afterend = (int)(mainTable.startHour*60+mainTable.lunch_after*divider
						+mainTable.startMinute+mainTable.lunch_period);
				int lunch_afterendH=lunch_afterend/60;
				int lunch_afterendM=lunch_afterend%60;
				// line1 is reset here even with lines off; it only reaches Top when isLine is 1.
				line1 = mainTable.lunch_after;
				if (mainTable.isLine == 1){
					line1 = mainTable.lunch_after + 
							((all_dayS_int - lunch_afterendH)*60+firstS_int -lunch_afterendM)
							/(mainTable.lesson_period+mainTable.pause_period);
					// Only a class starting at or after lunch end is moved, measured from lunch
					// end plus lunch_temp. With the example above, a 14:30 class gets 30×s_h_pixel
					// + 4 rows + one band.
					if ((lunch_afterendH*60+lunch_afterendM) <= (all_dayS_int*60+firstS_int)){
						Top = (int) ((int)height*
								((int)((all_dayS_int-lunch_afterendH)*60/divider)) + 
								((all_dayS_int-lunch_afterendH)*60%(int)divider)*s_h_pixel + 
									(firstS_int-lunch_afterendM)*s_h_pixel
									+ line1) + lunch_temp;
									}
						
				}
				else{
					if ((lunch_afterendH*60+lunch_afterendM) <= (all_dayS_int*60+firstS_int)){
				Top = (int) ((int)height*
						((int)((all_dayS_int-lunch_afterendH)*60/divider)) + 
						((all_dayS_int-lunch_afterendH)*60%(int)divider)*s_h_pixel + 
							(firstS_int-lunch_afterendM)*s_h_pixel) + lunch_temp;
					}
				}
				}
			
	
			
			// This runs after the lunch block, so a class after dinner has its Top replaced again.
			// The offset includes the dinner period and band, plus the lunch ones when lunch is on.
			if(mainTable.isDinner == 1){
				int dinner_temp = mainTable.dinner_after *(int)height 
						+ deltaH*(mainTable.isLunch == 1 ? 2 : 1); //점밥 & 저밥 삽입
				int dinner_afterend = (int)(mainTable.startHour*60+mainTable.dinner_after*divider
						+mainTable.startMinute+mainTable.dinner_period+(mainTable.isLunch == 1 ? mainTable.lunch_period : 0));
				int dinner_afterendH=dinner_afterend/60;
				int dinner_afterendM=dinner_afterend%60;
				line1 = mainTable.dinner_after;
				if (mainTable.isLine == 1){
					line1 = mainTable.dinner_after + 
							((all_dayS_int - dinner_afterendH)*60+firstS_int -dinner_afterendM)
							/(mainTable.lesson_period+mainTable.pause_period);
					if ((dinner_afterendH*60+dinner_afterendM) <= (all_dayS_int*60+firstS_int)){
						Top = (int) ((int)height*
								((int)((all_dayS_int-dinner_afterendH)*60/divider)) + 
								((all_dayS_int-dinner_afterendH)*60%(int)divider)*s_h_pixel + 
									(firstS_int-dinner_afterendM)*s_h_pixel
									+ line1) + dinner_temp;
									}
						
				}
				else{
					if ((dinner_afterendH*60+dinner_afterendM) <= (all_dayS_int*60+firstS_int)){
				Top = (int) ((int)height*
						((int)((all_dayS_int-dinner_afterendH)*60/divider)) + 
						((all_dayS_int-dinner_afterendH)*60%(int)divider)*s_h_pixel + 
							(firstS_int-dinner_afterendM)*s_h_pixel) + dinner_temp;
					}
				}
				}
			
				
	    	}
	
			//전체 Subject 저장
		subStartTime = startTime;
		// With the line above, the passed strings replace the stored start and end times, so later
		// compareTo calls sort by the times used for layout.
		subEndTime = endTime;
		allD_Top = Top;
		allD_Left = Left;
		// btnSize keeps Bottom, the button's length, even when the day name is not recognised.
		btnSize = Bottom;
		
		//요일적용 시킴
		//len으로 가로길이 하나 정하고
		int len =(int) (40*dp);
		// Each day column gets an equal share of the width left after a 40dp header. Example: 1080
		// px at dp 3 over 5 days gives (1080-120)/5 = 192.
		int len1 = (dm.widthPixels - len)/nDays;
		//알 수 없는 요일이면 -1
		int yoil = -1;
		// Korean and English three-letter names are both accepted; any other value leaves yoil at
		// -1, so btn_X and btn_Y keep their previous values.
		if (dateName.equals("월")|| dateName.equals("Mon"))
			yoil = 0;
		else if(dateName.equals("화")|| dateName.equals("Tue"))
			yoil = 1;
		else if(dateName.equals("수")|| dateName.equals("Wed"))
			yoil = 2;
		else if(dateName.equals("목")|| dateName.equals("Thu"))
			yoil = 3;
		else if(dateName.equals("금")|| dateName.equals("Fri"))
			yoil = 4;
		else if(dateName.equals("토")|| dateName.equals("Sat"))
			yoil = 5;
		else if(dateName.equals("일")|| dateName.equals("Sun"))
			yoil = 6;
		//주 시작일 이후의 요일이면 위치 계산
		if (yoil >= 0 && mainTable.startDay <= yoil){
			// Monday can only pass the check with startDay 0, where the general formula would also
			// give allD_Left.
			if (yoil == 0)
				btn_X = allD_Left;
			else
				btn_X= allD_Left + len1*(yoil-mainTable.startDay);
			btn_Y = allD_Top;
		}
		
		
		//위치에 해당 안하면 전부 0 처리
		else if (yoil >= 0){
			// A day before the table's first day gets a zero-size button at the origin.
			btn_X = 0;
			btn_Y = 0;
			btnSize = 0;
		}	
	}
    
			
	//////////////////////////////////////////////////////////////////////////
	
	
	public void readFromParcel(Parcel in) {
		// The reads must follow writeToParcel's order exactly. Fields written twice, such as
		// subjectName and classProf, are read twice, and the second read overwrites the first with
		// the same value.
		subjectName = in.readString();
		unique_id = in.readString();		
		classProf = in.readString();
		subjectDay = in.readString();
		subStartTime = in.readString();
		subEndTime = in.readString();
		classRoom = in.readString();
		subjectYear = in.readInt();
		semester =in.readInt();
		color = in.readInt();
		emoticon_id = in.readInt();
		server_timestamp = in.readString();
		update_timestamp = in.readString();
		device_timestamp = in.readString();
		subjectName = in.readString();
		firstDay = in.readString();
		firstStartTime = in.readString();
		firstEndTime = in.readString();
		firstRoom = in.readString();
		secondDay = in.readString();
		secondStartTime = in.readString();
		secondEndTime = in.readString();
		secondRoom = in.readString();
		thirdDay = in.readString();
		thirdStartTime = in.readString();
		thirdEndTime = in.readString();
		thirdRoom = in.readString();
		fourthDay = in.readString();
		fourthStartTime = in.readString();
		fourthEndTime = in.readString();
		fourthRoom = in.readString();
		fifthDay = in.readString();
		fifthStartTime = in.readString();
		fifthEndTime = in.readString();
		fifthRoom = in.readString();
		classProf = in.readString();
		subjectYear = in.readInt();
		semester =in.readInt();
		color = in.readInt();
		table_id = in.readString();
		emoticon_id = in.readInt();
		created = in.readInt();
		is_noti = in.readInt();
		status = in.readInt();
		uuid = in.readString();
	}
	
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to this sequence must be mirrored in readFromParcel, or every later field is
		// read into the wrong member.
		dest.writeString(subjectName);
		dest.writeString(unique_id);
		dest.writeString(classProf);
		dest.writeString(subjectDay);
		dest.writeString(subStartTime);
		dest.writeString(subEndTime);
		dest.writeString(classRoom);
		dest.writeInt(subjectYear);
		dest.writeInt(semester);
		dest.writeInt(color);
		dest.writeInt(emoticon_id);
		dest.writeString(server_timestamp);
		dest.writeString(update_timestamp);
		dest.writeString(device_timestamp);
		dest.writeString(subjectName);
		dest.writeString(firstDay);
		dest.writeString(firstStartTime);
		dest.writeString(firstEndTime);
		dest.writeString(firstRoom);
		dest.writeString(secondDay);
		dest.writeString(secondStartTime);
		dest.writeString(secondEndTime);
		dest.writeString(secondRoom);
		dest.writeString(thirdDay);
		dest.writeString(thirdStartTime);
		dest.writeString(thirdEndTime);
		dest.writeString(thirdRoom);
		dest.writeString(fourthDay);
		dest.writeString(fourthStartTime);
		dest.writeString(fourthEndTime);
		dest.writeString(fourthRoom);
		dest.writeString(fifthDay);
		dest.writeString(fifthStartTime);
		dest.writeString(fifthEndTime);
		dest.writeString(fifthRoom);
		dest.writeString(classProf);
		dest.writeInt(subjectYear);
		dest.writeInt(semester);
		dest.writeInt(color);
		dest.writeString(table_id);
		dest.writeInt(emoticon_id);
		dest.writeInt(created);
		dest.writeInt(is_noti);
		dest.writeInt(status);
		dest.writeString(uuid);
		
	}
	//writeParcel용 끝
			public static final Parcelable.Creator<Subject> CREATOR = new Parcelable.Creator<Subject>() {  
				  // Rebuilds the object through the Parcel constructor, so button geometry is not
				  // restored.
				  public Subject createFromParcel(Parcel in) {  
				    return new Subject(in);  
				  }  
				  public Subject[] newArray(int size) {  
				    return new Subject[size];  
				  }  
				}; 
			/**
			 * 0 means the parcel carries no file descriptors.
			 */
			public int describeContents() {
				return 0;
			}

		
		

}
