package app.main;

import pelnefen.toutiao.SingleLiveEvent;

/** A live value that each posted event reaches its observer once (a screen's one-time events). */
public class EventLiveData<T> extends SingleLiveEvent<T> {
}
