/*
 * Reads the pointcut children of one instance element and, for each enabled one, creates a PC and
 * attaches it to the given BW.
 */
package org.cytetor.kernel.weaving;

import java.util.Iterator;
import java.util.List;

import org.cytetor.common.util.Util;
import org.cytetor.framework.context.Log;
import org.cytetor.kernel.metadata.BW;
import org.cytetor.kernel.metadata.PC;
import org.jdom.Element;

public final class PPointCut
{

	@SuppressWarnings("unchecked")
	public final static void definePointcuts(BW bw, Element intc)
	{
		String				aspname, labela;
		// Only enabled pointcuts advance this counter, which starts at 0, so numbering has no
		// gaps. For example, if the first pointcut is disabled, the second gets 0.
		int					lnum = 0;
		List <Element>      pointcuts = intc.getChildren("pointcut");
		for(Iterator<Element> it = pointcuts.iterator(); it.hasNext();)
		{
			Element ptct = it.next();
			String enval = ptct.getAttributeValue("enab", "yes");
			if(!Util.isOK(enval)) { continue; }
			aspname		= ptct.getAttributeValue("name");
			labela		    = ptct.getAttributeValue("labl", "");
			Log.info("	(*) Pointcut ["+lnum+","+Util.oneString(aspname,labela)+"]");
			PC pc = new PC(lnum++, aspname,labela, bw, ptct);
			bw.addPointcut(pc);
		}
	}
}
