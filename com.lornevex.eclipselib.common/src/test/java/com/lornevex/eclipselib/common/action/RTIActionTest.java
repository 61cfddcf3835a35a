/*
 * Checks that running an action hands that same action to the executor given at construction,
 * which can then read its ID back, and that the constructor's fourth argument comes back as the
 * tool tip.
 */
package com.lornevex.eclipselib.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Tests of the action wrapper
 */
public class RTIActionTest {

    @Test
    public void runHandsTheActionToItsExecutor() {
        final List performed = new ArrayList();
        RTIAction action = new RTIAction(7, new IActionExecutor() {
            public void actionPerformed(RTIAction a) {
                performed.add(a);
            }
        }, "Clear", "Clears it", null);

        action.run();

        // Exactly one entry shows that run called the executor once.
        assertEquals(1, performed.size());
        assertSame(action, performed.get(0));
        assertEquals(7, ((RTIAction)performed.get(0)).getID());
        assertEquals("Clears it", action.getToolTipText());
    }
}
