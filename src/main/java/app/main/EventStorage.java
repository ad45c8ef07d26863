/*
 * Generic contract for adding, removing, loading, listing and counting stored events of type T.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public interface EventStorage<T> {

	boolean add(T event);
	boolean remove(T event);
	boolean deleteAll(List<T> events);
	T load(String fileName);
	ArrayList<T> listEvents();
	int size();

}
