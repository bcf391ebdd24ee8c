/*
 * Offers one JDOM element to AWT data transfer as an in-JVM object reference or as an XML string.
 * The flavor list and its array are static and shared by every instance; each object-flavor
 * request returns a new clone, so receivers never get the held element itself.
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
import org.jdom.Element;

public class TransferableElement implements Transferable
{

	private final Element element;

	private static final List<DataFlavor> dataFlavors = new ArrayList();
	private static DataFlavor[] dataFlavorsArray = null;

	public static DataFlavor jdomElementFlavor = null;
	static
	{
		try
		{
			// The jvm-local-objectref MIME type hands the object over within the same JVM, with no
			// serialization; its class parameter names Element as the delivered type.
			jdomElementFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class="+Element.class.getName());
		}
		catch(Exception ex)
		{
			Weaver.logger.log(Level.SEVERE, "Cannot create JDOM Element DataFlavor",ex);
		}
		dataFlavors.add(jdomElementFlavor);
		dataFlavors.add(DataFlavor.stringFlavor);
	}


	public TransferableElement(Element element)
	{
		this.element = element;
	}
	
	public final boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return dataFlavors.contains(flavor);
	}

	public final DataFlavor[] getTransferDataFlavors()
	{
		// The array is built once on first request, and every caller gets that same array
		// afterwards.
		if (dataFlavorsArray==null) dataFlavorsArray = dataFlavors.toArray(new DataFlavor[0]);
		return dataFlavorsArray;
	}

	public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!dataFlavors.contains(flavor)) throw new UnsupportedFlavorException(flavor);

		if (flavor.equals(DataFlavor.stringFlavor))
			return JDOMUtil.xmlout.outputString(element);
		else
			return element.clone();

	}
	
}
