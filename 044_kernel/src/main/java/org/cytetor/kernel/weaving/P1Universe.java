/*
 * Parses an XML configuration stream with JDOM, groups the enabled universe elements by run level,
 * and then initialises each universe in ascending run-level order. For each universe,
 * P2InstanceDefinition first processes its schema definitions. Then createInstance is called on
 * every BW returned for that universe name, and only after that is createAdvices called on any of
 * them. Any exception is printed, and the universes not yet reached are skipped.
 */
package org.cytetor.kernel.weaving;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.cytetor.common.consts.Const;
import org.cytetor.common.util.Util;
import org.cytetor.framework.context.Log;
import org.cytetor.kernel.metadata.BW;
import org.cytetor.kernel.metadata.TO;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public final class P1Universe
{

	public final static void init(InputStream inp)
	{
		try
		{
			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(inp);
			Element dconf = doc.getRootElement();
			
			// TreeMap values come in ascending key order, and within one level the universes keep
			// their document order.
			Collection<List<Element>> clLevelUniverse = selectUniverse(dconf);
			for(Iterator<List<Element>> it = clLevelUniverse.iterator(); it.hasNext();)
				for(Iterator<Element> itu = it.next().iterator(); itu.hasNext();)
					initUniverse(itu.next());
		}
		catch(Exception ex)
			{ ex.printStackTrace(); }
	}

	/** Groups the enabled universes by run level, in ascending order. */
	@SuppressWarnings("unchecked")
	private final static Collection<List<Element>> selectUniverse(Element dconf)
	{
		TreeMap<Integer,List<Element>> leveledUniverse = new TreeMap<Integer, List<Element>>();
		for(Iterator<Element> it = dconf.getChildren("universe").iterator(); it.hasNext();)
		{
			Element evers = it.next();
			String vname = evers.getAttributeValue("name");
			// A missing enab attribute is read as the value yes.
			String enval = evers.getAttributeValue("enab", "yes");
			if(!Util.isOK(enval))
			{
				Log.info("Found universe ["+ vname +"] ....... disable.");
				continue;
			}
			Integer RunLevel;
			String  RunLevelString = evers.getAttributeValue("rlvl");
			int nrlvl = Const.I_DEF_RUN_LEVEL;
			// A missing or empty rlvl falls back to the default level. A non-numeric rlvl throws
			// inside selectUniverse, before any universe has been initialised, so init's catch
			// ends the run with nothing initialised.
			if(RunLevelString != null && !RunLevelString.isEmpty())
				nrlvl = Integer.parseInt(RunLevelString);
			Log.info("Found universe ["+ vname +"] at run level : "+(RunLevel = new Integer(nrlvl)));
			List<Element> lv = leveledUniverse.get(RunLevel);
			// A second universe at the same level is kept, not replaced. It is appended after the
			// first, with a warning.
			if(lv == null)
			{
				lv = new ArrayList<Element>();
				leveledUniverse.put(RunLevel, lv);
			}
			else Log.warning("<<<<<<< WARNING : Two universes have the same run-level : "+RunLevel+" >>>>>>>");
			lv.add(evers);
		}
		return leveledUniverse.values();
	}

	private final static void initUniverse(Element evers)
	{
		String				 	vname;
		vname = evers.getAttributeValue("name");
		Log.info("\n");
		printu(vname);
		printe("DEFINITION");
		P2InstanceDefinition.init(evers, vname);
		List<BW> lBeans = TO.getBeanFromUniverse(vname);
		printe(" INSTANCE ");
		// All instances are created in one pass before advices are built in a second pass, so
		// advice creation for any bean runs after every bean of the universe has been
		// instantiated.
		for(Iterator<BW> it = lBeans.iterator(); it.hasNext();)
			it.next().createInstance();
		printe(" POINTCUT ");
		for(Iterator<BW> it = lBeans.iterator(); it.hasNext();)
			it.next().createAdvices();
	}

	private final static void printu(String name)
	{
		Log.info(
"==================================================================="+" "); 
		Log.info("=========================== START Universe ("+name+")"); 
		Log.info(
"=================================================================== ");
	}

	private final static void printe(String msg)
	{
		Log.info("\n");
		Log.info(    "==============");
		Log.info("= "+msg+" ="); 
		Log.info(    "==============\n");
	}

}
