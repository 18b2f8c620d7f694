package com.miretra.lang.java.view;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.GroupView;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.Hints;
import com.miretra.foundation.hiView.ViewBuilder;
import com.miretra.foundation.hiView.ViewOptions;
import com.miretra.foundation.hiView.grouping.GroupingHint;
import com.miretra.foundation.hiView.grouping.PackageKey;
import com.miretra.foundation.hiView.grouping.PackageView;
import com.miretra.foundation.xb.ModelFactory;
import com.miretra.foundation.xb.PackageItem;
import com.miretra.lang.java.crossref.ClassItem;
import com.miretra.lang.java.crossref.Containment;
import com.miretra.lang.java.crossref.FileItem;
import com.miretra.lang.java.crossref.JavaMember;
import com.miretra.util.job.Job;

import java.util.List;

/**
 * Generates views from the Java model.
 *
 */
public abstract class JavaViewBuilder extends ViewBuilder {

    protected JavaViewBuilder(String name, String... excludes) {
        super(name, excludes);
    }

    /**
     * The hints returned for every view of this builder.
     */
    private static final DefaultHints dh = new DefaultHints();

    /**
     * Set while generating a view when the model contains member markers.
     */
    boolean hasMarkers = false;

    /**
     * Applies the builder's structure to the generated view. The list holds the file views
     * that were added directly to the root of the view.
     */
    protected abstract void applyStructure(HiView view, List<GroupView> topLevelViews);

    @Override
    public Hints getHints() {
        return dh;
    }

    
    @Override
    public String toString() {
        return getName();
    }
    
    
    /**
     * Generate our view.
     */
    @Override
    protected HiView createView(ModelFactory xbLayer, HiView uv, Job job, ViewOptions options) {
        // Stored on the builder because ViewHints reads builder.options to decide whether hints
        // are enabled, so it must be set before the generator runs.
        this.options = options;

        // The generator does all its work in its constructor, so the view is complete when this
        // returns.
        return (new ViewGenerator(this, xbLayer, job)).view;
    }

    /**
     * Add the specified class node to the view, inside the view of its file, creating any new
     * <code>ArchNode</code>s as needed.
     *
     * @param model the graph model
     * @param uv the view to add the node to
     * @param node the node to add
     * @param data the node data
     */
    void addClassNode(Graph model, HiView uv, GraphNode node, ClassItem data) {
        // Create node representing contents of the class
        ContentsView cView = new ContentsView(node);

        // The container of a class node is cast to FileItem, so it must be a file node;
        // its view and that view's own containers are created if needed.
        GraphNode fileNode = Containment.getContainer(node);
        ArchNode vContainer = getOrCreateFileView(model, uv, fileNode, (FileItem) fileNode.element);

        vContainer.addChild(cView);
    }

    /**
     * Find or create the view node of the given package. New package views are added to the
     * root of the view.
     */
    PackageView getOrCreatePackageView(HiView cv, Graph model, PackageItem node) {
        // Looked up by package key, so repeated calls for the same package return the one view
        // first added to the root.
        PackageView pView = (PackageView) cv.getViewNode(node.getPackageKey());
        if (pView == null) {
            GraphNode pNode = model.getNode(node.getPackageKey(), true);
            pView = new PackageView(pNode, (PackageKey) node.getPackageKey());
            cv.root.addChild(pView);
        }
        return pView;
    }

    /**
     * Find or create the view of the given file. A new file view is added to the view of its
     * containing file, or to the root of the view if there is none.
     */
    FileView getOrCreateFileView(Graph model, HiView uv, GraphNode node, FileItem file) {
    	// Looked up by file key first, so a file reached both directly and as the container of
    	// another file gets only one view.
    	FileView wFile = (FileView)uv.getViewNode(file.getFileKey());
        if (wFile == null) {
            // Create our FileView
            FileView fView;
            // Callers may pass only the file item; the graph node is then fetched by the file key.
            if (node == null) {
                node = model.getNode(file.getFileKey(), true);
            }
            fView = new FileView(node);
            ArchNode vContainer = null;
             // We could be located inside a parent file.  See whether we should be.
        	GraphNode parent = Containment.getContainer(node);
        	// Containing file views are created first by recursion, so nested files are built from
        	// the outermost file inward, ending at a file with no container.
        	if (parent == null) {
        		// no containing file: add to the root of the view
        	    vContainer = uv.root;
        	} else {
        		// add to the view of the containing file
        		vContainer = getOrCreateFileView(model, uv, parent, (FileItem) parent.element);
        	}
            vContainer.addChild(fView);
            wFile = fView;
        }
        
        return wFile;
    }
    
    @Override
    public char getSeparator() {
		return '.';
	}

    /**
	 * Creates the grouping hint for group views. If a node is given it is always used as the
	 * container.
	 */
	public GroupingHint createHints(ArchNode container) {

	    // When not null, this node is returned by ViewHints.resolveView for every group and takes
	    // precedence over the hints value.
		return new ViewHints(this, container);
	}

	/**
	 * Find the view node with the key of the given member view. If there is none the given view
	 * is added under the view of the member's parent, or to the root of the view if the member
	 * has no parent.
	 */
	MemberView getOrCreateMemberView(HiView uv, GraphNode member, MemberView newView) {
        // Looked up by the key of newView; if a view with that key already exists, newView is
        // dropped and the existing view is returned.
        MemberView mView = (MemberView) uv.getViewNode(newView.getKey());

        if (mView == null) {
        	mView = newView;
        	
    		// If our member has a container then create it and add the member view to the
    		// container, otherwise add it to the root.
    		Edge parentEdge = member.getEdge(1, 4);
    		if (parentEdge != null) {
    			Object parentKey = ((JavaMember) parentEdge.target.element).getMemberKey();
    			ObjectView oView = getOrCreateObjectView(uv, parentEdge.target, parentKey);
    			oView.addChild(mView);
    		} else {
    			uv.root.addChild(mView);
    		}
        }
        
        return mView;
	}
	

	
	/**
	 * Find or create the object view with the given key. Its parent object views are created
	 * first, by recursion, up to a member without such an edge, whose view goes on the root.
	 */
	private ObjectView getOrCreateObjectView(HiView uv, GraphNode member, Object key) {
        ObjectView cView = (ObjectView) uv.getViewNode(key);
        
        // Check if we should add it or create it
        if (cView == null) {
        	
        	cView = new ObjectView(member);
			// Add it to the view of its parent if it has one, otherwise to the root.
        	Edge parentEdge = member.getEdge(1, 4);
			if (parentEdge != null) {
				Object parentKey = ((JavaMember) parentEdge.target.element).getMemberKey();
				ObjectView oView = getOrCreateObjectView(uv, parentEdge.target, parentKey);
				oView.addChild(cView);
			} else {
				uv.root.addChild(cView);
			}
        }
        
        return cView;
	}
 }
