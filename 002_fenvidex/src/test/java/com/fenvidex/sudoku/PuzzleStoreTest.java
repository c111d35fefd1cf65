/*
 * Fills all ten slots of a fresh PuzzleStore with distinct entries, notes and done flags, then
 * saves. It rebuilds the store and checks that every slot reads back the same, down to the store's
 * whole string.
 */
package com.fenvidex.sudoku;

import static org.junit.Assert.*;

import com.fenvidex.testkit.Phone;

import java.lang.reflect.Field;

import org.junit.Test;

/** GameState's record string, ten slots one after another, through PuzzleStore and record 2. */
public class PuzzleStoreTest {

    static final String[] DATA = {"9", "9", "9", "", "", "",
        "..68...2315.2.478..82....1.3..5....982.6.....96.13...82..4.369.5........619..5...",
        "496871523153294786782356914347528169821649357965137248278413695534962871619785432"};

    /**
     * Clearing the static field makes getInstance build a new store instead of returning the
     * cached one; the emulator's record store is not touched.
     */
    static PuzzleStore freshStore() throws Exception {
        Field instance = PuzzleStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return PuzzleStore.getInstance();
    }

    @Test
    public void tenSlotsComeBackWithFlagsEntriesAndNotes() throws Exception {
        Phone.start();
        PuzzleStore store = freshStore();
        for (int slot = 0; slot < 10; slot++) {
            Puzzle puzzle = new Puzzle(DATA);
            // Slot 9 wraps to row 0, and slot 7 puts "7" in row 7, column 0.
            puzzle.getEntries()[slot % 9][0] = String.valueOf(slot);
            puzzle.getNotes()[8][slot % 9] = slot % 2 == 0 ? "" : "1" + slot;
            puzzle.setDone(slot == 3);
            store.setPuzzle(slot, puzzle);
        }
        // This changes the state through getPuzzle after setPuzzle and before save, so the check
        // below needs that change to reach the saved record.
        store.getPuzzle(9).notes[8][8] = "4567";
        store.save();

        PuzzleStore loaded = freshStore();
        for (int slot = 0; slot < 10; slot++) {
            GameState state = loaded.getPuzzle(slot);
            assertEquals(slot == 3, state.done);
            assertTrue(state.hasEntries);
            assertEquals(String.valueOf(slot), state.entries[slot % 9][0]);
            // Column 1 was never set, so an unset entry must come back null.
            assertNull(state.entries[slot % 9][1]);
            assertEquals(slot % 2 == 0 ? "" : "1" + slot, state.notes[8][slot % 9]);
        }
        assertEquals("4567", loaded.getPuzzle(9).notes[8][8]);
        assertEquals(store.toString(), loaded.toString());
    }
}
