package com.welnoza.eisenmenus;

import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.Display;

import standin.Start;

/** Test helpers: boots the host stand-in on a game directory and reads what it printed. */
final class Host {
    private static Robot robot;

    private Host() {
    }

    static Start boot(File gameDir, boolean op) throws Exception {
        return op ? new Start("--dir", gameDir.getPath(), "--op") : new Start("--dir", gameDir.getPath());
    }

    static File menusDir(File gameDir) {
        return new File(gameDir, "config/eisenmenus/menus");
    }

    /** Writes a menu file; JSON is given with ' for ". */
    static void menu(File gameDir, String id, String json) throws IOException {
        menusDir(gameDir).mkdirs();
        Files.write(new File(menusDir(gameDir), id + ".json").toPath(),
                json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** A 200x100 menu of buttons 10 high and 12 apart, one for each action list: button n is clicked at (128, 97 + 12 n). */
    static void buttonMenu(File gameDir, String id, String... actionLists) throws IOException {
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < actionLists.length; i++) {
            buttons.append(i == 0 ? "" : ",").append("{'type':'button','id':'b").append(i).append("','x':10,'y':").append(12 * i)
                    .append(",'width':80,'height':10,'actions':[").append(actionLists[i]).append("]}");
        }
        menu(gameDir, id, "{'id':'" + id + "','width':200,'height':100,'elements':[" + buttons + "]}");
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The line that contains the text, or null. */
    static String line(List<String> output, String text) {
        for (String line : output) {
            if (line.contains(text)) {
                return line;
            }
        }
        return null;
    }

    /** Draws a frame and returns it as an image. */
    static BufferedImage shot(Start start, File dir) throws Exception {
        File file = new File(dir, "shot.png");
        start.run("shot " + file);
        return ImageIO.read(file);
    }

    /** The RGB colour at a point in GUI coordinates (two pixels a unit). */
    static int pixel(BufferedImage image, int guiX, int guiY) {
        return image.getRGB(guiX * 2, guiY * 2) & 0xFFFFFF;
    }

    /** Moves the real pointer over a point of the display, in GUI coordinates, and lets the client see it. */
    static void point(Start start, int guiX, int guiY) throws Exception {
        robot().mouseMove(Display.getX() + guiX * 2 + 1, Display.getY() + guiY * 2 + 1);
        settle(start);
    }

    /** The robot that acts on the real pointer and keyboard of the X display. */
    static Robot robot() throws Exception {
        if (robot == null) {
            robot = new Robot();
        }
        return robot;
    }

    /** Waits for the robot's events, then runs two frames: one reads them, the next hands them to the screen. */
    static void settle(Start start) throws Exception {
        robot().waitForIdle();
        Thread.sleep(100);
        start.run("");
        start.run("");
    }
}
