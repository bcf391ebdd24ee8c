/*
 * Keeps the most recent log records in a bounded list, newest at index 0, and tells registered
 * listeners about every insert and delete by index range. Publishing a record to a full list first
 * drops the oldest from the tail, then inserts at the head. Lowering the capacity trims the tail
 * the same way. Listeners run synchronously on the thread that changed the list.
 */
package org.cytetor.weaver.logging;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.event.EventListenerList;

import org.cytetor.weaver.logging.event.MemoryLogEvent;
import org.cytetor.weaver.logging.event.MemoryLogListener;

public final class MemoryLogHandler extends Handler {
  public static final int defaultCapacity = 200;
  /**
   * Ordered newest first; index 0 is the latest record.
   */
  protected final LinkedList<LogRecord> records = new LinkedList<LogRecord>();
  protected final EventListenerList listenerList = new EventListenerList();
  /**
   * Zero means publish discards every record.
   */
  private int capacity;

  public MemoryLogHandler() {
    this(defaultCapacity);
  }

  public MemoryLogHandler(int capacity) {
    this.capacity = capacity;
  }

  public final int size() {
    return records.size();
  }

  public final void clear() {
    if (records.isEmpty()) {
      return;
    }
    int length = records.size();
    records.clear();
    // One DELETE event covers the whole former range, for example 0..4 for five records.
    notifyLogDeleted(0, length - 1);
  }

  public final LogRecord get(int index) {
    return records.get(index);
  }

  /**
   * Returns the most recent record; new records are kept at the head of the list.
   */
  public final LogRecord getLast() {
    return records.getFirst();
  }

  public final int getCapacity() {
    return this.capacity;
  }

  public final void setCapacity(int capacity) {
    if (capacity == this.capacity) {
      return;
    }
    int oldCapacity = this.capacity;
    this.capacity = capacity;
    // Raising the capacity keeps all records; only a smaller non-negative capacity trims.
    if (capacity < oldCapacity && capacity >= 0) {
      if (records.size() > capacity) {
        int length = records.size();
        // Removes every record from position capacity to the end; with 10 records and capacity 6,
        // indices 6..9 go and one DELETE 6..9 is fired.
        Iterator iter = records.listIterator(capacity);
        while (iter.hasNext()) {
          iter.next();
          iter.remove();
        }
        notifyLogDeleted(capacity, length - 1);
      }
    }
  }

  public final void addLogListener(MemoryLogListener listener) {
    listenerList.add(MemoryLogListener.class, listener);
  }

  public final void removeLogListener(MemoryLogListener listener) {
    listenerList.remove(MemoryLogListener.class, listener);
  }

  protected final void notifyLogInserted(int firstIndex, int lastIndex) {
    fireHandlerChange(new MemoryLogEvent(this, MemoryLogEvent.INSERT, firstIndex, lastIndex));
  }

  protected final void notifyLogDeleted(int firstIndex, int lastIndex) {
    fireHandlerChange(new MemoryLogEvent(this, MemoryLogEvent.DELETE, firstIndex, lastIndex));
  }

  private final void fireHandlerChange(MemoryLogEvent event) {
    MemoryLogListener[] listeners = listenerList.getListeners(MemoryLogListener.class);
    for (MemoryLogListener listener : listeners) {
      listener.handlerChanged(event);
    }
  }

  /**
   * Close the Handler and free all associated resources.
   */
  @Override
  public final void close() throws SecurityException {
  }

  /**
   * Flush any buffered output.
   */
  @Override
  public final void flush() {
  }

  /**
   * Publish a LogRecord.
   */
  @Override
  public final synchronized void publish(LogRecord record) {
    if (capacity == 0) {
      return;
    }
    // With capacity 200, the 201st record removes index 199 (DELETE 199..199) before it is
    // inserted at 0 (INSERT 0..0), so listeners see the delete first.
    if (records.size() == capacity) {
      records.removeLast();
      notifyLogDeleted(capacity - 1, capacity - 1);
    }
    records.addFirst(record);
    notifyLogInserted(0, 0);
  }
}
