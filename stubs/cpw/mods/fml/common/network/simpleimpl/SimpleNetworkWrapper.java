/* Stand-in for Forge Mod Loader 1.7.10 (the host is not available here): only what EisenMenus calls. */
package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;

/**
 * One channel between the server and the one connected client. Every message goes through a real
 * ByteBuf (discriminator byte, then toBytes) and comes out of a new instance's fromBytes into the
 * handler registered for the receiving side.
 */
public class SimpleNetworkWrapper {
    /** The server-side connection of the player whose client runs in this process. */
    public static NetHandlerPlayServer clientConnection;

    private final String name;
    private final Map<Class<?>, Integer> ids = new HashMap<Class<?>, Integer>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Integer, IMessageHandler<IMessage, ?>> handlers = new HashMap<Integer, IMessageHandler<IMessage, ?>>();
    private final Map<Integer, Side> sides = new HashMap<Integer, Side>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handlerClass, Class<REQ> messageClass, int id, Side side) {
        try {
            ids.put(messageClass, id);
            types.put(id, messageClass);
            handlers.put(id, (IMessageHandler<IMessage, ?>) handlerClass.newInstance());
            sides.put(id, side);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create handler " + handlerClass, e);
        }
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        if (player.field_71135_a == clientConnection) {
            deliver(message, Side.CLIENT, null);
        }
    }

    public void sendToServer(IMessage message) {
        deliver(message, Side.SERVER, clientConnection);
    }

    private void deliver(IMessage message, Side to, NetHandlerPlayServer connection) {
        Integer id = ids.get(message.getClass());
        if (id == null || sides.get(id) != to) {
            throw new IllegalStateException(message.getClass() + " is not registered for " + to + " on " + name);
        }
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(id);
        message.toBytes(buf);
        try {
            IMessage received = types.get((int) buf.readByte()).newInstance();
            received.fromBytes(buf);
            handlers.get(id).onMessage(received, new MessageContext(connection, to));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create message " + message.getClass(), e);
        }
    }
}
