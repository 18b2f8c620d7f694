/*
 * Represents one codemap cell as a layering node tied to its owning CodemapRuntime, whose root
 * grid holds the node cache and model view that child removal updates. Two cells match as an edge
 * when their targets are in the same group; otherwise the parent rule decides. A node needs a
 * refresh when it has children and its target is a PackageView, or when any of its dependency
 * links is transitive. toXml writes the group name, a pattern built from the target's name,
 * display flags, colours and, for drillable targets, the child subgraph. refresh rebuilds children
 * from a carrier runtime's layering after the parent refresh has run.
 */
package com.miretra.foundation.codemap;

import com.miretra.foundation.hiView.ArchElement;
import com.miretra.foundation.hiView.grouping.PackageView;
import com.miretra.foundation.layering.Cell;
import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.runtime.LayerNode;
import com.miretra.foundation.layering.runtime.CarrierRuntime;
import com.miretra.foundation.layering.runtime.DependencyLink;
import com.miretra.foundation.layering.runtime.Layer;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.util.xml.XmlUtils;

import javax.json.JsonObjectBuilder;

import org.jdom.Element;

class CellNode extends LayerNode {

    /**
     * Shared runtime: its root grid, settings and showUnlayered flag drive removal, XML output,
     * focus and child rebuilding.
     */
    final CodemapRuntime owner;

    public CellNode(CodemapRuntime owner, LayeringContext context, Layer owning) {
        super(context, owning);
        this.owner = owner;
    }

    @Override
    protected void removeChildren(boolean andPartitions) {
        // With no children there is nothing to drop from the model view or the cache.
        if (!hasChildren()) return;
        for (LayerNode n : getSubGraph().collectNodes(true, false)) {
            // Cache entries keyed by a cell target are removed only when andPartitions is false;
            // every collected node leaves the model view either way.
            if (!andPartitions) {
                Cell c = n.getCell();
                if (c != null && c.getTarget() != null) {
                	owner.getRootGrid().getNodeCache().remove(c.getTarget());
                }
            }
            owner.getRootGrid().getModelView().removeNode(n.getId());
        }
        
    }

    @Override
    public boolean matchesEdge(LayerNode edge, boolean checkRelation) {
	    // Each level guards against a null cell or target on either side before the group
	    // comparison, so a half-built cell falls through to the parent rule instead of throwing.
	    if (getCell() != null) {
	    	 if ((getCell().getTarget()) != null) {
	    		 if (edge instanceof CellNode) {
	    			 if ((((CellNode) edge).getCell()) != null) {
	    				 if ((((CellNode) edge).getCell().getTarget()) != null) {
	    					 if (getCell().getTarget().isSameGroup(((CellNode) edge).getCell().getTarget())) {
					   return true;
					        }
					    }
					}
				}
			}
	    }
		return super.matchesEdge(edge, checkRelation);
	}
	
    @Override
    protected boolean isCollapsible() {
        return false;
    }

    @Override
	public String toString()
	{
        // The cell's label is preferred; the node name is used only for a node without a cell.
        if (getCell() != null) return getCell().getLabel().toString();
		return getName();
	}

    @Override
	protected boolean needsRefresh() {
        // A hidden target counts only when the node has children.
        if (countChildren() > 0) {
            if (isHiddenTarget(this)) return true;
        }

        // Links are scanned in order and the first transitive dependency link ends the scan.
        for (int i = 0; i < links.size(); i++) {
            LayerLink d = links.get(i);
            if (d instanceof DependencyLink && isTransitiveEdge((DependencyLink) d)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A weighted link is transitive when one of its ends is a hidden target
     * or when its ends belong to different owners.
     */
    @Override
    protected boolean isTransitiveEdge(DependencyLink link) {
        // Links with zero or negative weight are never transitive.
        if (link.getWeight() > 0) {

            if (isHiddenTarget(link.getSource()) || isHiddenTarget(link.getTarget())) return true;

            if (link.getSource() instanceof LayerNode && link.getTarget() instanceof LayerNode) {
                // Owners are compared by reference, so two distinct owner objects count as
                // different even if they are equal.
                if (link.getSource().getContainer().getOwner() != link.getTarget().getContainer().getOwner()) return true;
            }
        }

        return false;
    }

    /**
     * True only for a layering node whose cell target is a PackageView. Null and any other object
     * give false.
     */
    private boolean isHiddenTarget(Object n) {
        if (n instanceof LayerNode) {
            Cell c = ((LayerNode) n).getCell();
            if (c != null && c.getTarget() instanceof PackageView) return true;
        }

        return false;
    }

    @Override
    public Element toXml(int depth) {
        Element out = new Element("cell");

        XmlUtils.put(out, "name", getGroup());

        StringBuffer pat = new StringBuffer();
        // drill stays 1 when there is no target, so "drill" is written as true and the child
        // subgraph can still be written.
        int drill = 1;
        if (cell.getTarget() != null)
        {
            if(cell.getTarget() instanceof ArchElement)
            {
                // showUnlayered selects long or full names; otherwise short or real names are
                // used.
                if(owner.showUnlayered)
                    pat.append(((ArchElement) cell.getTarget()).getLongName(true));
                else
                    pat.append(((ArchElement) cell.getTarget()).getShortName(true));          
            }
            else
            {
                if(owner.showUnlayered)
                    pat.append(cell.getTarget().getFullName(true));
                else
                    pat.append(cell.getTarget().getRealName(true));             
                // A target whose name is "(default)" gets an empty pattern, so a drillable one
                // ends up as just the wildcard.
                if("(default)".equals(pat.toString())) pat=new StringBuffer();
            }
            
            // A drillable target gets the separator id (only after a non-empty name) and then "?"
            // for a PackageView that is not expanded, or "*" otherwise.
            if(cell.getTarget().isDrillable())
            {
                if(pat.length()>0)
                    pat.append(owner.settings.getSeparator().getId());
                
                if(cell.getTarget() instanceof PackageView)
                {
                    if(!((PackageView)cell.getTarget()).isExpanded())
                        pat.append("?");
                    else
                        pat.append("*");
                }       
                else
                    pat.append("*");
            }       
            // A non-drillable target sets drill to 0, which writes drill as false and omits the
            // subgraph below.
            if(!cell.getTarget().isDrillable())
                drill=0;
        }
        XmlUtils.put(out, "pattern", pat.toString());        
        XmlUtils.put(out, "vexpanded", verticallyExpanded);
        
        XmlUtils.put(out, "visibility", visibility);
        
        XmlUtils.put(out, "drill", drill != 0);

        // optional
        if(background!=null)
            XmlUtils.put(out, "bgcolor", background.getRed() + "," + background.getGreen() + "," + background.getBlue() );
        
        if(foreground!=null)
            XmlUtils.put(out, "fgcolor", foreground.getRed() + "," + foreground.getGreen() + "," + foreground.getBlue() );
        
        // The subgraph is nested only for drillable cells that already have children.
        if (drill != 0 && hasChildren()) {
            out.getChildren().add(subGraph.toXml(depth));
        }

        return out;
    }
    
    @Override
    protected void addFocus(JsonObjectBuilder job, long id) {
    	 // The focus flag is added only for ids the owner reports as focused; otherwise the key is
    	 // absent.
    	 if (owner.isFocused(id)) job.add("focus", "true");
    	
    }
    
    
    @Override
    public final void refresh() {
        super.refresh();
        if (getCell() != null) {
            Object t = getCell().getTarget();
            if (t instanceof CarrierRuntime) {
               CarrierRuntime carrier = (CarrierRuntime) t;
               // Only a carrier whose layering has a subgraph is laid out again, by a fresh
               // builder using the owner's settings, starting at level 1.
               if (carrier != null && carrier.getLayering() != null && carrier.getLayering().hasSubGraph()) {
                   CodemapLayerBuilder builder = new CodemapLayerBuilder(owner.settings);
                   builder.attachRuntime(builder, carrier);
                   builder.layerChildren(this, getSubGraph(), carrier, 1);
               }
            }
        }
    }

   
   
}
