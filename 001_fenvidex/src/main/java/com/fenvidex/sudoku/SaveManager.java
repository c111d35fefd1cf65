package com.fenvidex.sudoku;

/**
 * Lazily created singleton that holds the one saved game. It reads from OptionStore slot 2 when
 * first built.
 */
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
		// The store name must be set before any option is loaded.
		com.fenvidex.OptionStore.storeName = "unlimited";
		this.loadSavedGame();
	}

	private void loadSavedGame()
	{
		String stored = com.fenvidex.OptionStore.loadOption(2);
		// An empty stored string means no saved game, and gameState stays null.
		if (!stored.equals("")) {
			this.gameState = new SavedGame(stored.substring(0));
		}
		return;
	}

	public static void runGarbageCollection()
	{
		System.gc();
		return;
	}

	public final void setGameState(Puzzle puzzle)
	{
		this.gameState = new SavedGame(puzzle);
		return;
	}

	/**
	 * Throws if gameState is null, so persist expects setGameState, or a load, to have happened
	 * first.
	 */
	public final String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append(new StringBuffer().append(this.gameState.toString()).toString());
		return buffer.toString();
	}

	public final boolean persist()
	{
		com.fenvidex.OptionStore.saveOption(2, this.toString());
		return true;
	}
}
