/* Stand-in for the Bukkit API of a hybrid Forge/Bukkit server (not available here): only what EisenMenus looks up. */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> registrations = new HashMap<Class<?>, RegisteredServiceProvider<?>>();

    public <T> void register(Class<T> service, T provider) {
        registrations.put(service, new RegisteredServiceProvider<T>(provider));
    }

    /** The provider registered for the service, or null. */
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) registrations.get(service);
    }
}
