/*
 * Runs its own thread, started by the constructor, that moves and resolves paddle projectiles
 * about every 30 ms while the midlet runs and the running flag is set. Each pass first lifts every
 * live, moving projectile 7 pixels. It then tests each one against the brick, broken, colliding,
 * explode and metal layers, and on a hit removes the matching visible item, clears its cell and
 * updates counters. Projectiles that hit something or left the top are removed from the layer
 * manager and from the projectile list shared with GameScreen, which adds new shots when keys are
 * pressed.
 */
package unnamed;

public final class ProjectileThread implements Runnable {

    /**
     * Set elsewhere to let the loop work; while it is false, the loop polls every 100 ms.
     */
    boolean running = false;
    boolean playing = false;
    private long lastTime, sleepMillis;

    public ProjectileThread() {

        // The thread starts as soon as the object is built, and the constructor returns at once.
        new Thread(this).start();
    }

    public final void run() {
        while (GameMidlet.running) {
            while (!running && GameMidlet.running) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }

            this.lastTime = System.currentTimeMillis();

            if (!BallController.getInstance().projectiles.isEmpty()) {

                for (int i = 0; i < BallController.getInstance().projectiles.size(); i++) {

                    if (!BallController.getInstance().projectiles.isEmpty()) {

                        // Only projectiles still on screen, alive and moving are advanced. y
                        // decreases, so shots travel up 7 pixels per pass.
                        if (((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getY() >= 0 && ((Effect) BallController.getInstance().projectiles.elementAt(i)).alive && ((Effect) BallController.getInstance().projectiles.elementAt(i)).moving) {

                            ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.setPosition(((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getX(), ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getY() - 7);
                        }
                    }


                }
            }

            for (int i = 0; i < BallController.getInstance().projectiles.size(); i++) {

                // Tests bounding boxes (pixel-level false) against each tile layer, so any
                // non-empty cell the sprite overlaps counts as a hit.
                if (((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().brickLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().brokenLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().collidingLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().explodeLayer, false) || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.collidesWith(GameLayers.getInstance().metalLayer, false)) {
                    // A projectile is resolved only once; its hit flag stops later passes from
                    // striking again.
                    if (!((Effect) BallController.getInstance().projectiles.elementAt(i)).hit) {

                        // Scans the items for a visible one overlapping the shot. Kinds 0 to 7
                        // clear the brick cell and count as destroyed, 8 clears the colliding
                        // cell, and 15 clears both the colliding and broken cells. Kind 9 clears
                        // the metal cell and adds to the metal count, and kind 10 clears the
                        // explode cell and starts its explosion. The first match marks the shot as
                        // hit and ends the scan.
                        for (int itemIndex = 0; itemIndex < ItemSpawner.getInstance().itemList.items.size(); itemIndex++) {

                            if (ItemSpawner.getInstance().itemList.get(itemIndex).sprite.isVisible() && ItemSpawner.getInstance().itemList.get(itemIndex) != null) {
                                if (ItemSpawner.getInstance().itemList.get(itemIndex).sprite.collidesWith(((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite, false)) {

                                    if (ItemSpawner.getInstance().itemList.get(itemIndex).kind >= 0 && ItemSpawner.getInstance().itemList.get(itemIndex).kind <= 7) {
                                        ItemSpawner.getInstance().itemList.get(itemIndex).remove();
                                        GameLayers.getInstance().brickLayer.setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);

                                        BallController.getInstance().hitCount++;
                                        BallController.destroyCount++;


                                    } else if (ItemSpawner.getInstance().itemList.get(itemIndex).kind == 8) {


                                        ItemSpawner.getInstance().itemList.get(itemIndex).remove();
                                        GameLayers.getInstance().collidingLayer.setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);

                                        BallController.hitCount++;
                                        BallController.getInstance().hitCount++;
                                    } else if (ItemSpawner.getInstance().itemList.get(itemIndex).kind == 15) {


                                        ItemSpawner.getInstance().itemList.get(itemIndex).remove();
                                        GameLayers.getInstance().collidingLayer.setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
                                        GameLayers.getInstance().brokenLayer.setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
                                        BallController.getInstance().hitCount++;

                                    } else if (ItemSpawner.getInstance().itemList.get(itemIndex).kind == 9) {
                                        ItemSpawner.getInstance().itemList.get(itemIndex).remove();
                                        GameLayers.getInstance().metalLayer.setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);
                                        BallController.metalCount++;
                                    } else if (ItemSpawner.getInstance().itemList.get(itemIndex).kind == 10) {
                                        ItemSpawner.getInstance().itemList.get(itemIndex).remove();
                                        GameLayers.getInstance().explodeLayer.setCell(ItemSpawner.getInstance().itemList.get(itemIndex).column, ItemSpawner.getInstance().itemList.get(itemIndex).row, 0);

                                        ((Enemy) ItemSpawner.getInstance().itemList.get(itemIndex)).explosionSprite.setVisible(true);
                                        ((Enemy) ItemSpawner.getInstance().itemList.get(itemIndex)).exploding = true;

                                        BallController.getInstance().hitCount++;
                                    }

                                    ((Effect) BallController.getInstance().projectiles.elementAt(i)).hit = true;
                                    break;
                                }
                            }


                            BallController.getInstance().spawnBonus(ItemSpawner.getInstance().itemList.get(itemIndex).column, 3, false);
                        }
                    }
                }

                // Spent or off-screen projectiles are hidden, dropped from the layer manager and
                // the list, and the shared count is lowered so new shots are inserted at the
                // correct position.
                if (((Effect) BallController.getInstance().projectiles.elementAt(i)).hit || ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.getY() < 0) {
                    ((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite.setVisible(false);
                    ((Effect) BallController.getInstance().projectiles.elementAt(i)).alive = false;
                    GameLayers.getInstance().layerManager.remove(((Effect) BallController.getInstance().projectiles.elementAt(i)).sprite);
                    BallController.getInstance().projectiles.removeElementAt(i);
                    GameScreen.midlet.scrollThread.projectileCount--;

                }
            }
            try {
                // Paces passes to about 30 ms. Example: a 12 ms pass sleeps 18 ms, and a slower
                // one does not sleep.
                this.sleepMillis = 30 - System.currentTimeMillis() + this.lastTime;
                Thread.sleep(this.sleepMillis < 0 ? 0 : this.sleepMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
