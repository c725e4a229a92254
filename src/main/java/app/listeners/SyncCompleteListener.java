package app.listeners;

import com.evvevan.ClassUp.SyncAppActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 작업이 끝났을 때 SyncAppActivity에 알려주는 콜백 객체
 */
public class SyncCompleteListener implements OnCompleteListener<Void> {
	public final SyncAppActivity activity;

	@Override
	public void onComplete(Task<Void> task) {
		// task is never read, so every call leads to the same step.
		activity.clearLoginAndOpenMain();
	}

	/**
	 * SyncCompleteListener 객체의 생성자
	 * @param activity SyncAppActivity 객체
	 */
	public SyncCompleteListener(SyncAppActivity activity) {
		this.activity = activity;
	}

}
