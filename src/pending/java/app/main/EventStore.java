/*
 * Stores each Event2 as its own file ending in .event inside one directory, with a file name built
 * from its type, time and uuid. Writes and deletes mark a cached file count as stale, so size()
 * rescans the directory on its next call. Files that fail to delete are handed to a background
 * dispatcher. Later reads of names the dispatcher still holds delete the file instead of parsing
 * it.
 */
package app.main;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Event存储
 */
public class EventStore implements EventStorage {

	private final File dir;
	private volatile int mSize = UNKNOWN_SIZE;
	private static final String EVENT_SUFFIX = ".event";
	private static final int UNKNOWN_SIZE = -1;

	EventStore(File f){
		if(f != null) {
			dir = f;
		}else {
			// Without a directory, falls back to a monitorLog folder on external storage.
			dir = new File(Environment.getExternalStorageDirectory(), "monitorLog");
		}
	}

	@Override
	public int size() {
		// The count is recomputed lazily, and -1 marks it stale. If list returns null, for example
		// when the directory is missing, the count is zero.
		if(mSize == UNKNOWN_SIZE){
			String[] files = dir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(EVENT_SUFFIX);
				}
			});
			setSize(files == null ? 0 : files.length);
		}
		return mSize;
	}


	public boolean writeEvent(Event2 event) {
		if(event == null) return false;

		// A fresh uuid replaces any existing one, so each write creates a new file instead of
		// overwriting an earlier one.
		event.uuid = UUID.randomUUID().toString();
		String path = filePath(event);
		if(!TextUtils.isEmpty(path)){
			try{
				if(!dir.exists()) dir.mkdirs();
				FileUtils.write(new File(path), event.serialize(), false);
				setSize(UNKNOWN_SIZE);
				return true;
			}catch (IOException e){
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean deleteEvent(Event2 event) {
		String filepath = filePath(event);
		if(TextUtils.isEmpty(filepath)) return false;

		boolean ok = FileUtils.deleteFile(filepath);
		if(!ok){
			// 删除失败的文件交给后台任务再处理
			Dispatcher.getInstance().add(FileTask.create(filepath));
		}
		// The count is marked stale even when deletion fails.
		setSize(UNKNOWN_SIZE);
		return ok;
	}

	@Override
	public boolean deleteAll(List events) {
		if(CollectionUtils2.isEmpty(events)) return false;
		// Every event is attempted. One failure makes the result false but does not stop the loop.
		boolean ret = true;
		for(int i = 0; i < events.size(); ++i){
			if(!deleteEvent((Event2) events.get(i))){
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public Event2 load(String fileName) {
		return readEvent(fileName);
	}

	@Override
	public ArrayList<Event2> listEvents() {
		File[] list = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith(EVENT_SUFFIX);
			}
		});
		ArrayList<Event2> ret = new ArrayList<>();
		int size = list == null ? 0 : list.length;
		for(int i = 0; i < size; ++i){
			File f = list[i];
			Event2 e = readEvent(f.getAbsolutePath());
			// Files for which readEvent returns null are skipped.
			if(e == null) continue;
			ret.add(e);
		}

		return ret;
	}

	@Override
	public boolean remove(Object t) {
		return deleteEvent((Event2) t);
	}

	@Override
	public boolean add(Object t) {
		return writeEvent((Event2) t);
	}

	public Event2 readEvent(String filename) {
		if(Dispatcher.getInstance().contains(filename)){
			FileUtils.deleteFile(filename);
			return null;
		}
		return EventParser.parse(filename);
	}

	private String filePath(Event2 event) {
		if(event == null) return null;
		if(TextUtils.isEmpty(event.uuid)){
			event.uuid = UUID.randomUUID().toString();
		}
		// The name is type_time_uuid.event. For example, type click, time 100 and uuid u give
		// click_100_u.event.
		String fileName = new StringBuilder(event.type).append("_").append(event.time)
				.append("_").append(event.uuid).append(EVENT_SUFFIX).toString();
		return new File(dir, fileName).getAbsolutePath();
	}

	private void setSize(int newSize){
		synchronized (EventStore.class){
			this.mSize = newSize;
		}
	}

}
