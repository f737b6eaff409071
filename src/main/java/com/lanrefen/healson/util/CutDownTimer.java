/*
 * A countdown for a verification-code button. The constructor disables the button, shows the
 * remaining seconds and starts at once. Ticks every second update the text; finishing re-enables
 * the button and restores its old text.
 */
package com.lanrefen.healson.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时: 创建后立即开始,期间按钮不可用并显示剩余秒数,结束后恢复原来的文字
 */
public class CutDownTimer extends CountDownTimer {

	private Button button;
	private CharSequence text;

	public CutDownTimer(Button button, int seconds) {
		// Total time is seconds times 1000 ms, with a tick every 1000 ms.
		super(seconds * 1000L, 1000);
		this.button = button;
		// Saved before the countdown text replaces it, so onFinish can put it back.
		this.text = button.getText();
		button.setEnabled(false);
		button.setText("倒计时" + seconds + "秒");
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates: 59999 ms left shows 59.
		button.setText("倒计时" + (millisUntilFinished / 1000) + "秒");
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setText(text);
	}
}
