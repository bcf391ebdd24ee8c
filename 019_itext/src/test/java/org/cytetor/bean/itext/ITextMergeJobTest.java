package org.cytetor.bean.itext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.cytetor.framework.bean.Bean;
import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * ITextMerge woven by the real kernel, called by another bean through its MethodProxy field: the
 * merged PDF holds the pages of both files, and the bookmarks of the second point at its pages.
 */
class ITextMergeJobTest {

	private static final String MODULE = """
			  <universe name="pdf" rlvl="10">
			    <schema name="s">
			      <instance name="ITextMerge" vers="1.0"/>
			      <instance name="MergeCaller" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="merge"><para><proxy name="ITextMerge" labl="" meth="merge"/></para></field>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/** Test bean: the ITextMerge method injected as a proxy. */
	public static class Caller {
		public IMethodProxy<byte[]> merge;
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
	}

	/** A PDF of the given pages, each a chapter (so a bookmark) titled with the page's text. */
	private static byte[] pdf(String... pages) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, out);
		doc.open();
		int n = 0;
		for (String page : pages) doc.add(new Chapter(new Paragraph(page), ++n));
		doc.close();
		return out.toByteArray();
	}

	@Test
	@SuppressWarnings("unchecked")
	void mergedPdfHoldsThePagesOfBoth() throws Exception {
		Caller caller = (Caller) Bean.searchFirst("MergeCaller", "").getBean();
		byte[] merged = caller.merge.call(pdf("a1", "a2"), pdf("b1", "b2", "b3"));

		PdfReader reader = new PdfReader(merged);
		assertEquals(5, reader.getNumberOfPages());
		assertEquals("1. b1", new PdfTextExtractor(reader).getTextFromPage(3).trim());
		List<Map<String, Object>> marks = SimpleBookmark.getBookmark(reader);
		assertEquals(5, marks.size());
		assertEquals("1. b1", marks.get(2).get("Title"));
		assertEquals("3", ((String) marks.get(2).get("Page")).split(" ")[0]);
	}
}
