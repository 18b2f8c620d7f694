<?xml version="1.0" encoding="UTF-8"?>
<!-- A project's snapshots, with links to each one's summary and violations. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:template match="/page/data">
    <html>
      <head><title>Project <xsl:value-of select="project/@name"/></title></head>
      <body>
        <h1>Project <xsl:value-of select="project/@name"/></h1>
        <p><a href="index.html">Repository</a></p>
        <table>
          <tr><th>Snapshot</th><th>Date</th><th></th></tr>
          <xsl:for-each select="project/snapshot">
            <tr>
              <td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="@date"/></td>
              <td>
                <a href="summary.html?project={../@name}&amp;snapshot={@id}">summary</a>
                <xsl:text> </xsl:text>
                <a href="violations.html?project={../@name}&amp;snapshot={@id}">violations</a>
              </td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
