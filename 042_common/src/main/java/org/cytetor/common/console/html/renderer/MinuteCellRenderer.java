/*
 * Formats a numeric time by passing it unchanged, null included, to MinuteRenderer.get.
 */
package org.cytetor.common.console.html.renderer;

import org.cytetor.common.console.renderer.MinuteRenderer;

public final class MinuteCellRenderer implements TableCellRenderer<Number> {

    @Override
    public final String render(Number time) {
        return MinuteRenderer.get(time);
    }
}
