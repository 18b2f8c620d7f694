package com.miretra.foundation.codemap;

import com.miretra.foundation.dependency.DependencyPath;
import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.EdgeIterator;
import com.miretra.foundation.hiView.ArchChecker;
import com.miretra.foundation.hiView.ArchEdgeResolver;
import com.miretra.foundation.hiView.ArchNode;
import com.miretra.foundation.hiView.HiView;
import com.miretra.foundation.hiView.LeafNode;
import com.miretra.foundation.hiView.NodePair;
import com.miretra.foundation.hiView.entry.CodemapEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects codemap entries from the flagged dependencies of a view.
 */
public class CodemapBuilder {

	/**
	 * Resolves the flagged edges of the model and collects the ones that
	 * pass the check as codemap entries, at most one per source parent.
	 */
	public static List<CodemapEntry> collectEdges(HiView model) {
		List<CodemapEntry> entries = new ArrayList<CodemapEntry>();
		// Keyed by source parent, so only the first qualifying link per parent is kept and later
		// ones are skipped even if they pass.
		Map seenParents = new HashMap();
		EdgeIterator iterator = model.model.graph.allEdges();
		while (iterator.hasNext()) {
			Edge next = iterator.next();
			// Only edges carrying this flag are considered.
			if (next.hasType(16777216)) {
				try {
				NodePair link = new ArchEdgeResolver(model, next).resolve();
				// Edges that resolve to no link are skipped.
				if (link==null) continue;

				ArchNode source = link.get((byte) 0);
				ArchNode target = link.get((byte) 1);
			  if ((seenParents.get(source.getParent())==null) && isEligible(source) && isEligible(target)) {
					DependencyPath path = new DependencyPath(source, target, false);

					int tangled = ArchChecker.check(path);

					// An entry is created only when the check returns 1. Any other result drops
					// the edge but leaves the parent free for later edges.
					if (tangled==1) {
						CodemapEntry ce = new CodemapEntry(source.getParent(),link, path.getDistance());
						entries.add(ce);
						seenParents.put(source.getParent(),ce);
					}
				}
			 } catch(Exception e) {
			   // edges that cannot be resolved are skipped
			 }

			}
		}
		return entries;
	}

	/**
	 * A node is eligible when it is a leaf, a LeafNode or drillable.
	 */
	protected static boolean isEligible(ArchNode n) {
		return n.isLeaf() || n instanceof LeafNode || n.isDrillable();
	}

}
