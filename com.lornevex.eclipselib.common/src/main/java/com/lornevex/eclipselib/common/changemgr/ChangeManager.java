/*
 * Records changed objects grouped by their runtime class and hands the whole batch to a caller,
 * which leaves an empty set in its place; both public methods lock the manager, so a returned
 * batch gets no later additions.
 */
package com.lornevex.eclipselib.common.changemgr;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Simple Change Manager
 */
public class ChangeManager implements IChangeManager {
    /**
     * Set of objects that changed keyed by the type
     */
    public class ChangeSet extends HashMap {
        public static final long serialVersionUID=1;
        private ChangeSet(){}
        private void addChange(final Object obj){
            // Grouping uses the exact runtime class, so a subclass instance gets its own set;
            // adding one object twice keeps a single entry.
            HashSet al=(HashSet)super.get(obj.getClass());
            if(al==null){
                al=new HashSet();
                super.put(obj.getClass(),al);
            }
            al.add(obj);
        }
        public void dispose(){
            for(Iterator i=entrySet().iterator();i.hasNext();){
                Map.Entry entry=(Map.Entry)i.next();
                HashSet al=(HashSet)entry.getValue();
                al.clear();
            }
            super.clear();
        }
        public Set getChangesForClass(final Class c){
            // Yields null when no object of exactly this class was added.
            return (Set)super.get(c);
        }
        public boolean isEmpty(){
            if(super.size()==0)return true;
            else return false;
        }
    }
    private ChangeSet _theTable=new ChangeSet();
    /**
     * Add change
     */
    public synchronized void addChange(final Object obj){
        this._theTable.addChange(obj);
    }
    /**
     * Get all the changes and reset the change set
     */
    public synchronized ChangeSet getChangesAndReset(){
        // Swapping instead of copying gives the caller the old set while later adds fill the fresh
        // one.
        ChangeSet retVal=this._theTable;
        this._theTable=new ChangeSet();
        return retVal;
    }
}
