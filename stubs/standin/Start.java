/*
 * Stand-in for the host (Forge Mod Loader and Minecraft 1.7.10, with an integrated server and one
 * client; optionally a hybrid Bukkit/Vault server): the start class.
 */
package standin;

import com.mojang.authlib.GameProfile;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.NetworkCheckHandler;
import cpw.mods.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import cpw.mods.fml.relauncher.Side;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

/**
 * Loads the @Mod class, runs its lifecycle, lets one player join, then reads lines:
 * {@code /command} (the player's chat), {@code console command}, {@code click X Y},
 * {@code type TEXT}, {@code key NAME} and {@code shot FILE.png} (on the open screen). After each
 * line the server ticks once and the client draws a frame. Chat, console replies, log lines and
 * screen changes are printed.
 *
 * <p>Options: {@code --dir DIR} (game directory), {@code --name NAME}, {@code --op},
 * {@code --width} and {@code --height} (the window, 854x480 unless given; screens are half of it),
 * {@code --hybrid} with {@code --perm NODE} (repeatable) and {@code --balance AMOUNT}.
 */
public final class Start {
    private static final List<String> OUTPUT = Collections.synchronizedList(new ArrayList<String>());

    public final Minecraft mc;
    public final MinecraftServer server;
    public final EntityPlayerMP player;
    private String shotFile;
    /** How much of the output the last run returned. */
    private int reported;

    /** Starts the host with the options of {@link #main}. */
    public Start(String... args) throws Exception {
        File gameDir = new File("run");
        String name = "Steve";
        boolean op = false;
        boolean hybrid = false;
        Set<String> permissions = new HashSet<String>();
        double balance = 0;
        int width = 854;
        int height = 480;
        for (int i = 0; i < args.length; i++) {
            if ("--dir".equals(args[i])) {
                gameDir = new File(args[++i]);
            } else if ("--name".equals(args[i])) {
                name = args[++i];
            } else if ("--op".equals(args[i])) {
                op = true;
            } else if ("--hybrid".equals(args[i])) {
                hybrid = true;
            } else if ("--perm".equals(args[i])) {
                permissions.add(args[++i]);
            } else if ("--balance".equals(args[i])) {
                balance = Double.parseDouble(args[++i]);
            } else if ("--width".equals(args[i])) {
                width = Integer.parseInt(args[++i]);
            } else if ("--height".equals(args[i])) {
                height = Integer.parseInt(args[++i]);
            } else {
                throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        routeLog();
        gameDir.mkdirs();
        mc = new Minecraft(gameDir, width, height);
        server = new MinecraftServer();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        if (op) {
            server.func_71203_ab().func_152605_a(profile);
        }
        if (hybrid) {
            Bukkit.setServer(new org.bukkit.Server(permissions));
            Bukkit.getServicesManager().register(Economy.class, new Bank(name, balance));
        }

        Class<?> modClass = findModClass();
        Object mod = modClass.newInstance();
        Map<String, String> modList = new HashMap<String, String>();
        for (Field f : modClass.getDeclaredFields()) {
            if (f.isAnnotationPresent(Mod.Instance.class)) {
                f.set(null, mod);
            } else if (f.isAnnotationPresent(SidedProxy.class)) {
                f.set(null, Class.forName(f.getAnnotation(SidedProxy.class).clientSide()).newInstance());
            }
        }
        Mod info = modClass.getAnnotation(Mod.class);
        modList.put(info.modid(), info.version());
        // FMLPostInitializationEvent and the other server lifecycle events are not fired here,
        // unlike FML, which fires post-initialization right after initialization.
        fire(mod, new FMLPreInitializationEvent(gameDir));
        fire(mod, new FMLInitializationEvent());
        fire(mod, new FMLServerStartingEvent(server));

        for (Method m : modClass.getMethods()) {
            // The list handed over holds only this mod's id and version, whereas a real client's
            // list also names FML, Forge and its other mods.
            if (m.isAnnotationPresent(NetworkCheckHandler.class) && !(Boolean) m.invoke(mod, modList, Side.CLIENT)) {
                throw new IllegalStateException(info.modid() + " refused the client's mod list " + modList);
            }
        }
        player = new EntityPlayerMP(profile);
        SimpleNetworkWrapper.clientConnection = new NetHandlerPlayServer(player);
        // No PlayerLoggedInEvent is posted for this join, though FML posts one on its bus when a
        // player logs in.
        server.func_71203_ab().field_72404_b.add(player);
        print("[join] " + name + " joined the game");
        frame();
    }

    public static void main(String[] args) throws Exception {
        Start start = new Start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            start.run(line);
        }
        Display.destroy();
        System.exit(0);
    }

    /** Prints a line of the host's output and keeps it for {@link #run}. */
    public static void print(String line) {
        System.out.println(line);
        OUTPUT.add(line);
    }

    /**
     * Runs one input line, a server tick and a client frame; returns what was printed since the
     * last run, other threads' lines included.
     */
    public List<String> run(String line) throws Exception {
        String[] words = line.trim().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        GuiScreen screen = mc.field_71462_r;
        if (line.startsWith("/")) {
            server.func_71187_D().func_71556_a(player, line.substring(1));
        } else if ("console".equals(words[0])) {
            server.func_71187_D().func_71556_a(server, rest);
        } else if ("click".equals(words[0]) && screen != null) {
            String[] xy = rest.trim().split(" +");
            int x = Integer.parseInt(xy[0]);
            int y = Integer.parseInt(xy[1]);
            // Press and release are sent back to back, and the release is dropped when the press
            // changed the screen; in Minecraft they are separate events, and a newly opened screen
            // gets the release.
            call(screen, "func_73864_a", x, y, 0);
            if (mc.field_71462_r == screen) {
                call(screen, "func_146286_b", x, y, 0);
            }
        } else if ("type".equals(words[0]) && screen != null) {
            for (char c : rest.toCharArray()) {
                // The key code comes from looking the character up as a name in LWJGL's key table,
                // so a space, or any character that is not itself a key name, gets 0 (KEY_NONE),
                // unlike real typing, which passes the code of the pressed key.
                call(mc.field_71462_r, "func_73869_a", c, Keyboard.getKeyIndex(String.valueOf(c).toUpperCase()));
            }
        } else if ("key".equals(words[0]) && screen != null) {
            call(screen, "func_73869_a", (char) 0, Keyboard.getKeyIndex(rest.trim().toUpperCase()));
        } else if ("shot".equals(words[0])) {
            shotFile = rest.trim();
        } else if (!line.trim().isEmpty()) {
            print("[start] unknown line: " + line);
        }
        // One server tick runs per input line rather than the twenty a second of a Minecraft
        // server, so anything timed in ticks advances only as lines arrive.
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        FMLCommonHandler.instance().bus().post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        frame();
        synchronized (OUTPUT) {
            List<String> printed = new ArrayList<String>(OUTPUT.subList(reported, OUTPUT.size()));
            reported = OUTPUT.size();
            return printed;
        }
    }

    /**
     * Hands the real mouse and keyboard events to the open screen, as Minecraft does, then draws
     * it in GUI coordinates (427x240) and shows the frame.
     */
    private void frame() throws Exception {
        while (Mouse.next()) {
            if (mc.field_71462_r != null) {
                mc.field_71462_r.func_146274_d();
            }
        }
        while (Keyboard.next()) {
            if (mc.field_71462_r != null) {
                mc.field_71462_r.func_146282_l();
            }
        }
        // The GUI scale is fixed at 2 here; Minecraft derives it from the window size and the GUI
        // scale option, though at 854x480 its automatic scale is also 2, giving 427x240.
        int width = mc.field_71443_c / 2;
        int height = mc.field_71440_d / 2;
        GL11.glViewport(0, 0, mc.field_71443_c, mc.field_71440_d);
        GL11.glClearColor(0, 0, 0, 1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, width, height, 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);
        if (mc.field_71462_r != null) {
            mc.field_71462_r.func_73863_a(Mouse.getX() * width / mc.field_71443_c,
                    height - Mouse.getY() * height / mc.field_71440_d - 1, 0);
        }
        if (shotFile != null) {
            saveShot(new File(shotFile));
            shotFile = null;
        }
        Display.update();
    }

    private void saveShot(File file) throws Exception {
        int w = mc.field_71443_c;
        int h = mc.field_71440_d;
        ByteBuffer pixels = org.lwjgl.BufferUtils.createByteBuffer(w * h * 4);
        GL11.glReadPixels(0, 0, w, h, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = ((h - 1 - y) * w + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255);
            }
        }
        ImageIO.write(image, "png", file);
        print("[shot] " + file);
    }

    /** Calls a screen's (possibly protected) input method, as the game's own input handling does. */
    private static void call(GuiScreen screen, String name, Object... args) throws Exception {
        for (Method m : GuiScreen.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(screen, args);
                return;
            }
        }
    }

    private static void fire(Object mod, Object event) throws Exception {
        for (Method m : mod.getClass().getMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
                m.invoke(mod, event);
            }
        }
    }

    /**
     * Finds the class annotated with @Mod in the class folders of the class path (and of the loader
     * the start runs in, when it is another), reading class files before loading any.
     */
    private static Class<?> findModClass() throws Exception {
        byte[] marker = "Lcpw/mods/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
        List<String> entries = new ArrayList<String>(Arrays.asList(System.getProperty("java.class.path").split(File.pathSeparator)));
        if (Start.class.getClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) Start.class.getClassLoader()).getURLs()) {
                entries.add(new File(url.toURI()).getPath());
            }
        }
        for (String entry : entries) {
            Path root = new File(entry).toPath();
            // Jars are skipped, and only the first @Mod class found is loaded, whereas FML also
            // reads mod jars and loads every mod it finds.
            if (!Files.isDirectory(root)) {
                continue;
            }
            try (Stream<Path> paths = Files.walk(root)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    if (p.toString().endsWith(".class") && contains(Files.readAllBytes(p), marker)) {
                        String name = root.relativize(p).toString();
                        Class<?> cls = Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'));
                        if (cls.isAnnotationPresent(Mod.class)) {
                            return cls;
                        }
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod class on the class path");
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i + marker.length <= data.length; i++) {
            for (int j = 0; j < marker.length; j++) {
                if (data[i + j] != marker[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    /** Sends log lines at INFO and above to the host's output, as Minecraft's console does. */
    private static void routeLog() {
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = context.getConfiguration().getRootLogger();
        for (String appender : new ArrayList<String>(root.getAppenders().keySet())) {
            root.removeAppender(appender);
        }
        AbstractAppender appender = new AbstractAppender("host", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                Throwable thrown = event.getThrown();
                print("[log] " + event.getMessage().getFormattedMessage() + (thrown == null ? "" : " (" + thrown + ")"));
            }
        };
        appender.start();
        root.addAppender(appender, Level.INFO, null);
        root.setLevel(Level.INFO);
        context.updateLoggers();
    }

    /** The Vault economy that the hybrid server registers: real balances, by player name. */
    private static final class Bank implements Economy {
        private final Map<String, Double> balances = new HashMap<String, Double>();

        Bank(String name, double balance) {
            balances.put(name, balance);
        }

        @Override
        public double getBalance(OfflinePlayer player) {
            Double balance = balances.get(player.getName());
            return balance == null ? 0 : balance;
        }

        @Override
        public boolean has(OfflinePlayer player, double amount) {
            return getBalance(player) >= amount;
        }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = getBalance(player);
            if (balance < amount) {
                return new EconomyResponse(0, balance, false);
            }
            balances.put(player.getName(), balance - amount);
            print("[economy] " + player.getName() + " paid " + amount + ", balance " + (balance - amount));
            return new EconomyResponse(amount, balance - amount, true);
        }
    }
}
