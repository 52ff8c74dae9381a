/*
 * Scores a cleared level as level bonus plus time bonus, adding it to totalScore unless the game
 * is over.
 */
package unnamed;

public final class ScoreCalculator {

	static int score = 0;
	static int totalScore = 0;

	private static int levelBonus(int level) {
        // Level 1 gives 5000; level 3 gives 5200.
        return 5000 + (level - 1) * 100;
    }

    private static int timeBonus(int level) {
	
        // Countdown 30 at level 2 gives 30 * 64 = 1920.
        return GameScreen.midlet.gameTask.getCountdown() * (50 + level * 7);
    }

    public static int levelScore(int level) {

                if (!GameMidlet.gameOver){
                    System.out.println("puan " + getScore() + " time puani " + timeBonus(level) + " level gecme puani " + levelBonus(level));
                    totalScore += timeBonus(level) + levelBonus(level);
               return (timeBonus(level) + levelBonus(level));
               }else{
                  return 0;
               }


    }


    public static int getScore() {

        // Negative scores read as 0.
        if (score <= 0) {
            return 0;
        } else {
            return score;
        }
    }
}
