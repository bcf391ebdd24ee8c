package org.cytetor.kernel.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.injection.IController;

  /*=======================================================*/
 /* Aspect Poincut : Managing Poincuts by specific Aspect */
/*=======================================================*/

/**
 * This class implements a Pointcut Collection with its associated controllers.
 * 
 * 
 */
public class PCC {
	/** 
	 * Valid pointcuts collection
	 * <ul>
	 *	<li>unique pc id 
	 *	<li>Elements are PointCut Objects			 	
	 * </ul>
	 */
	private final HashMap<Integer, PC> pcs = new HashMap<Integer, PC>();

	private IController[] ctrls = new IController[0];

	public final void addPointcut(PC pc) {
		// A pointcut with an id already present replaces the earlier one.
		pcs.put(pc.getPointcutID(), pc);
	}
	
	/** Getting a pointcut knowing its id */
	public final IPointcut getPointcut(Integer pcid) {
		return pcs.get(pcid);
	}
	
	/** Getting the pointcut list */
	public final List<IPointcut> getPointcuts() {
		// A new list on each call, in HashMap order, which is not defined.
		List<IPointcut> l = new ArrayList<IPointcut>();
		Iterator it = pcs.values().iterator();
		PC p;
		while (it.hasNext()) {
			p = (PC) it.next();
			l.add(p);
		}
		return l;
	}

	/** Getting the pointcut list knowing the aspect id */
	public final List<IPointcut> getPointcuts(Integer aid) {
		List<IPointcut> l = new ArrayList<IPointcut>();
		Iterator it = pcs.values().iterator();
		PC p;
		IMetadata am;
		while (it.hasNext()) {
			p = (PC) it.next();
			am = p.getAspectMetadata();
			// Pointcuts whose aspect cannot be resolved are left out; each call may trigger the
			// aspect lookup.
			if ((am != null) && (am.getID().equals(aid))) {
				l.add(p);
			}
		}

		return l;
	}

	/** Getting the pointcut list knowing the aspect name */
	public final List<IPointcut> getPointcuts(String name) {
		List<IPointcut> l = new ArrayList<IPointcut>();
		Iterator it = pcs.values().iterator();
		PC p;
		IMetadata am;
		while (it.hasNext()) {
			p = (PC) it.next();
			am = p.getAspectMetadata();
			// name must not be null. Only the aspect name is compared, not its label.
			if ((am != null) && (name.equals(am.getName()))) {
				l.add(p);
			}
		}
		return l;
	}	
		
	/** Get controllers */
	public IController[] getControllers() {
		// Returns the internal array, not a copy.
		return ctrls;
	}

	/** Creating all advices */
	public void createAdvices() {
		List<PC> aps = new ArrayList<PC>();

		Iterator<PC>it = pcs.values().iterator();
		while (it.hasNext()) {
			aps.add(it.next());
		}
		
		// Advices are created in aspect priority order. The sort is stable, so pointcuts of the
		// same aspect keep their map order.
		Collections.sort(aps);

		PC pc;
		Object adv;
		List<IController> ctls = new ArrayList<IController>();

		Iterator<PC> itp = aps.iterator();
		while (itp.hasNext()) {
			 pc = itp.next();
			adv = pc.createAdv();

			// A null advice, from a missing aspect or a failure, is skipped.
			if (adv == null) continue;
			if (adv instanceof IController) {
				ctls.add((IController) adv);
				// Rebuilt after each controller. If no advice is a controller, ctrls keeps its
				// previous value, which starts as an empty array.
				ctrls = ctls.toArray(new IController[ctls.size()]);
			}
		}
	}
}
