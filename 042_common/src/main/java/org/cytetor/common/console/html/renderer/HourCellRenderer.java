package org.cytetor.common.console.html.renderer;

import org.cytetor.common.console.renderer.HourRenderer;

/**
 * Delegates formatting of a numeric time to HourRenderer. The result is inserted into the cell as
 * markup; a cell without a time stays empty.
 */
public final class HourCellRenderer implements TableCellRenderer<Number> {

    @Override
    public final String render(Number time) {
        return (time == null) ? "" : HourRenderer.get(time);
    }
}
