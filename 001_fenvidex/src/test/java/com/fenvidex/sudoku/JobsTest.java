/*
 * Drives the MIDlet end to end under the emulator through the Phone test kit. Tests press keys,
 * wait for a screen of a named class, and read state through dotted reflective paths such as
 * "gameScreen.boardView". The helpers start up to the main menu, open a level, walk the cursor to
 * open cells and pick entries from the in-game options list. Saves are checked by reading record 2
 * of the "unlimited" store.
 */
package com.fenvidex.sudoku;

import static com.fenvidex.testkit.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.fenvidex.testkit.Grids;
import com.fenvidex.testkit.Phone;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test per job of part 001 (shared/jobs.md), each driving the MIDlet with keys. */
public class JobsTest {

    /**
     * The splash is awaited first, then the menu. Later waits pass the previous screen as the
     * third argument so that only a new screen of that class counts; here null is passed because
     * there is no earlier screen.
     */
    static MIDlet startToMenu(String rms) throws Exception {
        MIDlet midlet = start(DESCRIPTOR, rms);
        waitForScreen(midlet, "SplashScreen2", null);
        waitForScreen(midlet, "OptionsMenu", null);
        return midlet;
    }

    /** The labels of the menu items, or the bubble text of a message screen. */
    static String[] labels(Displayable screen) throws Exception {
        // A SpeechBubble keeps its text in a nested textArea, while other items keep it in their
        // own text field. String.valueOf turns a missing value into "null" instead of throwing.
        Vector items = (Vector) get(screen, "items");
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            Object item = items.elementAt(i);
            labels[i] = item.getClass().getName().endsWith("SpeechBubble")
                ? String.valueOf(get(item, "textArea.text")) : String.valueOf(get(item, "text"));
        }
        return labels;
    }

    /** The width the MIDlet's own BitmapFont advances when it draws the text. */
    static int drawnWidth(MIDlet midlet, String text) throws Exception {
        // Calls drawString reflectively on the shared font instance, drawing at 0,0 with anchor 0
        // on a throwaway 1x1 image. The returned Integer is taken as the advance width.
        Object font = getStatic(midlet, "com.fenvidex.BitmapFont", "instance");
        return (Integer) font.getClass().getMethod("drawString", String.class, Graphics.class, int.class,
            int.class, int.class).invoke(font, text, Image.createImage(1, 1).getGraphics(), 0, 0, 0);
    }

    static Object game(MIDlet midlet) throws Exception {
        return get(midlet, "game");
    }

    static Object board(MIDlet midlet) throws Exception {
        return get(game(midlet), "gameScreen.boardView");
    }

    static char[][] cells(MIDlet midlet) throws Exception {
        return (char[][]) get(board(midlet), "cellValues");
    }

    static String[][] marks(MIDlet midlet) throws Exception {
        return (String[][]) get(board(midlet), "pencilMarks");
    }

    static int[][] givens(MIDlet midlet) throws Exception {
        return (int[][]) get(game(midlet), "currentPuzzle.givens");
    }

    static int[][] solution(MIDlet midlet) throws Exception {
        return (int[][]) get(game(midlet), "currentPuzzle.solution");
    }

    /** Picks a level in the difficulty list the main menu leads to and waits for its board. */
    static Displayable playLevel(MIDlet midlet, int level) throws Exception {
        // The main menu is remembered so that the wait below only accepts a different OptionsMenu,
        // the difficulty list. Each DOWN moves one item, so level 0 is the first item and level 3
        // the fourth.
        Displayable menu = screen(midlet);
        press(midlet, FIRE);
        waitForScreen(midlet, "OptionsMenu", menu);
        for (int i = 0; i < level; i++) {
            press(midlet, DOWN);
        }
        press(midlet, FIRE);
        // A "Creating puzzle please wait" screen comes in between. The helper therefore waits
        // until gameScreen exists and its screen is the one displayed.
        waitUntil(() -> get(game(midlet), "gameScreen") != null
            && screen(midlet) == get(game(midlet), "gameScreen.screen"));
        return screen(midlet);
    }

    /** Moves the cursor down and right to the n-th cell, row by row, that is not a given. */
    static int[] toOpenCell(MIDlet midlet, int n) throws Exception {
        int[][] givens = givens(midlet);
        for (int i = 0; i < 81; i++) {
            // n-- == 0 counts down only on open cells, so n = 1 skips the first open cell and
            // stops at the second. Index i maps to row i/9 and column i%9.
            if (givens[i / 9][i % 9] == 0 && n-- == 0) {
                moveTo(midlet, i / 9, i % 9);
                return new int[] {i / 9, i % 9};
            }
        }
        // Reached when fewer than n+1 cells are open.
        throw new AssertionError("no open cell");
    }

    static void moveTo(MIDlet midlet, int row, int col) throws Exception {
        // Rows are reached first, then columns. pressUntil presses the key until the named board
        // field equals the target, which relies on the cursor wrapping so that DOWN and RIGHT
        // alone can reach any cell.
        pressUntil(midlet, DOWN, board(midlet), "cursorRow", row);
        pressUntil(midlet, RIGHT, board(midlet), "cursorColumn", col);
    }

    static void option(MIDlet midlet, int index) throws Exception {
        // The index is the entry's position in the in-game options list, stepped through the
        // menuSelection field.
        Phone.option(midlet, "menuSelection", index);
    }

    /**
     * These are positions in that options list; position 0 is not named or used here.
     */
    static final int CHEAT = 1, CHECK = 2, MAIN_MENU = 3, HELP = 4, CLEAR = 5, SAVE_QUIT = 6;

    @Test
    public void job1StartShowsSplashThenMainMenu() throws Exception {
        MIDlet midlet = start();
        Displayable splash = waitForScreen(midlet, "SplashScreen2", null);
        // logoStage above zero shows the splash has moved past its first stage before the menu
        // replaces it.
        waitUntil(() -> (Integer) get(splash, "logoStage") > 0);
        Displayable menu = waitForScreen(midlet, "OptionsMenu", null);
        assertArrayEquals(new String[] {"New Game", "Help", "About", "Exit"}, labels(menu));
    }

    @Test
    public void job2NewGameShowsLevelsAndBuildsThePuzzle() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable menu = screen(midlet);
        press(midlet, FIRE);
        Displayable list = waitForScreen(midlet, "OptionsMenu", menu);
        assertArrayEquals(new String[] {"Easy", "Mild", "Difficult", "Fiendish"}, labels(list));
        assertArrayEquals(new String[] {"Main Menu"}, (String[]) get(list, "leftSoftKeys"));
        Object difficult = ((Vector) get(list, "items")).elementAt(2);
        // textX must be (width minus drawn width) / 2 with integer division. For example, a
        // 100-wide item and a 41-wide label give 29.
        assertEquals("the label is centred by its drawn width",
            ((Integer) get(difficult, "width") - drawnWidth(midlet, "Difficult")) / 2, get(difficult, "textX"));
        // The left soft key backs out to the same main menu object.
        press(midlet, LEFT_SOFT);
        waitForScreen(midlet, menu);

        press(midlet, FIRE);
        list = waitForScreen(midlet, "OptionsMenu", menu);
        // DOWN then FIRE picks Mild, the second level, whose givens count is checked below.
        press(midlet, DOWN, FIRE);
        Displayable wait = waitForScreen(midlet, "OptionsMenu", list);
        assertArrayEquals(new String[] {"Creating puzzle please wait"}, labels(wait));
        waitUntil(() -> get(game(midlet), "gameScreen") != null);
        String givens = Grids.text(givens(midlet));
        String solution = Grids.text(solution(midlet));
        assertTrue(Grids.isValidSolution(solution));
        assertTrue(Grids.agrees(givens, solution));
        assertEquals("the Mild level's givens", LevelDataTest.GIVENS[1], Grids.count(givens));
    }

    @Test
    public void job3BoardMovesEntersAndPencilsMarks() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playLevel(midlet, 0);
        Object view = board(midlet);
        // From the top-left cell, LEFT and UP wrap to column 8 and row 8, and RIGHT and DOWN wrap
        // back to 0.
        press(midlet, LEFT, UP);
        assertEquals(8, get(view, "cursorRow"));
        assertEquals(8, get(view, "cursorColumn"));
        press(midlet, RIGHT, DOWN);
        assertEquals(0, get(view, "cursorRow"));
        assertEquals(0, get(view, "cursorColumn"));

        int[] open = toOpenCell(midlet, 0);
        press(midlet, '7');
        assertEquals('7', cells(midlet)[open[0]][open[1]]);
        // The 0 key clears the entry, which is shown again as '.'.
        press(midlet, '0');
        assertEquals('.', cells(midlet)[open[0]][open[1]]);

        press(midlet, LEFT_SOFT);
        assertEquals(Boolean.TRUE, get(view, "pencilMode"));
        assertArrayEquals(new String[] {"Pen   "}, (String[]) get(board, "leftSoftKeys"));
        // The repeated 3 is not added again and the final 2 is not kept, so the mark reads "3195"
        // in typed order. The cell's pen entry stays empty.
        press(midlet, '3', '1', '3', '9', '5', '2');
        assertEquals("3195", marks(midlet)[open[0]][open[1]]);
        assertEquals('.', cells(midlet)[open[0]][open[1]]);
        press(midlet, LEFT_SOFT);
        assertEquals(Boolean.FALSE, get(view, "pencilMode"));
        assertArrayEquals(new String[] {"Pencil"}, (String[]) get(board, "leftSoftKeys"));

        int[][] givens = givens(midlet);
        int[] given = null;
        // Scans row-major for the first given cell; the loop stops as soon as one is found.
        for (int i = 0; given == null; i++) {
            if (givens[i / 9][i % 9] != 0) {
                given = new int[] {i / 9, i % 9};
            }
        }
        moveTo(midlet, given[0], given[1]);
        char before = cells(midlet)[given[0]][given[1]];
        // '0' is pressed first if the given is in column 0, else '1', then '2'. None of these may
        // change the given's shown digit or its stored value.
        press(midlet, given[1] == 0 ? '0' : '1', '2');
        assertEquals(before, cells(midlet)[given[0]][given[1]]);
        assertEquals(givens[given[0]][given[1]], givens(midlet)[given[0]][given[1]]);
    }

    @Test
    public void job4OptionsCheatAndCheckAnswers() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playLevel(midlet, 0);
        int[] open = toOpenCell(midlet, 0);
        // Cheat fills the cursor's cell with its solution digit.
        option(midlet, CHEAT);
        assertEquals(Character.forDigit(solution(midlet)[open[0]][open[1]], 10), cells(midlet)[open[0]][open[1]]);
        waitForScreen(midlet, board);

        int[][] solution = solution(midlet);
        // Fills every open cell with its solution digit, including the one Cheat already filled,
        // so Check reports success.
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                if (givens(midlet)[row][col] == 0) {
                    moveTo(midlet, row, col);
                    press(midlet, Character.forDigit(solution[row][col], 10));
                }
            }
        }
        option(midlet, CHECK);
        Displayable result = waitForScreen(midlet, "OptionsMenu", board);
        assertArrayEquals(new String[] {"Well done, you did it!"}, labels(result));
        assertArrayEquals(new String[] {"Ok"}, (String[]) get(result, "rightSoftKeys"));
        // A solved board is saved as finished, so record 2 begins with "true,".
        assertTrue(record("unlimited", 2).startsWith("true,"));
        press(midlet, RIGHT_SOFT);
        waitForScreen(midlet, board);
    }

    @Test
    public void job5ClearAllAsksFirst() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playLevel(midlet, 1);
        toOpenCell(midlet, 0);
        press(midlet, '4');
        toOpenCell(midlet, 1);
        // A 4 goes into the first open cell and a pencil mark 8 into the second. The two LEFT_SOFT
        // presses turn pencil mode on and then off again.
        press(midlet, LEFT_SOFT, '8', LEFT_SOFT);
        int[][] givens = givens(midlet);
        // Rows are copied so the comparison below uses the values from before Clear, not the live
        // array.
        char[][] before = new char[9][];
        for (int row = 0; row < 9; row++) {
            before[row] = cells(midlet)[row].clone();
        }

        option(midlet, CLEAR);
        Displayable ask = waitForScreen(midlet, "OptionsMenu", board);
        assertArrayEquals(new String[] {"Clear all puzzle data?"}, labels(ask));
        // The right soft key declines, so nothing changes.
        press(midlet, RIGHT_SOFT);
        waitForScreen(midlet, board);
        assertArrayEquals(before, cells(midlet));

        option(midlet, CLEAR);
        waitForScreen(midlet, "OptionsMenu", board);
        // The left soft key confirms. Open cells go back to '.' and every pencil mark becomes
        // null, while givens keep their digits.
        press(midlet, LEFT_SOFT);
        waitForScreen(midlet, board);
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                char expected = givens[row][col] == 0 ? '.' : before[row][col];
                assertEquals(expected, cells(midlet)[row][col]);
                assertNull(marks(midlet)[row][col]);
            }
        }
    }

    @Test
    public void job6MainMenuSavesAndResumes() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable board = playLevel(midlet, 0);
        int[] open = toOpenCell(midlet, 0);
        press(midlet, '6');
        char[][] cells = cells(midlet);

        option(midlet, MAIN_MENU);
        Displayable menu = waitForScreen(midlet, "OptionsMenu", board);
        // With a game under way the main menu gains Resume Game at the top.
        assertArrayEquals(new String[] {"Resume Game", "New Game", "Help", "About", "Exit"}, labels(menu));
        // Leaving to the menu saves the game, so the entered 6 appears in record 2.
        assertTrue(record("unlimited", 2).contains("6"));
        press(midlet, FIRE);
        Displayable resumed = waitForScreen(midlet, "OptionsMenu", menu);
        // assertSame shows that Resume reuses the same cell array rather than a rebuilt board.
        assertSame(cells, cells(midlet));
        assertEquals('6', cells(midlet)[open[0]][open[1]]);

        option(midlet, MAIN_MENU);
        menu = waitForScreen(midlet, "OptionsMenu", resumed);
        // DOWN then FIRE picks New Game, which asks first because a game is in progress. The right
        // soft key then resumes that game with the same cells.
        press(midlet, DOWN, FIRE);
        Displayable started = waitForScreen(midlet, "OptionsMenu", menu);
        assertArrayEquals(new String[] {"You have a game started"}, labels(started));
        assertArrayEquals(new String[] {"New Game"}, (String[]) get(started, "leftSoftKeys"));
        assertArrayEquals(new String[] {"Resume Game"}, (String[]) get(started, "rightSoftKeys"));
        press(midlet, RIGHT_SOFT);
        assertSame(cells, cells(midlet));
        waitForScreen(midlet, (Displayable) get(game(midlet), "gameScreen.screen"));
    }

    @Test
    public void job7HelpAndAboutScrollAndReturn() throws Exception {
        MIDlet midlet = startToMenu("memory");
        Displayable menu = screen(midlet);
        press(midlet, DOWN, FIRE);
        Displayable help = waitForScreen(midlet, "OptionsMenu", menu);
        assertTrue(labels(help)[0].startsWith("Fill in the grid"));
        Object text = ((Vector) get(help, "items")).elementAt(0);
        // One DOWN scrolls a whole page of linesPerPage lines, and UP returns to the top.
        int page = (Integer) get(text, "linesPerPage");
        press(midlet, DOWN);
        assertEquals(page, get(text, "scrollOffset"));
        press(midlet, UP);
        assertEquals(0, get(text, "scrollOffset"));
        press(midlet, RIGHT_SOFT);
        waitForScreen(midlet, menu);

        // The menu kept its selection on Help, so one more DOWN reaches About.
        press(midlet, DOWN, FIRE);
        Displayable about = waitForScreen(midlet, "OptionsMenu", menu);
        String shown = labels(about)[0];
        // The About text must show the descriptor's version and the expected vendor name.
        assertTrue(shown, shown.contains("Version: 1.0."));
        assertTrue(shown, shown.contains("Vendor name: Bramblewick."));
        press(midlet, RIGHT_SOFT);
        waitForScreen(midlet, menu);
    }

    @Test
    public void job8SaveAndQuitEndsAndTheNextStartResumes() throws Exception {
        // The file-backed store is emptied first, so the resume seen later can only come from this
        // run's save.
        clearFileStores();
        MIDlet midlet = startToMenu("file");
        playLevel(midlet, 2);
        int[] open = toOpenCell(midlet, 0);
        press(midlet, '5');
        int[] marked = toOpenCell(midlet, 1);
        press(midlet, LEFT_SOFT, '2', '9', LEFT_SOFT);
        char[][] cells = cells(midlet);
        String[][] marks = marks(midlet);

        // Save and Quit ends the MIDlet. The wait finishes once the emulator's current MIDlet is
        // no longer this one.
        option(midlet, SAVE_QUIT);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        // An unfinished saved game starts with "false,".
        assertTrue(record("unlimited", 2).startsWith("false,"));

        // A fresh MIDlet on the same file store must offer Resume Game and restore both the entry
        // and the pencil mark.
        MIDlet again = startToMenu("file");
        assertArrayEquals(new String[] {"Resume Game", "New Game", "Help", "About", "Exit"},
            labels(screen(again)));
        Displayable menu = screen(again);
        press(again, FIRE);
        waitForScreen(again, "OptionsMenu", menu);
        assertArrayEquals(cells, cells(again));
        assertEquals('5', cells(again)[open[0]][open[1]]);
        assertEquals("29", marks(again)[marked[0]][marked[1]]);
    }

    @Test
    public void job9DescriptorChecksEndTheMidlet() throws Exception {
        // With only the version changed or only the vendor changed in the descriptor, the started
        // MIDlet must not be the Sudoku one.
        assertFalse(isSudoku(start(descriptor("Bramblewick", "1.1"), "memory")));
        assertFalse(isSudoku(start(descriptor("Other_Vendor", "1.0"), "memory")));
    }
}
