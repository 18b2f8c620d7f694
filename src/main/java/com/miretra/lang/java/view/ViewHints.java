package com.miretra.lang.java.view;

import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.GroupView;
import com.miretra.foundation.hiView.grouping.GroupingHint;
import com.miretra.lang.java.crossref.SourceFile;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.ResourcePath;

/**
 * Grouping hint for Java views; it reads the builder's options and marker flag each time it is
 * asked.
 */
class ViewHints implements GroupingHint {
    private final ArchNode parentView;
    final JavaViewBuilder builder;
    
    public ViewHints(JavaViewBuilder builder, ArchNode parentView) {
        this.builder = builder;
        this.parentView = parentView;
        
    }
    
    public boolean isHintsEnabled() {
        if (builder.options != null) {
            // The options must implement HintsOptions, otherwise this cast throws
            // ClassCastException.
            return ((HintsOptions)builder.options).isEnabled();
        } else {
            HeadwayLogger.warning(" JViewBuilder hints are null ... ");
            // Without options, hints count as disabled.
            return false;
        }

    }

    @Override
    public int booleanToInt (Object q) {
        // q must be a Boolean; true gives 1, false gives 0, and null throws.
        return ((((Boolean) q).booleanValue()) ? 1 : 0);
    }

    @Override
    public String getPackageName(GroupView uv) {
        // names without a package give null
        String fullName = uv.getFullName(false);
        // For example "a.b.C" gives "a.b", while "C" gives null.
        int iSplit = fullName.lastIndexOf('.');
        return (iSplit == -1) ? null : fullName.substring(0, iSplit);
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    @Override
    public char getGroupSeparator() {
        return '.';
    }

    /**
     * Whether hints are enabled. If true members are placed under the view of their file,
     * otherwise into the top level view.
     */
    @Override
    public Object getValue() {
        return new Boolean(isHintsEnabled());
    }

    /**
     * Resolves the container of a group view: the given node if there is one, the top level view
     * if hints are off, otherwise the member view of the file of a FileView.
     */
    @Override
    public ArchNode resolveView(GroupView groupView, String ident, Object hints) {
        // Don't add it within itself
        if (parentView != null) {
            // A fixed container given to createHints wins over the hints value.
            return parentView;
        }

        // hints must be a non-null Boolean, as returned by getValue.
        if (!(Boolean) hints) {
            // place on top level view
            return groupView.getView().root;
        }

        if (groupView instanceof FileView) {
            FileView fileView = (FileView)groupView;

            ResourcePath location = null;
            
            // Any exception while reading the location leaves the path null, which then becomes
            // "(unknown)".
            try {
                location = fileView.getSourceItem().getLocation();
            } catch (Exception nre) {
                // no known location, the file stays unknown
            }
             
            if (location == null) {
                 location = ResourcePath.fromString("(unknown)");
            }

            GraphNode fileNode = fileView.getView().model.graph.findNode(location);
            
            // If no node has the path itself as key, a SourceFile built from the path is tried as
            // the key.
            if (fileNode == null)
                fileNode = fileView.getView().model.graph.findNode( new SourceFile(location, null));

            if (ident == null) ident = "(unknown)";
            String packageName = ident;

            // Uses the first separator, unlike getPackageName, so "com.foo.Bar" gives "com".
            int iSplit = ident.indexOf(getGroupSeparator());
            if (iSplit > -1) packageName = ident.substring(0, iSplit);

            // When the model has markers, the member view gets null in place of the package name.
            MemberView newMemberView = new MemberView(fileNode, ( builder.hasMarkers ?  null : packageName));

            return builder.getOrCreateMemberView(fileView.getView(), fileNode, newMemberView);
        }

        return groupView.getView().root;
    }

}
