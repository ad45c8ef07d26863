/*
 * Turns raw touch events into samples for EventReport and thins runs of ACTION_MOVE so only part
 * of a drag is recorded.
 */
package pelnefen.toutiao;

import android.view.MotionEvent;

class TouchTracker {
    private int mState = 0;

    public void onTouch(boolean isDown, MotionEvent event) {
        float force = event.getPressure();
        float majorRadius = event.getTouchMajor();
        int phase = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Event time is on the uptime clock, not wall-clock time like the time field added to
        // every event.
        long timestamp = event.getEventTime();

        if(shouldReport(phase)) {
            EventReport.statisticUserMotion(timestamp, force, majorRadius, phase, x, y);
        }
        LogUtils.i("onTouch", "action = " + phase);
    }

    // 连续的 ACTION_MOVE 中只上报部分事件
    private boolean shouldReport(int phase) {
        boolean isNeedReport = true;
        // In a long drag, moves 1, 6, 11 and so on are reported. The first move takes the state
        // from 0 to 1 and is reported. States 1 to 4 count up and suppress the next four moves,
        // and at 5 the default case resets the state to 1 and reports. Any other action resets the
        // state to 0, so the next move is reported.
        if(phase == 2) {
            switch(this.mState) {
                case 0:
                    this.mState = this.mState + 1;
                    break;
                case 1:
                    ++this.mState;
                    isNeedReport = false;
                    break;
                case 2:
                    ++this.mState;
                    isNeedReport = false;
                    break;
                case 3:
                    ++this.mState;
                    isNeedReport = false;
                    break;
                case 4:
                    ++this.mState;
                    isNeedReport = false;
                    break;
                default:
                    this.mState = 1;
            }
        } else {
            this.mState = 0;
        }

        return isNeedReport;
    }
}
