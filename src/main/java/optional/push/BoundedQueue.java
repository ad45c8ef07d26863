/*
 * Keeps a fixed-capacity first-in, first-out list of the most recent items: adding to a full queue
 * drops the oldest entry at the head, then appends the new one at the tail.
 */
package optional.push;

import java.util.LinkedList;

public class BoundedQueue<E> {

    private LinkedList<E> items = new LinkedList<>();
    private int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public void add(E item) {
        // With capacity 3 holding a, b, c, add(d) removes a and leaves b, c, d.
        if (items.size() >= capacity) {
            items.poll();
        }
        items.offer(item);
    }

    public E get(int i) {
       return items.get(i);
    }

    public E getLast() {
        return items.getLast();
    }

    public E getFirst() {
        return items.getFirst();
    }

    public int getCapacity() {
        return capacity;
    }

    public int size() {
        return items.size();
    }
}
