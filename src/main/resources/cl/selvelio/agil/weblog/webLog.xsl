<?xml version="1.0" encoding="UTF-8"?>
<!-- WebLog de un log XML de log4j (XMLLayout); alternator alterna la clase de las filas -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:java="http://xml.apache.org/xalan/java" exclude-result-prefixes="java">
  <xsl:output method="html"/>
  <xsl:param name="alternator"/>

  <xsl:template match="/">
    <xsl:apply-templates select="*"/>
  </xsl:template>

  <xsl:template match="*[local-name()='eventSet']">
    <html>
      <head>
        <title>WebLog</title>
        <link rel="stylesheet" href="styles/webLog.css"/>
      </head>
      <body>
        <table cellspacing="0" cellpadding="2" border="2" width="100%">
          <tr valign="bottom">
            <td class="header">Hora</td>
            <td class="header">Nivel</td>
            <td class="header">Mensaje Texto</td>
            <td class="header">Categoria</td>
          </tr>
          <xsl:for-each select="*[local-name()='event']">
            <tr class="alternate{java:toggle($alternator)}">
              <td class="{@level}Timestamp"><xsl:value-of select="java:format(java:java.text.SimpleDateFormat.new('HH:mm:ss'), java:java.util.Date.new(number(@timestamp)))"/></td>
              <td class="{@level}Priority"><xsl:value-of select="@level"/></td>
              <td class="{@level}Text"><xsl:value-of select="*[local-name()='message']"/></td>
              <td class="{@level}Category"><xsl:value-of select="@logger"/></td>
            </tr>
          </xsl:for-each>
        </table>
        <p class="footer">Generado por <b>Selvelio WebLog</b></p>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
