/*
 * A falling bonus pickup: the constructor rolls a random kind and frame, fall moves it down each
 * call, and checkCollision applies the effect when it meets the paddle. Most state lives in the
 * BallController singleton. rollBonus writes bonusIndex, lastBonusIndex and rollCount. applyBonus
 * reads bonusIndex and writes activeBonus, and checkCollision copies activeBonus into lastBonus
 * before the next effect starts. The roll must run before applyBonus, which has no chooser of its
 * own.
 */
package unnamed;

import com.jarbull.jbf.Framework;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BonusItem {
	/**
	 * Built from 19x16 frames of the shared bonus image; the frame number picked in rollBonus is
	 * always the same as bonusIndex.
	 */
	Sprite sprite = null;
	/**
	 * Shared by all instances; holds the bonusIndex of the most recent pickup that was applied.
	 */
	static int previousBonus = -1;
	private boolean positive;
	/**
	 * With weightStep 12, the positive bands are: frame 12 for 1..8, 5 for 9..18, 6 for 19..26, 7
	 * for 27..36, 8 for 37..48, 9 for 49..62, 10 for 63..74, 11 for 75..88 and 13 for 89..100, so
	 * every selector maps to a frame.
	 */
	private int  baseWeight = 4;
	private int weightStep = 12;
	private int weightRange = 16;
	static int positiveThreshold = 67;// threshold for a positive bonus roll

	public BonusItem(int x, int y) {
		// The first roll passes reverse false, which sets positive from the sample, so this
		// starting value is replaced before it is read.
		positive = true;

		// The sprite must exist before rollBonus runs, because the roll calls setFrame on it.
		sprite = new Sprite(GameLayers.getInstance().bonusImage, 19, 16);
		BallController.getInstance().bonusSet = true;
		rollBonus(false);

		sprite.setPosition(x, y);
	}

	public final boolean isPositive() {
		return positive;
	}

	/**
	 * Picks a kind, then a band, then rerolls with the kind flipped while the result matches
	 * lastBonusIndex. Each recursive call goes through the same steps.
	 */
	private void rollBonus(boolean reverse) {

		
		// lastBonusIndex holds the previous bonus index, so it is only set after the first roll.
		// bonusIndex is overwritten below.
		if (BallController.getInstance().rollCount > 0){
			// On a reroll this copies the index that was just rejected, so the next comparison is
			// made against it; on the very first roll and its rerolls rollCount is still 0 and
			// nothing is copied.
			BallController.getInstance().lastBonusIndex = BallController.getInstance().bonusIndex;
		}
		int selector;
		int sample;
			

			// nextInt() % 100 lies in -99..99.
			sample =  new Random(System.currentTimeMillis()).nextInt() % 100;
			// Maps -99..0 onto 1..100, so sample always ends in 1..100; for example -37 becomes 63
			// and 0 becomes 100.
			if ((sample <= 0) && (sample >= -99)) {
					sample = sample + 100;
			}

		if(reverse){     // repeated bonus: flip the bonus kind
			// nextInt(101) gives 0..100 and the bump below turns 0 into 1, so the range stays
			// 1..100. The seed adds the earlier sample and the bonus timer to the clock.
			sample = new Random(sample + GameScreen.midlet.gameTask.getBonusTimer()+System.currentTimeMillis()).nextInt(101);
			if (sample == 0) {
				sample++;
			}
			// A rejected positive roll becomes negative and the other way round, so the reroll
			// picks from the other table.
			positive = !positive;
		}else{
			// a first roll at or below the base value is positive
			System.out.println("bonus type selector  "+sample);

			// With positiveThreshold 67, samples 1..67 give a positive bonus and 68..100 a negative
			// one, so about two thirds are positive.
			if( (positiveThreshold - sample)>=0.0 ) {
				positive = true;
				
			}else{
				positive = false;
			}		
		}

			
		// Same mapping as for sample: selector ends in 1..100.
		selector = new Random(sample + System.currentTimeMillis()).nextInt() % 100;
		if ((selector <= 0) && (selector >= -99)) {
			selector += 100;
		}

	
		System.out.println("bonus selector  "+selector);
		// Example: selector 50 is above 48 and at most 62, so the frame and bonusIndex become 9.
		if (positive) {
			if ((selector <= (baseWeight + 4)) && (selector > 0)) {
				sprite.setFrame(12);
				BallController.getInstance().bonusIndex = 12;
			} else if ((selector <= (baseWeight + 2 + (weightStep))) && (selector > (baseWeight + 4))) {
				sprite.setFrame(5);
				BallController.getInstance().bonusIndex = 5;
			} else if ((selector <= (baseWeight - 2 + (2 * weightStep)))
					&& (selector > (baseWeight + 2 + (weightStep)))) {
				sprite.setFrame(6);
				BallController.getInstance().bonusIndex = 6;
			} else if ((selector <= (baseWeight - 4 + (3 * weightStep)))
					&& (selector > (baseWeight - 2 + (2 * weightStep)))) {
				sprite.setFrame(7);
				BallController.getInstance().bonusIndex = 7;
			} else if ((selector <= (baseWeight - 4 + (4 * weightStep)))
					&& (selector > (baseWeight - 4 + (3 * weightStep)))) {
				sprite.setFrame(8);
				BallController.getInstance().bonusIndex = 8;
			} else if ((selector <= (baseWeight - 2 + (5 * weightStep)))
					&& (selector > (baseWeight - 4 + (4 * weightStep)))) {
				sprite.setFrame(9);
				BallController.getInstance().bonusIndex = 9;
			} else if ((selector <= (baseWeight - 2 + (6 * weightStep)))
					&& (selector > (baseWeight - 2 + (5 * weightStep)))) {
				sprite.setFrame(10);
				BallController.getInstance().bonusIndex = 10;
			} else if ((selector <= (baseWeight  + (7 * weightStep)))
					&& (selector > (baseWeight - 2 + (6 * weightStep)))) {
				sprite.setFrame(11);
				BallController.getInstance().bonusIndex = 11;
			} else if ((selector <= (baseWeight  + (8 * weightStep)))
					&& (selector > (baseWeight  + (7 * weightStep)))) {
				sprite.setFrame(13);
				BallController.getInstance().bonusIndex = 13;
			}
		} else {
			// With weightRange 16 the negative bands are: frame 4 for 1..4, 0 for 5..20, 1 for
			// 21..36, 2 for 37..52 and 3 for 53..68. A selector of 69..100 matches none, so the
			// frame and bonusIndex stay as they were.
			if ((selector <= baseWeight) && (selector > 0)) {
				sprite.setFrame(4);
				BallController.getInstance().bonusIndex = 4;
			} else if ((selector <= (baseWeight + weightRange)) && (selector > baseWeight)) {
				sprite.setFrame(0);
				BallController.getInstance().bonusIndex = 0;
			} else if ((selector <= (baseWeight + (2 * weightRange))) && (selector > (baseWeight + weightRange))) {
				sprite.setFrame(1);
				BallController.getInstance().bonusIndex = 1;
			} else if ((selector <= (baseWeight + (3 * weightRange))) && (selector > (baseWeight + (2 * weightRange)))) {
				sprite.setFrame(2);
				BallController.getInstance().bonusIndex = 2;
			} else if ((selector <= (baseWeight + (4 * weightRange))) && (selector > (baseWeight + (3 * weightRange)))) {
				sprite.setFrame(3);
				BallController.getInstance().bonusIndex = 3;
			}
		}

		// reroll when the bonus repeats the previous one
		if (BallController.getInstance().lastBonusIndex == BallController.getInstance().bonusIndex||
					(BallController.getInstance().lastBonusIndex == 5 && BallController.getInstance().bonusIndex == 9 )||
					(BallController.getInstance().lastBonusIndex == 9 && BallController.getInstance().bonusIndex == 5 )
				){
					// Frames 5 and 9 count as a repeat of each other too. Each reroll flips the
					// kind and recurses until the new index differs from lastBonusIndex.
					rollBonus(true);
		}
		
		// Runs once for each call, reroll calls included, so a pickup that needed rerolls raises
		// the count more than once.
		BallController.getInstance().rollCount++;
	}

	/**
	 * Starts the effect for the index chosen by rollBonus and records it in activeBonus, which
	 * checkCollision saves as lastBonus before the next pickup.
	 */
	private void applyBonus() {
		// Each kind below sets the bonus timer and records itself in activeBonus; bonus 11 does so
		// only in phase 1.
		if (BallController.getInstance().bonusIndex == 0) {
			try{
				// The image is loaded only on the first shrink; if loading fails the trace is
				// printed and the effect still goes ahead.
				if(GameScreen.midlet.paddle.shrunkImage == null){
					GameScreen.midlet.paddle.shrunkImage = Image.createImage("/sprites/borukuculme.png");
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			
			// States 0 and 3 go straight to 1. State 2 drops back to 0 with shrinkPending set, and
			// state 1 is left as it is.
			if( (Paddle.getState() != 0) && (Paddle.getState() != 3) ){
				 if( Paddle.getState() == 2){
						 Paddle.setState(0);
						 SpriteAnimator.shrinkPending = true;
				 }
			 }else{
				 Paddle.setState(1);
				 System.out.println("NORMALDEN KUCUGE");
			 }
			GameScreen.midlet.gameTask.setBonusTimer(20);
			BallController.getInstance().activeBonus = 0;
		}else if (BallController.getInstance().bonusIndex == 5) {
			try{
				if(GameScreen.midlet.paddle.wideImage == null){
					GameScreen.midlet.paddle.wideImage = Image.createImage("/sprites/borubuyume.png");
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			
			 // The mirror of the shrink case: states 0 and 3 go to 2, state 1 goes back to 0 with
			 // growPending set, and state 2 is unchanged.
			 if( (Paddle.getState() != 0) && (Paddle.getState() != 3) ){
				 if( Paddle.getState() == 1){
						Paddle.setState(0);
				 	SpriteAnimator.growPending = true; 
				 }
			 }else{
				 Paddle.setState(2);
				 System.out.println("normal buyume");
			 }
			 GameScreen.midlet.gameTask.setBonusTimer(15);
			BallController.getInstance().activeBonus = 5;
			
			//grow = large item
		} else if (BallController.getInstance().bonusIndex == 1) {
			//smaller ball
			
			for (int i = 0; i < BallController.getInstance().balls.size(); i++) {
				((Ball) BallController.getInstance().balls.elementAt(i)).setLarge(false);
			}
			// Raises every ball's speed by 0.5 after the size change.
			adjustBallSpeed(false, 0.5);
			GameScreen.midlet.gameTask.setBonusTimer(20);
			BallController.getInstance().activeBonus = 1;
			System.out.println("Bonus 2 : small ball ");

		} else if (BallController.getInstance().bonusIndex == 6) {
			//large ball
			for (int i = 0; i < BallController.getInstance().balls.size(); i++) {
				((Ball) BallController.getInstance().balls.elementAt(i)).setLarge(true);
			}
			// Lowers every ball's speed by 0.5.
			adjustBallSpeed(true, 0.5);
		
			GameScreen.midlet.gameTask.setBonusTimer(15);
			BallController.getInstance().activeBonus = 6;
			System.out.println("Bonus 3: large ball");
		} else if (BallController.getInstance().bonusIndex == 7) {
			//slow ball
			adjustBallSpeed(true, 1.0);

			GameScreen.midlet.gameTask.setBonusTimer(15);
			BallController.getInstance().activeBonus = 7;
			System.out.println("Bonus 4: slow ball ");
		} else if (BallController.getInstance().bonusIndex == 8) {
			System.out.println("Bonus 5: STICKY");
			// The flag is set here only; this method never clears it.
			BallController.getInstance().stuck = true;//true = sticky bonus

			GameScreen.midlet.gameTask.setBonusTimer(20);
			BallController.getInstance().activeBonus = 8;
			//stuck bonus
		} else if (BallController.getInstance().bonusIndex == 2) {
			//tiled->Bonus
			System.out.println("Bonus 6: Tile Down");
			GameScreen.midlet.gameTask.setBonusTimer(20);
			BallController.getInstance().activeBonus = 2;
		}else if (BallController.getInstance().bonusIndex == 3) {
			//fast ball
			adjustBallSpeed(false, 1.0);	
			GameScreen.midlet.gameTask.setBonusTimer(20);
			BallController.getInstance().activeBonus = 3;
			System.out.println("Bonus 7: fast ball");
		} else if (BallController.getInstance().bonusIndex == 4) {
			System.out.println("Bonus 8: ");
			// A timer of 0 is passed for this kind, as for bonus 12.
			GameScreen.midlet.gameTask.setBonusTimer(0);
			BallController.getInstance().activeBonus = 4;
		} else if (BallController.getInstance().bonusIndex == 9) {
			System.out.println("Bonus 9: FIRE");
		
			try{
				if(GameScreen.midlet.paddle.shotImage == null){
					GameScreen.midlet.paddle.shotImage = Image.createImage("/sprites/fire.png");
				}
				if(GameScreen.midlet.paddle.fireImage == null){
					GameScreen.midlet.paddle.fireImage = Image.createImage("/sprites/boruateseden.png");
				}
			}catch(IOException e){
				e.printStackTrace();
			}
			
			// State 3 is set whatever the current paddle state is, unlike the grow and shrink
			// cases.
			Paddle.setState(3);
			GameScreen.midlet.gameTask.setBonusTimer(10);
			BallController.getInstance().activeBonus = 9;
		}else if (BallController.getInstance().bonusIndex == 10) {
			System.out.println("Bonus FireBall: ");
			
			try{
				
					// Unlike the other images, this one is loaded again on every fireball pickup.
					ItemSpawner.getInstance().fireballImage = Image.createImage("/sprites/fireball.png");

			}catch(IOException e){
				e.printStackTrace();
			}
			
			// Marks every ball that is in play at pickup time; balls added later are not marked
			// here.
			for (int i = 0; i < BallController.getInstance().balls.size(); i++) {
				((Ball) BallController.getInstance().balls.elementAt(i)).fireballPending = true;
			}
			GameScreen.midlet.gameTask.setBonusTimer(10);
			BallController.getInstance().activeBonus = 10;
		
	} else if (BallController.getInstance().bonusIndex == 11) {
			// Only takes effect while phase is 1. Otherwise activeBonus and the timer are left
			// unchanged.
			if(BallController.getInstance().phase == 1){
			GameScreen.midlet.gameTask.setBonusTimer(20);
			BallController.getInstance().activeBonus = 11;
			BallController.getInstance().lost = true;
			}
		} else if (BallController.getInstance().bonusIndex == 12) {	
			GameScreen.midlet.gameTask.setBonusTimer(0);
			BallController.getInstance().activeBonus = 12;
		} else if (BallController.getInstance().bonusIndex == 13) {
			GameScreen.midlet.gameTask.setBonusTimer(30);
			BallController.getInstance().activeBonus = 13;
			// Bonus 13 also calls resetBall on the paddle.
			GameScreen.midlet.paddle.resetBall();
		}

		// Set for every index, including 11 outside phase 1.
		BallController.getInstance().bonusSet = true;
	}

	public final int getSpriteY() {
		return sprite.getY();
	}

	// negative = true lowers every ball's speed by amount, false raises it; direction is kept
	public static void adjustBallSpeed(boolean negative, double amount) {
		// Example: adjustBallSpeed(true, 1.0) on speed 4 with velocity (2.4, -3.2) gives rates 0.6
		// and -0.8, then speed 3 and velocity (1.8, -2.4).
		double increment = amount;
		if (negative) {
			increment = -amount;
		}

		for (int i = 0; i < BallController.getInstance().balls.size(); i++) {
			// The rates are taken before the speed changes, so the new speed is spread along the
			// same direction.
			double xRate = (((Ball) BallController.getInstance().balls.elementAt(i)).getVelocityX() / ((Ball) BallController.getInstance().balls.elementAt(i)).speed);
			double yRate = (((Ball) BallController.getInstance().balls.elementAt(i)).getVelocityY() / ((Ball) BallController.getInstance().balls.elementAt(i)).speed);

			((Ball) BallController.getInstance().balls.elementAt(i)).speed = ((Ball) BallController.getInstance().balls.elementAt(
					i)).speed
						+ increment;

			((Ball) BallController.getInstance().balls.elementAt(i)).setVelocityX((xRate * ((Ball) BallController.getInstance().
						balls.elementAt(i)).speed));
			((Ball) BallController.getInstance().balls.elementAt(i)).setVelocityY((yRate * ((Ball) BallController.getInstance().
						balls.elementAt(i)).speed));

		}
	}

	/**
	 * Moves down 4 pixels per call while the top edge is at or above screenHeight; once it passes
	 * below, the item is hidden and bonusSet is cleared.
	 */
	public final void fall() {
		if ((sprite != null) && (sprite.getY() <= GameScreen.screenHeight)) {
			sprite.setPosition(sprite.getX(), sprite.getY() + 4);
		}
		if (sprite.getY() > GameScreen.screenHeight) {
			sprite.setVisible(false);
			BallController.getInstance().bonusSet = false;
		}
	}


	/**
	 * The inequalities are strict, so boxes that only share an edge do not overlap; for example
	 * right1 = 10 and left2 = 10 returns false.
	 */
	public static boolean rectsOverlap(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2,
			int bottom2) {
		if ((left2 < right1) && (top2 < bottom1) && (right2 > left1) && (bottom2 > top1)) {
			return true;
		}
		return false;
	}


	/**
	 * The paddle box is trimmed 5 pixels at the top and the bottom, while the item box is
	 * stretched 10 pixels up and 5 down, so a catch registers a little early.
	 */
	public final void checkCollision() {
		if (
				rectsOverlap(

				Paddle.sprite.getX(),  Paddle.sprite.getY()+5,
				Paddle.sprite.getX()+Paddle.sprite.getWidth(), Paddle.sprite.getY()+Paddle.sprite.getHeight()-5,
				
				sprite.getX(), sprite.getY()-10,
				sprite.getX()+sprite.getWidth(),  sprite.getY()+sprite.getHeight()+5)

		) {

			// An activeBonus of -1 means no bonus is active. Otherwise the current one is remembered,
			// and leaving bonus 11 clears lost.
			if(BallController.getInstance().activeBonus != -1){
				BallController.getInstance().lastBonus = BallController.getInstance().activeBonus;
				System.out.println("Bonus to be erased : "+BallController.getInstance().lastBonus);
				if(BallController.getInstance().lastBonus == 11){
					BallController.getInstance().lost = false;
				}
			}
			System.out.println("BONUSSSSSSSSSSS");
			applyBonus();
			// Read after applyBonus, so it holds the index that was just applied.
			previousBonus = BallController.getInstance().bonusIndex;

			// Vibration runs only when the stored setting is exactly "ON".
			if (Framework.getInstance().settings.getValue("M2-vibration").equals("ON")) {
				GameMidlet.display.vibrate(150);
			}

				// Hiding the sprite means the check below clears bonusSet in this same call, so
				// the true set next is only brief.
				sprite.setVisible(false);
			BallController.getInstance().bonusSet = true;
		}
		// Covers both ways an item ends, a catch or falling off screen; any hidden item releases
		// bonusSet.
		if (!sprite.isVisible()) {
			BallController.getInstance().bonusSet = false;
		}
	}
}
