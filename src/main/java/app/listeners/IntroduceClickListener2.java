package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvevan.ClassUp.fanLetterActivity;
import com.evvevan.ClassUp.introduceActivity;

/**
 * 응원 편지함 내 팬레터 정보 객체들을 처리할 클릭 리스너 객체
 */
public class IntroduceClickListener2 implements View.OnClickListener {
	
	public final FanLetter profile;
	public final com.evvevan.ClassUp.fanLetterActivity.LetterAdapter owner;

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		data.putString("intro", "");
		data.putBoolean("isFan", true);
		// receiverId is a string. A null or non-numeric value throws NumberFormatException on
		// click.
		data.putInt("receiver_id", Integer.parseInt(profile.userId));
		// Opens the introduce screen in fan mode with an empty intro.
		Intent intent = new Intent(owner.activity, introduceActivity.class);
		intent.putExtras(data);
		owner.activity.startActivity(intent);
	}

	/**
	 * IntroduceClickListener2 객체의 생성자
	 * @param anchor LetterAdapter 객체
	 * @param profile FanLetter 객체
	 */
	public IntroduceClickListener2(com.evvevan.ClassUp.fanLetterActivity.LetterAdapter anchor, FanLetter profile) {
		this.owner = anchor;
		this.profile = profile;
	}

}
