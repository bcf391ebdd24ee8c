package org.cytetor.kernel.metadata;

import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IContract;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.command.Command;
import org.cytetor.framework.command.IQueue;
import org.cytetor.framework.context.Log;

/**
 * This class implements a Bean Wrapper
 * 
 */
public class BW extends PCC implements IMetadata {
	private final Integer bid; // Identifiant unique du java bean
	private final String  name;// Nom complet de la classe                     
	private final String  labl;// Identifiant optionnel qui accompagne le nom  
	private final BeanDefinition  bdef;// Java bean metadata definition
	private final String univ; // Universe name
	private final String sche; // absolute XML karuta definition
	private Object        bean; // Instance du java bean

	private IQueue myQ;

	/** Retourne la file de cet objet (la Main par defaut) */
	public final IQueue getQueue(){
		// The queue is chosen at first access, not at construction. After setQueue(null), the next
		// call falls back to the main queue again.
		if (myQ == null) {
			myQ = Command.mainQueue();
		}
		return myQ;
	}

	public final void setQueue(IQueue q) {
		myQ = q;
	}

	/** Building a new BW: Bean Wrapper */
	public BW(Integer bid, String name, String labl, BeanDefinition bdef, String univ, String sche) {
		// bean stays null until createInstance succeeds.
		super();
		this.bid  = bid;
		this.name = name;
		this.labl = labl;
		this.bdef = bdef;
		this.univ = univ;
		this.sche = sche;
	}

	/** Instantiating the Java Bean */
	public final void createInstance() {
		try {
			Log.info("(" + bid + ',' + Util.oneString(name, labl) + ")");
			// Needs an accessible no-argument constructor. On any failure the error is only logged
			// and bean stays null, so createAdvices later skips this bean.
			bean = getBeanClass().newInstance();
		} catch (Throwable t) {
			Log.severe("Instanciation ERROR: " + Log.getStack(t));
		}
	}
	
	/** Creating all advices */
	public final void createAdvices() {
		// Advice creation reads the target instance's class, so it cannot run without an instance.
		if (bean == null) {
			Log.info("Bean (" + bid + ") has not been created.");
			return;
		}
		Log.info("(" + bid + ',' + Util.oneString(name, labl) + ")");
		super.createAdvices();
		Log.info("\n");
	}

	/** Getting Bean Identifier */
	public final Integer getID()     { return bid;  }
	
	/** Getting Bean Name */
	public final String  getName()   { return name; }
	
	/** Getting Bean Label */
	public final String  getLabel()  { return labl; }
	
	/** Getting Bean Object (Plain Old Java Object) */
	public final Object  getBean()   { return bean; }
	
	/** Is this bean an aspect ? */
	public final boolean isAspect() { return bdef.isAspect(); }

	public final IContract getContract() {
		// Returns null for a bean that is not an aspect.
		return (isAspect() ? bdef.getAspectDefinition().getContractObject() : null);
	}

	/** Getting XML Java Bean Metadata Definition */
	public final String  getSchema() { return sche; }
	
	/** Universe got by reading XML Schema */
	public final String  getUniverse() { return univ; }
	
	/** Bean Class Definition (Schema + aspect element) */
	public final Class getBeanClass() {
		return bdef.getBeanClass();
	}
	
	/** Bean Version Definition (Schema + aspect element) */
	public final String  getVersion() {
		return bdef.getVersion();
	}
	
	/** Bean Description Definition (Schema + aspect element) */
	public final String  getDescription() {
		return bdef.getDescription();
	}
	
	/** Bean Icon Definition (Schema + aspect element) */
	public final String  getIcon() {
		return bdef.getIcon();
	}

	/** Bean Group Definition (Schema + aspect element) */
	public final String getGroup() {
		return bdef.getGroup();
	}
		
	/** Implementation toString */
	public final String toString() {
		// 35 is only the initial capacity; the builder grows as needed. The output has the form
		// id(name), for example "7(" followed by the oneString text and ")".
		StringBuilder sb = new StringBuilder(35);
		sb.append(bid);
		sb.append('(');
		sb.append(Util.oneString(name, labl));
		sb.append(')');
		return sb.toString();
	}
}
