/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagShort extends NBTBase {
    short data;

    public NBTTagShort(short data) {
        this.data = data;
    }

    @Override
    byte getId() {
        return 2;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeShort(data);
    }

    @Override
    void read(DataInput in) throws IOException {
        data = in.readShort();
    }

    @Override
    public String toString() {
        return data + "s";
    }
}
