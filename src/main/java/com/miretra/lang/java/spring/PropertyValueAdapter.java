/*
 * Reduces a Spring property value to a single string. A bean reference or alias yields a bean
 * name, a typed literal its text, and an inner bean its class name. Any other value kind, such as
 * a collection, leaves the value null.
 */
package com.miretra.lang.java.spring;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.parsing.AliasDefinition;

/**
 * Wrapper class for the property values
 * of Spring beans
 * 
 *
 */
public class PropertyValueAdapter implements PropertyInfo {

    private String value = null;
    
    public PropertyValueAdapter(PropertyValue pv) {

        Object val = pv.getValue();

        if(val instanceof BeanReference)
            value = ((BeanReference) val).getBeanName();
        else if(val instanceof TypedStringValue) {
            value = ((TypedStringValue) val).getValue();
        } else if(val instanceof BeanDefinitionHolder) {
            value = ((BeanDefinitionHolder) val).getBeanDefinition().getBeanClassName();
        } else if(val instanceof AliasDefinition) {
            value = ((AliasDefinition) val).getBeanName();
        }
    
    }

    /* (non-Javadoc)
     * @see com.miretra.lang.java.spring.PropertyInfo#getValue()
     */
    @Override
    public String getValue() {
        
        return value;
    
    }

}
