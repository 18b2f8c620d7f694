package com.miretra.lang.java.spring;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public class XmlBeanLoader implements BeanLoader {
    
    /**
     * Holds only the most recent load, unlike beans, which accumulates.
     */
    private XmlBeanFactory factory;
    
    String[] beanNames;
    Map<String, BeanInfo> beans = new HashMap<String, BeanInfo>(); 

    
    /* (non-Javadoc)
     * @see com.miretra.lang.java.spring.BeanLoader#loadFromFile(java.io.File)
     */
    @Override
    public void loadFromFile(File file) {

        // Parse errors propagate from the XmlBeanFactory constructor.
        factory = new XmlBeanFactory(new FileSystemResource(file));
        beanNames = factory.getBeanDefinitionNames();

        for(String name : beanNames) {
            
            BeanDefinition beanDef = factory.getBeanDefinition(name);
            beans.put(name, new BeanDefinitionAdapter(beanDef));
            
        }
        
    }

    /* (non-Javadoc)
     * @see com.miretra.lang.java.spring.BeanLoader#loadFromClasspath(java.lang.String, java.io.File)
     */
    @Override
    @SneakyThrows
    public void loadFromClasspath(String name, File classpathDir) {
        
        // Only classpathDir is searched, with the system class loader as parent; the loader is
        // closed once the file is parsed. @SneakyThrows rethrows the checked MalformedURLException
        // and IOException undeclared.
        try (URLClassLoader urlCL = new URLClassLoader(new URL[] {classpathDir.toURI().toURL()})) {
            Resource res = new ClassPathResource(name, urlCL);
            factory = new XmlBeanFactory(res);
        }
        beanNames = factory.getBeanDefinitionNames();
        
        for(String beanName : beanNames) {
            
            BeanDefinition beanDef = factory.getBeanDefinition(beanName);
            beans.put(beanName, new BeanDefinitionAdapter(beanDef));
            
        }
    
    }
    
    /**
     * This method returns true if the XML file is a Spring Bean definition file,
     * false otherwise
     * 
     */
    public static boolean isBeanFile(File file) {
       
        // Parses the whole file. Any failure, including a missing file, counts as not a bean file
        // rather than propagating.
        try {
            
            new XmlBeanFactory(new FileSystemResource(file));
            return true;
        
        } catch(Exception e) {
            
            String name = "";
            if(file != null) name = file.getName();
            HeadwayLogger.info("Not a bean definition file " + name);
            return false;
 
        }
        
    }

    @Override
    public Map<String, BeanInfo> getBeans() {
 
        return beans;
   
    }

}
