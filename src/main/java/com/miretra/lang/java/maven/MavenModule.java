/*
 * Builds a tree of Maven modules from parsed POM models and records, for each module, the packaged
 * artifact file, its source and class directories, and links to sibling modules it depends on. The
 * constructor registers the module in the loader's node map and fills in groupId and version from
 * the parent element. It then picks the artifact file, falling back to a scan of the build
 * directory or `${...}` substitution, and recurses into declared or default-profile modules.
 * Dependency links can only be made with linkDependencies after the whole tree is built, because
 * they are looked up by artifactId in the loader's node map.
 */
package com.miretra.lang.java.maven;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.maven.model.Dependency;
import org.apache.maven.model.Model;
import org.apache.maven.model.Profile;
import org.apache.maven.model.locator.DefaultModelLocator;

/**
 * 
 * This is a wrapper class around parsing of internal Maven model representation
 *
 */
public class MavenModule implements PomProject {
    /**
     * Child modules, in the order they are listed in the POM or the active-by-default profile.
     */
    private List<MavenModule> children = new ArrayList<MavenModule>();
    
    private Model model = null;
    private DefaultModelLocator locator = new DefaultModelLocator();
    
    /**
     * Canonical directories of the child modules, kept parallel to children.
     */
    private List<File> moduleFiles = new ArrayList<File>();
    private File targetFile = null;
    private File projectDir;
    
    /**
     * Filled only by linkDependencies; stays empty until that is called.
     */
    private List<PomProjectProvider> dependencies = new ArrayList<PomProjectProvider>();
    /**
     * Stays DEFAULT when the POM's packaging name is not a known PackagingType.
     */
    private PackagingType packaging = PackagingType.DEFAULT;
    
    @SuppressWarnings("unchecked")
    public MavenModule (MavenProjectLoader loader, Model pom, File dir, MavenModule parent) {
        // Registered by artifactId before children are built, so the whole tree is in the map by
        // the time the root constructor returns; a later module with the same artifactId replaces
        // an earlier one.
        loader.nodes.put(pom.getArtifactId(), this);
        this.parent = parent;
        model = pom;
        projectDir  = pom.getProjectDirectory();
        // A POM that declares no version or groupId inherits the one from its parent element, if any.
        if(model.getVersion() == null && model.getParent() != null)
            model.setVersion(model.getParent().getVersion());
        if(model.getGroupId() == null && model.getParent() != null)
            model.setGroupId(model.getParent().getGroupId());
        // Falls back to the directory holding the POM file when the model has no project directory
        // set.
        if(projectDir == null)
            projectDir = pom.getPomFile().getParentFile();
        
        try {
        
            //if packaging can be resolved
            if(PackagingType.isKnownType(model.getPackaging()))
                packaging = PackagingType.fromTypeName(model.getPackaging());
            else {
                // Packaging is left at DEFAULT here; only the log reports the unresolved name.
                HeadwayLogger.info("packaging found = " + model.getPackaging() + " cannot be resolved. " +
                    "Assuming extension to be jar");
                HeadwayLogger.warning(pom.toString());
            }
            
            //BEGIN: add the resolved packaging/artifact to the loader for tracking
            if(loader.artifacts.containsKey(model.getPackaging()))
                loader.artifacts.get(model.getPackaging()).nextCount();
            else
                loader.artifacts.put(model.getPackaging(), new ArtifactRef(model.getPackaging(), null));
            //END: for tracking
            
            String extension = packaging.getExtension();
            
            BuildDirectories.setDefaultBuildDirectory(pom);
            
            // Example: artifactId "core", version "1.0", extension "jar" and no build section give
            // dir/target/core-1.0.jar; with a finalName "app" the name becomes app.jar inside the
            // build directory.
            if(model.getBuild() == null) {
                targetFile = new File(dir + File.separator + "target", pom.getArtifactId() + "-" + model.getVersion() + "." + extension);
            } else if(model.getBuild().getFinalName() == null) {
                targetFile = new File(model.getBuild().getDirectory(), pom.getArtifactId() + "-" + model.getVersion() + "." + extension);
            } else {
    
                targetFile = new File(model.getBuild().getDirectory(), model.getBuild().getFinalName() + "." + extension);
    
            }
            
        } catch(Exception e) {
        
            // Any failure is logged and construction continues, so the module still joins the tree
            // and recurses into its children even without an artifact file.
            HeadwayLogger.info("[POM PARSER] ArtifactID " + pom.getArtifactId() + " [EXCEPTION] " + e.getClass());
            e.printStackTrace(System.err);
        
        } finally {
           
            // Runs even after an exception above, trying to recover a missing artifact file.
            if(targetFile != null) {
            
                HeadwayLogger.info("FILE SEARCHED " + targetFile.getAbsolutePath());
                if(!targetFile.exists()) {
                    
                    HeadwayLogger.info("FILE doesn't exist " + targetFile.getAbsolutePath());
                    //lets read parent dir
                    
                    if(targetFile.getParentFile() != null && targetFile.getParentFile().exists()) {
                        
                        // Every regular file is checked and the last match in listing order wins,
                        // so with several candidates the chosen one depends on the directory
                        // listing.
                        for(File file : targetFile.getParentFile().listFiles()) {
                            if(file.isDirectory()) continue;
                            String name = file.getName();
                            if(name.contains(pom.getArtifactId() + "-" + pom.getVersion())) {
                                targetFile = file;
                            } else if(pom.getBuild() != null && pom.getBuild().getFinalName() != null && name.startsWith(pom.getBuild().getFinalName())) {
                                targetFile = file;
                            }
                            
                        }
                            
                    
                    }
                    // This is to resolve build directory which has a parameter, for example
                    //<directory>${user.home}/target</directory>
                    if(!targetFile.exists()) {
                        
                        String fileName = targetFile.getAbsolutePath();
                        
                        // Only the file name is scanned for placeholders, but replacements apply
                        // to the full path. Example: "${rev}-core.jar" splits into "" and
                        // "rev}-core.jar"; the empty part is skipped and "rev" is resolved.
                        String parts[] = targetFile.getName().split("\\$\\{");
                                    
                        for(String s : parts) {
                            
                            if(s.length() == 0 || s.indexOf('}') == -1)
                                continue;
                            
                            String nameToResolve = s.substring(0, s.indexOf('}'));
                            String orig = "${" + nameToResolve + "}";
                            String value = null;
                            
                            // This module's properties, then each ancestor's, take priority over
                            // the built-in project.* names.
                            if(resolveProperty(this, nameToResolve) != null)
                                value =  resolveProperty(this, nameToResolve);
                            else if(nameToResolve.equals("project.name"))
                                value = pom.getName();
                            else if(nameToResolve.equals("project.version"))
                                value = pom.getVersion();
                            else if(nameToResolve.equalsIgnoreCase("project.artifactId"))
                                value = pom.getArtifactId();
                            else if(nameToResolve.equalsIgnoreCase("project.groupId"))
                                value = pom.getGroupId();
                            else if(nameToResolve.equalsIgnoreCase("project.description"))
                                value = pom.getDescription();
    
                            if(value != null) {
                                HeadwayLogger.info("Property Name Searched = " + nameToResolve + " Value: " + value);
                                fileName = fileName.replace(orig, value);
                                HeadwayLogger.info("Modified Name = " + fileName);
                            }
                            
                        }
                        
                        // Placeholders that could not be resolved stay in the path as written, so
                        // the file then usually does not exist.
                        targetFile = new File(fileName);
                        
                        HeadwayLogger.info("File Searched : " + targetFile.getAbsolutePath() + " Exists: " + targetFile.exists());
                        
                        // A null artifact file makes getArtifactId return null as well.
                        if(!targetFile.exists())
                            targetFile = null; 
                    
                    }
                    
                }
                
            }
            
        }
        
        List modules = new ArrayList();
        
        //if no modules are declared, use those of a profile active by default
        if(model.getModules().size() > 0)
            modules = model.getModules();
        else {
            // With no modules at top level, only the first profile that is active by default
            // supplies them; later such profiles are ignored.
            for(Object p : model.getProfiles()) {
                
                Profile profile = (Profile) p;
                if(profile != null && profile.getActivation() != null && profile.getActivation().isActiveByDefault()) {
                    
                    //we'll pick the first one that is enabled by default
                    modules = ((Profile) p).getModules();
                    break;
    
                }
            
            }
        }
        
        for(Object oPath : modules) {

            try {
                String path = (String) oPath;
                
                // Normalizes / and \ in module paths to the platform separator.
                if (path.contains("\\") || path.contains("/")) {
                    // Both separator styles are mapped to the platform one so POMs written on any
                    // OS resolve the same way.
                    path = path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
                }
                
                // Module paths are relative to the directory of this POM file, made canonical so
                // ".." segments collapse.
                File module = new File(pom.getPomFile().getParent(), path).getCanonicalFile();
                Model child = PomReader.readPom(locator.locatePom(module));
                MavenModule m = new MavenModule(loader, child, module, this);
                children.add(m);
                m.setParent(this);
                moduleFiles.add(module);
            } catch (IOException e) {
                // A failing module is logged and skipped; the remaining modules are still read.
                HeadwayLogger.logStackTrace(e);
            }
            
        }
        
    }
    
    @Override
    public List<MavenModule> getModules() {
     
        return children;
    
    }
    
    /**
     * Uses the absolute file name of the built artifact to map a unique assembly
     * file object identified for the purpose of gathering output files
     * 
     */
    @Override
    public String getArtifactId() {
        try { 
            // Returns the artifact file's absolute path; when no file was found, the null
            // dereference is caught and null is returned.
            return targetFile.getAbsolutePath(); 
        } catch(Exception e) {
            
            return null;
        
        }
    }
    
    @Override
    public File getJarFile() {

        return targetFile;
        
    }
    
    @Override
    public String getName() {
    
        return model.getArtifactId();
    
    }

    @Override
    public String getVersion() {
        
        return model.getVersion();
    
    }

    @Override
    public String getPackaging() {
     
        // Example: artifactId "core", version "1.2.3" gives "core-1-2-3".
        return model.getArtifactId() + "-" + model.getVersion().replace('.', '-');
    
    }

    @Override
    public int hashCode() {
        
        // Hash is the groupId's length, so modules equal under equals always hash alike.
        return model.getGroupId().length();
    
    }
    
    @Override
    public boolean equals(Object o) {
        
        if(o instanceof MavenModule) {
            
            MavenModule m = (MavenModule) o;
            if(m.model.getArtifactId().equals(model.getArtifactId()) &&
                m.model.getGroupId().equals(model.getGroupId()) &&
                m.model.getVersion().equals(model.getVersion()))
                return true;
            
        }
        
        return false;
    
    }

    public void linkDependencies(MavenProjectLoader loader) {

        // Matches only by artifactId against modules already in the loader; dependencies outside
        // the tree are skipped, and each call appends again.
        for(Dependency dependency : model.getDependencies()) {
            
            if(loader.nodes.containsKey(dependency.getArtifactId()))
                dependencies.add(new SimplePomProvider(loader.nodes.get(dependency.getArtifactId())));
            
        }
        
    }
    
    @Override
    public List<PomProjectProvider> getSubProjects() {
        
        return dependencies;
    
    }

    @Override
    public PackagingType getPackagingType() {

        return this.packaging;
        
    }

    public String getSourcePath() {
    
        File file = null;
        
        // Source directory is resolved against the POM's directory; the configured path is used
        // when set, otherwise SOURCE_DIR.
        if(model.getBuild() == null)
            file = new File(model.getPomFile().getParent(), SOURCE_DIR);
        else {
            
            if(model.getBuild().getSourceDirectory() == null)
                file = new File(model.getPomFile().getParent(), SOURCE_DIR);
            else
                file = new File(model.getPomFile().getParent(), model.getBuild().getSourceDirectory());
        
        }
        
        if(file != null)
            HeadwayLogger.info("SOURCE DIRECTORY : " + file.getAbsolutePath() + " Exists: " + file.exists());
        
        // Null when the chosen directory does not exist.
        return (file != null && file.exists())? file.getAbsolutePath() : null;
   
    }

    @Override
    public String getClassDirectory() {
        
        File file = null;
        
        if(model.getBuild() == null)
            file = new File(model.getPomFile().getParent(), CLASSES_DIR);
        else if(model.getBuild().getOutputDirectory() == null)
            file = new File(model.getBuild().getDirectory(), "classes");
        else 
            file = new File(model.getBuild().getOutputDirectory());
        
        if(file != null)
            HeadwayLogger.info("Class DIRECTORY : " + file.getAbsolutePath() + " Exists: " + file.exists());
        
        return (file != null && file.exists())? file.getAbsolutePath() : null;
   
    }
    
    @Override
    public String getTestClassDirectory() {
    
        File file = null;
        
        if(model.getBuild() == null)
            file = new File(model.getPomFile().getParent(), TEST_CLASSES_DIR);
        else if(model.getBuild().getTestOutputDirectory() == null)
            file = new File(model.getBuild().getDirectory(),"test-classes");
        else if(model.getBuild().getTestOutputDirectory() != null && new File(model.getBuild().getTestOutputDirectory()).exists())
            file = new File(model.getBuild().getTestOutputDirectory());
        else 
            file = new File(model.getPomFile().getParentFile(), model.getBuild().getTestOutputDirectory());
        
        if(file != null)
            HeadwayLogger.info("Test class DIRECTORY : " + file.getAbsolutePath() + " Exists: " + file.exists());

        return (file != null && file.exists())? file.getAbsolutePath() : null;
    
    }
    
    protected Model getModel() {

        return model;
    
    }
    
    private String resolveProperty(MavenModule module, String key) {
        
        // The nearest module that defines the key wins; lookup climbs parent links until the root
        // and returns null if no module defines it.
        if(module.getModel() != null && module.getModel().getProperties() != null && 
                module.getModel().getProperties().getProperty(key) != null)
            return module.getModel().getProperties().getProperty(key);
        
        if(module.getParent() != null)
            return resolveProperty(module.getParent(), key);
        
        return null;
    
    }
    
    private MavenModule parent = null;
    
    protected MavenModule getParent() {
            
        return parent;
    
    }
    
    protected void setParent(MavenModule parent) {
    
        this.parent = parent;
    
    }
    
}
