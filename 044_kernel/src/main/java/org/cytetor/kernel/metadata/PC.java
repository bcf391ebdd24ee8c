package org.cytetor.kernel.metadata;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cytetor.common.util.Topology;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

  /*===================================================================*/
 /* Aspect Poincut : Managing Poincuts which belongs to current Bean  */
/*===================================================================*/

/**
 * This class manages a PointCut.<br>
 * This class is able to:
 * <ul>
 * <li>Instantiate the advices
 * <li>Find the selected fields and methods
 * </ul>
 * 
 */
public class PC implements IPointcut, Comparable<PC> {
	/** Pointcut identifier */
	private final Integer pcid;

	/** XML description of Pointcut */
	final Element lmen;

	/** Aspect metadata (lazy init) */
	private IMetadata ameta;

	/** Poincut Target bean */
	private final IMetadata tmeta;
	
	/** Advice (lazy init) */
	private Object advice;

	/** Fields selected (lazy init by Aspect) */
	private Field[]  fds;

	/** Methods selected (lazy init by Aspect) */
	private Method[] mts;
	
	/** Aspect name (Needed for building metadata) */
	private final String aspname;
	
	/** Aspect label (Needed for building metadata) */
	private final String asplabl;
	
	/** Parameters of this PointCut (lazy init) */
	private static final Element LAZY = new Element("LAZY");
	/**
	 * The LAZY sentinel separates "not read yet" from a missing para child. A missing child is
	 * cached as null, so the lookup is not repeated.
	 */
	private Element para = LAZY;

	/** Lazy init for fields */
	private Map<String, Element> fdslmen = null; 
	
	/** Lazy init for methods */
	private Map<String, Element> mtslmen = null;
	
	
	/** Get Pointcut ID */
	public final Integer getPointcutID() {
		return pcid;
	}

	/** Get aspect's metadata */
	public final IMetadata getAspectMetadata() {
		try {
			// A failed aspect lookup is reported as null here, and callers such as the PCC filters
			// then skip this pointcut.
			return getAspMeta();
		} catch(Exception e) {
			return null;
		}
	}
	private final IMetadata getAspMeta() throws Exception {
		// Only a successful lookup is cached. After a failure ameta stays null, so the search runs
		// again on the next call.
		if (ameta != null) return ameta;
		ameta = Bean.searchFirst(aspname, asplabl);		
		if (ameta == null) {
			StringBuilder rep = new StringBuilder("[ERROR] Poincut init (");
			rep.append(pcid);
			rep.append(',');
			rep.append(Util.oneString(aspname, asplabl));
			rep.append(") for bean : ");
			rep.append(Util.oneString(tmeta.getName(), tmeta.getLabel()));
			throw new Exception(rep.toString());		
		}
		return ameta;
	}
	
	/** Get target metadata */
	public final IMetadata getTargetMetadata() {
		return tmeta;
	}
	
	/** Get the advice */
	public final Object getAdvice() {
		return advice;
	}

	/**
	 * Get the methods selected by the Pointcut.
	 * This method must be called after createAdv().<br>Otherwise it will return null.
	 */
	public final Method[] getSelectedMethods() {
		return mts;
	}

	/**
	 * Retrieve selected fields.
	 * This method must be called after createAdv().<br>Otherwise it will return null.
	 */
	public final Field[] getSelectedFields() {
		return fds;
	}

	/** 
	 * Create a new PointCut 
	 */
	public PC(int pcid, String aspname, String asplabl, IMetadata tmeta, Element lmen) {
		// Stored as an Integer because it is the key of the owning collection's map.
		this.pcid    = Integer.valueOf(pcid);
		this.aspname = aspname;
		this.asplabl = asplabl;
		this.tmeta   = tmeta;
		this.lmen    = lmen;
	}

	/** Get the XML description */
	public final Element getElement() {
		return lmen;
	}

	/** Get parameters of the pointcut */
	public final Element getParameter() {
		if (para == LAZY) {
			para = lmen.getChild("para");
		}
		return para;
	}

	/** Get the XML definition for the given field name */
	public final Element getElement(Field f) {
		// Built on first use or by createAdv. Fields are matched by name only.
		if (fdslmen == null) initFieldsElement();

		// Getting XML specification
		return fdslmen.get(f.getName());
	}

	/** Initialization of fields */	
	private final void initFieldsElement() {
		fdslmen = new HashMap<String, Element>();

		// Collecting all fields used
		List l2 = lmen.getChildren("field");
		Iterator it2 = l2.iterator();
		Element m;
		String fname;
		while (it2.hasNext()) {
			m = (Element) it2.next();
			fname = m.getAttributeValue("name");
			Log.info("\t\t on field [" + fname + "]");
			// When two field elements have the same name, the later one wins.
			fdslmen.put(fname, m);
		}	
	}

	/** Get the XML definition for the given method name */
	public final Element getElement(Method mt) {
		if (mtslmen == null) initMethodsElement();

		// Getting XML specification
		return mtslmen.get(mt.getName());
	}

	/** Initialization of methods */
	private final void initMethodsElement() {
		mtslmen = new HashMap<String, Element>();

		// Collecting all methods used
		List l2 = lmen.getChildren("method");
		Iterator it2 = l2.iterator();
		Element m;
		String mname;
		while (it2.hasNext()) {
			m = (Element) it2.next();
			mname = m.getAttributeValue("name");
			Log.info("\t\t on method [" + mname + "]");
			// Keyed by name, so overloads share one element, and a later duplicate name replaces
			// an earlier one.
			mtslmen.put(mname, m);
		}	
	}

	/**
	 * Creating the Advice (defined by Aspect) for the PointCut.
	 */
	public final Object createAdv() {
		try {
			// 1. Searching the aspect bean of the current PointCut 
			getAspMeta();
			
			Log.info("  +----(" + pcid + ',' + Util.oneString(aspname, asplabl) + ")");

			// 2. Getting the aspect Instance     
			Object astnc = ameta.getBean();

			// The aspect's own instance must already exist. A failed or not yet run createInstance
			// on the aspect ends here.
			if (astnc == null) {
				// The aspect instance was not created
				Log.info("Aspect implementation not found (" + ameta + ")");
				return null;
			}
			
			// 3. Getting Aspect instance    
			IAspect asp = null;
			try {
				// A failed cast is turned into a message that names the aspect bean.
				asp = (IAspect) astnc;
			} catch (ClassCastException cce) {
				throw new Exception("Bean (" + ameta + ") is not a aspect");
			}
			
			// 4. Getting All fields and methods of this unique Bean   
			Class bcls = tmeta.getBean().getClass();

			// 6. Init fields
			if (fdslmen == null) initFieldsElement();

			// 7. Init methods
			if (mtslmen == null) initMethodsElement();
		
			// 8. Getting selected fields and methods
			fds = getSelectedFields(bcls, fdslmen.keySet());
			// getMethods returns public methods only, inherited ones included.
			mts = getSelectedMethods(bcls.getMethods(), mtslmen.keySet());
			
			// 9. Creating the Advice now
			advice = asp.createAdvice(this);
		} catch(Throwable t) {
			// Any failure is only logged. The method then returns whatever advice held before,
			// which is null on a first call.
			Log.severe("[ERROR] Poincut (" + pcid + ") cannot be created for bean : " + getTargetMetadata().getID());
			Log.severe(Log.getStack(t));
		}
		return advice;
	}

	/** Get the selected fields name */
	public static final Field[] getSelectedFields(Class bcls, Collection<String> fds) {
		// Null inputs give an empty array, never null.
		if (bcls == null) return new Field[0];
		if (fds == null)  return new Field[0];

		ArrayList<Field> flist = new ArrayList<Field>();
		Iterator<String> it = fds.iterator();
		String field;
		Field f;
		int mod;
		while(it.hasNext()) {
			field = it.next();
			try {
				// getField finds only public fields, inherited ones included; names that are not
				// found are skipped silently.
				f = bcls.getField(field);
				mod = f.getModifiers();
				if (Modifier.isPublic(mod)) {
					flist.add(f);
				}
			} catch(Exception e){
			}
		}
		// Order follows the iteration order of the given name collection.
		Field[] ares = new Field[flist.size()];
		flist.toArray(ares);
		return ares;
	}

	/** Get the selected methods name (first public method matching each name) */
	public static final Method[] getSelectedMethods(Method[] ms, Collection<String> fds) {
		if (ms == null)  return new Method[0];
		if (fds == null) return new Method[0];

		List<Method> mlist = new ArrayList<Method>();
		String mtd;
		int mod;
		Iterator<String> it = fds.iterator();
		while(it.hasNext()) {
			mtd = it.next();
			for (int i = 0; i < ms.length; i++) {
				// For an overloaded name only the first public match in the array is kept.
				// Class.getMethods has no defined order, so which overload is chosen is not fixed.
				if (mtd.equals(ms[i].getName())) {
					mod = ms[i].getModifiers();
					if (Modifier.isPublic(mod)) {
						mlist.add(ms[i]);
						break;
					}
				}
			}
		}
		Method[] mres = new Method[mlist.size()];
		mlist.toArray(mres);
		return mres;
	}
	
	public final int compareTo(PC a) {
		// Pointcuts of the same aspect name compare equal whatever their label. Otherwise a lower
		// priority sorts first: priorities 2 and 5 give -3.
		if (aspname.equals(a.aspname)) return 0;
		
		int p1 = Topology.getPriority(aspname);
		int p2 = Topology.getPriority(a.aspname);
		return (p1 - p2);
	}
}
