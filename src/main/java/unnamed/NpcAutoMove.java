package unnamed;

import main.GameMidlet;

/**
 * Automatic NPC routine.
 * Moves the player onto a matching NPC and repeatedly targets it.
 */
public final class NpcAutoMove implements Screen, Runnable {
    public static boolean running = false;
    private static Thread worker;

    private int[] savedTarget = new int[5];

    private static void moveTo(int x, int y, byte dir, short cooldown) {
        GameMidlet.player.posX = x;
        GameMidlet.player.posY = y;
        ((Actor) GameMidlet.player).facing = dir;
        ((Actor) GameMidlet.player).cooldown = cooldown;

        Session.sendMove(GameMidlet.player.posX, GameMidlet.player.posY,
                ((Actor) GameMidlet.player).facing, ((Actor) GameMidlet.player).cooldown);
    }

    private boolean findNpcTarget() {
        for (int i = 0; i < WorldMap.characters.size(); i++) {
            Actor d = (Actor) WorldMap.characters.elementAt(i);
            if (isNpc(d)) {
                Character npc = (Character) d;
                if (isValidTarget(((Actor) npc).ticks, npc.badge)) {
                    savedTarget[0] = npc.posX;
                    savedTarget[1] = npc.posY;
                    savedTarget[2] = npc.facing;
                    savedTarget[3] = ((Actor) npc).cooldown;
                    savedTarget[4] = ((Actor) npc).ticks;
                    return true;
                }
            }
        }
        savedTarget[0] = 0;
        savedTarget[1] = 0;
        savedTarget[2] = 0;
        savedTarget[3] = 0;
        savedTarget[4] = 0;
        return false;
    }

    private static boolean isValidTarget(int ticks, byte badge) {
        return ticks >= 2000000000 && badge == -1;
    }

    private static boolean isNpc(Actor d) {
        return d.state == 0 && d instanceof Character;
    }

    private static boolean canContinue() {
        return running && ServerConnection.getInstance().connected
                && ((Actor) GameMidlet.player).playerName != null
                && ((Actor) GameMidlet.player).playerName.length() > 0;
    }

    @Override
    public final void execute() {
        running = !running;
        if (running) {
            if (worker == null || !worker.isAlive())
                (worker = new Thread(this)).start();
        } else {
            Display3.showStatus("Off");
            Display3.showAlert("Off");
        }
    }

    @Override
    public final void run() {
        for (int z = 0; z < GameMidlet.grid.length; z += 1) {
            for (int x = 0; x < GameMidlet.grid[z].length; x += 1) {
                for (int y = 0; y < GameMidlet.grid[z][x].length; y += 1) {
                    if (GameMidlet.grid[z][x][y] != null) {
                        if (canContinue() && findNpcTarget()) {
                            Display3.showAlert("On");
                            // Delay sebelum mulai
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }

                            if (!findNpcTarget() || !canContinue()) {
                                running = false;
                                return;
                            }

                            // Langkah 1: Teleport
                            moveTo(savedTarget[0], savedTarget[1], (byte) savedTarget[2], (short) savedTarget[3]);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                            }

                            if (!findNpcTarget() || !canContinue()) {
                                running = false;
                                return;
                            }

                            // Langkah 2: ulangi selama target masih ada
                            int interactionCount = 0;
                            while (findNpcTarget() && canContinue()) {
                                interactionCount++;

                                if (interactionCount >= 1000) {
                                    // 1. Gerak ke bawah
                                    moveTo(GameMidlet.player.posX, GameMidlet.player.posY + 10,
                                            ((Actor) GameMidlet.player).facing, ((Actor) GameMidlet.player).cooldown);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                    }

                                    if (!findNpcTarget() || !canContinue()) {
                                        running = false;
                                        return;
                                    }

                                    // 2. Kembali ke posisi semula
                                    moveTo(GameMidlet.player.posX, GameMidlet.player.posY - 10,
                                            ((Actor) GameMidlet.player).facing, ((Actor) GameMidlet.player).cooldown);

                                    interactionCount = 0;

                                    System.gc();
                                }

                                if (savedTarget[4] > 0) {
                                    Navigator.getInstance().setTarget(savedTarget[4]);
                                }
                                try {
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                }
                            }
                            running = false;
                            return;
                        } else {
                            Display3.showAlert("Tidak ada NPC di area ini!");
                            running = false;
                            return;
                        }
                    }
                }
            }
        }
    }
}
