/*
 * Renders a bean's documentation as HTML or plain text. Each entry point takes a bean definition,
 * or a name looked up in the BeanRepository instance. It builds the documentation tree with
 * BeanDocumentationParser and transforms it with one of two XSL stylesheets read from resources
 * next to this class. Errors come back as text rather than being thrown: an unknown name gives
 * "Bean not found: " plus the name, and a caught exception gives its stack trace from
 * Log.getStack.
 */
package org.cytetor.common.beandoc;

import java.util.List;

import org.cytetor.common.framework.BeanDefinition;
import org.cytetor.common.framework.BeanRepository;
import org.cytetor.common.util.JDOMUtil;
import org.cytetor.framework.context.Log;
import org.jdom.Document;
import org.jdom.Text;

public class BeanDocumentation {

	private static Document htmlStylesheet;
	private static Document textStylesheet;

	static {
		// Both stylesheets are read once, when the class loads; any failure is swallowed, leaving
		// a stylesheet that could not be read null.
		try {
			htmlStylesheet =
					JDOMUtil.read(BeanDocumentation.class.getResourceAsStream("bean-doc-html.xsl"));
			textStylesheet =
					JDOMUtil.read(BeanDocumentation.class.getResourceAsStream("bean-doc-text.xsl"));
		} catch (Exception e) {}
	}

	public static final String asHtml(String beanName) {
		BeanRepository bankLoader = BeanRepository.instance();
		BeanDefinition bdefn = bankLoader.find(beanName);
		String html;
		if (bdefn == null) {
			html = "Bean not found: " + beanName;
		} else {
			html = asHtml(bdefn);
		}
		return html;
	}

	public static final String asHtml(BeanDefinition beanDefinition) {
		Document document = null;
		String html = null;
		try {
			document = BeanDocumentationParser.parse(beanDefinition);
			html = htmlTransform(document);
		} catch (Exception ex) {
			html = Log.getStack(ex);
		}
		System.out.println("HTML");
		System.out.println(html);
		return html;
	}

	public static final String asText(String beanName) {
		BeanRepository bankLoader = BeanRepository.instance();
		BeanDefinition bdefn = bankLoader.find(beanName);
		String text;
		if (bdefn == null) {
			text = "Bean not found: " + beanName;
		} else {
			text = asText(bdefn);
		}
		return text;
	}

	public static final String asText(BeanDefinition beanDefinition) {
		Document document = null;
		String text = null;
		try {
			document = BeanDocumentationParser.parse(beanDefinition);
			text = textTransform(document);
		} catch (Exception ex) {
			text = Log.getStack(ex);
		}
		return text;
	}

	private static final String textTransform(Document document) {
		List nodes;
		String result = null;
		try {
			nodes = JDOMUtil.xslTransform(document, textStylesheet).getResult();
			// Only the first node of the text transform's result is used, cast to a JDOM Text; an
			// empty result returns null, and a failed cast is caught and returned as a stack
			// trace.
			if (!nodes.isEmpty()) {
				result = ((Text)nodes.get(0)).getText();
			}
		} catch (Exception ex) {
			result = Log.getStack(ex);
		}
		return result;
	}

	private static final String htmlTransform(Document document) {
		Document resultDoc;
		String result = null;
		try {
			resultDoc = JDOMUtil.xslTransform(document, htmlStylesheet).getDocument();
			result = JDOMUtil.xmlout.outputString(resultDoc.getRootElement());
		} catch (Exception ex) {
			result = Log.getStack(ex);
		}
		return result;
	}

}
