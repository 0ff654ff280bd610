/*
 * Immutable record of one anchor: its owning AnchorRegistry, subId, name, repeatable flag and
 * default priority, created by AnchorRegistry.addAnchor.
 */
package com.velrario.android.control.anchor;

public final class Anchor {
    /**
     * Package-visible with no getter, so only code in this package can reach the owner.
     */
    final AnchorRegistry owner;
    private final int subId;
    private final String name;
    private final boolean repeatable;
    private final int defaultPriority;
    public Anchor(AnchorRegistry owner, int subId, String name, boolean repeatable, int defaultPriority) {
        this.owner = owner;
        this.subId = subId;
        this.name = name;
        this.repeatable = repeatable;
        this.defaultPriority = defaultPriority;
    }
    public int getSubId() { return this.subId; }
    public String getName() { return this.name; }
    public boolean isRepeatable() { return this.repeatable; }
    public int getDefaultPriority() { return this.defaultPriority; }
}
