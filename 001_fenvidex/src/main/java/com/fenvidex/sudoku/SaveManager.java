/*
 * Singleton holding the one saved game. Creating it selects the option store and loads slot 2.
 * setGameState replaces only the in-memory snapshot, and persist writes its text form back to slot
 * 2.
 */
package com.fenvidex.sudoku;

import com.fenvidex.OptionStore;

public final class SaveManager {
	private static SaveManager instance;
	public SavedGame gameState;

	public static synchronized SaveManager getInstance()
	{
		if (SaveManager.instance == null) {
			SaveManager.instance = new SaveManager();
		}
		return SaveManager.instance;
	}

	private SaveManager()
	{
		OptionStore.storeName = "unlimited";
		this.loadSavedGame();
	}

	private void loadSavedGame()
	{
		String stored = OptionStore.loadOption(2);
		// An empty string means nothing was saved, and gameState stays null.
		if (!stored.equals("")) {
			this.gameState = new SavedGame(stored);
		}
	}

	public static void runGarbageCollection()
	{
		System.gc();
	}

	public final void setGameState(Puzzle puzzle)
	{
		this.gameState = new SavedGame(puzzle);
	}

	public final String toString()
	{
		// Requires a snapshot to exist; persist stores this text.
		return this.gameState.toString();
	}

	public final boolean persist()
	{
		OptionStore.saveOption(2, this.toString());
		return true;
	}
}
