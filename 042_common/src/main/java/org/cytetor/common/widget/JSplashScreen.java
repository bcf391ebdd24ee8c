package org.cytetor.common.widget;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This class implements a custom splash screen frame.
 * <p>
 * The displayed content is a simple image, given during the construction of this component.
 */
public class JSplashScreen extends JWindow {

  /**
   * Created once per window and reused by every splash call.
   */
  private final Runnable waitAction = new WaitAction(), closeAction = new CloseAction();

  private final JLabel   label;

  private final int      delay;

  /**
   * Creates and returns a new instance of this class.
   * <p>
   * The splash screen displays the image given in parameter during the delay specified, in
   * milliseconds. The delay is measured from calling {@link #splash()}.
   * <p>
   * This constructor does not call the {@link #splash()} method, which should be called explicitly
   * when the image must be shown.
   * 
   * @param img image to display on this splash screen
   * @param delay delay to apply between image display and disposal, in milliseconds
   */
  public JSplashScreen(Icon img, int delay) {
    this.delay = delay;
    // No text; the image is centered.
    label = new JLabel(null, img, SwingConstants.CENTER);
    label.setBackground(Color.white);
    label.setBorder(BorderFactory.createLineBorder(Color.black));

    // position label and assign it to content pane
    setLayout(new BorderLayout());
    add(label, BorderLayout.CENTER);
  }

  /**
   * Displays the splash screen for the time specified during this splash screen creation.
   * <p>
   * After the specified delay, the splash screen is automatically disposed.
   */
  public final void splash() {
    // Packed before centering so the size is known; setLocationRelativeTo(null) centers the window
    // on the screen.
    pack();
    setLocationRelativeTo(null);
    setVisible(true);
    // The wait runs on its own thread so neither the caller nor the event thread is blocked for
    // the delay.
    new Thread(waitAction, "SplashThread").start();
  }

  /**
   * This class implements the delay, waiting for closing the splash screen.
   */
  private final class WaitAction implements Runnable {

    /**
     * Creates and returns a new instance of {@code WaitAction}.
     */
    private WaitAction() {
      super();
    }

    /**
     * This function runs the delay then launch the closing of the splash screen, to be run by the
     * AWT event thread.
     */
    @Override
    public final void run() {
      try {
        Thread.sleep(delay);
        // Swing components must be touched on the event dispatch thread, hence invokeAndWait
        // rather than closing here.
        SwingUtilities.invokeAndWait(closeAction);
      } catch (Exception e) {
        // exceptions are ignored
      }
    }
  }

  /**
   * This class implements the event handler for closing the splash screen after the delay, to be
   * run by the AWT event thread.
   */
  private final class CloseAction implements Runnable {

    /**
     * Creates and returns a new instance of {@code CloseAction}.
     */
    private CloseAction() {
      super();
    }

    /**
     * This function hides then disposes the enclosing splash screen.
     */
    @Override
    public final void run() {
      setVisible(false);
      // Hidden first, then dispose releases the native window resources.
      dispose();
    }

  }

}
