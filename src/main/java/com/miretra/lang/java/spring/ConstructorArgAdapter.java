/*
 * Turns a Spring constructor argument into one string, chosen by the argument's runtime type. A
 * typed literal gives its text and a bean reference gives the referenced bean's name. An inner
 * bean gives its class name and an alias gives its bean name. Any other value type, such as a list
 * or map, leaves the value null.
 */
package com.miretra.lang.java.spring;

import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanReference;
import org.springframework.beans.factory.config.ConstructorArgumentValues.ValueHolder;
import org.springframework.beans.factory.config.TypedStringValue;
import org.springframework.beans.factory.parsing.AliasDefinition;

public class ConstructorArgAdapter implements ArgValue {
    
    private ValueHolder holder = null;
    private String value = null;

    public ConstructorArgAdapter(ValueHolder valueHolder) {

        this.holder = valueHolder;
        
        if(valueHolder.getValue() instanceof TypedStringValue)
            value = ((TypedStringValue) valueHolder.getValue()).getValue();
        else if(valueHolder.getValue() instanceof BeanReference)
            value = ((BeanReference) valueHolder.getValue()).getBeanName();
        else if(valueHolder.getValue() instanceof BeanDefinitionHolder) {
            value = ((BeanDefinitionHolder) valueHolder.getValue()).getBeanDefinition().getBeanClassName();
        } else if(valueHolder.getValue() instanceof AliasDefinition) {
            value = ((AliasDefinition) valueHolder.getValue()).getBeanName();
        }
    
    }

    /* (non-Javadoc)
     * @see com.miretra.lang.java.spring.ArgValue#getValue()
     */
    @Override
    public String getValue() {
        
        return value;
    
    }

}
