package com.miretra.lang.java.spring;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

//Entity resolver for XmlBeanFactory that resolves every entity to empty content
class LocalEntityResolver implements EntityResolver {
    
    final XmlBeanFactory factory;
    
    LocalEntityResolver(XmlBeanFactory factory) {
        this.factory = factory;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Every DTD and external entity reads as empty input, so parsing never fetches them from
        // disk or network.
        return new InputSource(new StringReader(""));
    }
}
