<?xml version="1.0" encoding="UTF-8"?>
<!--
  The documentation of a bean as plain text, from the tree built by BeanDocumentationParser:
  beandoc/definition (aspect, exportmethod, methodproxy, defaultpointcut) and beandoc/documentation.
  The result is text only.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:strip-space elements="*"/>

	<xsl:variable name="nl" select="'&#10;'"/>

	<xsl:template match="/beandoc">
		<xsl:apply-templates select="definition"/>
		<xsl:apply-templates select="documentation"/>
	</xsl:template>

	<xsl:template match="definition">
		<xsl:value-of select="concat('Bean: ', @name, $nl)"/>
		<xsl:value-of select="concat('Description: ', @description, $nl)"/>
		<xsl:value-of select="concat('Class: ', @class, $nl)"/>
		<xsl:value-of select="concat('Version: ', @version, $nl)"/>
		<xsl:value-of select="concat('Group: ', @group, $nl)"/>
		<xsl:value-of select="concat('Jar file: ', @jarfile, $nl)"/>
		<xsl:value-of select="concat('Icon: ', @icon, $nl)"/>
		<xsl:apply-templates select="aspect"/>
		<xsl:apply-templates select="exportmethod"/>
		<xsl:apply-templates select="methodproxy"/>
		<xsl:apply-templates select="defaultpointcut"/>
	</xsl:template>

	<xsl:template match="aspect">
		<xsl:value-of select="concat($nl, 'Aspect', $nl)"/>
		<xsl:value-of select="concat('  Method selection: ', @methodselection, $nl)"/>
		<xsl:value-of select="concat('  Field selection: ', @fieldselection, $nl)"/>
	</xsl:template>

	<xsl:template match="exportmethod">
		<xsl:value-of select="concat($nl, 'Exported methods', $nl)"/>
		<xsl:if test="not(method)">  None&#10;</xsl:if>
		<xsl:for-each select="method">
			<xsl:value-of select="concat('  ', @signature, $nl)"/>
			<xsl:if test="string(@description)">
				<xsl:value-of select="concat('      ', @description, $nl)"/>
			</xsl:if>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="methodproxy">
		<xsl:value-of select="concat($nl, 'Method proxies', $nl)"/>
		<xsl:if test="not(field)">  None&#10;</xsl:if>
		<xsl:for-each select="field">
			<xsl:value-of select="concat('  ', @signature)"/>
			<xsl:if test="@mandatory = 'true'"> (mandatory)</xsl:if>
			<xsl:value-of select="$nl"/>
			<xsl:if test="string(@description)">
				<xsl:value-of select="concat('      ', @description, $nl)"/>
			</xsl:if>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="defaultpointcut">
		<xsl:value-of select="concat($nl, 'Default pointcuts', $nl)"/>
		<xsl:if test="not(bean)">  None&#10;</xsl:if>
		<xsl:for-each select="bean">
			<xsl:value-of select="concat('  ', @name, ': ', @description, $nl)"/>
		</xsl:for-each>
	</xsl:template>

	<!-- The bean's own documentation resource, as its text -->
	<xsl:template match="documentation">
		<xsl:if test="normalize-space(.)">
			<xsl:value-of select="concat($nl, 'Documentation', $nl)"/>
			<xsl:for-each select="node()[normalize-space(.)]">
				<xsl:value-of select="concat(normalize-space(.), $nl)"/>
			</xsl:for-each>
		</xsl:if>
	</xsl:template>

</xsl:stylesheet>
