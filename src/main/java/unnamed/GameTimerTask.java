/*
 * Timer task that, on each run, advances shared game state: it counts the level countdown down
 * from its not-started value of 200, counts down an active bonus and clears it at zero, dispatches
 * a "clearti" event and requests garbage collection every 40 runs, and pauses or resumes the
 * scroll, sprite and projectile threads while a release is pending. It works only through fields
 * owned by GameScreen.midlet, BallController and SpriteAnimator.
 */
package unnamed;

import java.util.TimerTask;

public final class GameTimerTask extends TimerTask {
	private int countdown = 200;
	private int bonusTimer = 15;
	private int ticks = 0;
	private int lastTick = 0;
	
	public GameTimerTask(int countdown){
		this.countdown = countdown;
	}
	
	public final int getCountdown() {
		return this.countdown;
	}
	
	public final int getBonusTimer() {
		return this.bonusTimer;
	}

	public final void setBonusTimer(int bonusTimer) {
		this.bonusTimer = bonusTimer;
	}

	/**
	 * The countdown goes back to 200, so it waits for introFinished again; bonusTimer and lastTick
	 * keep their values.
	 */
	public final void reset() {
		this.countdown = 200;
		this.ticks = 0;
	}
	
	public final void run() {
		ticks++;
		// Because && binds tighter than ||, the value 200 counts as not started. The countdown
		// leaves 200 only after the intro sets introFinished, and from then on it runs while the
		// level is active and stops at 0.
		if( GameScreen.midlet.gameScreen.active && countdown != 0 && countdown != 200 || ( countdown == 200 && SpriteAnimator.introFinished) ){
			countdown--;
			// Clearing the flag consumes it, so one finished intro starts the countdown only once.
			SpriteAnimator.introFinished = false;
		}				

		if( BallController.getInstance().activeBonus != -1 ){
			// During bonus 10 the bonus timer pauses while the main ball is stuck.
			if( ( bonusTimer > 0 && BallController.getInstance().activeBonus != 10 && GameScreen.midlet.gameScreen.active ) || ( BallController.getInstance().activeBonus == 10 && !BallController.getInstance().mainBall.launched && bonusTimer > 0 && GameScreen.midlet.gameScreen.active ) ){
				bonusTimer--;
			}else if( bonusTimer == 0  ){
				BallController.getInstance().lastBonus = BallController.getInstance().activeBonus;
				BallController.getInstance().activeBonus = -1;
				System.out.println("bonus to be erased in game timer " + BallController.getInstance().lastBonus);			
				// -1 matches neither branch, so the bonus timer stays idle until setBonusTimer
				// gives it a new value.
				bonusTimer = -1;
				System.out.println("BONUS TIMER in gameTimer" + bonusTimer);			
			}
		}
		
		if(ticks % 40 == 0){
			com.jarbull.jbf.Framework.getInstance().dispatch(
					new com.jarbull.jbf.Event(this, "clearti"));
	        Runtime.getRuntime().gc();

		}
		//RESUME
		if( GameScreen.midlet.releaseWaiting && GameScreen.midlet.ballActive){
			// Resuming needs the pending flags on two consecutive runs: first seen at tick 50 with
			// lastTick 10, the threads are paused; at tick 51 they resume and both flags clear.
			if( lastTick + 1 == ticks ){
				GameScreen.midlet.scrollThread.running 	= true;
				GameScreen.midlet.spriteAnimator.running	= true;
				GameScreen.midlet.projectileThread.running	= true;
				if( !BallController.getInstance().ready )
					BallController.setActive( true );
				GameScreen.midlet.releaseWaiting 		= false;
				GameScreen.midlet.ballActive		= false;
			}else{
				GameScreen.midlet.scrollThread.running	= false;
				GameScreen.midlet.spriteAnimator.running 	= false;	
				GameScreen.midlet.projectileThread.running	= false;
				BallController.setActive( false );
			}
			lastTick = ticks;
		}
	}
}
