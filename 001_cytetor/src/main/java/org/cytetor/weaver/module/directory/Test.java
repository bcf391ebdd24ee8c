/*
 * Swing window for trying Directory lookups by hand. It loads the file named on the command line
 * into a DirectoryImpl. On each Find click or Enter key it parses the typed text as a Path and
 * shows the matching element as pretty-printed XML. The directory is restored once in the
 * constructor, before the window is shown, so every search runs against that loaded state.
 */
package org.cytetor.weaver.module.directory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.cytetor.weaver.logging.LoggerFactory;
import org.cytetor.weaver.module.directory.channel.FileDocumentChannel;
import org.cytetor.weaver.module.directory.impl.DirectoryImpl;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class Test extends JFrame implements ActionListener, KeyListener {
	/**
	 * One pretty-printing outputter is shared by every search result.
	 */
	public static final XMLOutputter xmlout = new XMLOutputter(Format
			.getPrettyFormat());
	private static final Logger logr = LoggerFactory.getGlobalLogger();
	// Variable
	JLabel label;
	JTextField textField;
	JTextArea textArea;
	JScrollPane textAreaScroll;
	JButton button;
	// Desc Directory
	Directory dir;

	public Test(String fileLocation) {
		this.dir = new DirectoryImpl(new FileDocumentChannel(fileLocation));
		// A failed restore is only printed, so the window still opens and searches run against
		// whatever state the directory holds.
		try {
			dir.restore();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		this.textField = new JTextField(50);
		this.textField.addKeyListener(this);
		this.label = new JLabel("Search text: ");
		this.label.setLabelFor(this.textField);
		this.button = new JButton("Find");
		this.button.addActionListener(this);

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(this.label);
		panel.add(this.textField);
		panel.add(this.button);

		this.textArea = new JTextArea();
		this.textAreaScroll = new JScrollPane(this.textArea);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(panel, BorderLayout.NORTH);
		this.getContentPane().add(this.textAreaScroll, BorderLayout.CENTER);
		this.setTitle("Cytetor Directory -- Testing");
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(800, 600);
		// Centers the window against the shared default root frame.
		this.setLocationRelativeTo(JOptionPane.getRootFrame());
	}

	public final void actionPerformed(ActionEvent event) {
		// "NULL" is shown when find returns no element. A parse or lookup exception replaces the
		// output with its stack trace text.
		String resultString = "NULL";
		try {
			Element resultXML = this.dir.find(Path.valueOf(this.textField
					.getText()));
			if (resultXML != null)
				resultString = xmlout.outputString(resultXML);
		} catch (Exception exception) {
			StringWriter writer = new StringWriter();
			exception.printStackTrace(new PrintWriter(writer));
			resultString = writer.toString();
		}
		this.textArea.setText(resultString);
	}

	public void keyTyped(KeyEvent event) {
		// Enter arrives as '\n' and is routed through the button, so it runs the same search as a
		// click.
		if (event.getKeyChar() == '\n')
			this.button.doClick();
	}

	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public static final void main(String... args) {
		// The file location is required; without it the program logs and exits with status -1.
		if (args.length < 1) {
			logr.severe("ERR: Invalid arguments");
			System.exit(-1);
		}
		
		new Test(args[0]).setVisible(true);
	}

}
