/*
 * Runs the in-game canvas. The constructor loads the HUD images and prepares the starting level.
 * run() shows the difficulty and instruction screens, then loops while active, moving the paddle
 * from held keys and drawing a frame roughly every 15 ms. drawFrame paints the layers, HUD digits,
 * lives and bonus icon, consumes a pending level change and ends the game on game over or past
 * level 30. Key state such as level, nextLevelPending and showFlash is static and shared with
 * other classes, so both paint() and the loop can draw frames. keyPressed serves, fires
 * projectiles or resets the balls, depending on whether play is active.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import com.jarbull.jbf.BaseGameCanvas;
import com.jarbull.jbf.Framework;

/**
 * This is the core class in gaming board
 * GameScreen Class implements the new basic canvas class
 */
public final class GameScreen extends BaseGameCanvas implements Runnable {

    // Static declarations
    static GameMidlet midlet;
    /**
     * Current level number. It is static so setLevel and getLevel work without an instance, and
     * the constructor overwrites it.
     */
    static int level = 0;
    /**
     * Raised elsewhere to request the next level. drawFrame reads and clears it under this
     * screen's lock, so the change is taken only once.
     */
    static boolean nextLevelPending = false;
    static boolean showFlash = false;
    /**
     * Read from the canvas after full-screen mode is set.
     */
    static int screenHeight, screenWidth;
    /**
     * Left margin that centres the 240-pixel play area. Example: a width of 320 gives (320 - 240)
     * / 2 = 40. Narrower screens get 0.
     */
    static int offsetX;
    /**
     * Start time in ms of the current loop pass, used to pace frames to 15 ms.
     */
    private long frameStartTime;
    /**
     * Last countdown value read from the game task, redrawn as digits in each drawn frame.
     */
    private static int timeLeft = 0;
    /**
     * Milliseconds left to sleep in the loop's current pass; paint() zeroes it.
     */
    private long frameDelay = 0L;
    /**
     * Counts drawFrame calls. A frame is drawn only when the count is not 1 modulo 3, and a level
     * change resets it to 0.
     */
    private int frameCounter = 0;
    // Set while a frame is flushed: MicroEmulator repaints from flushGraphics, and that repaint
    // shows the frame just drawn instead of drawing another.
    private boolean flushing = false;
    /**
     * Gates the game loop: while it is false, run() sleeps in 100 ms steps.
     */
    boolean active;
    boolean submitEnabled;
    /**
     * Index chosen on the difficulty canvas in run().
     */
    int difficulty;


    // Images
    Image levelNumberImage;
    /**
     * Loaded in the constructor. If loading fails, the field stays null and the
     * NullPointerException guards in drawFrame swallow the draw.
     */
    Image healthIconImage;
    Image topBarImage;
    /**
     * Ten glyph images each, indexed by digit value, so a digit parsed from a number string
     * selects its image directly.
     */
    Image[] timerDigitImages;
    Image[] scoreDigitImages;

    // strings for not to concat many of strings while printning digits
    private String timeText = "";
    /**
     * Level text last rendered into levelNumberImage. The image is rebuilt only when the level
     * being drawn differs from it.
     */
    private String levelText = "";
    private String totalScoreText = "";
    private String bonusText = "";

    /************************************************************************
     * Creates a new <code>GameScreen</code>.
     *
     * @param midlet the midlet of this game
     * @param level  the level where we start this game
     ************************************************************************/
    public GameScreen(GameMidlet midlet, int level) {
        frameStartTime = System.currentTimeMillis();
        KeyMapper.getInstance().register(this);
        // Full-screen mode is set before the size is read, so width and height cover the whole
        // display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();

        offsetX = (screenWidth - 240) / 2;
        // A screen narrower than 240 would give a negative margin, so the margin is clamped to 0.
        if (screenWidth < 240) {
            offsetX = 0;
        }

        // These are static fields written through the instance. The midlet and level are shared
        // with static callers and other classes.
        this.midlet = midlet;
        this.level = level;

        try {

            topBarImage = Image.createImage("/icons/topbar.png");
            healthIconImage = Image.createImage("/sprites/health-icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        timerDigitImages = new Image[10];
        scoreDigitImages = new Image[10];
        // Renders the digits 0 to 9 once in both fonts, so HUD numbers are drawn from cached
        // images rather than rendered as text every frame.
        for (int index = 9; index >= 0; index--) {
            timerDigitImages[index] = Framework.getInstance().createTextImage(Integer.toString(index), "font-acilis");
            scoreDigitImages[index] = Framework.getInstance().createTextImage(Integer.toString(index), "font-score");


        }

        // Clears static flags that may be left over from an earlier game before the level is
        // prepared.
        nextLevelPending = false;
        showFlash = false;
        // prepareLevel runs first. setLevel then applies that level's bonus threshold and raises
        // the speed level if the start level is a multiple of 5.
        prepareLevel(level);
        setLevel(level);
    }

    /************************************************************************
     * Resumes the game loop
     ***********************************************************************/
    public final void resume() {
        // Also restarts the scroll thread's work flag; the loop in run() notices the change within
        // 100 ms.
        active = true;
        midlet.scrollThread.running = true;
    }

    /************************************************************************
     * Stops the game loop
     ***********************************************************************/
    public final void pause() {
        // Stops the loop, pauses ball play and marks the ball controller ready.
        active = false;
        BallController.pauseGame();
        BallController.getInstance().setReady(true);
    }

    /************************************************************************
     * Paints the whole screen
     *
     * @param g <code>Graphics</code> object.
     ***********************************************************************/
    public final void paint(Graphics g) {
        if (flushing) {
            super.paint(g);
            return;
        }
        // A system repaint that is not part of a flush draws a full frame immediately and marks
        // the animator dirty so its sprites are refreshed.
        frameDelay = 0;
        midlet.spriteAnimator.dirty = true;

        drawFrame(g, level);

    }

    /**
     * Draws one complete frame into g and flushes it, and also drives level transitions and the
     * end of the game. Any NullPointerException aborts the rest of the frame silently, including
     * the flush and the frameCounter increment.
     */
    private void drawFrame(Graphics g, int level) {

        try {
            // HUD anchors relative to the centred play area. Timer and bonus digits advance to the
            // right, while the score moves to the left.
            int timeTextX = offsetX + 200;
            int bonusTextX = offsetX + 200;
            int totalScoreX = offsetX + 155;
            int column = 0;
            int row = 0;
            // Draws two of every three calls. Example: counts 0 and 2 draw, count 1 draws nothing
            // and only advances the counter.
            if (frameCounter % 3 == 0 || frameCounter % 3 == 2) {

                // Level number image
                if (!levelText.equals(Integer.toString(level))) {
                    levelNumberImage = Framework.getInstance().createTextImage(
                            Integer.toString(level),
                            "font-acilis");
                    levelText = Integer.toString(level);
                }

                try {
                    // Layer 0
                    GameLayers.getInstance().backgroundLayers.paint(g, offsetX, 45);
                } catch (NullPointerException pointerException) {
                }

                // Draw blank background for screen
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 240, screenHeight);

                // Tiled background
                try {
                    // Tiles the background across the screen in 40-pixel steps, starting 40 pixels
                    // down. The counts use integer division, so partial tiles at the edges are
                    // skipped. Example: a 240-wide screen with a 40-wide tile gives 6 columns.
                    for (column = 0; column < screenWidth / ItemSpawner.getInstance().getBackground().getWidth(); column++) {
                        for (row = 0; row < screenHeight / ItemSpawner.getInstance().getBackground().getHeight(); row++) {
                            g.drawImage(ItemSpawner.getInstance().getBackground(), offsetX + column * 40, 40 + row * 40, 0);
                        }
                    }
                } catch (NullPointerException e2) {
                }

                // Restore Items
                if (BallController.getInstance().metalIndices.size() != 0) {

                    // Each queued index names an item whose sprite is shown again and whose
                    // metal-layer cell is set back to tile 10. The queue is then emptied so each
                    // restore happens once.
                    for (int i = 0; i < BallController.getInstance().metalIndices.size(); i++) {

                        ItemSpawner.getInstance().itemList.get(((Integer) BallController.getInstance().metalIndices.elementAt(i)).intValue()).sprite.setVisible(true);
                        GameLayers.getInstance().metalLayer.setCell(ItemSpawner.getInstance().itemList.get(((Integer) BallController.getInstance().metalIndices.elementAt(i)).intValue()).column, ItemSpawner.getInstance().itemList.get(((Integer) BallController.getInstance().metalIndices.elementAt(i)).intValue()).row, 10);

                    }
                    BallController.getInstance().metalIndices.removeAllElements();
                }

                // Layer groups are painted back to front in this order, with layerManager painted
                // both before and after the item layers.
                try {
                    // Remaining layers
                    GameLayers.getInstance().layerManager.paint(g, offsetX, 45);
                    GameLayers.getInstance().itemLayers.paint(g, offsetX, 45);
                    GameLayers.getInstance().layerManager.paint(g, offsetX, 45);
                    GameLayers.getInstance().wallLayers.paint(g, offsetX, 45);
                    GameLayers.getInstance().spriteLayers.paint(g, offsetX, 45);
                    GameLayers.getInstance().ballLayers.paint(g, offsetX, 45);

                } catch (NullPointerException e) {
                }
                if (showFlash) {
                    midlet.spriteAnimator.flashSprite.setVisible(true);
                    midlet.spriteAnimator.flashSprite.paint(g);
                    // The flash shows for a single drawn frame and must be raised again to persist.
                    showFlash = false;
                } else if (!showFlash) {
                    midlet.spriteAnimator.flashSprite.setVisible(false);
                }

                try {
                    g.drawImage(topBarImage, offsetX, 0, Graphics.TOP | Graphics.LEFT);
                } catch (NullPointerException e) {
                }

                //print enabled bonus item as icon
                if (BallController.getInstance().activeBonus != -1 && midlet.gameTask.getBonusTimer() != -1) {
                    // The bonus time is drawn digit by digit from offsetX + 200, each digit
                    // advancing by its glyph width. Example: 12 draws '1', then '2' one '1'-width
                    // further right.
                    bonusText = Integer.toString(midlet.gameTask.getBonusTimer());
                    for (int i = 0; i < bonusText.length(); i++) {
                        int digit = Integer.parseInt(bonusText.substring(i, i + 1));
                        g.drawImage(timerDigitImages[digit], bonusTextX, 8, Graphics.TOP | Graphics.RIGHT);
                        bonusTextX += timerDigitImages[digit].getWidth();
                    }

                    // A new sprite is built from the bonus strip (19x16 frames) for each drawn
                    // frame and shows the frame numbered by the active bonus.
                    Sprite bonusItem = new Sprite(GameLayers.getInstance().bonusImage, 19, 16);
                    bonusItem.setFrame(BallController.getInstance().activeBonus);
                    bonusItem.setPosition(offsetX + 168, 4);

                    bonusItem.setVisible(true);
                    bonusItem.paint(g);
                }

                // Draw the bottom barrier while bonus 13 is active
                if (BallController.getInstance().activeBonus == 13 && BonusItem.previousBonus != -1) {
                    midlet.paddle.draw(g);
                }


                // Draws one icon per life, starting at offsetX + 15 with 3 pixels between icons.
                // Example: a 10-pixel icon puts the second one at offsetX + 28.
                for (int i = 0; i < BallController.getInstance().getLives(); i++) {
                    g.drawImage(healthIconImage, offsetX + (i * (healthIconImage.getWidth() + 3)) + 15, 7, Graphics.TOP | Graphics.LEFT);
                }

                // The countdown is re-read on every drawn frame and laid out like the bonus
                // digits, at y 26.
                timeLeft = midlet.gameTask.getCountdown();
                timeText = Integer.toString(timeLeft);
                for (int i = 0; i < timeText.length(); i++) {
                    int digit = Integer.parseInt(timeText.substring(i, i + 1));
                    g.drawImage(timerDigitImages[digit], timeTextX, 26, Graphics.TOP | Graphics.RIGHT);
                    timeTextX += timerDigitImages[digit].getWidth();
                }

                totalScoreText = Integer.toString(ScoreCalculator.totalScore);
                // The total score is drawn right to left from totalScoreX; a digit 1 gets 2 extra
                // pixels of spacing to offset its narrow glyph.
                for (int i = totalScoreText.length() - 1; i >= 0; i--) {
                    int digit = Integer.parseInt(totalScoreText.substring(i, i + 1));
                    g.drawImage(scoreDigitImages[digit], totalScoreX, 2, Graphics.TOP | Graphics.RIGHT);

                    if (digit == 1) {
                        totalScoreX -= scoreDigitImages[1].getWidth() + 2;
                    } else {
                        totalScoreX -= scoreDigitImages[digit].getWidth();
                    }
                }

                g.drawImage(levelNumberImage, offsetX + 150, 25, Graphics.TOP | Graphics.LEFT);

                // Level changes and the game-over check are handled only up to level 30.
                if (level <= 30) {

                    // paint() and the game loop both draw frames: only one of them takes the
                    // pending level change
                    boolean levelChange;
                    synchronized (this) {
                        levelChange = nextLevelPending;
                        nextLevelPending = false;
                    }
                    if (levelChange) {

                        // Drops the paddle's ball images and, further down, the loader buffer and
                        // level image, then requests garbage collection before the next level is
                        // built.
                        midlet.gameScreen.frameCounter = 0;
                        midlet.paddle.ballImage = null;
                        midlet.paddle.smallBallImage = null;
                        midlet.paddle.bigBallImage = null;

                        // Stops the loop, then waits 200 ms before advancing the level.
                        active = false;
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int nextLevel = GameScreen.level + 1;

                        // The check below uses the level this frame was drawn for, while
                        // GameScreen.level already holds the new one. Example: from 29 it prepares
                        // 30; from 30 it moves to 31 without preparing, and the level 31 check
                        // further down ends the game.
                        setLevel(nextLevel);
                        if (level < 30) {
                            prepareLevel(GameScreen.level);
                        }

                        levelNumberImage = null;
                        BallController.getInstance().levelLoader.buffer = null;
                        System.gc();

                        midlet.setInitialPoints();

                        // Recomputes each ball's velocity from its stored angle, so it matches any
                        // speed level that setLevel raised.
                        for (int i = 0; i < BallController.getInstance().balls.size(); i++) {
                            ((Ball) BallController.getInstance().balls.elementAt(i)).setVelocityFromAngle(((Ball) BallController.getInstance().balls.elementAt(i)).getAngle());
                        }

                    }
                    // Game over is checked on every drawn frame up to level 30.
                    if (GameMidlet.gameOver) {
                        endGame();

                    }
                }

                if (GameScreen.level == 31) {

                    endGame();
                }

                flushing = true;
                this.flushGraphics();
                flushing = false;
            }

            frameCounter++;
        } catch (NullPointerException e) {
        }
    }

    public static int getLevel() {
        return level;
    }

    /**
     * Leaves the game. Clearing GameMidlet.running ends the loops that test it, including run()
     * here. Layers and ball images are then cleared, and the info screen is shown in mode 2.
     */
    private void endGame() {

        active = true;
        GameMidlet.running = false;
        GameLayers.getInstance().clearLayers();
        midlet.gameScreen.frameCounter = 0;
        midlet.paddle.ballImage = null;
        midlet.paddle.smallBallImage = null;
        midlet.paddle.bigBallImage = null;

        InfoScreen gameOverCanvas = new InfoScreen(2);
        GameMidlet.display.setCurrent(gameOverCanvas);


    }

    /**
     * Adjusts difficulty before storing the level. Levels 11 to 20 set the positive bonus
     * threshold to 50 and 21 to 30 set it to 36; other levels leave it unchanged. Each multiple of
     * 5 raises the speed level by one, capped at 3, so entering 10 and then 15 adds two steps.
     * Calling it twice for the same level raises the speed twice.
     */
    public static void setLevel(int lev) {

        if (lev > 10 && lev <= 20) {

            BonusItem.positiveThreshold = 50;
        } else if (lev > 20 && lev <= 30) {

            BonusItem.positiveThreshold = 36;
        }

        if (lev % 5 == 0 && lev != 0) {
            if (BallController.getInstance().speedLevel < 3) {
                BallController.getInstance().speedLevel++;
            }
        }
        level = lev;
    }

    /**
     * Level 1, a continued game or a restart builds the layers immediately and clears the matching
     * midlet flag; a continued game takes priority even at level 1. Any other level stops the
     * loop, sleeps the info screen's load time plus 50 ms and shows the score screen in mode 1.
     */
    public final void prepareLevel(int level) {

        if (level == 1 || midlet.continuing || midlet.restarted) {

            if (level == 1 && !midlet.continuing) {

                try {
                    GameLayers.getInstance().buildLayers();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                midlet.continuing = false;

            } else if (midlet.continuing) {

                try {
                    // The parsed value is not kept. A non-numeric saved level throws before
                    // buildLayers, so the layers are not built in that case.
                    Integer.parseInt(Framework.getInstance().settings.getValue("lastlevel"));
                    GameLayers.getInstance().buildLayers();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                midlet.continuing = false;

            } else if (midlet.restarted) {

                try {
                    GameLayers.getInstance().buildLayers();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                midlet.restarted = false;

            }

        } else {

            active = false;
            InfoScreen levelScore = new InfoScreen(1);
            try {
                Thread.sleep(levelScore.loadTimeMs + 50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            GameMidlet.display.setCurrent(levelScore);
        }

    }

    /**
     * Ignores keys while the ball controller is idle, the game is paused or a menu is open. Key
     * codes are translated by the mapper first: -202 and 209 open the pause menu, 205 and 225
     * serve or fire, and 212 resets the balls during play.
     */
    protected final void keyPressed(int keyCode) {

        if (!BallController.getInstance().idle) {

            keyCode = KeyMapper.getInstance().mapKey(keyCode);

            ScrollThread scrollThread = midlet.scrollThread;

            if (!midlet.paused && !midlet.menuOpen) {

                // Before play is active, the fire keys serve. When serving is ready and the ball
                // is not stuck, balls launch straight at angle 0. When stuck, they are marked as
                // having hit the paddle, which also starts play.
                if (!BallController.isActive()) {
                    switch (keyCode) {

                        case -202:
                        case 209:
                            midlet.openPauseMenu();
                            return;

                        case 205:
                        case 225:
                            for (int i = 0; i < BallController.getInstance().balls.size(); i++) {
                                if (!BallController.getInstance().stuck && SpriteAnimator.serveReady) {

                                    ((Ball) BallController.getInstance().balls.elementAt(i)).setAngle(0);
                                    ((Ball) BallController.getInstance().balls.elementAt(i)).setVelocityFromAngle(((Ball) BallController.getInstance().balls.elementAt(i)).getAngle());
                                } else if (BallController.getInstance().stuck) {
                                    ((Ball) BallController.getInstance().balls.elementAt(i)).hitPaddle = true;
                                    BallController.setActive(true);
                                }

                                if (SpriteAnimator.serveReady) {
                                    ((Ball) BallController.getInstance().balls.elementAt(i)).setVisible(true);
                                }

                            }

                            // Places the first ball at the paddle's horizontal centre and 5 pixels
                            // below its top, and records that start point on the midlet. Example:
                            // a paddle at x 100 and 54 wide gives 127.
                            if (!BallController.getInstance().stuck && SpriteAnimator.serveReady) {
                                ((Ball) BallController.getInstance().balls.firstElement()).setPosX(Paddle.sprite.getX() + Paddle.sprite.getWidth() / 2);
                                ((Ball) BallController.getInstance().balls.firstElement()).setPosY(Paddle.sprite.getY() + 5);
                                midlet.setStartX(Paddle.sprite.getX() + Paddle.sprite.getWidth() / 2);
                                midlet.setStartY(Paddle.sprite.getY() + 5);
                                BallController.getInstance().mainBall = (Ball) BallController.getInstance().balls.firstElement();
                            }
                            // The serve is used up once: clearing serveReady means a second press
                            // does nothing until serving is enabled again.
                            if (SpriteAnimator.serveReady) {
                                SpriteAnimator.serveReady = false;
                                BallController.getInstance().needsReset = false;
                                BallController.getInstance().setReady(false);
                                BallController.getInstance().frameCount = 0;

                                BallController.setActive(true);
                            }
                            break;

                        default:
                            break;

                    }
                    // Returns so a key handled before play never falls into the active-play
                    // handling below, even when it has just made play active.
                    return;
                }

                if (BallController.isActive()) {
                    switch (keyCode) {

                        case -202:
                        case 209:

                            midlet.openPauseMenu();

                            break;


                        case 205:
                        case 225:
                            // Only paddle state 3 fires. It fires two projectiles, 5 pixels inside
                            // the left edge and 15 inside the right, each inserted at the current
                            // projectile count, which is advanced after each insert. The
                            // projectile thread moves them and lowers the count as they are
                            // removed.
                            if (Paddle.getState() != 3) {

                            } else {
                                Effect bullet = new Effect(Paddle.sprite.getX() + 5, Paddle.sprite.getY(), scrollThread.projectileCount);
                                BallController.getInstance().projectiles.insertElementAt(bullet, scrollThread.projectileCount);
                                GameLayers.getInstance().layerManager.append(bullet.sprite);
                                scrollThread.projectileCount++;

                                bullet = new Effect(Paddle.sprite.getX() + Paddle.sprite.getWidth() - 15, Paddle.sprite.getY(), scrollThread.projectileCount);
                                BallController.getInstance().projectiles.insertElementAt(bullet, scrollThread.projectileCount);
                                GameLayers.getInstance().layerManager.append(bullet.sprite);
                                scrollThread.projectileCount++;

                                ((Effect) BallController.getInstance().projectiles.elementAt(scrollThread.projectileCount - 2)).sprite.setFrame(0);
                                ((Effect) BallController.getInstance().projectiles.elementAt(scrollThread.projectileCount - 1)).sprite.setFrame(0);
                            }

                            break;


                        // Pauses play, resets and hides every ball, switches the paddle back to
                        // its entry image (54x16 frames) and marks the controller ready for the
                        // next serve.
                        case 212:
                            BallController.getInstance().frameCount = 0;
                            BallController.pauseGame();
                            Runtime.getRuntime().gc();

                            for (int i = 0; i < BallController.getInstance().balls.size(); i++) {

                                ((Ball) BallController.getInstance().balls.elementAt(i)).reset();
                                ((Ball) BallController.getInstance().balls.elementAt(i)).setPosition(((Ball) BallController.getInstance().balls.elementAt(i)).getX(), ((Ball) BallController.getInstance().balls.elementAt(i)).getY());
                                ((Ball) BallController.getInstance().balls.elementAt(i)).setVisible(false);


                            }
                            BallController.getInstance().resetState(false);
                            Paddle.sprite.setImage(
                                    midlet.spriteAnimator.entryImage, 54, 16);
                            Paddle.sprite.setFrame(0);

                            InfoScreen.started = true;
                            BallController.getInstance().setReady(true);


                            break;

                        default:
                            break;
                    }
                }

            }

        }
    }

    /**
     * Blocks on the difficulty canvas until a choice is made, applies it and shows the
     * instructions, then runs the frame loop until this canvas or the midlet stops.
     */
    public final void run() {

        active = false;

        DifficultyCanvas difficultyCanvas = new DifficultyCanvas(midlet);
        difficultyCanvas.show();
        difficultyCanvas.waitForThread();
        difficulty = difficultyCanvas.getSelectedIndex();

        midlet.applyDifficulty(false);

        InfoScreen instructions = new InfoScreen(0);
        GameMidlet.display.setCurrent(instructions);

        while (running && GameMidlet.running) {

            // Idle wait while inactive, checked every 100 ms; it also ends when the midlet stops.
            while (!active && GameMidlet.running) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            // Checked again because the wait may have ended only because the midlet stopped.
            if (active) {

                frameStartTime = System.currentTimeMillis();

                int keyStates = this.getKeyStates();

                // Only one direction moves per pass, and left takes precedence. Each paddle state
                // has its own edge limit within the 240-pixel width. Example: in state 0, a right
                // move is allowed only while x plus width minus 1 is at most 240.
                if (keyStates != 0) {
                    if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                        if (Paddle.sprite.getX() >= -3 && Paddle.getState() == 0) {
                            midlet.scrollThread.scroll(true);
                        } else if (Paddle.sprite.getX() >= -10 && Paddle.getState() == 1) {
                            midlet.scrollThread.scroll(true);

                        } else if (Paddle.sprite.getX() >= 0 && (Paddle.getState() == 2 || Paddle.getState() == 3)) {

                            midlet.scrollThread.scroll(true);
                        }
                    } else if ((keyStates & GameCanvas.RIGHT_PRESSED) != 0) {
                        if (Paddle.getState() == 0 && Paddle.sprite.getX() + Paddle.sprite.getWidth() - 1 <= 240) {

                            midlet.scrollThread.scroll(false);
                        } else if (Paddle.getState() == 1 && Paddle.sprite.getX() + Paddle.sprite.getWidth() - 7 <= 240) {

                            midlet.scrollThread.scroll(false);
                        } else if ((Paddle.getState() == 2 || Paddle.getState() == 3) && Paddle.sprite.getX() + Paddle.sprite.getWidth() <= 240) {

                            midlet.scrollThread.scroll(false);
                        }

                    }
                }
                // Draws on the canvas's own graphics; drawFrame flushes the result itself.
                drawFrame(this.getGraphics(), level);


                try {
                    // Sleeps for whatever remains of a 15 ms budget, never a negative time.
                    // Example: a 9 ms pass sleeps 6 ms, and a 20 ms pass does not sleep.
                    frameDelay = 15 - System.currentTimeMillis() + frameStartTime;
                    Thread.sleep((frameDelay < 0 ? 0 : frameDelay));
                } catch (InterruptedException e) {
                }
            }

        }

    }
}
