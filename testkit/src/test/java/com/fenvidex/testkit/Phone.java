package com.fenvidex.testkit;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a part's SudokuMidlet in MicroEmulator's headless mode in this JVM and drives it with the
 * key codes of MicroEmulator's default device. The MIDlet's classes come from its own class
 * loader, so its objects are read through reflection.
 */
public final class Phone {
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    public static final int FIRE = -5;
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;

    public static final String DESCRIPTOR = "src/main/descriptor/MANIFEST.MF";
    private static final long TIMEOUT = 20000;

    private Phone() {
    }

    /**
     * Starts the MIDlet with the given descriptor; rms is "memory" or "file". A part's MIDlet
     * still running from an earlier start is destroyed first, as the phone would.
     */
    public static MIDlet start(String descriptor, String rms) throws Exception {
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        // Only a SudokuMidlet is destroyed; any other current MIDlet is left running.
        if (before != null && isSudoku(before)) {
            MIDletBridge.getMIDletAccess(before).destroyApp(true);
        }
        // target/classes and the default descriptor are relative paths, so tests must run from the
        // part's own directory.
        final String[] args = {"--quiet", "--appclasspath", "target/classes", "--rms", rms, "--propertiesjad",
            descriptor, "com.fenvidex.sudoku.SudokuMidlet"};
        // Headless.main runs on its own thread. After at most TIMEOUT the method returns whatever
        // MIDletBridge names as current, even if the start has not finished.
        Thread thread = new Thread(() -> Headless.main(args));
        thread.start();
        thread.join(TIMEOUT);
        return MIDletBridge.getCurrentMIDlet();
    }

    public static MIDlet start() throws Exception {
        return start(DESCRIPTOR, "memory");
    }

    public static boolean isSudoku(MIDlet midlet) {
        return midlet.getClass().getName().equals("com.fenvidex.sudoku.SudokuMidlet");
    }

    /** The screen the MIDlet shows now. */
    public static Displayable screen(MIDlet midlet) {
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Waits until the MIDlet shows a screen of the named class other than the one given, and that
     * screen has painted, as it has by the time a user sees it.
     */
    public static Displayable waitForScreen(MIDlet midlet, String className, Object other) throws Exception {
        waitUntil(() -> {
            Displayable d = screen(midlet);
            return d != null && d != other && d.getClass().getName().endsWith(className);
        });
        return painted(screen(midlet));
    }

    /** Waits until the MIDlet shows that very screen, painted. */
    public static void waitForScreen(MIDlet midlet, Displayable expected) throws Exception {
        waitUntil(() -> screen(midlet) == expected);
        painted(expected);
    }

    /**
     * serviceRepaints blocks until the pending paint is done, so state set while painting is there
     * before the test reads it. Screens that are not Canvases are returned untouched.
     */
    private static Displayable painted(Displayable screen) {
        if (screen instanceof Canvas) {
            ((Canvas) screen).repaint();
            ((Canvas) screen).serviceRepaints();
        }
        return screen;
    }

    /** Presses each key in turn on the screen shown, as the phone's key handler would. */
    public static void press(MIDlet midlet, int... keys) throws Exception {
        // keyPressed is protected in Canvas, so it needs setAccessible; the call still reaches the
        // screen's override. The screen is read again for each key because a key may change it.
        Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        keyPressed.setAccessible(true);
        for (int key : keys) {
            Displayable d = screen(midlet);
            keyPressed.invoke(d, key);
        }
    }

    /** Presses a key until the named int field of the object reaches the value. */
    public static void pressUntil(MIDlet midlet, int key, Object object, String field, int value) throws Exception {
        // There is no limit on presses, so the key must bring the int field to value. A field that
        // never reaches it keeps this loop running.
        while ((Integer) get(object, field) != value) {
            press(midlet, key);
        }
    }

    /**
     * Opens the board's right soft-key popup, moves up until the popup's cursor field names the
     * entry at the given index and picks it.
     */
    public static void option(MIDlet midlet, String cursorField, int index) throws Exception {
        press(midlet, RIGHT_SOFT);
        // The cursor field is read from the screen shown after the soft key, not the one before
        // it.
        pressUntil(midlet, UP, screen(midlet), cursorField, index);
        press(midlet, FIRE);
    }

    /** Writes a copy of the part's descriptor that names this vendor and version. */
    public static String descriptor(String vendor, String version) throws Exception {
        File file = File.createTempFile("descriptor", ".mf");
        // ".*" stops at the line end, so only the rest of that line is replaced. vendor and
        // version are replacement strings, so '$' or '\' in them is not taken literally.
        String text = new String(Files.readAllBytes(new File(DESCRIPTOR).toPath()), "UTF-8")
            .replaceAll("MIDlet-Vendor: .*", "MIDlet-Vendor: " + vendor)
            .replaceAll("MIDlet-Version: .*", "MIDlet-Version: " + version);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    /** Reads a chain of fields, such as "game.gameScreen.boardView". */
    public static Object get(Object object, String path) throws Exception {
        for (String name : path.split("\\.")) {
            // A Class stands for its static fields, read with a null target. A null midway through
            // the path throws.
            Field field = findField(object instanceof Class ? (Class<?>) object : object.getClass(), name);
            object = field.get(object instanceof Class ? null : object);
        }
        return object;
    }

    /** A static field of one of the MIDlet's classes. */
    public static Object getStatic(MIDlet midlet, String className, String path) throws Exception {
        return get(midlet.getClass().getClassLoader().loadClass(className), path);
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks up the superclasses so inherited private fields are found; when a name is
        // shadowed, the nearest declaration wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    /** Deletes the record stores that "--rms file" keeps under user.home. */
    public static void clearFileStores() {
        // Removes the whole .microemulator folder, not only this part's stores.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because File.delete fails on a non-empty directory; failures are
        // ignored.
        file.delete();
    }

    /** The text of a record, or null when the store or record does not exist. */
    public static String record(String storeName, int id) throws Exception {
        RecordStore store;
        try {
            // false means a missing store is not created; any failure to open gives null.
            store = RecordStore.openRecordStore(storeName, false);
        } catch (Exception e) {
            return null;
        }
        try {
            // Record ids start at 1, so id counts as present when there are at least id records.
            return store.getNumRecords() < id ? null : new String(store.getRecord(id));
        } finally {
            store.closeRecordStore();
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        // The condition is polled every 50 ms for about 20 seconds. An exception from it ends the
        // wait at once.
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the phone");
            }
            Thread.sleep(50);
        }
    }
}
