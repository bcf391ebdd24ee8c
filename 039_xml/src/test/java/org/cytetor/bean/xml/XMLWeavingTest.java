/*
 * Weaves SQLtoXML with an H2 data source and a transaction, and XSLT with a stylesheet file whose
 * URI is supplied at start, then calls both through MethodProxy. The query reads an inline VALUES
 * table, so no schema is needed. One test checks the result set document directly; the other feeds
 * the query's document into XSLT's transform.
 */
package org.cytetor.bean.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.cytetor.framework.injection.IMethodProxy;
import org.cytetor.framework.object.Locator;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SQLtoXML turns a query on the H2 data source into a result set document, and XSLT transforms it
 * with the stylesheet of its configuration.
 */
class XMLWeavingTest {

	/**
	 * Two placeholders, filled in weave: first the data source element, then the stylesheet URI,
	 * which is only known once the temporary directory exists.
	 */
	private static final String MODULE = """
			  <universe name="data" rlvl="5">
			    <schema name="s">
			%s
			    </schema>
			  </universe>
			  <universe name="app" rlvl="10">
			    <schema name="s">
			      <instance name="SQLtoXML" vers="1.0">
			        <pointcut name="JNDIResource" labl="h2"/>
			        <pointcut name="Transaction"><para><transaction after="COMMIT" onerror="ROLLBACK"/></para></pointcut>
			      </instance>
			      <instance name="XSLT" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><row name="stylesheet" valu="%s"/></para></para></pointcut>
			      </instance>
			    </schema>
			  </universe>
			""";

	/**
	 * Emits one name element per row from the column named NAME; H2 reports unquoted identifiers
	 * in upper case, hence the upper-case match.
	 */
	private static final String SHEET = """
			<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
			  <xsl:template match="/resultset"><names><xsl:for-each select="row">
			    <name><xsl:value-of select="column[@name='NAME']"/></name></xsl:for-each></names></xsl:template>
			</xsl:stylesheet>
			""";

	/**
	 * The null in the first row and the DATE in the second show how empty and date values render.
	 * The parameter bound to 1 keeps both rows; bound to 2 it keeps only pear.
	 */
	private static final String QUERY = "select * from (values (1, 'apple', null), (2, 'pear', date '2024-03-05')) as t(id, name, d) where id >= ? order by id";

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		final File sheet = new File(dir, "names.xsl");
		Files.writeString(sheet.toPath(), SHEET);
		Files.writeString(new File(dir, "jndi.properties").toPath(),
				"java.naming.factory.initial=org.cytetor.stubs.JavaInitialContextFactory\n"
				+ "java.naming.factory.url.pkgs=org.apache.naming\n");
		KernelModule.start(dir, MODULE.formatted(KernelModule.dataSource("jdbc:h2:mem:xml;DB_CLOSE_DELAY=-1"), sheet.toURI()));
	}

	private static Object call(String bean, String method, Object... args) throws Exception {
		return ((IMethodProxy<?>) Locator.create("MethodProxy", new Object[] { bean, "", method })).call(args);
	}

	private static String text(Document doc) {
		// The compact format drops indentation and the declaration is omitted, so expected strings
		// need no whitespace or header; trim removes the trailing line break.
		return new XMLOutputter(Format.getCompactFormat().setOmitDeclaration(true)).outputString(doc).trim();
	}

	@Test
	void queryAsResultSetDocument() throws Exception {
		// A null column becomes an empty element (column D of row 1), and a date its ISO text.
		assertEquals("<resultset><row><column name=\"ID\">1</column><column name=\"NAME\">apple</column><column name=\"D\" /></row>"
				+ "<row><column name=\"ID\">2</column><column name=\"NAME\">pear</column><column name=\"D\">2024-03-05</column></row></resultset>",
				// one plain trailing argument is wrapped into the varargs array
				text((Document) call("SQLtoXML", "query", QUERY, 1)));
	}

	@Test
	void queryTransformedByTheConfiguredStylesheet() throws Exception {
		// The argument is passed already wrapped in an Object[], the call shape the other test
		// reaches by wrapping a single trailing value.
		final Document doc = (Document) call("SQLtoXML", "query", QUERY, new Object[] { 2 });
		assertEquals("<names><name>pear</name></names>", text((Document) call("XSLT", "transform", doc)));
	}
}
