/*
 * Single callback interface receiving in-memory log change events.
 */
package org.cytetor.weaver.logging.event;

import java.util.EventListener;

public interface MemoryLogListener extends EventListener {
  void handlerChanged(MemoryLogEvent event);
}
