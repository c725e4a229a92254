package app.listeners;

import android.widget.SeekBar;

import com.evvevan.ClassUp.ClassUpAppCubeSmallWidgetConfig;

/**
 * seekbar 값을 위젯 설정에 반영해 주기 위한 리스너 객체
 */
public class WidgetSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	public final ClassUpAppCubeSmallWidgetConfig config;

	// seekbar가 변경되었을 때의 처리 이벤트
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	// seekbar가 변경되기 시작했을 때의 처리 이벤트
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	// seekbar 조작이 중지되었을 때의 처리 이벤트
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Read only when the touch ends. Dragging or calling setProgress in code leaves alpha
		// unchanged.
		config.alpha = seekBar.getProgress();
	}

	/**
	 * WidgetSizeSeekListener 객체의 생성자
	 * @param parent ClassUpAppCubeSmallWidgetConfig 객체
	 */
	public WidgetSizeSeekListener(ClassUpAppCubeSmallWidgetConfig parent) {
		this.config = parent;
	}

}
