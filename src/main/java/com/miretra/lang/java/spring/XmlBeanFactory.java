/*
 * A Spring bean factory that parses one XML resource as soon as it is constructed, with no parent
 * factory. Validation and namespace awareness are off, and external entities resolve to empty
 * content so no DTD is fetched. Parse errors propagate out of the constructor, which
 * XmlBeanLoader.isBeanFile relies on to reject non-bean files.
 */
package com.miretra.lang.java.spring;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.core.io.Resource;
import org.xml.sax.EntityResolver;

public class XmlBeanFactory extends DefaultListableBeanFactory {
    private final XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(this);
    
    /** Resolves every external entity to empty content, so no DTD is fetched */
    private EntityResolver entityResolver = new LocalEntityResolver(this);
    
    public XmlBeanFactory(Resource resource) {
        super(null);
        reader.setValidationMode(XmlBeanDefinitionReader.VALIDATION_NONE);
        // Must be set before loadBeanDefinitions below, which parses immediately.
        reader.setEntityResolver(entityResolver);
        reader.setNamespaceAware(false);
        reader.loadBeanDefinitions(resource);
    }
    
    private Map<String, BeanInfo> beans = new HashMap<String, BeanInfo>();
}
