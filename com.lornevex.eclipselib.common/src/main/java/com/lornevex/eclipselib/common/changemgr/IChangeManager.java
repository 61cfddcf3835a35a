/*
 * Contract for anything that accepts objects reported as changed.
 */
package com.lornevex.eclipselib.common.changemgr;

/**
 * Change manager interface
 */
public interface IChangeManager {
    public void addChange(final Object obj);
}
