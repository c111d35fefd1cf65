/*
 * Drives the screens of the game. Menu buttons report to onSelect, and soft-key commands arrive
 * through commandAction as label strings that handleCommand matches. Both update the static
 * currentState and then call showCurrent, which puts the screen for that state on the Display (1
 * menu, 3 level list, 4 game, 9 help or about, 10 result). Game progress goes through the shared
 * PuzzleStore at saveSlot. setGame must have supplied gameScreen and currentGame before the game,
 * cheat, check or clear paths run.
 */
package com.fenvidex.sudoku;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class SudokuController implements MenuListener, CommandListener {

  Display display = null;
  SudokuMidlet midlet = null;
  MainMenu mainMenu = null;
  MessageScreen helpScreen = null;
  PuzzleListMenu levelMenu = null;
  GameScreen gameScreen = null;
  Puzzle currentGame = null;
  boolean showGrid = false;
  ResultMenu resultScreen = null;

  PuzzleStore puzzleStore;
  int saveSlot = 0;

  boolean resumeAdded = false;
  boolean inGame = false;

  int correctCount = 0;
  int errorCount = 0;

  /**
   * The state is static, so every controller instance shares it. The value 10 is the result and
   * confirmation screen, used as a literal below.
   */
  private static int currentState = 1;
  public static int menuState = 1;
  public static int levelState = 3;
  public static int gameState = 4;
  public static int helpState = 9;

  public static String okLabel = "Ok";
  public static String backLabel = "Back";
  public static String cancelLabel = "Cancel";
  public static String nextLabel = "Next";
  public static String previousLabel = "Previous";
  public static String pencilLabel = "Pencil";
  /**
   * The trailing spaces are part of the label, and handleCommand matches the label exactly.
   */
  public static String penLabel = "Pen   ";
  public static String optionsLabel = "Options";
  public static String cheatLabel = "Cheat";
  public static String checkAnswersLabel = "Check answers";
  public static String mainMenuLabel = "Main Menu";
  public static String saveGameLabel = "Save game";
  
  public static String saveQuitLabel = "Save & quit";
  public static String clearAllLabel = "Clear All";
  public static String yesLabel = "Yes";
  public static String helpLabel = "Help";

  public SudokuController(SudokuMidlet m, Display d) {

    midlet = m;
    display = d;

    puzzleStore = PuzzleStore.getInstance();

    mainMenu = new MainMenu(this);

    // The menu is laid out before it is first shown.
    mainMenu.menu.layout();

    display.setCurrent(mainMenu.menu);
    // Drops the splash references and asks for garbage collection once the menu is on screen.
    midlet.splash = null;
    midlet.splashThread = null;

    Runtime.getRuntime().gc();
  }

  public final void onSelect(MenuButton item) {
    if ((mainMenu != null) && item == mainMenu.playButton) {
      // packlet is fixed to "Easy", so the final branch runs: the level menu gets the one-element
      // array {"Easy"} with a length of 10.
      String packlet = "Easy";
      String[] levels = null;
      int levelsLength = 10;
      if (packlet.equals("comp2")) {
        levels = new String[10];
        levels[0] = "Easy";
        levels[1] = "Easy";
        levels[2] = "Easy";
        levels[3] = "Mild";
        levels[4] = "Mild";
        levels[5] = "Mild";
        levels[6] = "Difficult";
        levels[7] = "Difficult";
        levels[8] = "Fiendish";
        levels[9] = "Fiendish";
      } else if (packlet.equals("comp")) {
        levels = new String[10];
        levels[0] = "Easy";
        levels[1] = "Easy";
        levels[2] = "Mild";
        levels[3] = "Mild";
        levels[4] = "Difficult";
        levels[5] = "Difficult";
        levels[6] = "Fiendish";
        levels[7] = "Fiendish";
        levels[8] = "Fiendish";
        levels[9] = "Fiendish";
      } else if (packlet.equals("demo")) {
        levels = new String[1];
        levels[0] = "Easy";
        levelsLength = 1;
      } else {
        levels = new String[1];
        levels[0] = packlet;
      }
      levelMenu = new PuzzleListMenu(this, levels, levelsLength);
      levelMenu.currentPage.layout();
      currentState = levelState;
    } else if ((mainMenu != null) && item == mainMenu.resumeButton) {
      currentState = gameState;
    } else if ((mainMenu != null) && item == mainMenu.exitButton) {
      // Saves progress before quitting, and does nothing when no game screen exists.
      saveGame();
      midlet.notifyDestroyed();
    } else if ((mainMenu != null) && (item == mainMenu.helpButton)) {
      showHelp();
      currentState = helpState;
    } else if ((mainMenu != null) && (item == mainMenu.aboutButton)) {
      // show the about text

      String appSize = midlet.getAppProperty("MIDlet-Jar-Size");
      String extraText = "";
      // The jar size comes from the application descriptor; when it is missing, "unknown" is shown
      // instead.
      if (appSize != null) {
        extraText =
            new StringBuffer().append(" \n Game Size: ").append(
                appSize).append(".").toString();
      } else {
        extraText = " \n Game Size: unknown";
      }
      StringBuffer buffer =
          new StringBuffer();
      buffer.append("Sudoku Mobile");
      buffer.append(" developed by Puzzlecraft Ltd.");
      buffer.append(" \n \n Copyright 2005 Puzzlecraft Ltd. \n");
      buffer.append(" \n Puzzle data copyright 2005 " +
          "Gridworks.");
      buffer.append(" \n Version: " +
        midlet.getAppProperty("MIDlet-Version") + ".");
      buffer.append(extraText);
      buffer.append(" \n Vendor name: " +
        midlet.getAppProperty("MIDlet-Vendor") + ".");

      String value = buffer.toString();
      // The about text shares one MessageScreen with help, and an existing screen only has its
      // message replaced.
      if (helpScreen == null) {
        helpScreen = new MessageScreen(this, value);
        helpScreen.screen.layout();
      } else {
        helpScreen.setMessage(value);
      }
      currentState = helpState;
    } else if ((resultScreen != null) && item == resultScreen.okButton) {
      currentState = gameState;
    } else if ((resultScreen != null) && (resultScreen.clearButton != null) &&
               (item == resultScreen.clearButton)) {
      // clear the grid out.
      for (int yy = 0; yy < 9; yy++) {
        for (int xx = 0; xx < 9; xx++) {
          gameScreen.board.entries[yy][xx] = null;
          gameScreen.board.notes[yy][xx] = null;

          currentGame.setEntries(gameScreen.board.entries);
          currentGame.setNotes(gameScreen.board.notes);
          currentGame.setDone(false);
          puzzleStore.setPuzzle(saveSlot, currentGame);
          gameScreen.screen.repaint();
        }
      }

      gameScreen.screen.setDirty(true);
      currentState = gameState;
      // Returns early because showCurrent has already run here.
      showCurrent();
      return;
    }

    showCurrent();
  }

  private final void showHelp() {
    StringBuffer buffer =
        new StringBuffer();
    buffer.append("Fill in the grid so that every row, every column, and every 3x3 box contains the digits 1 through to 9. That's all there is to it. \n \n ");
    buffer.append("There's no maths involved. The grid has numbers, but nothing has to add up to anything else. You solve the puzzle with reasoning and logic. \n \n ");


    buffer.append("Navigate using the joystick and enter the numbers using your number keys (zero key clears the box). \n \n ");
    buffer.append("If you are not sure about which number goes where, then select 'Pencil' mode. This gives you up to 4 guesses in 1 box. Change the mode back to 'Pen' and type the correct number when you've worked it out. \n \n ");
    buffer.append("Selecting 'Check answers' will tell you if you have completed the puzzle correctly. \n \n ");
    buffer.append("If you're really stuck then 'Cheat' will give you the correct answer, but just for that box. \n \n ");
    buffer.append("'Clear all' clears the whole puzzle, so you can start afresh. \n \n ");
    buffer.append("For hints and tips, visit www.gridworks.example. \n \n ");
    buffer.append("Any questions or problems - just email us at sudoku@puzzlecraft.example");
    String value = buffer.toString();
    if (helpScreen == null) {
      helpScreen = new MessageScreen(this, value);
      helpScreen.screen.layout();
    } else {
      helpScreen.setMessage(value);
    }
  }

  public final void showCurrent() {
    if (currentState == menuState) {
      if (mainMenu == null) {
        mainMenu = new MainMenu(this);
      }
      // Resume is inserted at position 1 the first time the menu is shown during a game, and
      // removed with the focus moved to index 1 when no game is active. resumeAdded prevents it
      // from being inserted twice.
      if (inGame && !resumeAdded) {
        resumeAdded = true;
        mainMenu.menu.insertItem(mainMenu.resumeButton, 1);
      } else if (!inGame && resumeAdded) {
        resumeAdded = false;
        mainMenu.menu.removeItem(mainMenu.resumeButton);
        mainMenu.menu.selectItem(1);
      }
      mainMenu.menu.markAllDirty();
      display.setCurrent(mainMenu.menu);
    } else if (currentState == helpState) {
      helpScreen.screen.markAllDirty();
      display.setCurrent(helpScreen.screen);
    } else if (currentState == levelState) {
      levelMenu.currentPage.markAllDirty();
      display.setCurrent(levelMenu.currentPage);
    } else if (currentState == gameState) {
      // Showing the game marks a game as in progress, so Resume appears the next time the menu is
      // shown, and any result screen is discarded.
      inGame = true;
      gameScreen.screen.markAllDirty();
      if (resultScreen != null) {
        resultScreen = null;
      }
      display.setCurrent(gameScreen.screen);
    } else if (currentState == 10) {
      resultScreen.screen.markAllDirty();
      display.setCurrent(resultScreen.screen);
    }
  }

  public final void handleCommand(String s) {
    if (s.equals(mainMenuLabel) || s.equals(cancelLabel)) {
      currentState = menuState;
    } else if (s.equals(saveGameLabel)) {
      // save the game.
      saveGame();
    } else if (s.equals(saveQuitLabel)) {
      //save the game.
      saveGame();

      // quit the game.
      midlet.notifyDestroyed();
    } else if (s.equals(cheatLabel)) {
      // cheat time.
      gameScreen.board.fillCandidate();
      // After filling in the board, the screen is forced to redraw before it is redisplayed, and
      // the method returns so that showCurrent does not run twice.
      gameScreen.screen.setDirty(true);
      gameScreen.screen.repaint();
      showCurrent();
      return;
    } else if (s.equals(checkAnswersLabel)) {
      //check the answers. Display the result.
      if (isSolved()) {
        // The done flag is stored as true only for a solved grid, and progress is saved either
        // way.
        currentGame.setDone(true);
        // Both outcomes save the grid; only the done flag differs. isSolved has already filled
        // correctCount and errorCount, which the result screen displays.
        puzzleStore.setPuzzle(saveSlot, currentGame);
        puzzleStore.save();
        resultScreen = new ResultMenu(this, correctCount, errorCount);
      } else {
        currentGame.setDone(false);
        puzzleStore.setPuzzle(saveSlot, currentGame);
        puzzleStore.save();

        resultScreen = new ResultMenu(this, correctCount, errorCount);
      }

      // Switching to state 10 makes showCurrent display the new result screen.
      currentState = 10;

      gameScreen.screen.setDirty(true);
    } else if (s.equals(okLabel)) {
      currentState = menuState;
      if (helpScreen != null) {
        helpScreen = null;
      }
      if (resultScreen != null) {
        resultScreen = null;
      }
      // OK goes back to the menu and drops the help and result screens, so both are rebuilt when
      // next needed.
      Runtime.getRuntime().gc();
    } else if (s.equals(clearAllLabel)) {
      // ask for confirmation before clearing.
      resultScreen = new ResultMenu(this, -1, -1);
      // Counts of -1 make the ResultMenu act as the clear confirmation, whose clear button is
      // handled in onSelect.
      currentState = 10;
      gameScreen.screen.setDirty(true);
    } else if (s.equals(helpLabel)) {
      // display help screen.
      showHelp();
      currentState = helpState;

    } else if (s.equals("Swap")) {
      // Toggles between entering answers and pencil notes on the board without changing the
      // soft-key labels.
      gameScreen.board.notesSel = !gameScreen.board.notesSel;
      gameScreen.screen.repaint();
    } else if (s.equals(pencilLabel)) {
      gameScreen.board.notesSel = !gameScreen.board.notesSel;

      // Pencil mode replaces the header commands with the single Pen label, and Pen restores the
      // normal header labels. Both return without calling showCurrent, since the screen does not
      // change.
      String[] cmds = new String[1];
      cmds[0] = penLabel;

      gameScreen.screen.setCommands(cmds, gameScreen.buttonLabels);
      gameScreen.screen.repaint();
      return;
    } else if (s.equals(penLabel)) {
      gameScreen.board.notesSel = !gameScreen.board.notesSel;
      gameScreen.screen.setCommands(gameScreen.headerLabels,
    		  gameScreen.buttonLabels);
      gameScreen.screen.repaint();
      return;
    } else if (s.equals(nextLabel)) {
      // Page changes keep the level state, so showCurrent redisplays levelMenu.currentPage.
      levelMenu.nextPage();
    } else if (s.equals(previousLabel)) {
      levelMenu.previousPage();
    }
    showCurrent();
  }

  public final void setState(int state) {
    currentState = state;
  }

  public final void saveGame() {
    // Nothing is saved before a game has been set up.
    if (gameScreen == null) {
      return;
    }

    if (currentGame != null && gameScreen != null) {
      currentGame.setEntries(gameScreen.board.entries);
      currentGame.setNotes(gameScreen.board.notes);
      puzzleStore.setPuzzle(saveSlot, currentGame);
    }

    // The whole store is saved, including slots this game did not change.
    puzzleStore.save();
  }

  public final void setGame(Puzzle iGame) {
    currentGame = iGame;

    if (gameScreen == null) {
      // The game screen is created once and then reused for later puzzles through setPuzzle.
      gameScreen = new GameScreen(this, currentGame, showGrid);
    } else {
      gameScreen.setPuzzle(currentGame, currentGame.getSize(),
    		  currentGame.getHeight());
    }
  }

  private final boolean isSolved() {
    String[][] userAnswers = gameScreen.board.entries;

    int width = gameScreen.board.rowCount;
    int height = gameScreen.board.colCount;
    int index = 0;
    String puzzleString = currentGame.getCells();
    String solution = currentGame.getSolution();

    correctCount = 0;
    errorCount = 0;
    index = 0;

    // Cells are read in row-major order, with index moving in step through the puzzle and solution
    // strings. A blank cell ('.') left empty counts as an error. Any entry is checked by its first
    // character, so an entry of "5" where the solution has '5' counts as correct.
    for (int j = 0; j < width; j++) {
      for (int k = 0; k < height; k++) {
        if (puzzleString.charAt(index) == '.' && userAnswers[j][k] == null) {
          errorCount++;
        }

        if (userAnswers[j][k] != null) {
          if (userAnswers[j][k].charAt(0) == solution.charAt(index)) {
            correctCount++;
          } else {
            errorCount++;
          }
        }
        index++;
      }
    }

    // The grid counts as solved only when no cell is empty or wrong.
    if (errorCount == 0) {
      return true;
    } else {
      return false;
    }
  }

  public final void commandAction(Command cmd, Displayable disp) {
    // Commands are told apart only by their label text.
    String s = cmd.getLabel();
    handleCommand(s);
  }

}
