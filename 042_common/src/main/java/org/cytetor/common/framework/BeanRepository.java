package org.cytetor.common.framework;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.cytetor.common.util.StringUtil;
import org.cytetor.framework.aop.IAspect;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Cette classe implante le 'Repository' des définitions des beans du Framework.
 *
 */
public final class BeanRepository
{	
	/**
	 * Null until init() runs. After that it is never replaced.
	 */
	private static BeanRepository instance = null;
	/**
	 * Keyed by bean name. The map is filled only by restore() and is not synchronized.
	 */
	private final Map<String,BeanDefinition> beanDefinitions = new HashMap<String,BeanDefinition>();
	
	private final ClassLoader classLoader;
	private final Logger logger;
	
	/**
	 * @return le repository courant.
	 */
	public final static BeanRepository instance()
	{
		return instance;
	}
	
	/**
	 * Initialisation de l'instance unique du 'BeanRepository'.
	 * Cette méthode ne peut être appelé qu'une fois.
	 * @param cl le 'ClassLoader'
	 * @param logger 
	 */
	public final static void init(ClassLoader cl, Logger logger)
	{
		// Later calls are ignored, even if they pass a different loader or logger.
		if (instance != null) return;
		
		long t0 = System.currentTimeMillis();
		// The instance is assigned before restore(), so instance() already returns the partly
		// filled repository while parsing runs.
		instance = new BeanRepository(cl, logger);
		// Parsing
		instance.restore();
		long t1 = System.currentTimeMillis();
		
		System.out.println("Beans definition loaded in " + (t1 - t0) + "ms");
	}
	
	/**
	 * Construction du BeanRepository.
	 * L'instance sera privé et ne doit être initialisée qu'une seul fois via la méthode 'init()'.
	 * Ce typage permet d'avoir plusieurs repository possible (si besoin).
	 * @param cl le 'ClassLoader'
	 * @param logger 
	 */
	public BeanRepository(ClassLoader cl, Logger logger) {
		this.classLoader = cl;
		this.logger = logger;
	}

	/**
	 * @return le classLoader
	 */
	public final ClassLoader getClassLoader() {
		return classLoader;
	}
	
	/**
	 * Retourne un bean
	 * @param name le nom du bean.
	 * @return le BeanDefinition associé ou null
	 */
	public final BeanDefinition find(String name)
	{
		return beanDefinitions.get(name);
	}
	
	/**
	 * Retourne la collection de tous les beans.
	 * @return la collection des BeanDefinition.
	 */
	public final Collection<BeanDefinition> all()
	{
		// This is a live view of the map: beans defined later show up in it, and removing from it
		// removes definitions.
		return beanDefinitions.values();
	}
	
	/**
	 * Lit tous les fichiers 'beans.xml' du ClassLoader et définit les beans qu'ils décrivent.
	 */
	@SuppressWarnings("unchecked")
	public final void restore()
	{
		logger.info("<<<<<<<<<<< READING STATIC BEANS DEFINITION (beans.xml) >>>>>>>>>>>>>>>\n");
		try {
			SAXBuilder sb = new SAXBuilder();
			// These three features stop the parser from loading external DTDs or entities while
			// reading beans.xml.
			sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Collects every beans.xml visible to the loader, typically one per jar or directory.
			Enumeration<URL> beanFiles = classLoader.getResources("beans.xml");
			
			while (beanFiles.hasMoreElements()) {
				URL url = beanFiles.nextElement();
				logger.info("Parsing: " + url);
				String jarFile = getJarFile(url);
				
				InputStream is;
				Document doc;
				try {
					is = url.openStream();
					try {
						doc = sb.build(is);
					} finally {
						is.close();
					}

					for (Element beanElem: (List<Element>) doc.getRootElement().getChildren("bean"))
					{
						try {
							// A bean that fails the checks is logged and skipped. The other beans
							// in the same file are still processed.
							check(beanElem);
						} catch (Exception e) { 
							logger.severe("ERROR: " + e.getMessage());
							continue;
						}

						// Resources not inside a jar are recorded with an empty jar name instead
						// of null.
						if (jarFile == null) jarFile = "";
						// Written onto the element itself, so copies returned by
						// BeanDefinition.getElement carry it.
						beanElem.setAttribute("jarf", jarFile);
						defineBean(beanElem);
					}
				} catch (Exception e) {
					logger.severe("ERROR : " + e.getMessage());
					e.printStackTrace();
				}
				System.out.println();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Défini un 'bean' à partir du descripteur XML.
	 * @param beanElem
	 */
	private final void defineBean(Element beanElem)
	{
		String beanName = null;
		try {
			beanName = beanElem.getAttributeValue("name");
			String beanClas = beanElem.getAttributeValue("clas");
			String jarFile = beanElem.getAttributeValue("jarf");
			String beanVers = beanElem.getAttributeValue("vers");
			Class clas = classLoader.loadClass(beanClas);
			BeanDefinition bd = new BeanDefinition(this, beanName, clas, jarFile, beanVers, beanElem);
			
			//
			// Decoding Aspect definition.
			//
			if (IAspect.class.isAssignableFrom(clas))
			{
				// The aspect child is optional. Without it, contract and editor stay null and
				// getContractObject later falls back to the default contract.
				Element elem = beanElem.getChild("aspect");
				String contract = null;
				String editor = null;
				if (elem != null) {
					contract = elem.getAttributeValue("ctrt");
					editor = elem.getAttributeValue("edit");
				}

				// Only classes implementing IAspect get an AspectDefinition.
				AspectDefinition ad = new AspectDefinition(bd, contract, editor);
				bd.setAspectDefinition(ad);
			}
			
			// On enregistre le bean
			beanDefinitions.put(beanName, bd);
			logger.info("Definition OK [" + beanName + "]");
		} catch (Exception e) {
			// A failure here is logged at info level only, and the bean is not registered.
			logger.info("Definition [" + beanName + "]   ERROR: " + e.getMessage());
		}
	}
	
	/**
	 * Contrôle de cohérence.
	 * @param beanElem
	 * @throws Exception
	 */
	private final void check(Element beanElem) throws Exception
	{
		// Vérification du nom de bean
		String beanName = beanElem.getAttributeValue("name");
		if (StringUtil.isEmpty(beanName))
			throw new Exception("Invalid bean name (" + beanName + ")");
		
		// Si le bean est défini dans deux jars différents on lance une exception.
		BeanDefinition bd = beanDefinitions.get(beanName);
		// The first definition wins. A repeated name is rejected whether it comes from another jar
		// or from the same file.
		if (bd != null)
			throw new Exception("Bean (" + beanName + ") already defined in jar file (" + bd.getJarFile() + ")");
		
		// Vérification de la presence de la classe
		final String CLAS_ATTR = "clas";
		String beanClas = beanElem.getAttributeValue(CLAS_ATTR);
		if (StringUtil.isEmpty(beanClas))
			throw new Exception("Bean (" + beanName + ") undefined '" + CLAS_ATTR + "' attribute");
		try {
			classLoader.loadClass(beanClas);
		} catch (Exception e) { 
			throw new Exception("Bean (" + beanName + ") class (" + beanClas + ") not found");
		}
		
		// Vérification de la version du bean.
		final String VERS_ATTR = "vers";
		String beanVers = beanElem.getAttributeValue(VERS_ATTR);
		if (StringUtil.isEmpty(beanVers))
			throw new Exception("Bean (" + beanName + ") undefined '" + VERS_ATTR + "' attribute");
		try {
			// The version must parse as a float: "1.2" passes, "1.2.3" is rejected.
			Float.parseFloat(beanVers);
		} catch (Exception e) {
			throw new Exception("Bean (" + beanName + ") version (" + beanVers + ") is not valid");
		}
	}
	
	private final static String getJarFile(URL url)
	{
		if (url == null) return null;
		String s = url.getFile();
		// For "jar:file:/lib/a.jar!/beans.xml", getFile() gives "file:/lib/a.jar!/beans.xml", and
		// this returns "file:/lib/a.jar".
		int comma = s.indexOf('!');
		// No '!' means the resource is not inside an archive.
		if (comma == -1) return null;
		return s.substring(0, comma);
	}
}
