/*
 * Keeps a process-wide list of CallbackHolder instances behind a lazily created singleton;
 * register swaps out a holder of the same class, and getModule finds one by type.
 */
package com.s.core.callback;

import java.util.ArrayList;
import java.util.List;

public final class ModuleRegistry {

    private static ModuleRegistry instance;

    private List<CallbackHolder> modules;

    public ModuleRegistry() {
        modules = new ArrayList<CallbackHolder>();
    }

    public static ModuleRegistry getInstance() {
        if (instance == null) {
            instance = new ModuleRegistry();
        }
        return instance;
    }

    public CallbackHolder getModule(Class<?> cls) {
        for (CallbackHolder holder : modules) {
            // Matches the holder's own class or any subclass of cls, so asking for CallbackHolder
            // returns the first registered holder.
            if (cls.isAssignableFrom(holder.getClass())) {
                return holder;
            }
        }
        return null;
    }

    public boolean register(CallbackHolder holder) {
        for (CallbackHolder hr : modules) {
            // A holder whose class name ends with the new holder's class name is replaced, and the
            // loop stops right after that removal.
            if (hr.getClass().getName().endsWith(holder.getClass().getName())) {
                modules.remove(hr);
                break;
            }
        }
        return modules.add(holder);
    }
}
