package org.cytetor.kernel.metadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.cytetor.common.dag.DAG;
import org.cytetor.common.dag.Node;
import org.cytetor.common.util.Topology;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;
import org.jdom.Element;

/**
 * The Total Order list. Contain all deploy beans (also call BW)
 * <br>
 * This class contains java beans reflective definition.
 * <p>  The objects are sorted as follow:
 * <ol>
 *	<li> Topology sort done using the Weaving Advices  </li>
 *  <li> Topology sort done using the field injection dependencies  </li>
 * </ol></p>
 * 
 */
public final class TO {
	
	/**
	 * List with ALL BeanWrapper cross Universe.
	 */
	private static final ArrayList<BW> lball = new ArrayList<BW>();

	/** Get the total list */
	public static final Collection<BW> getAll() { return lball; } 

    /**
	 * Get a list of ordered java beans.<br>
	 * Order used is based on aspect weaving and field injection dependencies.<br>
	 * The order is the initialization order needed.<br>
     * Note: the universe name is used for getting only beans belonging to current universe.
     */
    public static final List<BW> getBeanFromUniverse(String uname) {
    	// A fresh graph on each call; nodes enter it only through the edges added below.
    	DAG dag = new DAG();

    	// Every bean of the universe in registry order. This is also the fallback order when
    	// sorting fails.
    	final List<BW> local = new ArrayList<BW>();
		List<BW> sorted;
		List<Node> sortednode;
		Node node;

		// Adding aspect type dependencies
		addAspectDependencies(dag, uname, local);
    	
    	// Verifying cycles now
		if(!dag.hasCycle()) {
			// Adding DI dependencies
			addInjectionDependencies(dag,uname, local);
			
			// sort local beans according to the DAG
			try {
				Log.info("=====================");
				Log.info("= TOPOLOGICAL SORT ==");
				Log.info("=====================");
				// Only beans that are an end of some edge are in the graph, so the sorted result
				// can miss beans.
				sortednode = dag.sort();

				sorted = new ArrayList<BW>();
				
				Iterator<Node> it = sortednode.iterator();
				while(it.hasNext()) {
					node = it.next();
					Log.info(node.getKey());
					sorted.add((BW) node.getObject());
				}
				
				// add all other that has not been sorted
				Iterator<BW> iu = local.iterator();
				// Beans without any edge are appended in registry order.
				while(iu.hasNext()) {
					BW bw = iu.next();
					// BW does not override equals, so contains compares identity, and the scan is
					// quadratic in the bean count.
					if(!sorted.contains(bw)) sorted.add(bw);
				}
				
			} catch(Exception e) {
		        Log.severe(e);
		        // On any sort failure the unsorted registry order is used.
		        sorted = local;
			}
		} else {
			// A cycle can only come from aspect edges, because injection edges are added only when
			// they keep the graph acyclic. Here injection edges are never added.
			Log.severe("============================");
			Log.severe("= TOPOLOGICAL SORT FAILED ==");
			Log.severe("============================");
			Log.severe("");
			Log.severe("== PROBLEM MUST BE SOLVED IN THE LINK ABOVE ==");
			sorted = local;

			// log DAG Cycle
			final List<Node> nods = dag.getCycle();
			final StringBuilder sb = new StringBuilder();
			Iterator<Node> in = nods.iterator();
			Node nod;			
			// Puts an arrow between keys only, for example "A --> B --> C".
			boolean won = false;
			while(in.hasNext()) {
				nod = in.next();
				if (won == false) {
					won = true;
				} else {
					sb.append(" --> ");
				}
				sb.append(nod.getKey());
			}
			Log.severe(sb.toString());
			Log.severe("=============================================");
			Log.severe("  OBJECT INITIALISATION IS NOT SORTED !!!!   ");
			Log.severe("  THIS MAY CAUSE INITIALIZATION PROBLEM      ");
			Log.severe("=============================================");
		}    	
		return sorted;
	}

	/**
	 * add all weaving to the DAG.<br>
	 * Result are stored in a local list.
	 */
    private static final void addAspectDependencies(DAG dag, String uname, List<BW> local) {
    	Iterator<BW> ii=lball.iterator();
        BW tw;
        List<IPointcut> ps;
    	while(ii.hasNext()) {
    		tw = ii.next();
    		  
    		// If current object belong to different universe
    		if(!uname.equals(tw.getUniverse())) continue;
  
    		// add current bean the DAG
    		local.add(tw);
    		
    		// getting pointcuts
    		ps = tw.getPointcuts();
    		
    		// Treating all pointcuts
    		Iterator<IPointcut> ic=ps.iterator();
    		IPointcut pc;
    		while(ic.hasNext()) {
    			pc = ic.next();
    			// Null when the aspect bean cannot be found.
    			final BW aw = (BW) pc.getAspectMetadata();

    			// if aspect is null we continue
    			if(aw == null) continue;
    			
    			// The aspect must always belong to current universe
    			if(!uname.equals(aw.getUniverse())) continue;
    			    			
    			String aspectName = Util.oneString(aw.getName(), aw.getLabel());
    			String beanName = Util.oneString(tw.getName(), tw.getLabel());
				// Pairs that Topology marks as unchecked add no ordering.
				if(Topology.isUnchecked(aspectName, beanName)) continue;
    			
    			// The edge runs from aspect to target, so the aspect comes first in the order.
    			dag.addEdge(aspectName, aw, beanName, tw);
   			}
    	}
	}
	
	/**
	 * add all Dependency injection through field
	 */
    private static final void addInjectionDependencies(DAG dag, String uname, List<BW> local) {
    	final Iterator<BW> il = local.iterator();
		BW tbw;
		List<IPointcut> fps;
    	while(il.hasNext()) {
    		tbw = il.next();

    		// Getting Pointcuts
    		fps=tbw.getPointcuts("MethodProxy");

    		// add DI dependencies
    		String tbwName = Util.oneString(tbw.getName(), tbw.getLabel());
    		Iterator<IPointcut> il2= fps.iterator();
    		IPointcut pc;
    		while (il2.hasNext()) {
    			pc = il2.next();
    			final Element ele = pc.getElement();
    			if (ele == null) continue;
    			final List<Element> elf = ele.getChildren("field");

    			Iterator<Element> il4 = elf.iterator();
    			Element el, para;
    			while (il4.hasNext()) {
    				el=il4.next();
    				para = el.getChild("para");
    				if (para == null) continue;
    				
    				final Element proxy = para.getChild("proxy");
    				if (proxy == null) continue;
    				
    				final String name = proxy.getAttributeValue("name");
    				final String labl = proxy.getAttributeValue("labl");
    				String proxName = Util.oneString(name, labl);
    				try {
						// The proxied bean is searched across all universes, then kept only if it
						// is in this universe.
						final BW pbw = (BW) Bean.searchFirst(name, labl);
						if (pbw == null) continue;
						if(!uname.equals(pbw.getUniverse())) continue;
						// Verifying if edge can be add
						if (dag.addEdgeIfNoCycle(proxName, pbw, tbwName, tbw)) {
							Log.info("Adding injection dependency : " + tbwName + " <-- " + proxName);
						} else {
							Log.info("Skip   injection dependency : " + tbwName + " <-- " + proxName);
						}
					} catch (Exception e) {
						Log.severe(e);
					}    				
    			}
    		}
    	}
    	Log.info("");
	}
    
	/** Adding a Java beans*/
	public static final void add(BW bw) {
		lball.add(bw);
	}

	/** Get a Bean Wrapper (BW) based on the real object instance (POJO) */
	public static final BW getWrapper(Object bean) {
		// A null bean never matches. The scan uses the bean's equals and returns the first match
		// in registry order.
		if (bean == null) return null;
		Iterator<BW> it = lball.iterator();
		while(it.hasNext()) {
			BW wb = it.next();
			Object wo = wb.getBean();
			if ((wo != null) && bean.equals(wo)) return wb;
		}
		return null;
	}

	/** Finding a bean which corresponds to the given bean identifier */
	public static final BW lookup(Integer bid) {
		// Ids are compared with equals, because == on Integer is only reliable for cached small
		// values.
		if (bid == null) return null;
		Iterator<BW> it = lball.iterator();
		while(it.hasNext()) {
			BW wb = it.next();
			if (bid.equals(wb.getID())) return wb;
		}
		return null;
	}
	
	/** Searching a collection of beans according to its name and its label */
	public static final Collection<IMetadata> search(String name, String labl) {
		// The empty list cannot be modified. A null label matches any label; a non-null label must
		// match exactly.
		if (name == null) return Collections.EMPTY_LIST;

		Collection<IMetadata> resu = new ArrayList<IMetadata>();
		Iterator<BW> it = lball.iterator();
		BW wb;
		while(it.hasNext()) {
			wb = it.next();
			if (name.equals(wb.getName())) {
				if (labl == null) {
					resu.add(wb);
				} else if (labl.equals(wb.getLabel())) {
					resu.add(wb);
				}
			}
		}
		return resu;
	}

	/** Searching a bean according to its name and its label */
	public static final IMetadata searchFirst(String name, String labl) {
		// Returns the first match in registration order, with the same label rule as search.
		if (name == null) return null;
		Iterator<BW> it = lball.iterator();
		BW wb;
		while(it.hasNext()) {
			wb = it.next();
			if (name.equals(wb.getName())) {
				if (labl == null) {
					return wb;
				} else if (labl.equals(wb.getLabel())) {
					return wb;
				}				
			}
		}
		return null;
	}

}
