/*
 * Checks that the change manager groups added objects into sets keyed by their class, hands those
 * sets over on reset and starts empty again, and that disposing a handed-over set empties it.
 */
package com.lornevex.eclipselib.common.changemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Tests of the change manager
 */
public class ChangeManagerTest {

    @Test
    public void changesAreGroupedByClassAndHandedOverOnReset() {
        ChangeManager cm = new ChangeManager();
        cm.addChange("a");
        cm.addChange("b");
        // A duplicate of "a", so the String set is expected to hold it once, since the result must
        // equal a two-element set.
        cm.addChange("a");
        cm.addChange(Integer.valueOf(3));

        ChangeManager.ChangeSet changes = cm.getChangesAndReset();
        Set strings = new HashSet();
        strings.add("a");
        strings.add("b");
        assertEquals(strings, changes.getChangesForClass(String.class));
        assertEquals(1, changes.getChangesForClass(Integer.class).size());
        // A class that was never added gives null, not an empty set.
        assertNull(changes.getChangesForClass(Long.class));

        assertTrue(cm.getChangesAndReset().isEmpty());
    }

    @Test
    public void disposeEmptiesTheSet() {
        ChangeManager cm = new ChangeManager();
        cm.addChange("a");
        ChangeManager.ChangeSet changes = cm.getChangesAndReset();
        Set strings = changes.getChangesForClass(String.class);
        changes.dispose();
        assertTrue(changes.isEmpty());
        assertTrue(strings.isEmpty());
    }
}
