/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

/** Objects by registry name and by numeric id. */
public class RegistryNamespaced {
    private final Map<String, Object> byName = new HashMap<String, Object>();
    private final Map<Integer, Object> byId = new HashMap<Integer, Object>();
    private final Map<Object, Integer> ids = new HashMap<Object, Integer>();

    public void func_148756_a(int id, String name, Object object) {
        byName.put(name, object);
        byId.put(id, object);
        ids.put(object, id);
    }

    /** The object under the name (a bare name is in the minecraft namespace), or null. */
    public Object func_82594_a(String name) {
        return byName.get(name.indexOf(':') < 0 ? "minecraft:" + name : name);
    }

    public int func_148757_b(Object object) {
        Integer id = ids.get(object);
        return id == null ? -1 : id;
    }

    public Object func_148754_a(int id) {
        return byId.get(id);
    }
}
