/*
 * Binds a list of User records to rows that show each person's name, a profile picture loaded from
 * a URL, and a button that opens introduceActivity for that person. getView inflates a row only
 * when none is recycled and caches its child views in a ViewHolder stored as the row's tag. Each
 * bind then resets visibility, text, gravity and the click listener, so a reused row never keeps
 * the previous user's state. The subject name given to the constructor is passed along with every
 * introduction request.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class subjectPeopleCustomAdapter extends BaseAdapter {
	private Context mCfx;
	private LayoutInflater mInflater;
	private LinkedList<User> peopleList;
	private String subjectName;
	
	/**
	 * Keeps the caller's list and the subject name; the name is not shown in rows and is only
	 * forwarded in the click bundle.
	 */
	public subjectPeopleCustomAdapter(Context cfx, LinkedList<User> list, String sn) {
		mCfx = cfx;
		mInflater = LayoutInflater.from(cfx);
		peopleList = list;
		subjectName = sn;
	}
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing here.
		return peopleList==null?0:peopleList.size();
	}
	public Object getItem(int position) {
		return peopleList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and findViewById; a recycled row gets the same views
		// back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.subject_people_data_row, parent, false);        
			holder.section = (LinearLayout) convertView.findViewById(R.id.section);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);			
			holder.profileImage = (SimpleDraweeView) convertView.findViewById(R.id.profileImage);
			holder.lBtn = (ImageButton)convertView.findViewById(R.id.lBtn);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		// The section header is hidden on every bind, so a recycled row never shows one.
		holder.section.setVisibility(View.GONE);
		final User ud = peopleList.get(position);
		holder.profileImage.setVisibility(View.GONE);
		// The own-profile flag is checked before the Facebook flag, so a user with both set to 1
		// gets the URL built from user_id and profile_id. Every branch makes the picture visible.
		if(ud.isUseOwnProfile == 1) {
			holder.profileImage.setVisibility(View.VISIBLE);
			String url = "https://profiles.example/profileImages/" + ud.user_id + "/profile_" + ud.profile_id + ".jpeg";
			holder.profileImage.setImageURI(Uri.parse(url));
		}
		else if(ud.isFacebook == 1){
			holder.profileImage.setVisibility(View.VISIBLE);
			// The Facebook Graph picture URL needs only profile_id, not user_id.
			String url = "http://graph.facebook.com/" + ud.profile_id + "/picture?type=normal";
			holder.profileImage.setImageURI(Uri.parse(url));
		}
		else {
			holder.profileImage.setVisibility(View.VISIBLE);
			String url = "https://profiles.example/profileImages/" + ud.user_id + "/profile_" + ud.profile_id + ".jpeg";
			holder.profileImage.setImageURI(Uri.parse(url));
		}
		holder.userName.setText(ud.name);
		// START and END follow layout direction only from API 17, so older devices keep the
		// gravity from the layout file.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if(ClassUpUtil.isRTL()) {
				holder.userName.setGravity(Gravity.END);
			}
			else {
				holder.userName.setGravity(Gravity.START);
			}
		}
		
		// The listener is replaced on each bind so that a recycled button sends the current row's
		// user_id, not the user_id of the row it last showed.
		holder.lBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mCfx,introduceActivity.class);
				Bundle bundle = new Bundle();
				// The introduction opens with empty text, isFan set to true, and the tapped user
				// as receiver.
				bundle.putString("intro", "");
				bundle.putBoolean("isFan", true);
				bundle.putInt("receiver_id", ud.user_id);
				bundle.putString("subjectName", subjectName);
				intent.putExtras(bundle);
				mCfx.startActivity(intent);
			}
		});
		return convertView;		
	}
	
	static class ViewHolder {
		LinearLayout section;
		TextView userName;
		SimpleDraweeView profileImage;
		ImageButton lBtn;
	}
}
