/*
 * Runs each job of this build by key presses under the emulator, reading state reflectively from
 * the controller and its board. A puzzle is chosen from a paged list. Its cells and solution are
 * 81-character strings with '.' for open cells, and its entries and notes are String grids where
 * null means empty. Saves land in record 2 of the "options" store as one slot per puzzle, each
 * starting with its true or false flag.
 */
package com.fenvidex.sudoku;

import static com.fenvidex.testkit.Phone.*;
import static org.junit.Assert.*;

import com.fenvidex.testkit.Grids;
import com.fenvidex.testkit.Phone;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test per job of part 002 (shared/jobs.md), each driving the MIDlet with keys. */
public class JobsTest {

    /**
     * Waits for the splash canvas, then for the main MenuScreen; null means no earlier screen must
     * be left behind.
     */
    static MIDlet startToMenu(String rms) throws Exception {
        MIDlet midlet = start(DESCRIPTOR, rms);
        waitForScreen(midlet, "SplashCanvas", null);
        waitForScreen(midlet, "MenuScreen", null);
        return midlet;
    }

    /** The text of each item on a screen: button labels and message text. */
    static String[] labels(Displayable screen) throws Exception {
        // Every item, message items included, is read through its own text field.
        Vector items = (Vector) get(screen, "items");
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(get(items.elementAt(i), "text"));
        }
        return labels;
    }

    static Object controller(MIDlet midlet) throws Exception {
        return get(midlet, "controller");
    }

    static Object board(MIDlet midlet) throws Exception {
        return get(controller(midlet), "gameScreen.board");
    }

    static String[][] entries(MIDlet midlet) throws Exception {
        return (String[][]) get(board(midlet), "entries");
    }

    static String[][] notes(MIDlet midlet) throws Exception {
        return (String[][]) get(board(midlet), "notes");
    }

    static String cells(MIDlet midlet) throws Exception {
        return (String) get(board(midlet), "puzzle.cells");
    }

    static String solution(MIDlet midlet) throws Exception {
        return (String) get(board(midlet), "puzzle.solution");
    }

    /** From the main menu, opens the puzzle list and picks the puzzle at that index of page one. */
    static Displayable playPuzzle(MIDlet midlet, int index) throws Exception {
        // The main menu is remembered so that the wait accepts only the puzzle list. Each DOWN
        // moves one button down on page one.
        Displayable menu = screen(midlet);
        press(midlet, FIRE);
        waitForScreen(midlet, "MenuScreen", menu);
        for (int i = 0; i < index; i++) {
            press(midlet, DOWN);
        }
        press(midlet, FIRE);
        // The board screen is read from the controller right after FIRE and then awaited as the
        // current screen.
        Displayable board = (Displayable) get(controller(midlet), "gameScreen.screen");
        waitForScreen(midlet, board);
        return board;
    }

    /** Moves the cursor down and right to the n-th cell, row by row, that is not a given. */
    static int toOpenCell(MIDlet midlet, int n) throws Exception {
        String cells = cells(midlet);
        for (int i = 0; i < 81; i++) {
            // Open cells are '.' in the puzzle string and n-- == 0 counts only those. The result
            // is the row-major index, for example 20 for row 2, column 2.
            if (cells.charAt(i) == '.' && n-- == 0) {
                moveTo(midlet, i / 9, i % 9);
                return i;
            }
        }
        throw new AssertionError("no open cell");
    }

    static void moveTo(MIDlet midlet, int row, int col) throws Exception {
        pressUntil(midlet, DOWN, board(midlet), "cursorRow", row);
        // The column field here is cursorCol. pressUntil relies on the cursor wrapping so that
        // DOWN and RIGHT reach any cell.
        pressUntil(midlet, RIGHT, board(midlet), "cursorCol", col);
    }

    static void option(MIDlet midlet, int index) throws Exception {
        // The in-game options list is stepped through its menuCursor field.
        Phone.option(midlet, "menuCursor", index);
    }

    /**
     * These are positions in the in-game options list; 0 is left unnamed.
     */
    static final int CHEAT = 1, CHECK = 2, MAIN_MENU = 3, HELP = 4, CLEAR = 5, SAVE_QUIT = 6;

    static Object image(MIDlet midlet, String path) throws Exception {
        // Images are looked up in the static cache by resource path, so assertSame compares
        // against the exact cached object.
        return ((Hashtable) getStatic(midlet, "com.fenvidex.ImageCache", "cache")).get(path);
    }

    @Test
    public void job1StartShowsBothSplashStagesThenMainMenu() throws Exception {
        MIDlet midlet = start();
        Displayable splash = waitForScreen(midlet, "SplashCanvas", null);
        // secondStage above zero shows the splash reached its second stage before the menu
        // appears.
        waitUntil(() -> (Integer) get(splash, "secondStage") > 0);
        Displayable menu = waitForScreen(midlet, "MenuScreen", null);
        assertArrayEquals(new String[] {"Play Game", "Help", "About", "Exit"}, labels(menu));
    }

    @Test
    public void job2PuzzleListPagesAndCancels() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable menu = screen(midlet);
        press(midlet, FIRE);
        Displayable first = waitForScreen(midlet, "MenuScreen", menu);
        String[] page1 = labels(first);
        assertEquals("Easy:1", page1[0]);
        assertArrayEquals(new String[] {"Cancel"}, (String[]) get(first, "topCommands"));
        assertArrayEquals(new String[] {"Next"}, (String[]) get(first, "bottomCommands"));
        Object notStarted = image(midlet, "/puzzleStateButtonNotStarted.png");
        // With no saved games every button shows the not-started image.
        for (Object button : (Vector) get(first, "items")) {
            assertSame(notStarted, get(button, "buttonImage"));
        }

        // The right soft key pages on. Page two ends with Easy:10, and the two pages hold 10
        // buttons together.
        press(midlet, RIGHT_SOFT);
        Displayable second = waitForScreen(midlet, "MenuScreen", first);
        String[] page2 = labels(second);
        assertEquals("Easy:10", page2[page2.length - 1]);
        assertEquals(10, page1.length + page2.length);
        assertArrayEquals(new String[] {"Previous"}, (String[]) get(second, "topCommands"));
        // LEFT_SOFT goes back a page, and from page one it cancels to the main menu.
        press(midlet, LEFT_SOFT);
        waitForScreen(midlet, first);
        press(midlet, LEFT_SOFT);
        waitForScreen(midlet, menu);
    }

    @Test
    public void job3PickingAPuzzleShowsItsFileAndSlot() throws Exception {
        MIDlet midlet = startToMenu("memory");
        playPuzzle(midlet, 2);
        // The resource file is read as comma-separated fields. For puzzle index 2, fields 6 and 7
        // hold its cells and its solution.
        String[] file = new String(Files.readAllBytes(new File("src/main/resources/2.txt").toPath())).split(",");
        assertEquals(file[6], cells(midlet));
        assertEquals(file[7], solution(midlet));
        Object store = getStatic(midlet, "com.fenvidex.sudoku.PuzzleStore", "instance");
        // The board edits the same entries array that the store keeps for puzzle 2, and the save
        // slot matches the picked index.
        assertSame(get(((Object[]) get(store, "puzzles"))[2], "entries"), entries(midlet));
        assertEquals(2, get(controller(midlet), "saveSlot"));
    }

    @Test
    public void job4BoardMovesEntersAndTakesNotes() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playPuzzle(midlet, 0);
        Object view = board(midlet);
        // From the top-left cell, LEFT and UP wrap to 8, and RIGHT and DOWN wrap back to 0.
        press(midlet, LEFT, UP);
        assertEquals(8, get(view, "cursorRow"));
        assertEquals(8, get(view, "cursorCol"));
        press(midlet, RIGHT, DOWN);
        assertEquals(0, get(view, "cursorRow"));
        assertEquals(0, get(view, "cursorCol"));

        int open = toOpenCell(midlet, 0);
        press(midlet, '7');
        assertEquals("7", entries(midlet)[open / 9][open % 9]);
        // Key 0 clears the entry back to null.
        press(midlet, '0');
        assertNull(entries(midlet)[open / 9][open % 9]);

        press(midlet, LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(view, "notesSel"));
        assertArrayEquals(new String[] {"Pen   "}, (String[]) get(board, "topCommands"));
        // The repeated 3 is not added again and the final 2 is not kept, giving "3195" while the
        // entry stays null.
        press(midlet, '3', '1', '3', '9', '5', '2');
        assertEquals("3195", notes(midlet)[open / 9][open % 9]);
        assertNull(entries(midlet)[open / 9][open % 9]);
        press(midlet, LEFT_SOFT);
        assertEquals(Boolean.FALSE, get(view, "notesSel"));
        assertArrayEquals(new String[] {"Pencil"}, (String[]) get(board, "topCommands"));

        // Replacing every digit with x and finding the first x gives the index of the first given.
        int given = cells(midlet).replaceAll("[1-9]", "x").indexOf('x');
        moveTo(midlet, given / 9, given % 9);
        // Neither key may touch a given: its entry and note stay null.
        press(midlet, '1', '0');
        assertNull(entries(midlet)[given / 9][given % 9]);
        assertNull(notes(midlet)[given / 9][given % 9]);
    }

    @Test
    public void job5OptionsCheatCheckClearHelpMenuAndQuit() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playPuzzle(midlet, 4);
        int open = toOpenCell(midlet, 0);
        option(midlet, CHEAT);
        // Cheat sets the entry to the one-character solution digit at the cursor.
        assertEquals(solution(midlet).substring(open, open + 1), entries(midlet)[open / 9][open % 9]);

        option(midlet, CLEAR);
        Displayable ask = waitForScreen(midlet, "MenuScreen", board);
        assertEquals("Clear all puzzle data?", labels(ask)[0]);
        // A bare FIRE leaves the entry in place, while DOWN then FIRE clears it.
        press(midlet, FIRE);
        waitForScreen(midlet, board);
        assertNotNull(entries(midlet)[open / 9][open % 9]);
        option(midlet, CLEAR);
        waitForScreen(midlet, "MenuScreen", board);
        press(midlet, DOWN, FIRE);
        waitForScreen(midlet, board);
        assertNull(entries(midlet)[open / 9][open % 9]);

        String solution = solution(midlet);
        // Fills every '.' cell with its solution digit so that Check reports success.
        for (int i = 0; i < 81; i++) {
            if (cells(midlet).charAt(i) == '.') {
                moveTo(midlet, i / 9, i % 9);
                press(midlet, solution.charAt(i));
            }
        }
        option(midlet, CHECK);
        Displayable result = waitForScreen(midlet, "MenuScreen", board);
        assertArrayEquals(new String[] {"Well done, you did it!", "Back"}, labels(result));
        // Slot 4 belongs to this puzzle, index 4, and is now flagged true.
        String[] slots = record("options", 2).split("(?=(true|false),)");
        assertTrue(slots[4].startsWith("true,"));
        press(midlet, FIRE);
        waitForScreen(midlet, board);

        option(midlet, HELP);
        Displayable help = waitForScreen(midlet, "MenuScreen", board);
        assertTrue(labels(help)[0].startsWith("Fill in the grid"));
        // From Help opened in a game, the right soft key goes to the main menu rather than back to
        // the board.
        press(midlet, RIGHT_SOFT);
        Displayable menu = (Displayable) get(controller(midlet), "mainMenu.menu");
        waitForScreen(midlet, menu);

        // With a game open the menu lists Resume Game second; DOWN then FIRE resumes the board.
        assertArrayEquals(new String[] {"Play Game", "Resume Game", "Help", "About", "Exit"}, labels(menu));
        press(midlet, DOWN, FIRE);
        waitForScreen(midlet, board);
        option(midlet, MAIN_MENU);
        waitForScreen(midlet, menu);
        // pressUntil moves the selection to index 1, Resume Game, whatever item it was left on.
        pressUntil(midlet, DOWN, menu, "selectedIndex", 1);
        press(midlet, FIRE);
        waitForScreen(midlet, board);

        // Save and Quit ends the MIDlet.
        option(midlet, SAVE_QUIT);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void job6HelpAndAboutReturnToTheMenu() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable menu = screen(midlet);
        press(midlet, DOWN, FIRE);
        Displayable help = waitForScreen(midlet, "MenuScreen", menu);
        assertTrue(labels(help)[0].startsWith("Fill in the grid"));
        // Help from the main menu shows Ok as its bottom command, and the right soft key returns
        // to the menu.
        assertArrayEquals(new String[] {"Ok"}, (String[]) get(help, "bottomCommands"));
        press(midlet, RIGHT_SOFT);
        waitForScreen(midlet, menu);

        // The menu kept Help selected, so one more DOWN reaches About.
        press(midlet, DOWN, FIRE);
        Displayable about = waitForScreen(midlet, "MenuScreen", menu);
        String shown = labels(about)[0];
        // The About text must show the descriptor's version and the expected vendor name.
        assertTrue(shown, shown.contains("Version: 1.3."));
        assertTrue(shown, shown.contains("Vendor name: Puzzlecraft_Games."));
        press(midlet, RIGHT_SOFT);
        waitForScreen(midlet, menu);
    }

    @Test
    public void job7ExitSavesEverySlotAndTheNextStartRestores() throws Exception {
        // The file store is emptied so the restored state can only come from this run.
        clearFileStores();
        MIDlet midlet = startToMenu("file");
        playPuzzle(midlet, 1);
        int entry = toOpenCell(midlet, 0);
        press(midlet, '5');
        int noted = toOpenCell(midlet, 1);
        press(midlet, LEFT_SOFT, '2', '9', LEFT_SOFT);
        option(midlet, MAIN_MENU);
        waitForScreen(midlet, (Displayable) get(controller(midlet), "mainMenu.menu"));
        // UP then FIRE picks Exit, which saves and ends the MIDlet.
        press(midlet, UP, FIRE);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Splitting before each flag gives 10 slots, matching the 10 puzzles on the two list
        // pages.
        assertEquals(10, record("options", 2).split("(?=(true|false),)").length);

        MIDlet again = startToMenu("file");
        Displayable menu = screen(again);
        press(again, FIRE);
        Displayable list = waitForScreen(again, "MenuScreen", menu);
        Vector buttons = (Vector) get(list, "items");
        // After the restart, the list marks index 1 as started and index 0 as not started,
        // compared by cached image identity.
        assertSame(image(again, "/puzzleStateButtonStarted.png"), get(buttons.elementAt(1), "buttonImage"));
        assertSame(image(again, "/puzzleStateButtonNotStarted.png"), get(buttons.elementAt(0), "buttonImage"));
        // DOWN then FIRE opens puzzle 1 again, which must show the restored entry and note.
        press(again, DOWN, FIRE);
        waitForScreen(again, (Displayable) get(controller(again), "gameScreen.screen"));
        assertEquals("5", entries(again)[entry / 9][entry % 9]);
        assertEquals("29", notes(again)[noted / 9][noted % 9]);
    }

    @Test
    public void job8DescriptorChecksEndTheMidlet() throws Exception {
        // With only the version changed or only the vendor changed in the descriptor, the started
        // MIDlet must not be the Sudoku one.
        assertFalse(isSudoku(start(descriptor("Puzzlecraft_Games", "1.4"), "memory")));
        assertFalse(isSudoku(start(descriptor("Other_Vendor", "1.3"), "memory")));
    }
}
