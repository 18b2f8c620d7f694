/*
 * Maps domain objects to layer nodes and turns each dependency between two objects into a link
 * between layer nodes, choosing a synthetic or a regular link by where the nodes sit in their
 * layers. getNode tries node matchers from the root, then the named-node map, then the cache, and
 * falls back to lookupNode, which stores the node or the NO_NODE marker in the cache.
 * addDependency resolves both ends through getNode; findLink then decides with scanLayers and
 * findOverrideLink, and createLink makes or reuses the link. reset clears the cache, the
 * link-owner map and the named nodes, so that lookups made after it search afresh.
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.graph.GraphNode;
import com.miretra.foundation.graph.NodeIterator;
import com.miretra.foundation.hiView.ArchEdgeStore;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.layering.Layering;
import com.miretra.foundation.layering.LayeringContext;
import com.miretra.foundation.layering.LayerLink;
import com.miretra.foundation.layering.NodeMatcher;
import com.miretra.foundation.layering.Placement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

/**
 * The runtime form of a layering: its layers, node lookup and the links derived from dependencies.
 */
public class LayeringRuntime extends RuntimeLayering implements DependencyHolder {


    /**
     * Keyed by domain object; the value is the LayerNode found, or NO_NODE when a permanent lookup
     * found none, so misses are cached too. Cleared only by reset(true).
     */
    protected final HashMap<Object, Object> cache = new HashMap<>();

    @Deprecated
    protected Map<String, LayerNode> namedNodes = null;
    /**
     * Memoizes getLinkOwner for the first node of a path as findLink uses it; cleared on every
     * reset.
     */
    protected Map<LayerNode, LayerNode> linkOwners = new HashMap<>();
    /**
     * Sentinel stored in cache to tell a known miss apart from an object never looked up, since
     * get returns null for both.
     */
    protected static final Object NO_NODE = new Object();


    protected LayeringRuntime(LayeringContext context) {
        super(context);
    }


    /*
     * Data access:
     ********************************************************/


    public final Layer getLayer(int index) {
        return super.layerAt(index);
    }

    /**
     * The sum of the costs of all the layers.
     */
    public final int getTotalCost() {
        int total = 0;
        for (int f = 0; f < layers.size(); f++) total += getLayer(f).getTotalCost();
        return total;
    }


    @Override
    public final List<LSRDependency> getDependencies() {
        List list = new ArrayList();
        for (int f = 0; f < layers.size(); f++) {
            list.addAll(getLayer(f).getDependencies());
        }
        return list;
    }


    /**
     * The total number of synthetic links in the layers.
     */
    public final int getTotalSynthetic() {
        int total = 0;
        for (int f = 0; f < layers.size(); f++) total += getLayer(f).getSyntheticCount();
        return total;
    }


    public final void clearFatCache() {
        cachedFat = null;
    }


    /**
     * Filled on the first getCellFat call and then returned unchanged, whatever cell is passed,
     * until clearFatCache sets it back to null.
     */
    private Number cachedFat = null;


    public final Number getCellFat(Graph cell) {
        if (cachedFat == null) {
            if (cell == null) {
                cachedFat = 0;
            } else if (cell.edges().size() <= 0) {
                cachedFat = 0;
            } else {
                // Example: groups of 200 and 50 nodes give a cell fat of sqrt(200 squared) / 250 =
                // 0.8, so the result is 0.2; when no group has more than 120 nodes, the result is
                // 1.0.
                cachedFat = 1d - computeCellFat(cell, this);
            }
        }
        return cachedFat;
    }


    private double computeCellFat(Graph cell, LayeringRuntime runtime) {

        double cellFat = 0, sum = 0;

        boolean Dbg = false;

        if (cell != null) {
            Map<LayerNode, Graph> groups = new HashMap<LayerNode, Graph>();
            // Each node that maps to a layer node is removed from the passed cell and added to
            // that layer node's group graph, so the caller's cell loses those nodes.
            for (NodeIterator iter = cell.nodeView().nodeIterator(); iter.hasNext(); ) {
                GraphNode eObj = iter.next();
                // A non-permanent lookup, so this scan adds nothing to the node cache.
                LayerNode layerComp = runtime.lookupNode(eObj, false);
                if (layerComp != null) {
                    Graph groupCell = groups.get(layerComp);
                    if (groupCell == null) {
                        groupCell = new Graph();
                        groups.put(layerComp, groupCell);
                    }
                    iter.remove();
                    groupCell.addNode(eObj);
                }
            }

            if (Dbg) System.out.println("-->> CELL FAT BREAKDOWN " + getName());

            for (LayerNode comp : groups.keySet()) {
                int groupSize = groups.get(comp).nodes().size();
                // Only groups of more than 120 nodes add their squared size, but every group
                // counts toward sum.
                if (groupSize > 120) {
                    cellFat += Math.pow(groupSize, 2);
                    if (Dbg) System.out.println("CELL FAT = " + comp.getArchNode() + " is " + groupSize);
                }
                sum += groupSize;

            }
        }

        // The square root of the summed squares, divided by the total node count; it stays 0 when
        // no group passed the size limit, which also avoids dividing by a zero sum.
        if (cellFat > 0) cellFat = Math.pow(cellFat, .5) / sum;
        if (Dbg) System.out.println("-->> CELL FAT UNDEFINED " + cellFat);

        return cellFat;

    }


    /*
    * Data access & modification:
    ********************************************************/


    /**
     * Passes the new value for the specified object to its layer node, unless that node
     * is missing or excluded.
     */
    public final void setValue(Object object, Object newValue) {
        LayerNode node = getNode(object);
        if (node == null || node.isExcluded()) return;
        node.setValue(object, newValue);
    }


    /**
     * Removes the links of the specified object from its layer node, and its violations
     * too if requested.
     */
    public final void removeLinks(Object object, boolean includeViolations) {
        LayerNode node = getNode(object);
        if (node == null || node.isExcluded()) return;
        node.removeLinks(object);
        if (includeViolations) node.removeViolations(object);
    }


    public final DependencyLink addDependency(LSRDependency dependency) {
        DependencyLink dependencyLink = null;

        LayerNode source = getNode(dependency.getSource());
        // The source must resolve to a node that is not excluded, and the target must also differ
        // from the source; otherwise the dependency is dropped and null is returned.
        if (source == null || source.isExcluded()) return null;

        LayerNode target = getNode(dependency.getTarget());

        if (target == null || target == source || target.isExcluded()) return null;

        // In strict mode, which isStrict reports unless a subclass overrides it, a dependency
        // between a node and its own ancestor or descendant is dropped.
        if (isStrict() && (source.isAncestorOf(target) || target.isAncestorOf(source)))
            return null;

        // Only the first entry of each path feeds the link-owner lookup and the created link; a
        // null from findLink means the dependency is recorded nowhere.
        dependencyLink = findLink(source.getPath(), target.getPath());

        if (dependencyLink != null) {
            // The dependency is added whether the link is synthetic or not; a SyntheticLink still
            // reports no violations for it.
            dependencyLink.addDependency(dependency);
        }

        return dependencyLink;
    }


    protected boolean isStrict() {
        return true;
    }


    private DependencyLink findLink(LayerNode[] sources, LayerNode[] targets) {
        boolean synthetic = false;


        // Link owners are computed once per first path node and afterwards read back from
        // linkOwners.
        LayerNode sourceLayerCmp = linkOwners.get(sources[0]);
        if (sourceLayerCmp == null) {
            sourceLayerCmp = sources[0].getLinkOwner();
            linkOwners.put(sources[0], sourceLayerCmp);
        }

        LayerNode targetLayerCmp = linkOwners.get(targets[0]);
        if (targetLayerCmp == null) {
            targetLayerCmp = targets[0].getLinkOwner();
            linkOwners.put(targets[0], targetLayerCmp);
        }

        // Filled by scanLayers with the source and target indices of the deciding pair; -1 means
        // no pair sharing a container was found, which makes findLink return null.
        int[] arr = new int[]{-1, -1};

        synthetic = scanLayers(sources, targets, arr, sources[0].getTopNode(), targets[0].getTopNode());

        // With true from scanLayers, an inactive override is reused only when it joins exactly the
        // first nodes of both paths, and otherwise a regular link is made; without such an
        // override a synthetic link is made. With false the roles swap: an active override is
        // reused or else a synthetic link made, and without one a regular link is made.
        if (synthetic && arr[0] > -1 && arr[1] > -1) {
            DependencyLink link = null;
            if (isStrict())
                link = findOverrideLink(sources, targets);
            if (link != null && !link.isActive()) {
                return (link.source == sources[0] && link.target == targets[0]) ? link : createLink(false, sources[0], targets[0], sourceLayerCmp, targetLayerCmp);
            } else {
                return createLink(true, sources[0], targets[0], sourceLayerCmp, targetLayerCmp);
            }
        } else {
            if (arr[0] > -1 && arr[1] > -1) {
                DependencyLink link = null;
                if (isStrict())
                    link = findOverrideLink(sources, targets);
                if (link != null && link.isActive()) {
                    return (link.source == sources[0] && link.target == targets[0]) ? link : createLink(true, sources[0], targets[0], sourceLayerCmp, targetLayerCmp);
                } else {
                    return createLink(false, sources[0], targets[0], sourceLayerCmp, targetLayerCmp);
                }
            }
        }

        return null;
    }


    private boolean scanLayers(LayerNode[] sources, LayerNode[] targets, int[] arr, LayerNode sourceLayer, LayerNode targetLayer) {
        if (sourceLayer == null || targetLayer == null) return false;
        // When the target's top node is closed, a target whose parent is neither the source's
        // parent nor an ancestor of the source forces indices 0,0 and false, so findLink makes a
        // regular link.
        if (targetLayer.isClosed()) {
            if (targetLayer.getParent() != null && targetLayer.getParent() != sourceLayer.getParent() && !targetLayer.getParent().isAncestorOf(sourceLayer)) {
                arr[0] = 0;
                arr[1] = 0;
                return false;
            }
        } else {
            if (targetLayer.getParent() != null) {
                // Only the nearest closed ancestor counts. If the two top nodes are ancestor and
                // descendant, true is returned with the indices still -1, so findLink returns
                // null; otherwise the closed ancestor's parent gets the same test as above and the
                // walk stops.
                for (LayerNode p = targetLayer.getParent(); p != null; p = p.getParent()) {
                    if (p.isClosed()) {
                        if (targetLayer.isAncestorOf(sourceLayer) || sourceLayer.isAncestorOf(targetLayer)) {
                            return true;
                        } else {
                            if (p.getParent() != null && p.getParent() != sourceLayer.getParent() && !p.getParent().isAncestorOf(sourceLayer)) {
                                arr[0] = 0;
                                arr[1] = 0;
                                return false;
                            }
                            break;
                        }
                    }
                }
            }
        }

        for (int s = 0; s < sources.length; s++) {
            // the inner scan stops at the first target that is the source itself
            for (int t = 0; t < targets.length && sources[s] != targets[t]; t++) {
                // Pairs in different containers are skipped; the first pair sharing a container
                // decides the result.
                if (sources[s].getPosition().getContainer() != targets[t].getPosition().getContainer()) continue;

                // Example without adjacentLayersOnly: source index 1 with target index 2 returns
                // true, and source 3 with target 2 returns false. With it set, only a source index
                // exactly one less than the target's returns true, so 0 with 2 returns false.
                if (adjacentLayersOnly ? sources[s].getPosition().getIndex() == targets[t].getPosition().getIndex() - 1 : sources[s].getPosition().getIndex() <
                        targets[t].getPosition().getIndex()) {
                    arr[0] = s;
                    arr[1] = t;
                    return true;
                } else {
                    arr[0] = s;
                    arr[1] = t;
                    return false;
                }
            }
        }
        return false;
    }


    private DependencyLink findOverrideLink(LayerNode[] sources, LayerNode[] targets) {
        for (int s = 0; s < sources.length; s++) {
            for (int t = 0; t < targets.length && sources[s] != targets[t]; t++) {
                DependencyLink link = (DependencyLink)sources[s].getLinkTo(targets[t]);
                // Only a non-synthetic link with both ends visible counts as an override; the
                // first one in path order wins.
                if (link != null && !link.isSynthetic() && link.source.isVisible() && link.target.isVisible()) {
                    return link;
                }
            }
        }
        return null;
    }


    private DependencyLink createLink(boolean synthetic, LayerNode source, LayerNode target, LayerNode layerSource, LayerNode layerTarget) {
        // Synthetic links are refused outright when the context does not allow them.
        if (synthetic && !getContext().allowsSynthetics()) return null;

        if (canLink(layerSource, layerTarget)) {
            DependencyLink link = (DependencyLink)layerSource.getLinkTo(layerTarget);
            if (synthetic) {
                // For a synthetic request, an existing SyntheticLink is reused, an active
                // DependencyLink is returned as it is, an inactive one yields null, and no link at
                // all yields a new SyntheticLink added to the source owner.
                if (link instanceof SyntheticLink) {
                    return link;
                } else if (link instanceof DependencyLink) {
                    if (link.isActive()) return link;
                    else return null;
                } else if (link == null) {
                    link = new SyntheticLink(layerSource, layerTarget);
                    link.synthetic = true;
                    layerSource.addLink(link);
                    return link;
                }
            } else {
                // For a regular request, an existing SyntheticLink is first removed from its
                // source and emptied, so a new DependencyLink takes its place.
                if (link instanceof SyntheticLink) {
                    layerSource.removeLink(link);
                    link.clearDependencies();
                    link = null;
                }
                if (link instanceof DependencyLink) {
                    return link;
                } else if (link == null) {
                    link = new DependencyLink(layerSource, layerTarget);
                    link.synthetic = false;
                    layerSource.addLink(link);
                    return link;
                }
            }
        }
        return null;
    }


    /**
     * Returns true if a Link can be made between the two layer nodes.
     */
    protected final boolean canLink(LayerNode source, LayerNode target) {
        if (source == null || target == null) return false;
        if (source == target) return false;

        // Each end is checked for linkability only when the context is restricted.
        if (!getContext().isUnrestricted()) {
            if (!isLinkable(source)) return false;
            if (!isLinkable(target)) return false;
        }

        if (isStrict() && (source.isAncestorOf(target) || target.isAncestorOf(source)))
            return false;


        return true;
    }


    private boolean isLinkable(LayerNode node) {

        // A node whose element is a CompositeElement cannot be linked when the node itself, or the
        // element's owner, has children.
        if (node.getArchNode() != null && node.getArchNode().getElement() instanceof CompositeElement) {
            if (node.hasChildren()) return false;
            if (((CompositeElement)node.getArchNode().getElement()).getOwner().hasChildren()) return false;
        }
        return true;
    }


    /**
     * Returns the composite for the object with the specified ID code, or null if
     * no such node exists.
     */
    public final LayerNode findNodeById(long id) {
        return searchById(this, id);
    }


    private final LayerNode searchById(Layering layer, long id) {
        for (int a = 0; a < layer.layerCount(); a++) {
            Layer layerRow = layer.layerAt(a);
            for (int b = 0; b < layerRow.nodeCount(); b++) {
                LayerNode node = layerRow.nodeAt(b);
                if (node.getId() == id) return node;
                // Only expanded nodes are searched into, so ids inside collapsed nodes are not
                // found.
                if (node.isExpanded() && node.hasChildren()) {
                    LayerNode hit = searchById(node.getSubLayers(), id);
                    if (hit != null) return hit;
                }
            }
        }
        return null;
    }


    /**
     * Returns the composite for the object with the specified external label,
     * or null if no such node exists.
     */
    public final LayerNode findNode(String label) {
        LayerNode node = null;
        // The named map is consulted first; a miss falls back to a tree search on full names,
        // which, unlike searchById, also enters collapsed nodes.
        if (getNamedNodes() != null) node = getNamedNodes().get(label);
        if (node == null) return searchByName(this, label);
        else return node;
    }


    private final LayerNode searchByName(Layering layer, String label) {
        for (int a = 0; a < layer.layerCount(); a++) {
            Layer layerRow = layer.layerAt(a);
            for (int b = 0; b < layerRow.nodeCount(); b++) {
                LayerNode node = layerRow.nodeAt(b);
                if (node.getArchNode() != null && node.getArchNode().getFullName(false).equals(label)) return node;
                if (node.hasChildren()) {
                    LayerNode hit = searchByName(node.getSubLayers(), label);
                    if (hit != null) return hit;
                }
            }
        }
        return null;
    }


    /**
     * Resolves the layer node for the specified arch node through the context and links it
     * to its base node, or to this layering if there is none. Returns null if no layer node
     * is resolved.
     */
    public LayerNode resolveNode(ArchNode object, Placement where, boolean createLink) {
        LayerNode lNode = getContext().resolve(object, where);
        if (lNode != null) {
            LinkAction linker = null;
            LayerNode baseCmp = getNode(object);
            if (baseCmp != null)
                linker = new LinkAction(lNode, baseCmp, null);
            else
                linker = new LinkAction(lNode, this, null);
            if (linker != null) {
                // The else belongs to the inner if: an applicable action runs at once when
                // createLink is true and is scheduled on the context otherwise; an action that is
                // not applicable is dropped.
                if (linker.isApplicable()) if (createLink) linker.execute();
                else getContext().schedule(linker);
            }
        }
        return lNode;
    }


    /**
     * Returns the composite for the object with the specified domain ID, or null
     * if no such node exists in this Layering.
     */
    public LayerNode getNode(Object obj) {
        LayerNode node = null;

        SearchState result = new SearchState(this);
        // The matcher search from the root takes precedence over the named map and the cache, and
        // its hit is returned without being cached.
        searchNode(getRoot(), obj, result);

        if (result.found != null) {
            return result.found;
        }


        if (getNamedNodes() != null) {
            node = getNamedNodes().get(obj.toString());
            if (node != null) {
                // An invisible named node is ignored, as if no name had matched.
                if (!node.isVisible()) node = null;
            }
        }

        if (node == null) {
            Object hit = cache.get(obj);
            // NO_NODE means an earlier permanent lookup failed, so null comes back without a new
            // search; an object never seen before goes to lookupNode, which caches the result.
            if (hit == NO_NODE) node = null;
            else if (hit != null) node = (LayerNode)hit;
            else node = lookupNode(obj, true);
        } else {
            // A named-node hit is cached and registered as a representative only the first time
            // this object is seen.
            if (cache.get(obj) == null) {
                cache.put(obj, node);
                node.addRepresentative(obj);
            }
        }


        return node;
    }


    /**
     * Returns the composite for the object with the specified domain ID as a result of a full search, or null
     * if no such node exists in this Layering. If permanent is true the result, found or not,
     * is added to a cache for fast subsequent lookups.
     */

    public LayerNode lookupNode(Object obj, boolean permanent) {
        SearchState result = new SearchState(this);
        searchNode(getRoot(), obj, result);

        // The same SearchState is reused, so this second search goes on only if the first did not
        // end in a non-partial match, and a later match may replace the earlier one.
        searchNode(this, obj, result);
        LayerNode node = result.found;


        if (permanent) {
            if (node != null) {
                cache.put(obj, node);
                node.addRepresentative(obj);
            } else {
                cache.put(obj, NO_NODE);
            }
        }
        return node;

    }


    private void searchNode(Layering layer, Object obj, SearchState result) {
        for (int a = 0; a < layer.layerCount() && !result.isPending(); a++) {
            Layer layerRow = layer.layerAt(a);
            for (int b = 0; b < layerRow.nodeCount() && !result.isPending(); b++) {
                LayerNode node = layerRow.nodeAt(b);


                matchNode(node, obj, result);


                // Children are searched only for nodes that are expanded or pruned.
                if (node.hasChildren() && (node.isExpanded() || node.isPruned())) {
                    searchNode(node.getSubLayers(), obj, result);
                }
            }
        }
    }


    private void matchNode(LayerNode node, Object key, SearchState result) {
        for (int a = 0; a < node.matcherCount() && !result.isPending(); a++) {
            NodeMatcher matcher = node.matcherAt(a);
            // A later matcher replaces the current one only if it also matches the current
            // matcher; once a non-partial matcher is found, isPending ends the loops here and in
            // searchNode.
            if (matcher.matches(key) && (result.foundMatcher == null || matcher.matches(result.foundMatcher))) {
                result.found = node;
                result.foundMatcher = matcher;
            }
        }
    }


    /**
     * The rules of the layering: its nodes, each of which takes the view nodes it stands for to its
     * place in the layers.
     */
    public List<LayerNode> getRules() {
        return collectNodes(true, false);
    }


    public Map<Object, Object> getNodeCache() {
        return cache;
    }


    /**
     * Returns the map of nodes mapped by their labels, or null if that
     * information was not saved.
     */
    @Deprecated
    protected Map<String, LayerNode> getNamedNodes() {
        return namedNodes;
    }


    /*
    * Update:
    ***********************************************************/


    protected void resetAll() {
        reset(true);
    }


    protected void reset(boolean resetCachedListsToo) {

        // With false, cached lookups survive, but named nodes, link owners, node state and layers
        // are reset anyway.
        if (resetCachedListsToo) {
            cache.clear();
        }
        namedNodes = null;
        linkOwners.clear();

        ((LayerNode)getRoot()).resetState();

        for (int f = 0; f < layers.size(); f++) {
            getLayer(f).reset();
        }
    }


    /*
    * Exporting:
    ***********************************************************/


    public void toJson(ArchEdgeStore archEdgeStore, JsonObjectBuilder objBuilder) {

		// Without layers nothing is added, not even an empty links array.
		if(layerCount() <= 0) return;

        Iterator ll = collectNodes(true, true).iterator();

        JsonArrayBuilder linksBuilder = Json.createArrayBuilder();

        
        JsonArrayBuilder overridesBuilder = Json.createArrayBuilder();
        JsonArrayBuilder violationsBuilder = Json.createArrayBuilder();
        boolean overrides = false, violations = false;

        while (ll.hasNext()) {
            LayerNode node = (LayerNode)ll.next();
            // First pass: every link with both ends visible goes into links in full form.
            for (Iterator ii = node.getLinks(); ii.hasNext(); ) {
                LayerLink link = (LayerLink)ii.next();
                if (link.getSource().isVisible() && link.getTarget().isVisible()) {
                    linksBuilder.add(link.toJson(archEdgeStore, false));
                }
            }

            // The second pass casts each link to DependencyLink; one link can land in both
            // overrides and violations, and violations ignore visibility.
            for (Iterator ii = node.getLinks(); ii.hasNext(); ) {
                DependencyLink link = (DependencyLink)ii.next();
                if (!link.isSynthetic() && link.getSource().isVisible() && link.getTarget().isVisible()) {
                    overridesBuilder.add(link.toJson(archEdgeStore, true));
                    overrides = true;
                }
                if (link.getViolationCount() > 0) {
                   violationsBuilder.add(link.toJson(archEdgeStore, true));
                     violations = true;
                }
            }
        }

        objBuilder.add("links",linksBuilder);
        
        // The overrides and violations arrays are added only when non-empty, while links is always
        // present.
        if (overrides) objBuilder.add("overrides",overridesBuilder);
        if (violations) objBuilder.add("violations",violationsBuilder);
    }


}
