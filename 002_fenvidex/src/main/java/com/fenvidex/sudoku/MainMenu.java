/*
 * Builds the main menu as a centered MenuScreen holding Play, Help, About and Exit buttons. Every
 * button shares one background image and one pointer image, and reports its selection to the given
 * controller. The Resume button is set up the same way but is left out of the menu here; the
 * controller inserts it at index 1 once a game has started.
 */
package com.fenvidex.sudoku;

import com.fenvidex.ImageCache;
import com.fenvidex.MenuScreen;

import javax.microedition.lcdui.Image;

public final class MainMenu {
  public MenuScreen menu = null;
  
  public MainMenu(SudokuController owner) {
    Image pointerImg = ImageCache.loadImage("/pointer.png");
    
    menu = new MenuScreen();
   
    // Play is added first, so selectItem(0) below starts the focus on it.
    menu.addItem(playButton);    
    menu.addItem(helpButton);
    menu.addItem(aboutButton);
    menu.addItem(exitButton);
    
    playButton.setButtonImage(ImageCache.loadImage("/button.png"));
    resumeButton.setButtonImage(ImageCache.loadImage("/button.png"));
    helpButton.setButtonImage(ImageCache.loadImage("/button.png"));
    exitButton.setButtonImage(ImageCache.loadImage("/button.png"));
    aboutButton.setButtonImage(ImageCache.loadImage("/button.png"));
    
    playButton.setImage(pointerImg);
    resumeButton.setImage(pointerImg);
    helpButton.setImage(pointerImg);
    aboutButton.setImage(pointerImg);
    exitButton.setImage(pointerImg);

    playButton.setListener(owner);
    resumeButton.setListener(owner);
    helpButton.setListener(owner);
    exitButton.setListener(owner);
    aboutButton.setListener(owner);
    
    menu.setCentered(true);
    menu.selectItem(0);
  }

  /**
   * Field initializers run before the constructor body, so these buttons already exist when the
   * constructor configures them.
   */
  protected MenuButton playButton = new MenuButton("Play Game");
  protected MenuButton resumeButton = new MenuButton("Resume Game");
  protected MenuButton helpButton = new MenuButton("Help");
  protected MenuButton aboutButton = new MenuButton("About");
  protected MenuButton exitButton = new MenuButton("Exit");
}
