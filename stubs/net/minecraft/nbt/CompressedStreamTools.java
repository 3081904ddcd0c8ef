/* Stand-in for Minecraft 1.7.10 (the host is not available here): only what EisenMenus and the start class call. */
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** A root compound with an empty name, gzipped. */
public class CompressedStreamTools {

    public static NBTTagCompound func_74796_a(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(new GZIPInputStream(in));
        try {
            if (data.readByte() != 10) {
                throw new IOException("Root tag must be a named compound tag");
            }
            data.readUTF();
            NBTTagCompound compound = new NBTTagCompound();
            compound.read(data);
            return compound;
        } finally {
            data.close();
        }
    }

    public static void func_74799_a(NBTTagCompound compound, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
        try {
            data.writeByte(10);
            data.writeUTF("");
            compound.write(data);
        } finally {
            data.close();
        }
    }
}
