/*
 * Keeps one registry's anchors in a SparseArray keyed by subId. The subclass's initAnchors fills
 * it through addAnchor during construction. Anchors are looked up by subId, which throws when
 * absent, or by name, and update hands off to the subclass's rebuild.
 */
package com.velrario.android.control.anchor;

import android.util.SparseArray;

import java.util.List;

public abstract class AnchorRegistry implements AnchorCallback {
    protected final SparseArray anchors = new SparseArray();
    protected AnchorRegistry() {
        // Runs before the subclass constructor body, so initAnchors must not rely on subclass
        // instance fields.
        this.initAnchors();
    }
    protected abstract void initAnchors();
    protected final void addAnchor(int subId, String name, boolean repeatable, int defaultPriority) {
        Anchor anchor = new Anchor(this, subId, name, repeatable, defaultPriority);
        // append is fastest for ascending subIds, and a repeated subId replaces the earlier
        // anchor.
        this.anchors.append(subId, anchor);
    }

    protected final Anchor getAnchor(int subId) {
        Anchor anchor = (Anchor)this.anchors.get(subId);
        if(anchor == null) {
            throw new IllegalStateException("Getting sub anchor of uniqueSubId \'" + subId + "\' failed, because it could not be assigned to an anchor");
        } else {
            return anchor;
        }
    }

    protected final Anchor findAnchorByName(String name) {
        Anchor anchor;
        // Scans in ascending subId order because SparseArray keeps its keys sorted, and the first
        // equal name wins.
        for(int index = 0; index < this.anchors.size(); ++index) {
            if(((Anchor)this.anchors.valueAt(index)).getName().equals(name)) {
                anchor = (Anchor)this.anchors.valueAt(index);
                return anchor;
            }
        }

        anchor = null;
        return anchor;
    }

    @Override
    public void update() {
        this.rebuild();
    }

    protected abstract void rebuild();

    @Override
    public boolean hasAnchor(int subId) {
        return this.anchors.get(subId) != null;
    }

    protected abstract List buildViews(Anchor anchor, Object... args);
}
