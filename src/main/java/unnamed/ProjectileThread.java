package unnamed;

public final class ProjectileThread implements Runnable {

    boolean running = false;
    private long lastTime, sleepMillis;

    public ProjectileThread() {

        new Thread(this).start();
    }

    public final void run() {
        // Both loops exit once gameRunning is cleared; while not running, the thread polls every
        // 100 ms.
        while (GameMidlet.gameRunning) {
            while (!running && GameMidlet.gameRunning) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            this.lastTime = System.currentTimeMillis();

            if (!BallController.getInstance().projectiles.isEmpty()) {

                for (int i = 0; i < BallController.getInstance().projectiles.size(); i++) {

                    // Rechecks emptiness because the paddle key handler adds shots from another
                    // thread.
                    if (!BallController.getInstance().projectiles.isEmpty()) {

                        // Only live, moving shots still on screen rise 7 pixels per tick.
                        if (((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getY() >= 0 && ((Effect) BallController.getInstance().projectiles.elementAt(i)).alive && ((Effect) BallController.getInstance().projectiles.elementAt(i)).moving) {

                            ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.setPosition(((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getX(), ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getY() - 7);
                        }
                    }


                }
            }

            for (int i = 0; i < BallController.getInstance().projectiles.size(); i++) {

                // A shot counts as a hit against any of the five brick layers, and is checked on
                // pixels, not bounding boxes.
                if (((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().brickLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().hardBrickOverlayLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().hardBrickLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().enemyBrickLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().bonusBrickLayer, false)) {
                    // The hit flag ensures each shot destroys at most one item.
                    if (!((Effect) BallController.getInstance().projectiles.elementAt(i)).hit) {

                        for (int itemIndex = 0; itemIndex < ItemSpawner.getInstance().items.elements.size(); itemIndex++) {

                            if (ItemSpawner.getInstance().items.get(itemIndex).sprite.isVisible() && ItemSpawner.getInstance().items.get(itemIndex) != null) {
                                if (ItemSpawner.getInstance().items.get(itemIndex).sprite.collidesWith(((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite, false)) {

                                    // Types 0-7 are normal bricks, 8 hard, 15 hard with an
                                    // overlay, 9 bonus and 10 enemy; each clears its own layer
                                    // cells and counters, and an enemy is also made visible and
                                    // active.
                                    if (((Item) ItemSpawner.getInstance().items.get(itemIndex)).type >= 0 && ((Item) ItemSpawner.getInstance().items.get(itemIndex)).type <= 7) {
                                        ItemSpawner.getInstance().items.get(itemIndex).destroy();
                                        GameLayers.getInstance().brickLayer.setCell(ItemSpawner.getInstance().items.get(itemIndex).column, ItemSpawner.getInstance().items.get(itemIndex).row, 0);

                                        BallController.getInstance().hitCount++;
                                        BallController.normalHits++;


                                    } else if (((Item) ItemSpawner.getInstance().items.get(itemIndex)).type == 8) {


                                        ItemSpawner.getInstance().items.get(itemIndex).destroy();
                                        GameLayers.getInstance().hardBrickLayer.setCell(ItemSpawner.getInstance().items.get(itemIndex).column, ItemSpawner.getInstance().items.get(itemIndex).row, 0);

                                        BallController.hardHits++;
                                        BallController.getInstance().hitCount++;
                                    } else if (((Item) ItemSpawner.getInstance().items.get(itemIndex)).type == 15) {


                                        ItemSpawner.getInstance().items.get(itemIndex).destroy();
                                        GameLayers.getInstance().hardBrickLayer.setCell(ItemSpawner.getInstance().items.get(itemIndex).column, ItemSpawner.getInstance().items.get(itemIndex).row, 0);
                                        GameLayers.getInstance().hardBrickOverlayLayer.setCell(ItemSpawner.getInstance().items.get(itemIndex).column, ItemSpawner.getInstance().items.get(itemIndex).row, 0);
                                        BallController.getInstance().hitCount++;

                                    } else if (((Item) ItemSpawner.getInstance().items.get(itemIndex)).type == 9) {
                                        ItemSpawner.getInstance().items.get(itemIndex).destroy();
                                        GameLayers.getInstance().bonusBrickLayer.setCell(ItemSpawner.getInstance().items.get(itemIndex).column, ItemSpawner.getInstance().items.get(itemIndex).row, 0);
                                        BallController.bonusHits++;
                                    } else if (((Item) ItemSpawner.getInstance().items.get(itemIndex)).type == 10) {
                                        ItemSpawner.getInstance().items.get(itemIndex).destroy();
                                        GameLayers.getInstance().enemyBrickLayer.setCell(ItemSpawner.getInstance().items.get(itemIndex).column, ItemSpawner.getInstance().items.get(itemIndex).row, 0);

                                        ((Enemy) ItemSpawner.getInstance().items.get(itemIndex)).enemySprite.setVisible(true);
                                        ((Enemy) ItemSpawner.getInstance().items.get(itemIndex)).active = true;

                                        BallController.getInstance().hitCount++;
                                    }

                                    ((Effect) BallController.getInstance().projectiles.elementAt(i)).hit = true;
                                    // Stops at the first item hit, so refreshCell below is skipped
                                    // for it.
                                    break;
                                }
                            }


                            BallController.getInstance().refreshCell(ItemSpawner.getInstance().items.get(itemIndex).column, 3, false);
                        }
                    }
                }

                // Removing at i shifts later shots down by one, and the loop still advances, so
                // the next shot waits a tick; projectileCount drops to keep in step with the
                // Vector size.
                if (((Effect) BallController.getInstance().projectiles.elementAt(i)).hit || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getY() < 0) {
                    ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.setVisible(false);
                    ((Effect) BallController.getInstance().projectiles.elementAt(i)).alive = false;
                    BallController.getInstance().projectiles.elementAt(i);
                    GameLayers.getInstance().mainLayers.remove(((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite);
                    BallController.getInstance().projectiles.removeElementAt(i);
                    GameScreen.midlet.scoreBoard.projectileCount--;

                }
            }
            try {
                this.sleepMillis = 0;
                // Targets a 30 ms tick; overruns sleep 0.
                this.sleepMillis = 30 - System.currentTimeMillis() + this.lastTime;
                Thread.sleep(this.sleepMillis < 0 ? 0 : this.sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
