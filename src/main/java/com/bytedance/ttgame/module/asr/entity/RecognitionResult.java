package com.bytedance.ttgame.module.asr.entity;

import java.util.ArrayList;
import java.util.List;

/** The recognition service's answer for one request: its id and the recognized texts. */
public class RecognitionResult {

    public String reqid;
    /**
     * Starts as an empty list, so a new result has no null list.
     */
    public List<ResultBean> result = new ArrayList<>();
    public long voiceTime;

    public static class ResultBean {
        public String text;
    }
}
