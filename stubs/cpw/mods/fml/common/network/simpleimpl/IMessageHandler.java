/* Stand-in for Forge Mod Loader 1.7.10 (the host is not available here): only what EisenMenus calls. */
package cpw.mods.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, MessageContext ctx);
}
