<?xml version="1.0" encoding="utf-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:import href="seccion.xslt"/>
<xsl:variable name="titulo" select="'Datos adicionales'"/>
<xsl:variable name="elemento" select="'contaloc-ident:IdentificacionCuenta'"/>
</xsl:stylesheet>
