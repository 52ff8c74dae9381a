package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite for one ball that keeps its position in doubles so fractional velocity steps build up
 * between frames.
 */
public final class Ball extends Sprite {

	// the position of the ball in the screen
	private double posX;
	private double posY;

	// ball velocity for movement
	private double velocityX;
	private double velocityY;
	double speed = 4;

	// width of sprite
	int width;

	// current ball type: 0 = normal, 1 = large, 2 = small
	int ballType = 0;

	private int angle;

	int ballIndex;

	int rightEdge;
	int centerX;

	// whether the ball has been fired or not
	boolean launched = false;

	Vector ghostBalls = new Vector();

	// this ball's recent positions, which its ghost sprites follow (BallController.updateBall)
	Vector trail = new Vector();

	boolean ready = false;
	boolean hitPaddle = false;
	// set by the fireball bonus: the ball turns into type 3 on its next paddle touch
	boolean fireballPending = false;
	boolean visible;

	/**
	 * Copies the shared controller speed at construction, so later changes to BallController.speed
	 * reach this ball only through reset().
	 */
	public Ball(double x, double y, int arrayIndex) {

		// builds ball with ball image
		super(ItemSpawner.getInstance().ballImage);

		// set initial ball position
		posX = x;
		posY = y;

		// set ball index from constructor
		ballIndex = arrayIndex;

		visible = true;

		speed = BallController.speed;

		System.out.println("velocity " + BallController.speed);

		// set the sprite width from the image
		width = ItemSpawner.getInstance().ballImage.getWidth();

		// Adds four extra sprites with the ball image to the ball layer, all placed at the
		// starting position.
		if (ghostBalls.isEmpty()) {
			for (int i = 0; i < 4; i++) {
				Sprite ghost = new Sprite(ItemSpawner.getInstance().ballImage);

				GameLayers.getInstance().spriteLayers.append(ghost);

				ghost.setPosition((int) posX, (int) posY);
				ghostBalls.addElement(ghost);
			}
		} else {
			for (int i = 0; i < 4; i++) {

				GameLayers.getInstance().spriteLayers.append((Sprite) ghostBalls.elementAt(i));
				((Sprite) ghostBalls.elementAt(i)).setPosition((int) posX, (int) posY);
			}
		}	
		System.out.println("ghostballs created - ball");
	}

	/**
	 * True switches to the large image (type 1) and false to the small one (type 2); each call
	 * loads the image again from the jar.
	 */
	public final void setLarge(boolean enabled) {

		// if this is a large one
		if (enabled) {
			// replace the ball image with the large one
			try {
				ItemSpawner.getInstance().bigBallImage = Image.createImage("/sprites/bigball.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			// The large frame uses the width for both sides, so the frame is square.
			setImage(ItemSpawner.getInstance().bigBallImage, ItemSpawner.getInstance().bigBallImage.getWidth(),
					ItemSpawner.getInstance().bigBallImage.getWidth());

			// set the type of this ball
			ballType = 1;

			// set the sprite width from the image
			width = ItemSpawner.getInstance().bigBallImage.getWidth();
			System.out.println("ball type x: y: " + getX() + " - " + getY());

		} else {

			// replace the ball image with the small one
			try {
				ItemSpawner.getInstance().smallBallImage = Image.createImage("/sprites/smallball.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			// set ball image
			setImage(ItemSpawner.getInstance().smallBallImage, ItemSpawner.getInstance().smallBallImage.getWidth(),
					ItemSpawner.getInstance().smallBallImage.getHeight());

			// set the sprite width from the image
			width = ItemSpawner.getInstance().smallBallImage.getWidth();

			// set the type of this ball
			ballType = 2;
		}
	}

	/**
	 * Only acts on a large or small ball; a normal ball keeps its launched flag and speed
	 * unchanged.
	 */
	public final void reset() {

		if (ballType != 0) {
			launched = false;

			// set the type of this ball
			ballType = 0;

			// replace the ball image with the normal one
			setImage(ItemSpawner.getInstance().ballImage, ItemSpawner.getInstance().ballImage.getWidth(),
					ItemSpawner.getInstance().ballImage.getWidth());

			// set the sprite width from the image
			width = ItemSpawner.getInstance().ballImage.getWidth();
			speed = BallController.speed;

			// release the images held in memory
			ItemSpawner.getInstance().fireballImage = null;
			ItemSpawner.getInstance().bigBallImage = null;
			ItemSpawner.getInstance().smallBallImage = null;
		}
	}

	/**
	 * Computes the start point from the midlet, but when the paddle is placed the first ball in
	 * the controller is moved, which may not be this one.
	 */
	public final void attachToPaddle() {

		posX = GameScreen.midlet.getStartX();
		posY = GameScreen.midlet.getStartY() - 20;

		if (Paddle.sprite != null && Paddle.sprite.getX() != 0 && Paddle.sprite.getY() != 0) {

			((Ball) BallController.getInstance().balls.firstElement()).setPosX(Paddle.sprite.getX()
					+ Paddle.sprite.getWidth()/2 );
			((Ball) BallController.getInstance().balls.firstElement()).setPosY(Paddle.sprite.getY() + 5);

		}

		System.out.println("Ball initials: " + posX + " - " + posY);

		// set ball position from the initial paddle position
		this.setPosition((int) posX, (int) posY);

		// set initial angle
		this.setVelocityFromAngle(this.getAngle());

		// restore the normal ball
		reset();
	}



	public final double getPosX() {
		return posX;
	}

	public final double getPosY() {
		return posY;
	}

	public final double getVelocityX() {
		return velocityX;
	}

	public final double getVelocityY() {
		return velocityY;
	}

	public final double setVelocityX(double velocityX) {
		this.velocityX = velocityX;
		return this.velocityX;
	}

	public final double setVelocityY(double velocityY) {
		this.velocityY = velocityY;
		return this.velocityY;
	}
	
	/**
	 * The sprite gets the truncated int, while the double keeps the fractional part.
	 */
	public final void setPosX(double x) {
		this.posX = x;
		this.setPosition((int) x, this.getY());
	}

	public final void setPosY(double y) {
		this.posY = y;
		this.setPosition(this.getX(), (int) y);
	}

	public final int getAngle() {
		return angle;
	}

	public final int setAngle(int angle) {
		this.angle = angle;
		return this.angle;
	}

	/**
	 * Each pair has a length of about 1, so speed alone sets the magnitude; with speed 4, angle 5
	 * gives (2.0, 3.48) and angle -5 gives (-2.0, 3.48).
	 */
	public final void setVelocityFromAngle(int angle) {

		double velX = 0;
		double velY = 0;

		// default direction when no angle is set
		if (angle == 0) {
			this.setVelocityX(this.speed * -0.17);
			this.setVelocityY(-0.98 * this.speed);
		} else {

			// A non-zero angle outside -10..10 leaves the earlier velocity unchanged.
			if ((angle > 0) && (angle <= 10) || (angle >= -10) && (angle < 0)) {
				if (angle == 1 || angle == -1) {
					velX = 0.22;
					if (angle == -1) {
						velX = -0.22;
					}
					velY = 0.97;
				} else if (angle == 3 || angle == -3) {
					velX = 0.34;
					if (angle == -3) {
						velX = -0.34;
					}
					velY = 0.94;
				} else if (angle == 5 || angle == -5) {
					velX = 0.5;
					if (angle == -5) {
						velX = -0.5;
					}
					velY = 0.87;
				} else if (angle == 7 || angle == -7) {
					velX = 0.64;
					if (angle == -7) {
						velX = -0.64;
					}
					velY = 0.77;
				} else if (angle == 9 || angle == -9) {
					velX = 0.77;
					if (angle == -9) {
						velX = -0.77;
					}
					velY = 0.64;
				} else if (angle == 2 || angle == -2) {
					velX = 0.28;
					if (angle == -2) {
						velX = -0.28;
					}
					velY = 0.93;
				} else if (angle == 4 || angle == -4) {
					velX = 0.42;
					if (angle == -4) {
						velX = -0.42;
					}
					velY = 0.90;
				} else if (angle == 6 || angle == -6) {
					velX = 0.57;
					if (angle == -6) {
						velX = -0.57;
					}
					velY = 0.82;
				} else if (angle == 8 || angle == -8) {
					velX = 0.71;
					if (angle == -8) {
						velX = -0.71;
					}
					velY = 0.71;
				} else if (angle == 10 || angle == -10) {
					velX = 0.80;
					if (angle == -10) {
						velX = -0.80;
					}
					velY = 0.61;
				}

				this.setVelocityX(this.speed * velX);
				this.setVelocityY(this.speed * velY);

			}
		}

	}

}
