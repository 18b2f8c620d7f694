<?xml version="1.0" encoding="UTF-8"?>
<!-- A snapshot's summary, its metrics and the nodes above the repository's thresholds. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:template match="/page/data">
    <xsl:variable name="s" select="snapshot/summary"/>
    <html>
      <head><title>Summary of <xsl:value-of select="project/@name"/><xsl:text> </xsl:text><xsl:value-of select="snapshot/@name"/></title></head>
      <body>
        <h1>Summary of <xsl:value-of select="project/@name"/><xsl:text> </xsl:text><xsl:value-of select="snapshot/@name"/></h1>
        <p><a href="project.html?project={project/@name}">Snapshots</a></p>
        <table>
          <tr><td>Date</td><td><xsl:value-of select="snapshot/@date"/></td></tr>
          <tr><td>Packages</td><td><xsl:value-of select="$s/@packages"/></td></tr>
          <tr><td>Classes</td><td><xsl:value-of select="$s/@classes"/></td></tr>
          <tr><td>Size</td><td><xsl:value-of select="$s/@size"/></td></tr>
          <tr><td>Tangles</td><td><xsl:value-of select="$s/@tangles"/></td></tr>
          <tr><td>Fat nodes</td><td><xsl:value-of select="$s/@fat-nodes"/></td></tr>
          <tr><td>Offenders</td><td><xsl:value-of select="$s/@xs-offenders"/></td></tr>
          <tr><td>Violations</td><td><xsl:value-of select="$s/@violations"/></td></tr>
        </table>
        <h2>Metrics</h2>
        <table>
          <xsl:for-each select="snapshot/snapshot-data/metric">
            <tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="@value"/></td></tr>
          </xsl:for-each>
        </table>
        <h2>Offenders</h2>
        <table>
          <tr><th>Item</th><th>Excess</th><th>Above threshold</th></tr>
          <xsl:for-each select="snapshot/xs-offenders/offender">
            <tr>
              <td><xsl:value-of select="@type"/><xsl:text> </xsl:text><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="@xs"/></td>
              <td>
                <xsl:for-each select="metric">
                  <xsl:value-of select="@name"/><xsl:text> </xsl:text><xsl:value-of select="@value"/>&gt;<xsl:value-of select="@threshold"/>
                  <xsl:text> </xsl:text>
                </xsl:for-each>
              </td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
