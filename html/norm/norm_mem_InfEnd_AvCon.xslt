<?xml version="1.0" encoding="utf-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:import href="seccion.xslt"/>
<xsl:variable name="titulo" select="'Endeudamiento: avales concedidos'"/>
<xsl:variable name="elemento" select="'icel-mem-end:Avales'"/>
</xsl:stylesheet>
