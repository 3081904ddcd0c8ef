/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    /**
     * Keys keep their insertion order here, so write and toString list them as they were set;
     * Minecraft keeps them in a HashMap with no set order.
     */
    private final Map<String, NBTBase> tags = new LinkedHashMap<String, NBTBase>();

    @Override
    byte getId() {
        return 10;
    }

    @Override
    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    void read(DataInput in) throws IOException {
        tags.clear();
        byte id;
        while ((id = in.readByte()) != 0) {
            String key = in.readUTF();
            NBTBase tag = create(id);
            tag.read(in);
            tags.put(key, tag);
        }
    }

    public void func_74782_a(String key, NBTBase tag) {
        tags.put(key, tag);
    }

    public void func_74774_a(String key, byte value) {
        tags.put(key, new NBTTagByte(value));
    }

    public void func_74777_a(String key, short value) {
        tags.put(key, new NBTTagShort(value));
    }

    public void func_74768_a(String key, int value) {
        tags.put(key, new NBTTagInt(value));
    }

    public void func_74778_a(String key, String value) {
        tags.put(key, new NBTTagString(value));
    }

    public void func_74757_a(String key, boolean value) {
        func_74774_a(key, (byte) (value ? 1 : 0));
    }

    public NBTBase func_74781_a(String key) {
        return tags.get(key);
    }

    public boolean func_74764_b(String key) {
        return tags.containsKey(key);
    }

    /**
     * Only a byte tag is read here, and any other numeric tag gives 0, whereas Minecraft converts
     * any numeric tag; func_74765_d likewise reads only shorts.
     */
    public byte func_74771_c(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagByte ? ((NBTTagByte) tag).data : 0;
    }

    public short func_74765_d(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagShort ? ((NBTTagShort) tag).data : 0;
    }

    public String func_74779_i(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagString ? ((NBTTagString) tag).data : "";
    }

    /** The compound under the key, or a new one that is not attached. */
    public NBTTagCompound func_74775_l(String key) {
        NBTBase tag = tags.get(key);
        return tag instanceof NBTTagCompound ? (NBTTagCompound) tag : new NBTTagCompound();
    }

    public boolean func_74767_n(String key) {
        return func_74771_c(key) != 0;
    }

    public void func_82580_o(String key) {
        tags.remove(key);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, NBTBase> e : tags.entrySet()) {
            sb.append(e.getKey()).append(':').append(e.getValue()).append(',');
        }
        return sb.append('}').toString();
    }
}
