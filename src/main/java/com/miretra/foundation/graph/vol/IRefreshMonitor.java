package com.miretra.foundation.graph.vol;

/**
 * Watches a vertex graph being built; no member of it is called yet.
 */
public interface IRefreshMonitor {
}
