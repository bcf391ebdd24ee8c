/*
 * Offers a JDOM document to AWT data transfer as an in-JVM object reference or as an XML string.
 * The flavor list and its array are static and shared by every instance; getTransferData returns
 * serialized XML for the string flavor and fresh copies of the root's content for the object
 * flavor.
 */
package org.cytetor.weaver.util.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.cytetor.common.util.JDOMUtil;
import org.cytetor.weaver.Weaver;
import org.jdom.Document;

public class TransferableDocument implements Transferable
{

	private final Document doc;

	private static final List<DataFlavor> dataFlavors = new ArrayList();
	private static DataFlavor[] dataFlavorsArray = null;

	public static DataFlavor jdomDocumentFlavor = null;
	static
	{
		try
		{
			// The jvm-local-objectref MIME type hands the object over directly within the same
			// JVM, with no serialization.
			jdomDocumentFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class="+org.jdom.Document.class.getName());
		}
		catch(Exception ex)
		{
			Weaver.logger.log(Level.SEVERE, "Cannot create JDOM Document DataFlavor",ex);
		}
		dataFlavors.add(jdomDocumentFlavor);
		dataFlavors.add(DataFlavor.stringFlavor);
	}


	public TransferableDocument(Document doc)
	{
		this.doc = doc;
	}
	
	public final boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return dataFlavors.contains(flavor);
	}

	public final DataFlavor[] getTransferDataFlavors()
	{
		// The array is built on the first request and reused after that.
		if (dataFlavorsArray==null) dataFlavorsArray = dataFlavors.toArray(new DataFlavor[0]);
		return dataFlavorsArray;
	}

	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!dataFlavors.contains(flavor)) throw new UnsupportedFlavorException(flavor);

		// The object flavor yields the cloned children of the root as a List, which
		// Clipboard.paste casts to List<Element>.
		if (flavor.equals(DataFlavor.stringFlavor))
			return JDOMUtil.xmlout.outputString(doc);
		else
			return doc.getRootElement().cloneContent();

	}
}
