<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a WSDL 1.1 document into an XHTML page naming its services and listing their operations. -->
<xsl:stylesheet version="1.0"
        xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:wsdl="http://schemas.xmlsoap.org/wsdl/"
        xmlns="http://www.w3.org/1999/xhtml"
        exclude-result-prefixes="wsdl">

    <xsl:output method="xml" encoding="UTF-8" indent="yes"
            doctype-public="-//W3C//DTD XHTML 1.0 Strict//EN"
            doctype-system="http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd"/>

    <xsl:template match="/wsdl:definitions">
        <html>
            <head>
                <title><xsl:value-of select="wsdl:service/@name"/></title>
            </head>
            <body>
                <xsl:apply-templates select="wsdl:service"/>
            </body>
        </html>
    </xsl:template>

    <!-- A service lists the operations of the port types its ports are bound to. -->
    <xsl:template match="wsdl:service">
        <xsl:variable name="service" select="."/>
        <h1><xsl:value-of select="@name"/></h1>
        <p><xsl:value-of select="wsdl:documentation"/></p>
        <xsl:for-each select="../wsdl:portType">
            <xsl:variable name="bindings"
                    select="../wsdl:binding[@type = current()/@name or substring-after(@type, ':') = current()/@name]/@name"/>
            <xsl:if test="$service/wsdl:port[@binding = $bindings or substring-after(@binding, ':') = $bindings]">
                <dl>
                    <xsl:for-each select="wsdl:operation">
                        <dt><xsl:value-of select="@name"/></dt>
                        <dd><xsl:value-of select="wsdl:documentation"/></dd>
                    </xsl:for-each>
                </dl>
            </xsl:if>
        </xsl:for-each>
    </xsl:template>
</xsl:stylesheet>
