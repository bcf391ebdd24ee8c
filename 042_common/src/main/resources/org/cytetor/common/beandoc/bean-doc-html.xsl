<?xml version="1.0" encoding="UTF-8"?>
<!--
  The documentation of a bean as HTML, from the tree built by BeanDocumentationParser:
  beandoc/definition (aspect, exportmethod, methodproxy, defaultpointcut) and beandoc/documentation.
  The result is one div, to be placed inside a page.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="xml" encoding="UTF-8" omit-xml-declaration="yes"/>
	<xsl:strip-space elements="*"/>

	<xsl:template match="/beandoc">
		<div class="beandoc">
			<xsl:apply-templates select="definition"/>
			<xsl:apply-templates select="documentation"/>
		</div>
	</xsl:template>

	<xsl:template match="definition">
		<h2><xsl:value-of select="@name"/></h2>
		<p><xsl:value-of select="@description"/></p>
		<table class="definition">
			<tr><th>Class</th><td><xsl:value-of select="@class"/></td></tr>
			<tr><th>Version</th><td><xsl:value-of select="@version"/></td></tr>
			<tr><th>Group</th><td><xsl:value-of select="@group"/></td></tr>
			<tr><th>Jar file</th><td><xsl:value-of select="@jarfile"/></td></tr>
			<tr><th>Icon</th><td><xsl:value-of select="@icon"/></td></tr>
		</table>
		<xsl:apply-templates select="aspect"/>
		<xsl:apply-templates select="exportmethod"/>
		<xsl:apply-templates select="methodproxy"/>
		<xsl:apply-templates select="defaultpointcut"/>
	</xsl:template>

	<xsl:template match="aspect">
		<h3>Aspect</h3>
		<table class="aspect">
			<tr><th>Method selection</th><td><xsl:value-of select="@methodselection"/></td></tr>
			<tr><th>Field selection</th><td><xsl:value-of select="@fieldselection"/></td></tr>
		</table>
	</xsl:template>

	<xsl:template match="exportmethod">
		<h3>Exported methods</h3>
		<xsl:choose>
			<xsl:when test="method">
				<table class="exportmethod">
					<tr><th>Signature</th><th>Description</th></tr>
					<xsl:for-each select="method">
						<tr>
							<td><code><xsl:value-of select="@signature"/></code></td>
							<td><xsl:value-of select="@description"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</xsl:when>
			<xsl:otherwise><p>None</p></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="methodproxy">
		<h3>Method proxies</h3>
		<xsl:choose>
			<xsl:when test="field">
				<table class="methodproxy">
					<tr><th>Signature</th><th>Description</th><th>Mandatory</th></tr>
					<xsl:for-each select="field">
						<tr>
							<td><code><xsl:value-of select="@signature"/></code></td>
							<td><xsl:value-of select="@description"/></td>
							<td><xsl:value-of select="@mandatory"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</xsl:when>
			<xsl:otherwise><p>None</p></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="defaultpointcut">
		<h3>Default pointcuts</h3>
		<xsl:choose>
			<xsl:when test="bean">
				<table class="defaultpointcut">
					<tr><th>Bean</th><th>Description</th></tr>
					<xsl:for-each select="bean">
						<tr>
							<td><xsl:value-of select="@name"/></td>
							<td><xsl:value-of select="@description"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</xsl:when>
			<xsl:otherwise><p>None</p></xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- The bean's own documentation resource, copied as it is -->
	<xsl:template match="documentation">
		<xsl:if test="node()">
			<h3>Documentation</h3>
			<div class="documentation"><xsl:copy-of select="node()"/></div>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>
