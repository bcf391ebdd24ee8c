package org.cytetor.weaver.ui.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.cytetor.weaver.Weaver;
import org.cytetor.weaver.module.beanapi.BeanDef;

/**
 * BeanDefをドラッグ＆ドロップするためのTransferHandler。
 * 
 */
public class BeanDefTransferHandler extends TransferHandler{
	private static final long serialVersionUID = 1L;

	/**
	 * The JVM-local object MIME type passes the BeanDef as an object reference inside this JVM, so
	 * BeanDef need not be serializable.
	 */
	public final static String beanDefFlavorType =
		DataFlavor.javaJVMLocalObjectMimeType + ";class=" + BeanDef.class.getName();

	/**
	 * Stays null if the static block fails; canImport and isDataFlavorSupported then reject
	 * everything instead of throwing.
	 */
	public static DataFlavor beanDefFlavor;

	static{
		try{
			beanDefFlavor = new DataFlavor(beanDefFlavorType);
		}catch(Exception e){
			Weaver.logger.severe("Unable to create DataFlavor: " + beanDefFlavorType);
		}
	}

	/**
	 * Creates a Transferable from the BeanDef dragged by a BeanDefDragger component.
	 * 
	 * @see TransferHandler#createTransferable(JComponent)
	 */
	@Override protected final Transferable createTransferable(JComponent c){
		// Components that are not BeanDefDraggers, or that return null from dragBean, produce no
		// Transferable, so nothing is exported.
		if(!(c instanceof BeanDefDragger)){
			return null;
		}else{
			BeanDef dragBean = ((BeanDefDragger)c).dragBean();
			return (dragBean == null) ?
				null :
				new BeanDefTransferable(dragBean);
		}
	}

	/**
	 * Subclass to make sure it is a copy operation.
	 * 
	 * @see TransferHandler#getSourceActions(JComponent)
	 */
	@Override public final int getSourceActions(JComponent c){
		// Only COPY is offered, so a drag never removes the BeanDef from its source.
		return COPY;
	}

	/**
	 * Make sure it is the right type, passed all the right tests.
	 * This is existed only to override the TransferHandler.java.
	 * 
	 * @see TransferHandler#canImport(JComponent, DataFlavor[])
	 */
	@Override public final boolean canImport(JComponent c, DataFlavor[] flavors){
		if(beanDefFlavor == null){
			return false;
		}
		for(DataFlavor f : flavors){
			if(beanDefFlavor.equals(f)){
				return true;
			}
		}
		return false;
	}

	/**
	 * This method subclassed to check if the flavor is supported and
	 * hand the transferred BeanDef to a BeanDefDropper component.
	 * 
	 * @see TransferHandler#importData(JComponent, Transferable)
	 */
	@Override public final boolean importData(JComponent c, Transferable t){
		if(!(c instanceof BeanDefDropper)){
			return false;
		}
		// The flavor check runs first so getTransferData below is only asked for the supported
		// flavor.
		if(!canImport(c, t.getTransferDataFlavors())){
			return false;
		}

		BeanDefDropper dropper = (BeanDefDropper)c;
		BeanDef o = null;
		try{
			o = (BeanDef)t.getTransferData(beanDefFlavor);
		}catch(Exception e){
			Weaver.logger.severe("Problem while importing data (" + e.getMessage() + ")");
			return false;
		}
		// A null payload counts as a refused drop, so dropBean never receives null.
		if(o == null){ return false; }
		return dropper.dropBean(o);
	}

	final class BeanDefTransferable implements Transferable{
		private final BeanDef beanDef;

		public BeanDefTransferable(BeanDef beanDef){
			this.beanDef = beanDef;
		}

		public final BeanDef getBeanDef(){
			return beanDef;
		}

		public final boolean isDataFlavorSupported(DataFlavor f){
			return (beanDefFlavor != null) && beanDefFlavor.equals(f);
		}

		public final DataFlavor[] getTransferDataFlavors(){
			// Holds a single null element when the flavor could not be created.
			return new DataFlavor[]{beanDefFlavor};
		}

		public final BeanDef getTransferData(DataFlavor f)
				throws UnsupportedFlavorException{
			if(!isDataFlavorSupported(f)){
				throw new UnsupportedFlavorException(f);
			}
			return beanDef;
		}
	}
}
