/*
 * Queues a report on a background executor. The task builds EventData from the name, value and
 * type, processes it as a game-category event and uploads its serialized form, logging any
 * failure.
 */
package app.main;

import android.text.TextUtils;

/**
 * 报文上送入口
 */
public class ReportSender {

	public static void report(final String name, final String value, final String reportType) {
		// Returns early only when all three arguments are empty.
		if(TextUtils.isEmpty(reportType)
				&& TextUtils.isEmpty(name)
				&& TextUtils.isEmpty(value))
			return;

		Executor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				try {
					EventData data = EventData.create(AppHolder2.getApplicationContext(), name, value, reportType);
					data = Processor.getInstance().process(Category.GAME, data);
					Uploader.getInstance().upload(data.serialize());
				}catch (Throwable e){
					Logger2.e(e);
				}
			}
		});

	}
}
