/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NBTTagByte extends NBTBase {
    byte data;

    public NBTTagByte(byte data) {
        this.data = data;
    }

    @Override
    byte getId() {
        return 1;
    }

    @Override
    void write(DataOutput out) throws IOException {
        out.writeByte(data);
    }

    @Override
    void read(DataInput in) throws IOException {
        data = in.readByte();
    }

    @Override
    public String toString() {
        return data + "b";
    }
}
