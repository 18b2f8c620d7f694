<?xml version="1.0" encoding="UTF-8"?>
<!-- The repository's projects, each with its number of snapshots and its latest. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:template match="/page/data">
    <html>
      <head><title>Repository <xsl:value-of select="repository/@path"/></title></head>
      <body>
        <h1>Repository <xsl:value-of select="repository/@path"/></h1>
        <table>
          <tr><th>Project</th><th>Snapshots</th><th>Latest</th></tr>
          <xsl:for-each select="repository/project">
            <tr>
              <td><a href="project.html?project={@name}"><xsl:value-of select="@name"/></a></td>
              <td><xsl:value-of select="@snapshots"/></td>
              <td><xsl:value-of select="@latest"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
