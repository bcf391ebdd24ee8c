/*
 * Receives raw Swing mouse and motion events for a Workflow and dispatches them to registered
 * IWorkflowMouseListener objects, sorting clicks by button and click count. It keeps the last
 * click for later location queries, and the last pressed or dragged event so that each drag
 * notification carries both the previous and the current position.
 */
package org.cytetor.api.workflow;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.EventListenerList;
import javax.swing.event.MouseInputListener;

final class WorkflowMouseListener implements MouseInputListener {

    /**
     * Holds IWorkflowMouseListener entries keyed by their class. Each fire method takes a fresh
     * array from it, so listeners added or removed during dispatch do not affect the loop in
     * progress.
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * clickEvent stays set after use so getLastClickLocation can answer later; pressedEvent holds
     * the start of the current drag step and is cleared on release.
     */
    private MouseEvent clickEvent = null;
    private MouseEvent pressedEvent = null;


    protected WorkflowMouseListener() {
    }


    /**
     * Returns null until the first click has been received.
     */
    protected final Point getLastClickLocation() {
        return clickEvent == null ? null : clickEvent.getPoint();
    }


    protected final void addListener(final IWorkflowMouseListener listener) {
        listenerList.add(IWorkflowMouseListener.class, listener);
    }


    protected final void removeListener(final IWorkflowMouseListener listener) {
        listenerList.remove(IWorkflowMouseListener.class, listener);
    }


    protected final void fireLeftDoubleClick(final MouseEvent evt) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.handleLeftDoubleClick(evt);
        }
    }


    protected final void fireLeftClick(final MouseEvent evt) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.handleLeftClick(evt);
        }
    }


    protected final void fireRightDoubleClick(final MouseEvent evt) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.handleRightDoubleClick(evt);
        }
    }


    protected final void fireRightClick(final MouseEvent evt) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.handleRightClick(evt);
        }
    }


    protected final void fireMousePressed(final MouseEvent evt) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.mousePressed(evt);
        }
    }


    protected final void fireMouseReleased(final MouseEvent evt) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.mouseReleased(evt);
        }
    }


    protected final void fireMouseDragged(final MouseEvent start, final MouseEvent end) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.mouseDragged(start, end);
        }
    }


    protected final void fireMouseMoved(final MouseEvent evt) {
        final IWorkflowMouseListener[] listeners = listenerList.getListeners(IWorkflowMouseListener.class);
        for (final IWorkflowMouseListener listener : listeners) {
            listener.mouseMoved(evt);
        }
    }


    /**
     * A click count of exactly 2 is a double click; counts of 1, 3 or more fall into the
     * simple-click branch. Any button other than BUTTON1, including the middle one, is reported as
     * a right click.
     */
    @Override
    public final void mouseClicked(final MouseEvent evt) {

        // saves the mouse event for future processing
        clickEvent = evt;

        // uses the click count to do a double or simple click
        if (evt.getClickCount() == 2) {

            // left double clic
            if (evt.getButton() == MouseEvent.BUTTON1) {
                fireLeftDoubleClick(evt);
            } // right double clic
            else {
                fireRightDoubleClick(evt);
            }
        } else {

            // left simple clic
            if (evt.getButton() == MouseEvent.BUTTON1) {
                fireLeftClick(evt);
            } // right simple clic
            else {
                fireRightClick(evt);
            }
        }
    }


    /**
     * Listeners are notified before pressedEvent is stored, and the stored event becomes the start
     * point of the first drag step.
     */
    @Override
    public final void mousePressed(final MouseEvent evt) {
        fireMousePressed(evt);

        // saves the mouse event for future processing
        pressedEvent = evt;
    }


    @Override
    public final void mouseReleased(final MouseEvent evt) {
        fireMouseReleased(evt);

        // the mouse has been released so even pressed event is not useful
        // anymore.
        pressedEvent = null;
    }


    /**
     * Entering and leaving the component are not forwarded to listeners.
     */
    @Override
    public final void mouseEntered(final MouseEvent evt) {
    }


    @Override
    public final void mouseExited(final MouseEvent evt) {
    }


    /**
     * Events with a negative coordinate, from dragging past the top or left edge, are dropped
     * without updating pressedEvent. Each step reports the previous event and the current one:
     * pressing at (10,10) then dragging to (15,12) and (20,14) fires (10,10)->(15,12), then
     * (15,12)->(20,14).
     */
    @Override
    public final void mouseDragged(final MouseEvent evt) {
        final Point p = evt.getPoint();
        if (p.x < 0 || p.y < 0) {
            return;
        }

        // justifies the previous position with the current one
        fireMouseDragged(pressedEvent, evt);

        pressedEvent = evt;
    }


    @Override
    public final void mouseMoved(final MouseEvent evt) {
        fireMouseMoved(evt);
    }
}
