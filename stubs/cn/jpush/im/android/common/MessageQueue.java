// Stand-in for the JMessage IM SDK's queue of work held back until notifications start.
package cn.jpush.im.android.common;

import java.util.LinkedList;

public class MessageQueue {
    private final LinkedList<Object> items = new LinkedList<Object>();
    /** Number of queued items. */
    public volatile int count;

    public synchronized void add(Object item) {
        items.add(item);
        count = items.size();
    }

    public synchronized boolean hasNext() {
        return !items.isEmpty();
    }

    public synchronized Object next() {
        Object item = items.poll();
        count = items.size();
        return item;
    }

    public synchronized void clear() {
        items.clear();
        count = 0;
    }
}
