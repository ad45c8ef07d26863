package app.toutiao;

import android.widget.TextView;

import com.bytedance.ttgame.framework.module.util.CountDownTimer;

/** Counts down on the send-code button: the seconds left while it can't be clicked, its own text again at the end. */
public class SendCodeTimer extends CountDownTimer {
    private final TextView button;
    private final CharSequence text;

    public SendCodeTimer(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // onFinish restores the text the button has when the timer is built, so set the label
        // before creating the timer.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        // Whole seconds, rounded down: 59500 ms left shows "59s".
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setClickable(true);
    }
}
