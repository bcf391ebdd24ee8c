/*
 * Copies JDOM elements to the system clipboard inside a TransferableDocument and reads them back
 * as a list. paste first tries the in-JVM object flavor, then falls back to parsing clipboard text
 * as XML and returning the root's children; any failure is logged and gives an empty list.
 */
package org.cytetor.weaver.util.datatransfer;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.Weaver;
import org.jdom.Document;
import org.jdom.Element;

public class Clipboard
{
	public final static void copy(Element element)
	{
		copy(Collections.singletonList(element));
	}
	
	public final static void copy(List<Element> list)
	{
		final Document doc = new Document(new Element("root"));
		// JDOM only adds elements that have no parent, so callers must pass detached elements,
		// such as clones.
		doc.getRootElement().addContent(list);
		final TransferableDocument trans = new TransferableDocument(doc);
		// No ClipboardOwner is given, so nothing is notified when other content replaces this one.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(trans, null);
	}
	
	public final static List<Element> paste()
	{
		// clipboard
		final java.awt.datatransfer.Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();

		try
		{
			if (cb.isDataFlavorAvailable(TransferableDocument.jdomDocumentFlavor))
			{
				List<Element> list = (List<Element>)cb.getData(TransferableDocument.jdomDocumentFlavor);
				if (list == null) list = Collections.emptyList();
				return list;
			}
			else if (cb.isDataFlavorAvailable(DataFlavor.stringFlavor))
			{
				final String str = (String)cb.getData(DataFlavor.stringFlavor);
				if (str == null) return Collections.emptyList();
				try
				{
					final Document doc = JDOMUtil.parseDocument(str);
					// Text copied from other applications, and the string form of a
					// TransferableDocument, come in through this branch.
					return JDOMUtil.getChildren(doc.getRootElement(),true);
				}
				catch(Exception ex)
				{
					Weaver.logger.log(Level.SEVERE, "Cannot parse clipboard content ("+ex.getMessage()+")");
				}
			}

		}
		catch(Exception ex)
		{
			Weaver.logger.log(Level.SEVERE, ex.getMessage(), ex);
		}
		return Collections.emptyList();
	}
}
