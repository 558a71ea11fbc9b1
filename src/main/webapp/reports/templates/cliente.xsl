<?xml version="1.0" encoding="UTF-8"?>
<!-- Informe de un cliente (el XML que Castor genera con ClienteModel.xml) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/cliente">
    <html>
      <body>
        <h1>Cliente</h1>
        <p>Nombre: <xsl:value-of select="nombre"/></p>
        <p>RUT: <xsl:value-of select="rut"/></p>
        <p>Saldo: <xsl:value-of select="saldo"/></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
