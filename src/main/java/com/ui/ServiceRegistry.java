/*
 * Keeps RegisteredService objects by name in one shared instance, reached through
 * InstanceHolder.instance. The first registration of a name wins and later ones are ignored. An
 * unknown name returns null.
 */
package com.ui;

import video.drawable.RegisteredService;

import java.util.HashMap;

public final class ServiceRegistry {
    private HashMap services = new HashMap();

    static final class InstanceHolder {
        public static ServiceRegistry instance = new ServiceRegistry();

    }

    public final void register(String name, RegisteredService service) {
        if (!services.containsKey(name)){
            services.put(name, service);
        }
    }

    public final RegisteredService getService(String name){
        return (RegisteredService) services.get(name);
    }
}
