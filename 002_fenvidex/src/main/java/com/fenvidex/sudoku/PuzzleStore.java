package com.fenvidex.sudoku;

import com.fenvidex.OptionStore;

/**
 * Lazily created singleton holding ten saved game states in record 2.
 */
public final class PuzzleStore {
  
 
   private PuzzleStore() {
    // Opens existing puzzles. Constructs default puzzles if none are stored.
    load();
  }

  private final void load() {
    // Parse all the game states into the array.
    // The stored text holds the ten states one after another:
    // <state0><state1><state2>...
    
    String processString;
    int processIndex = 0;
    
    // An empty record means nothing is saved, so ten fresh states are created instead of parsing.
    if ((processString = OptionStore.loadOption(2)).equals("")) {
      resetPuzzles();
      return;
    }
    
    puzzles = new GameState[10];
    for (int c = 0; c < 10; c ++) {
      // Each GameState parses from the remaining text. Its position plus 1 skips that state's text
      // and one separator character.
      puzzles[c] = new GameState(processString.substring(processIndex));
      processIndex += puzzles[c].position + 1;
    }
    
  }

  private final void resetPuzzles() {
    puzzles = new GameState[10];
    for (int c = 0; c < 10; c ++) {
      puzzles[c] = new GameState();
    }
  }

  public final GameState getPuzzle(int level) {
    return puzzles[level];
  }

  /**
   * The slot index must be in 0..9.
   */
  public final void setPuzzle(int level, Puzzle puzzle) {
    // saves the passed in puzzle as the puzzle for the specified level.
    puzzles[level] = new GameState (puzzle);
  }

  /**
   * The states are written one after another in slot order, which is the order load parses them
   * back.
   */
  public final String toString() {
    StringBuffer buffer = new StringBuffer();
    for (int c = 0; c < 10; c ++) {
      buffer.append(puzzles[c].toString());
    }
    return buffer.toString();
  }

  public final boolean save() {
    // Saves all puzzles to storage.
    OptionStore.saveOption(2, toString());
    return true;
  }

  
  private GameState[] puzzles;

  private static PuzzleStore instance;
  /**
   * Synchronized so concurrent first calls share one instance.
   */
  public static final synchronized PuzzleStore getInstance() {
    if (instance == null) {
      instance = new PuzzleStore();
    }
    return instance;
  }
}
