/*
 * Keeps the dependencies that one layer link stands for and turns them into a cost, violation
 * counts, text, XML and JSON. LayeringRuntime creates these links, sets their synthetic flag and
 * adds dependencies to them. The weight is set from outside: WeightPropagator, for example, ORs
 * the dependency weights into it. Whenever isActive is true, the violation getters return 0 and
 * getDependencies returns an empty list, so an active link reports nothing while still holding its
 * dependencies.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.hiView.ArchEdgeStore;
import com.miretra.foundation.layering.LayerLink;
import com.miretra.util.xml.XmlAttributes;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.json.JsonObjectBuilder;

import org.jdom.Element;

/**
 * A link between two layer nodes, holding the dependencies it stands for.
 */
public class DependencyLink extends LayerLink implements DependencyHolder {


    /**
     * Kept in insertion order; getDependencyList exposes it only as a read-only view, and entries
     * leave it only through the removal methods below.
     */
    final List<LSRDependency> dependencies = new ArrayList<LSRDependency>(0);
    
    /**
     * Set by LayeringRuntime.createLink right after construction; a link flagged synthetic is
     * never active, see isActive.
     */
    boolean synthetic = false;
    /**
     * A bit field, not a count: WeightPropagator ORs the dependency weights into it, so two
     * dependencies of weight 1 give 1, not 2.
     */
    int weight = 0;

    /**
     * Creates a new link between the two layer nodes.
     */
    protected DependencyLink(LayerNode source, LayerNode target) {
        super(source, target);
    }


    @Override
    public boolean equals(Object that) {

        // same composite nodes?

        if (!super.equals(that)) return false;

        // Beyond the endpoint check in super.equals, only the number of dependencies, the weight
        // and the synthetic flag are compared, so links holding different dependencies of the same
        // count are equal.
        if (that instanceof DependencyLink) {
            DependencyLink link = (DependencyLink)that;
            if (dependencies.size() != link.dependencies.size()) return false;
            if (weight != link.weight) return false;
            if (synthetic != link.synthetic) return false;
            return true;
        } else return false;
    }


    final void addDependency(LSRDependency bcDep) {
        dependencies.add(bcDep);
    }


    /**
     * Removes all dependencies with src as the source.
     */
    final void removeBySource(Object srcComp) {
        removeMatching(dependencies, srcComp);
    }


    /**
     * Removes the dependencies whose source equals the specified object.
     */
    private void removeMatching(List deps, Object source) {
        if (deps != null) {
            // Removal goes through the iterator, so the list can shrink while it is being scanned.
            for (Iterator ii = deps.iterator(); ii.hasNext(); ) {
                if (((LSRDependency)ii.next()).getSource().equals(source))
                    ii.remove();
            }
        }
    }


    /**
     * Removes the dependencies with the specified source that are equal to the second object.
     */
    final void removeDependency(Object source, Object target) {
        removeMatchingPair(dependencies, source, target);
    }


    private void removeMatchingPair(List deps, Object src1, Object src2) {
        if (deps != null) {
            for (Iterator ii = deps.iterator(); ii.hasNext(); ) {
                LSRDependency dep = (LSRDependency)ii.next();
                if (dep.getSource().equals(src1) && dep.equals(src2)) {
                    ii.remove();
                }
            }
        }
    }


    void clearDependencies() {
        if (dependencies != null) dependencies.clear();
    }


    /**
     * A link is active when it is flagged active and is not synthetic.
     */
    @Override
    public boolean isActive() {
        return active && !isSynthetic();
    }


    public final int getCost() {
        // Example: an inactive link whose source element is pinned costs 5 even when both ends
        // share a parent; unpinned ends under different parents cost 4, and under the same parent
        // 2.
        if (isActive()) return 0;
        else if (isFixed(source) || isFixed(target)) return 5;
        else if (source.getParent() != target.getParent()) return 4;
        else return 2;
    }


    private boolean isFixed(LayerNode node) {
        // Each step of the chain is null-checked, so a node without an arch node or element counts
        // as not pinned.
        return node != null && node.getArchNode() != null && node.getArchNode().getElement() != null && node.getArchNode().getElement().isPinned();
    }


    /**
     * Whether this link was flagged as synthetic.
     */
    public boolean isSynthetic() {
        return synthetic;
    }



    public final void setWeight(int weight) {
        this.weight = weight;
    }


    public final int getWeight() {
        return weight;
    }


    public List<LSRDependency> getDependencyList() {
        return dependencies != null ? Collections.unmodifiableList(dependencies) : Collections.EMPTY_LIST;
    }


    public int getWeightSum() {
        int totWt = 0;
        if (dependencies != null) {
            for (int d = 0; d < dependencies.size(); d++) {
                LSRDependency bdc = dependencies.get(d);
                // A plain sum, unlike the bitwise OR kept in weight: three dependencies of weight
                // 2 give 6.
                totWt += bdc.getWeight();
            }
        }
        return totWt;
    }

    public int getDependencyCount() {
        return dependencies == null ? 0 : dependencies.size();
    }


    public int getWeightedViolations() {
        if (isActive()) return 0;
        else return getWeightSum();
    }


    public int getViolationCount() {
        if (isActive()) return 0;
        else return getDependencyCount();
    }


    @Override
    public List<LSRDependency> getDependencies() {
        if (isActive()) return Collections.EMPTY_LIST;
        else return getDependencyList();
    }


    public boolean isSyntheticOnly() {
        // True for a synthetic link whose violation count is 0: a SyntheticLink always, and a
        // plain link flagged synthetic only when it holds no dependencies.
        return getViolationCount() == 0 && synthetic;
    }


    @Override
    public String toString() {
        int wt = getWeightedViolations();
        // A non-synthetic link with no weighted violations falls back to the superclass text;
        // otherwise the text reads like A uses B [3], with the weighted violations formatted for
        // the locale.
        if (isSynthetic() || wt != 0) {
            StringBuffer output = new StringBuffer();
            output.append(source.getDisplayName());
            output.append(" uses ").append(target.getDisplayName());
            output.append(" [").append(NumberFormat.getInstance().format(wt)).append("]");
            return output.toString();
        } else {
            return super.toString();
        }
    }


    /**
     * Converts to XML; synthetic links give null in mode 0, and mode 2 adds the
     * violating dependencies as children.
     */
    @Override
    public Element toElement(int brief) {
        if (brief == 0 && isSynthetic()) return null;
        Element element = super.toElement(brief);
        XmlAttributes.set(element, "synthetic", synthetic);
        XmlAttributes.set(element, "num-violations", getViolationCount());
        // When violations exist but all their weights are 0, the count is written instead, so 3
        // unweighted violations show num-violations-weighted 3 rather than 0.
        if ((getViolationCount() > 0) && (getWeightedViolations() == 0)) {
            XmlAttributes.set(element, "num-violations-weighted", getViolationCount());
        }else{
            XmlAttributes.set(element, "num-violations-weighted", getWeightedViolations());
        }

        // Children are added only in mode 2, each violating dependency contributing its own
        // element.
        if (brief == 2 && getViolationCount() > 0) {

            for (Iterator iter = getDependencies().iterator(); iter.hasNext(); ) {
                LSRDependency child = (LSRDependency)iter.next();
                element.getChildren().add(child.toElement());
            }
        }

        return element;
    }


    @Override
    public JsonObjectBuilder toJson(ArchEdgeStore archEdgeStore, boolean brief) {
        JsonObjectBuilder jsonObj = super.toJson(archEdgeStore, brief);
        
        if (!brief) {
            jsonObj.add("value", getDependencyCount());
            String linkType = "uses";
            // The edge type name is used only when an edge store is given and the link holds
            // exactly one dependency; in every other case the type stays uses.
            if (archEdgeStore != null && dependencies.size() == 1) {
                linkType = archEdgeStore.getTypeName(archEdgeStore.getType(dependencies.get(0).getEdge()));
            }
            jsonObj.add("type", linkType);
            // Severity is getCost, so it is 0, 2, 4 or 5.
            jsonObj.add("severity", getCost());
        }
        
        return jsonObj;
    }


}
