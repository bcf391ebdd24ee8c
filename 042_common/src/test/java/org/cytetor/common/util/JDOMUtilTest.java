/*
 * Checks that JDOMUtil.query resolves prefixes declared on the root element, starting from the
 * document or from an element inside it.
 */
package org.cytetor.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.jupiter.api.Test;

class JDOMUtilTest {

	@Test
	@SuppressWarnings("unchecked")
	void queryUsesTheDocumentPrefixes() throws Exception {
		Document doc = JDOMUtil.parseDocument(
				"<office:document-content xmlns:office='urn:office' xmlns:draw='urn:draw'>"
				+ "<office:body><draw:frame draw:name='a'/><p><draw:frame draw:name='b'/></p></office:body>"
				+ "</office:document-content>");
		// The frame nested in p is found too, giving two results.
		List<Element> frames = JDOMUtil.query(doc, "//draw:frame");
		assertEquals(2, frames.size());
		assertEquals("b", frames.get(1).getAttributeValue("name", Namespace.getNamespace("draw", "urn:draw")));
		// The nested frame has office declared only on its document root, which query reads.
		assertEquals(1, JDOMUtil.query(frames.get(0), "/office:document-content/office:body").size());
	}
}
