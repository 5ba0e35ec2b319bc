<?xml version="1.0" encoding="utf-8"?>
<!-- Hoja común de las secciones: cada hoja de sección la importa y fija solo $titulo y el nombre
     cualificado del elemento que muestra ($elemento). Presenta cada aparición del elemento como una
     tabla de sus hechos: concepto, periodo de su contexto y valor; los importes (hechos con unitRef)
     con notación española. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="utf-8"/>
<xsl:variable name="titulo" select="''"/>
<xsl:variable name="elemento" select="''"/>
<xsl:decimal-format name="es" decimal-separator="," grouping-separator="."/>
<xsl:key name="contexto" match="*[local-name()='context']" use="@id"/>

<xsl:template match="/">
<html>
<head>
<title><xsl:value-of select="$titulo"/></title>
<link rel="stylesheet" type="text/css" href="estiloHTMLscreen.css" media="screen"/>
<link rel="stylesheet" type="text/css" href="estiloHTML.css" media="print"/>
<script type="text/javascript" src="funciones.js"></script>
</head>
<body>
<div class="cabecera"><img src="logo_meh.gif" alt=""/><img src="logo_igae.gif" alt=""/></div>
<h1><xsl:value-of select="$titulo"/></h1>
<p class="entidad">
<xsl:for-each select="//*[name()='contaloc-ident:IdentificacionCuenta'][1]//*[not(*)]">
<xsl:if test="position() &gt; 1"> - </xsl:if><xsl:value-of select="."/>
</xsl:for-each>
</p>
<xsl:for-each select="//*[name()=$elemento]">
<h2 onclick="plegar('tabla{position()}')"><xsl:value-of select="local-name()"/></h2>
<table id="tabla{position()}">
<tr><th>Concepto</th><th>Periodo</th><th>Valor</th></tr>
<xsl:for-each select="descendant-or-self::*[@contextRef]">
<tr>
<td><xsl:value-of select="local-name()"/></td>
<td>
<xsl:for-each select="key('contexto', @contextRef)/*[local-name()='period']/*">
<xsl:if test="position() &gt; 1"> / </xsl:if><xsl:value-of select="."/>
</xsl:for-each>
</td>
<xsl:choose>
<xsl:when test="@unitRef"><td class="importe"><xsl:value-of select="format-number(., '#.##0,00', 'es')"/></td></xsl:when>
<xsl:otherwise><td><xsl:value-of select="."/></td></xsl:otherwise>
</xsl:choose>
</tr>
</xsl:for-each>
</table>
</xsl:for-each>
<p><a href="indice.html">Volver al índice</a></p>
</body>
</html>
</xsl:template>
</xsl:stylesheet>
