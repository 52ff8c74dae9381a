package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The paddle: one sprite shared by the game classes, one state (0 normal, 1 shrunk, 2 wide,
 * 3 fire), and the image strips SpriteAnimator shows for each state.
 */
public final class Paddle {

	/**
	 * Static: each new Paddle replaces the sprite that all classes share.
	 */
	static Sprite sprite;
	private static int state = 0;
	// Set while SpriteAnimator swings the paddle into or out of a state.
	static boolean animating = false;

	/**
	 * Width of each of the 20 bounce segments, and the top centre where a ball is served; both
	 * follow the sprite and state.
	 */
	static int segmentWidth;
	static int centerX;
	static int centerY;

	// Segment width by state: the strips are 54, 54, 80 and 54 wide with blank margins.
	private static final int[] SEGMENT_WIDTHS = { 2, 1, 4, 2 };

	private static int startX;
	private static int startY;

	// Strips for states 0 to 3; the bonus ones are loaded when their bonus is caught.
	Image idleImage;
	Image shrunkImage;
	Image wideImage;
	Image fireImage;
	// The fire paddle's shot.
	Image shotImage;

	// Released on teardown and level change.
	Image middleImage;
	Image glowImage;
	Image ballImage;
	Image smallBallImage;
	Image bigBallImage;
	Image normalFrame;
	Image shadowFrame;
	Image highlightFrame;

	/**
	 * Builds the paddle with its bottom edge at screen row y and its left edge at x, and adds it
	 * to the level's layers, which are painted 45 pixels down under the top bar.
	 */
	public Paddle(int x, int y) {
		try {
			idleImage = Image.createImage("/sprites/alt-boru-animasyon.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the image fails to load, idleImage stays null and Sprite throws NullPointerException.
		sprite = new Sprite(idleImage, 54, 16);
		startX = x;
		// Layers are painted 45 pixels down and the sprite is 16 high, so y 300 gives startY 239.
		startY = y - 45 - 16;
		sprite.setPosition(startX, startY);
		state = 0;
		resetPaddle();
		GameLayers.getInstance().layerManager.append(sprite);
	}

	public static int getState() {
		return state;
	}

	// A new state starts a swing: SpriteAnimator shows the state's strip from its animFrame 0.
	public static void setState(int newState) {
		// The segment width and centre catch up only on the next resetPaddle.
		state = newState;
		animating = true;
		SpriteAnimator.animFrame = 0;
	}

	/**
	 * Back to the normal paddle at its starting place, on the first frame of the strip its
	 * entry animation plays.
	 */
	public static void reset() {
		state = 0;
		animating = false;
		// GameScreen.midlet.spriteAnimator must exist before reset is called.
		sprite.setImage(GameScreen.midlet.spriteAnimator.entryImage, 54, 16);
		sprite.setFrame(0);
		sprite.setPosition(startX, startY);
		resetPaddle();
	}

	/**
	 * Brings the serve point and the segment width in step with the sprite and state.
	 */
	public static void resetPaddle() {
		// state must be 0..3. The 20 segments span 40 pixels normally and 80 when wide, which is
		// the wide strip's full width.
		segmentWidth = SEGMENT_WIDTHS[state];
		// Example: x 93 and width 54 give centerX 120.
		centerX = sprite.getX() + sprite.getWidth() / 2;
		centerY = sprite.getY();
	}

	// Called on every scroll tick, as the paddle moves.
	public final void update() {
		resetPaddle();
	}

	// Back to the plain ball for every ball.
	public final void resetBall() {
		for (int i = 0; i < BallController.getInstance().balls.size(); i++) {
			((Ball) BallController.getInstance().balls.elementAt(i)).reset();
		}
	}

	// Draws the bottom barrier of bonus 13, the line a falling ball bounces back from.
	public final void draw(Graphics g) {
		g.setColor(0xFFFFFF);
		// Sprite y plus its 16-pixel height plus the 45-pixel top bar gives the screen row just
		// under the paddle.
		g.fillRect(GameScreen.offsetX, sprite.getY() + 16 + 45, 240, 2);
	}
}
