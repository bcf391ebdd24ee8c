package org.cytetor.kernel.framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.kernel.metadata.BW;
import org.cytetor.kernel.metadata.TO;

/**
 * This class is the Bean kernel service.
 * It allows finding beans
 * 
 */
public final class BeanImpl implements Bean.Impl {

	/** Exception Message constant */
	public static final String BeanNotFound = "Bean not found : ";

	/**
	 * Get metadata interface for the object bean.
	 * If <code>o</code> is null or is not a bean, throw exception.
	 */
	public final IMetadata getMetadata(Object o) throws Exception {
		// getWrapper returns null both for a null argument and for an object that is not
		// registered, so both cases raise the same exception. The lookup compares with equals
		// against every registered bean.
		BW bw = TO.getWrapper(o);
		if (bw == null) throw new Exception(BeanNotFound + o);
		return bw;
	}
	
	/**
	 * Get metadata interface for the object bean identified by its key.
	 * If <code>key</code> is null or there is no bean corresponding to this <code>key</code>, throw exception.
	 */
	public final IMetadata getMetadata(Integer key) throws Exception {
		// lookup returns null for a null key, so a null key also ends in this exception rather
		// than a NullPointerException.
		BW bw = TO.lookup(key);
		if (bw == null) throw new Exception(BeanNotFound + key);
		return bw;
	}

	/**
	 * Return true if the object n parameter is an cytetor bean.
	 * If <code>n</code> is null, return false.
	 * If <code>n</code> is not a bean, return false.
	 */
	public final boolean isBean(Object n) {
		if (TO.getWrapper(n) != null) return true; 
		return false;
	}

	/**
	 * Search a collection of beans according with:
	 * <ul>
	 * <li>bean identifier (could be packagename)</li>
	 * <li>optional label</li>
	 * </ul>
	 * @param name Bean's name
	 * @param labl Bean's label (optional: may be null)
	 */
	public final Collection<IMetadata> search(String name, String labl) {
		// A null name gives an empty list that cannot be modified. A null label matches beans with
		// any label.
		return TO.search(name, labl);
	}

	/**
	 * Search the first bean according with:
	 * <ul>
	 * <li>bean identifier (could be packagename)</li>
	 * <li>optional label</li>
	 * </ul>
	 * @param name Bean's name
	 * @param labl Bean's label (optional: may be null)
	 */
	public final IMetadata searchFirst(String name, String labl) {
		// Returns the first match in registration order, or null; it never throws for a missing
		// bean.
		return TO.searchFirst(name, labl);
	}

	/** Searching a collection of pointcuts in all beans according to the aspect's id */
	public final Collection<IPointcut> getPointcuts(Integer id) {
		// Results from all beans are concatenated in registry order into a new list, so changing
		// it does not change any bean.
		Collection<BW> bs = TO.getAll();
		ArrayList<IPointcut> res = new ArrayList<IPointcut>();
		Iterator<BW> it = bs.iterator();
		while(it.hasNext()) {
			BW bw = it.next();
			// Pointcuts whose aspect bean cannot be resolved are already left out by the per-bean
			// filter.
			Collection<IPointcut> c = bw.getPointcuts(id); 
			Iterator<IPointcut> it2 = c.iterator();
			while(it2.hasNext()) {
				IPointcut pc = it2.next();
				res.add(pc);
			}
		}
		
		return res;
	}

	/** Searching a collection of pointcuts in all beans according to the aspect's name */
	public final Collection<IPointcut> getPointcuts(String name) {
		Collection<BW> bs = TO.getAll();
		ArrayList<IPointcut> res = new ArrayList<IPointcut>();
		Iterator<BW> it = bs.iterator();
		while(it.hasNext()) {
			// Matching uses the aspect name only, so aspects with the same name and different
			// labels are all included.
			IMetadata im = it.next();
			List<IPointcut> l = im.getPointcuts(name);
			Iterator<IPointcut> it2 = l.iterator();
			while(it2.hasNext()) {
				IPointcut pc = it2.next();
				res.add(pc);
			}
		}
		return res;
	}
}
