/*
 * Carries one change to the in-memory log: whether records were inserted or deleted, and the
 * inclusive index range affected, counted from the newest record at 0.
 */
package org.cytetor.weaver.logging.event;

import java.util.EventObject;

public final class MemoryLogEvent extends EventObject {
  public static final int INSERT = 0;
  public static final int DELETE = 1;

  private final int type;
  private final int firstIndex;
  private final int lastIndex;

  public MemoryLogEvent(Object source, int type, int firstIndex, int lastIndex) {
    super(source);
    this.type = type;
    this.firstIndex = firstIndex;
    this.lastIndex = lastIndex;
  }

  public final int getType() {
    return this.type;
  }

  public final int getFirstIndex() {
    return this.firstIndex;
  }

  public final int getLastIndex() {
    return this.lastIndex;
  }
}
