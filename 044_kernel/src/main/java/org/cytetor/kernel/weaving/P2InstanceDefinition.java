/*
 * Turns the schema and instance elements of one universe into BW objects. Each enabled instance is
 * looked up in the BeanRepository, given its pointcuts through PPointCut, and passed to TO.add.
 * The countbid counter is static, so ids keep rising across every schema and universe processed. A
 * failure inside one instance is logged and drops only that instance.
 */
package org.cytetor.kernel.weaving;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.framework.BeanRepository;
import org.cytetor.common.util.Util;
import org.cytetor.framework.context.Log;
import org.cytetor.kernel.metadata.BW;
import org.cytetor.kernel.metadata.TO;
import org.jdom.Element;

public final class P2InstanceDefinition
{
	private static int countbid = 0;

	@SuppressWarnings("unchecked")
	public final static void init(Element evers, String uvs_name)
	{
		List<Element> entries = evers.getChildren("schema");
		for(Iterator<Element> it = entries.iterator(); it.hasNext();)
			initSchema(uvs_name, it.next());
	}

	private final static void initSchema(String uvs_name, Element schema)
	{
		String  s_nam = schema.getAttributeValue("name");
		String  enval = schema.getAttributeValue("enab", "yes");
		if(!Util.isOK(enval))
		{
			Log.info("~~ Schema ("+s_nam+") ~~");
			Log.info("   ...... disable.\n");
			return;
		}
		Log.info("~~ Schema ("+s_nam+") ~~\n");
		@SuppressWarnings("unchecked")
		List<Element> instances = schema.getChildren("instance");
		for(Iterator<Element> it = instances.iterator(); it.hasNext();)
			initBean(uvs_name, s_nam, it.next());
	}

	/** <ul>
	 *  <li> Define beans instances from the xml elements.
	 *  <li> Define the pointcuts of each instance.
	 *  </ul> */
	public final static void initBean(String uvs_name, String sch_nam, Element intc) {
		try
		{
			Map<String,String> attrs; 
			String  beaname, labela;
			String	bvers;
			boolean enable	= true;
			attrs 	= Util.attrToMap(intc);
			beaname = attrs.get("name");
			labela	= attrs.get("labl"); if(labela == null) labela = "";
			// The id is taken before the enable check, so disabled instances still use up a
			// number. For example, if the second instance is disabled, the third gets id 3.
			Integer uniqueid = new Integer(++countbid);
			bvers	= attrs.get("vers");
			Log.info("XML instance ["+uniqueid+","+Util.oneString(beaname,labela)+"]");
			String enval = attrs.get("enab");
			if(enval != null) { enable  = Util.isOK(enval); }
			if(!enable)
			{
				Log.info("     DISABLE ["+uniqueid+"]\n");
				return;
			}
			BeanDefinition bdef = BeanRepository.instance().find(beaname);
			if(bdef==null)
			{
				// This is caught below and logged as severe, and processing moves on to the next
				// instance.
				throw new Exception("Undefined bean : "+beaname);
			}
			// A version mismatch, or a missing vers, only logs a warning and the bean is still
			// built.
			if(bvers == null || !bvers.equals(bdef.getVersion()))
			{
				Log.warning("Warning not the same version");
			}
			BW	bw = new BW(uniqueid, beaname, labela, bdef, uvs_name, sch_nam);
			PPointCut.definePointcuts(bw, intc);
			Log.info("          OK ["+uniqueid+"]\n");
			// The BW is added only after its pointcuts are defined, so if definePointcuts throws,
			// the BW is never added.
			TO.add(bw);
		}
		catch(Exception ex)
			{ Log.severe("initBean() "+Log.getStack(ex)); }
	}

}
