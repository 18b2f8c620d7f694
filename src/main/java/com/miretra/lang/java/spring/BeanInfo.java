/*
 * Read access to one bean's class, properties, constructor arguments and factory bean name, plus a
 * setter for its class name.
 */
package com.miretra.lang.java.spring;

import com.miretra.lang.java.ClassName;

import java.util.List;

public interface BeanInfo {

    public abstract List<PropertyInfo> getProperties();

    public abstract List<ArgValue> getConstructorArgs();
    
    public abstract String getBeanClassName();

    public abstract ClassName getTypeRef();

    public abstract String getFactoryBeanName();

    public abstract void setBeanClassName(String beanClassName);

}
