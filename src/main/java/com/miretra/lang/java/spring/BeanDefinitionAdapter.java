/*
 * Wraps a Spring BeanDefinition behind BeanInfo, converting its property values and constructor
 * arguments into string-valued adapters once, in the constructor. The getters hand out these lists
 * directly, so changes to them alter this adapter. setBeanClassName writes through to the
 * definition, so getBeanClassName and getTypeRef reflect it, while the argument and property lists
 * built earlier are not rebuilt.
 */
package com.miretra.lang.java.spring;

import com.miretra.lang.java.ClassName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.PropertyValue;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConstructorArgumentValues;

/**
 * This class is a wraper class for BeanDefition class so that the dependence of 
 * Spring API is not spread across the complete code base
 * 
 *
 */
public class BeanDefinitionAdapter implements BeanInfo {
    
    private BeanDefinition definition;
    private List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
    private List<ArgValue> constructorArgs = new ArrayList<ArgValue>();

    @SuppressWarnings("unchecked")
    public BeanDefinitionAdapter(BeanDefinition definition) {

        this.definition = definition;
        
        for(PropertyValue pv : definition.getPropertyValues().getPropertyValues())
            properties.add(new PropertyValueAdapter(pv));
            
        //Adding constructor arg values
        ConstructorArgumentValues args = definition.getConstructorArgumentValues();
       
        // Generic arguments come first, then indexed ones in map iteration order; the indices
        // themselves are not kept in constructorArgs.
        List<ConstructorArgumentValues.ValueHolder> genArgs = args.getGenericArgumentValues();
        
        if(genArgs != null)
            for(ConstructorArgumentValues.ValueHolder valueHolder : genArgs)
                constructorArgs.add(new ConstructorArgAdapter(valueHolder));
        
        Map<Integer, ConstructorArgumentValues.ValueHolder> indexArgs = args.getIndexedArgumentValues();
        
        if(indexArgs != null)
            for(ConstructorArgumentValues.ValueHolder valueHolder : indexArgs.values())
                constructorArgs.add(new ConstructorArgAdapter(valueHolder));

    }

    /* (non-Javadoc)
     * @see com.miretra.lang.java.spring.BeanInfo#getBeanClassName()
     */
    @Override
    public String getBeanClassName() {
        return definition.getBeanClassName();
    }
    
    @Override
    public List<PropertyInfo> getProperties() {

        return properties;
    
    }

    @Override
    public List<ArgValue> getConstructorArgs() {

        return constructorArgs;
    
    }

    @Override
    public ClassName getTypeRef() {
        // Example: "com.acme.Foo" becomes the ClassName for "com/acme/Foo"; null when the
        // definition has no class name.
        if(definition.getBeanClassName() != null)
            return ClassName.valueOf(getBeanClassName().replace('.', '/'));
        return null;
    }

    @Override
    public String getFactoryBeanName() {

        return definition.getFactoryBeanName();
    
    }

    @Override
    public void setBeanClassName(String beanClassName) {
        
        definition.setBeanClassName(beanClassName);
    
    }

}
