/*
 * Starts headless LibreOffice on loopback port 19250 with a profile inside the temporary folder,
 * waits for its socket, then starts the kernel with converter, reporting, merge, a report handler
 * and the sample bean. Each test fetches woven beans by name and checks PDF text with
 * PdfTextExtractor, package entries with OOImageReplacer.readJAR, or files the demos write into
 * the working directory. Reports published on topic REPORT collect in a shared queue through
 * Handler. stopOffice ends soffice and its children before the temporary folder is removed.
 */
package org.cytetor.bean.ooo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cytetor.bean.ooo.server.imp.OOImageReplacer;
import org.cytetor.bean.ooo.shared.UtilOOO;
import org.cytetor.framework.Framework;
import org.cytetor.framework.bean.Bean;
import org.cytetor.kernel.KernelModule;
import org.jdom.Element;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The office beans woven by the real kernel, with a headless LibreOffice that the test starts on
 * a loopback port: conversion, reporting from the sample template and the sample's demos.
 */
class OOBeansTest {

	private static final int PORT = 19250;

	private static final String SAMPLE = "org/cytetor/bean/ooo/shared/sample/";

	/**
	 * formatted gives the converter PORT and prefixes the template with SAMPLE, the same resource
	 * folder sample() reads; the sample universe reaches the office beans only through its
	 * MethodProxy fields.
	 */
	private static final String MODULE = """
			  <universe name="office" rlvl="10">
			    <schema name="s">
			      <instance name="OOConverter" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><converter host="127.0.0.1" port="%d"/></para></para></pointcut>
			      </instance>
			      <instance name="OOReporting" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="convert"><para><proxy name="OOConverter" labl="" meth="convert"/></para></field>
			          <field name="publish"><para><proxy name="EventPublisher" labl="" meth="publish"/></para></field>
			        </pointcut>
			        <pointcut name="EventPublisher"><para><output name="out"><topic name="REPORT"/></output></para></pointcut>
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><edit name="none"/><para><report template="%sorder-template.odt" publish="yes"><images name="logo" valu=""/></report></para></para></pointcut>
			      </instance>
			      <instance name="ITextMerge" vers="1.0"/>
			      <instance name="TestReportHandler" vers="1.0">
			        <pointcut name="EventHandler"><method name="onReport"><para><topic name="REPORT"/></para></method></pointcut>
			      </instance>
			    </schema>
			  </universe>
			  <universe name="sample" rlvl="20">
			    <schema name="s">
			      <instance name="OOSample" vers="1.0">
			        <pointcut name="MethodProxy">
			          <field name="convert"><para><proxy name="OOConverter" labl="" meth="convert"/></para></field>
			          <field name="report"><para><proxy name="OOReporting" labl="" meth="report"/></para></field>
			          <field name="merge"><para><proxy name="ITextMerge" labl="" meth="merge"/></para></field>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(PORT, SAMPLE);

	/**
	 * Static, so the test reads what the kernel's Handler bean receives without looking the bean
	 * up.
	 */
	private static final BlockingQueue<Object> published = new LinkedBlockingQueue<Object>();

	/** Test bean: keeps every report published on its topic. */
	public static class Handler {
		public void onReport(Object report) {
			published.add(report);
		}
	}

	private static Process office;

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		// A per-run profile under the temporary folder keeps this office apart from any other
		// instance on the machine; --accept opens the socket the converter para points at.
		office = new ProcessBuilder("soffice", "--headless", "--invisible", "--nologo", "--norestore",
				"-env:UserInstallation=" + new File(dir, "profile").toURI(),
				"--accept=socket,host=127.0.0.1,port=" + PORT + ";urp;").inheritIO().start();
		// Polls every 500 ms at most 120 times, about 60 seconds, and fails early if the process
		// has died.
		for (int i = 0; !listening(); i++) {
			assertTrue(i < 120 && office.isAlive(), "office not listening on " + PORT);
			Thread.sleep(500);
		}
		KernelModule.start(dir, MODULE);
		assertTrue(Framework.inited());
	}

	@AfterAll
	static void stopOffice() throws Exception {
		// soffice runs soffice.bin: end both before the profile's folder is deleted
		for (ProcessHandle p : office.descendants().toList()) {
			p.destroy();
			p.onExit().get(30, TimeUnit.SECONDS);
		}
		office.destroy();
		office.waitFor(30, TimeUnit.SECONDS);
	}

	private static boolean listening() {
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static Object bean(String name) {
		return Bean.searchFirst(name).getBean();
	}

	private static byte[] sample(String name) throws Exception {
		try (InputStream is = OOBeansTest.class.getResourceAsStream("/" + SAMPLE + name)) {
			return UtilOOO.read(is);
		}
	}

	private static String text(byte[] pdf) throws Exception {
		final PdfReader reader = new PdfReader(pdf);
		final StringBuilder text = new StringBuilder();
		// PdfReader numbers pages from 1; each page's text ends with a newline, which the expected
		// strings rely on.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			text.append(new PdfTextExtractor(reader).getTextFromPage(i)).append('\n');
		}
		return text.toString();
	}

	private static byte[] written(String prefix) throws Exception {
		// Demo output is looked for by prefix in the working directory and exactly one match is
		// required, which is why sampleDemosWriteTheirDocuments deletes older sample- files first.
		final File[] files = new File(".").listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".pdf"));
		assertEquals(1, files.length, prefix + ": " + Arrays.toString(files));
		return Files.readAllBytes(files[0].toPath());
	}

	@Test
	void odtIsConvertedToPdfByTheOffice() throws Exception {
		final byte[] pdf = ((OOConverterBean) bean("OOConverter")).convert("odt", sample("order-template.odt"), "pdf");
		final String text = text(pdf);
		// Converting the bare template leaves its placeholders as text, so the PDF still shows
		// ${order.number} and ${order.date}.
		assertTrue(text.contains("Order ${order.number}\nDate: ${order.date}\n"), text);
	}

	@Test
	void reportFillsTheSampleTemplateAndPublishesIt() throws Exception {
		final byte[] pdf = ((OOReportingBean) bean("OOReporting")).report(sample("order-data.xml"), "order.pdf");
		final String text = text(pdf);
		assertTrue(text.contains("Order 2009-0042\nDate: 2009-06-15\nCustomer: ACME Corporation, 1 Main Street, Springfield\n"), text);
		// (?s) lets .* cross lines and " +" allows any run of spaces; 2 × 10.00 + 1 × 25.50 =
		// 45.50 is the expected total.
		assertTrue(text.matches("(?s).*Widget +2 10\\.00\nGadget +1 25\\.50\nTotal: 45\\.50\n.*"), text);
		// Other tests' reports may be published too: wait for this one
		Object got;
		do {
			got = published.poll(20, TimeUnit.SECONDS);
		} while (got != null && !Arrays.equals(pdf, (byte[]) got));
		assertArrayEquals(pdf, (byte[]) got);
	}

	@Test
	void framesGetTheConfiguredImageUnlessTheCallMapsAnother() throws Exception {
		final OOReportingBean reporting = (OOReportingBean) bean("OOReporting");
		final byte[] picture = { 1, 2, 3 };
		final Map<String, byte[]> configured = OOImageReplacer.readJAR(new ByteArrayInputStream(reporting.report(sample("order-data.xml"), "order.odt")));
		// The configured image logo has an empty valu, and its frame gets UtilOOO.emptyImage()
		// under Pictures/logo.
		assertArrayEquals(UtilOOO.emptyImage(), configured.get("Pictures/logo"));
		assertTrue(new String(configured.get("content.xml"), "UTF-8").contains("<draw:image xlink:href=\"Pictures/logo\""));
		final Map<String, byte[]> mapped = OOImageReplacer.readJAR(new ByteArrayInputStream(
				reporting.reportWithMappingBytes(sample("order-data.xml"), "order.odt", Map.of("logo", picture))));
		assertArrayEquals(picture, mapped.get("Pictures/logo"));
		// the rewritten package starts with its stored mimetype, with no extra field
		final byte[] odt = reporting.report(sample("order-data.xml"), "order.odt");
		// A zip local header is 30 bytes before the entry name, so mimetype (8 bytes) starts at
		// offset 30 and its 39 stored bytes follow at once: 8 + 39 = 47, which holds only with no
		// extra field.
		assertEquals("mimetypeapplication/vnd.oasis.opendocument.text", new String(odt, 30, 47, "ISO-8859-1"));
		// a name without extension gives odt
		assertTrue(new String(OOImageReplacer.readJAR(new ByteArrayInputStream(reporting.report(sample("order-data.xml"), "order")))
				.get("content.xml"), "UTF-8").contains("<draw:image xlink:href=\"Pictures/logo\""));
	}

	@Test
	void sampleDemosWriteTheirDocuments() throws Exception {
		// Clears earlier sample- files so written() finds exactly one per prefix.
		for (File f : new File(".").listFiles((d, n) -> n.startsWith("sample-"))) {
			f.delete();
		}
		final OOSampleBean sample = (OOSampleBean) bean("OOSample");
		sample.doConvert();
		sample.doReport();
		sample.doMerge();
		final String order = "Order 2009-0042\nDate: 2009-06-15\n";
		assertTrue(text(written("sample-convert-order")).contains(order));
		assertTrue(text(written("sample-report-order")).contains(order));
		final byte[] merged = written("sample-merge-order");
		assertEquals(2, new PdfReader(merged).getNumberOfPages());
		assertTrue(text(merged).contains(order));
		assertTrue(text(merged).contains("Cytetor OpenOffice sample\n"));
	}

	@Test
	void unknownFormatsAndMissingTemplatesAreRefused() throws Exception {
		final OOConverterBean converter = (OOConverterBean) bean("OOConverter");
		final Exception e = assertThrows(IllegalArgumentException.class, () -> converter.convert("xyz", new byte[] { 1 }, "pdf"));
		assertEquals("inputFormat is null", e.getMessage());
		final Element cfig = new Element("para").addContent(new Element("report").setAttribute("template", "missing.odt"));
		// postCreate on a bean created outside the kernel, with a template that can't be found,
		// must throw with the template name in its message.
		final Exception t = assertThrows(Exception.class, () -> new OOReportingBean().postCreate(cfig));
		assertEquals("Template (missing.odt) not found", t.getMessage());
	}
}
