package app.main;

import android.content.Context;

import java.util.ArrayList;

/**
 * 事件采集入口（空实现）
 */
public final class MonitorApi {

	/**
	 * Static-only entry point; it cannot be instantiated.
	 */
	private MonitorApi(){}

	/**
	 * 收集单个事件
	 * @param event - 采集事件
	 */
	public static void collect(Event2 event){

	}

	/**
	 * 收集一组事件
	 * @param e - 一组采集事件
	 */
	public static void collect(ArrayList<Event2> e){

	}

	/**
	 * 取消已收集的事件
	 * @param event - 已收集的事件
	 */
	public static void discard(Event2 event){}

	/**
	 * Like every method here, this has an empty body and does nothing.
	 */
	public static void flushBuffer() {
	}

	/**
	 * SDK 初始化
	 * @param context - ApplicationContext
	 */
	public static void init(Context context){

	}

	public static void start(){}

	public static void stop(){}
}
