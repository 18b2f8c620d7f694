<?xml version="1.0" encoding="UTF-8"?>
<!-- A snapshot's tangles and violations. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:template match="/page/data">
    <html>
      <head><title>Violations of <xsl:value-of select="project/@name"/><xsl:text> </xsl:text><xsl:value-of select="snapshot/@name"/></title></head>
      <body>
        <h1>Violations of <xsl:value-of select="project/@name"/><xsl:text> </xsl:text><xsl:value-of select="snapshot/@name"/></h1>
        <p><a href="project.html?project={project/@name}">Snapshots</a></p>
        <h2>Tangles</h2>
        <xsl:for-each select="snapshot/violations/tangle">
          <h3>Tangle of <xsl:value-of select="@size"/> in <xsl:value-of select="@type"/><xsl:text> </xsl:text><xsl:value-of select="@name"/></h3>
          <ul>
            <xsl:for-each select="item">
              <li><xsl:value-of select="@type"/><xsl:text> </xsl:text><xsl:value-of select="@name"/></li>
            </xsl:for-each>
          </ul>
        </xsl:for-each>
        <h2>Violations</h2>
        <ul>
          <xsl:for-each select="snapshot/violations/violation">
            <li><xsl:for-each select="@*"><xsl:value-of select="name()"/>=<xsl:value-of select="."/><xsl:text> </xsl:text></xsl:for-each></li>
          </xsl:for-each>
        </ul>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
