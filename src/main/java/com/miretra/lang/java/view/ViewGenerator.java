/*
 * Builds a HiView for a JavaViewBuilder from the model graph, all inside the constructor. Each
 * graph node that is not excluded is dispatched by its item type to the builder: classes go inside
 * their file views, files get file views, and packages get package views. File views that land
 * directly under the root are collected and handed to applyStructure. The builder's hasMarkers
 * flag is reset here and set when a JavaMember node appears; ViewHints reads it later while
 * resolving member views. Progress and job events report each phase.
 */
package com.miretra.lang.java.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.foundation.xb.ModelItem;
import com.miretra.foundation.xb.PackageItem;
import com.miretra.lang.java.crossref.ClassItem;
import com.miretra.lang.java.crossref.FileItem;
import com.miretra.lang.java.crossref.JavaItem;
import com.miretra.lang.java.crossref.JavaMember;
import com.miretra.lang.java.crossref.SourceFile;
import com.miretra.util.job.Job;
import com.miretra.util.job.JobEvent;
import com.miretra.util.job.ProgressEvent;

import java.util.ArrayList;
import java.util.List;

class ViewGenerator {

    final HiView view;

    final JavaViewBuilder builder;

    ViewGenerator(JavaViewBuilder builder, ModelFactory xbLayer, Job job) {
        this.builder = builder;

        // The flag lives on the builder and would otherwise carry over from an earlier view.
        builder.hasMarkers = false;
        view = new HiView(xbLayer, builder);

        // The total is the node count; excluded nodes skip the advance below, so the progress may
        // end short of the total.
        ProgressEvent pe = new ProgressEvent(job, "Generating view", xbLayer.graph.getNodes().size());
        job.notifyProgressStarted(pe);
        
        List topLevelViews = new ArrayList();

        // walk every node of the model graph
        NodeIterator it = xbLayer.graph.nodeIterator();

        // An interrupt stops the walk early, but applyStructure and the later events still run on
        // the partial view.
        while (it.hasNext() && !job.checkInterrupted()) {

            GraphNode node = it.next();
            ModelItem data = (ModelItem) node.element;

            // Exclusion applies only to JavaItem data and is checked against the qualified name.
            if (data instanceof JavaItem && builder.isExcluded(((JavaItem) data).getQualifiedName()))
                continue;

            if (data instanceof ClassItem) {
                builder.addClassNode(xbLayer.graph, view, node, (ClassItem) data);
            } else if (data instanceof FileItem) {
            	FileItem file = (FileItem) data;
                FileView fileView = builder.getOrCreateFileView(xbLayer.graph, view, node, file);
            	  // Only file views directly under the root are collected; a file nested in a
            	  // containing file is left out. A view already created through addClassNode is
            	  // still collected when its own file node is visited.
            	  if (fileView.getParent() == view.root) {
                topLevelViews.add(fileView);
            	  }
            } else if (data instanceof PackageItem) {
                builder.getOrCreatePackageView(view, xbLayer.graph, (PackageItem) data);
            } else if (data instanceof SourceFile) {
                // source file nodes get no view of their own
            } else if (data instanceof JavaMember) {
                // no details, just note that the model has markers
                builder.hasMarkers = true;
            }
            
            job.notifyProgressAdvanced(pe, true);
        }
        job.notifyProgressFinished(pe);
        
        JobEvent applyStructureEvent = new JobEvent(job, "Applying structure");
        job.notifyJobStarted(applyStructureEvent); 
        
        // Apply structure
        builder.applyStructure(view, topLevelViews);
        
        job.notifyJobFinished(applyStructureEvent);
        
        JobEvent postProcessEvent = new JobEvent(job, "Postprocessing");
        job.notifyJobStarted(postProcessEvent);
        
        job.notifyJobFinished(postProcessEvent);
    }
}
