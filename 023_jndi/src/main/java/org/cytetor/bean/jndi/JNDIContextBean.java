package org.cytetor.bean.jndi;

import java.util.Collection;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Reference;

import org.cytetor.bean.jndi.server.JNDIContextAdvice;
import org.cytetor.bean.jndi.server.imp.PInitialContext;
import org.cytetor.common.util.Util;
import org.cytetor.framework.aop.IAspect;
import org.cytetor.framework.aop.IPointcut;
import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.bean.IMetadata;
import org.cytetor.framework.context.Log;

/**
 * JNDI namespace binding resource aspect
 * 
 * The aspect initialize and bind the JNDI resources at advice
 * creation. The resources are added to the JNDI tree in the
 * local context.
 */
public final class JNDIContextBean implements IAspect<JNDIContextAdvice>
{
	/** Initialization status */
	public static enum InitStatus
	{
		/** Initialization not done */
		NOT_INITED,
		
		/** Initialization failed */ 
		INIT_FAILED,
		
		/** Initialization OK */
		INIT_OK
	}
	
	/** Initialization status */
	private static InitStatus init = InitStatus.NOT_INITED;
		
	/** Stop signal */
	private static boolean stop = false;
	
	/** Metadata */
	private IMetadata meta = null;

	/** {@inheritDoc} */
	public final IMetadata getMetadata() throws Exception
	{
		if (meta == null)
			meta = Bean.getMetadata(this);
		return meta;
	}

	/**
	 * {@inheritDoc}
	 */
	public final JNDIContextAdvice createAdvice(IPointcut pcut) throws Exception
	{
		// Check the contract
		getMetadata().getContract().checkBindable(pcut.getTargetMetadata().getBeanClass());
		
		// Reset stop-signal
		stop = false;
		
		// init is static, so PInitialContext.init() runs at most once per JVM. A failed result is
		// kept and never retried, so every later call returns null.
		if (init == InitStatus.NOT_INITED)
			init = PInitialContext.init() ? InitStatus.INIT_OK : InitStatus.INIT_FAILED;

		/* Get the metadata of the bound target */
		final IMetadata meta = pcut.getTargetMetadata();
		final String metaDesc = Util.oneString(meta.getName(), meta.getLabel());

		// A null advice is returned instead of throwing, so the target bean still gets created,
		// but its resource is never bound.
		if (init == InitStatus.INIT_FAILED)
		{
			Log.severe("JNDI context initialization failed, " +
					"cannot bind resource (" + metaDesc + ")");
			return null;
		}
		
		/* Get the resource */
		final JNDIResourceBean resource = (JNDIResourceBean) meta.getBean();
		final String namespace = resource.getNamespace();
		
		/* Be sure the namespace exists */
		try {
			// A failure here is only logged. If the context really is missing, the lookup below
			// throws and this createAdvice call fails.
			PInitialContext.ensureContextExists(namespace);
		} catch (Exception e) {
			Log.warning("Cannot create resource (" + metaDesc + ") namespace context (" + namespace + ")");
		}
		
		/* Create the reference */
		final Reference ref = PInitialContext.createReference(
				resource.getClassName(), resource.getFactoryClassName(),
				resource.getFactoryLocation(), resource.getAddresses());
		
		/* Bind the resource */
		final Context c = new InitialContext();
		((Context) c.lookup(namespace)).bind(meta.getLabel(), ref);
		return new JNDIContextAdvice();
	}

	/** Fast-stop the aspect bean */
	public final void stop()
	{
		// stop is static and is cleared again by createAdvice, so repeated stop calls unbind only
		// once after the last advice was created.
		if (stop)
			return;
		stop = true;
		System.out.println("Unbinding Cytetor JNDI resources...");
		try { final Context c = new InitialContext();
		final Collection<IPointcut> pointcuts = 
			Bean.getPointcuts(Bean.getMetadata(this).getName());
		if (pointcuts.isEmpty())
			return;
		for(IPointcut p : pointcuts)
		{
			final JNDIResourceBean r = (JNDIResourceBean)
			p.getTargetMetadata().getBean();
			// r.getName() is namespace plus "/" plus label, the same path bound in createAdvice.
			// Each failure is logged and the loop goes on with the next resource.
			try { c.unbind(r.getName()); }
			catch (Exception e) { Log.severe(Log.getStack(e)); }
		} }
		catch (Exception e) { Log.severe(Log.getStack(e)); }
	}
}
