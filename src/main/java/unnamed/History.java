package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import main.GameMidlet;

/**
 * The answers about a player's achievements, asked for by Navigator.requestAchievements (12): 94 the list
 * [n, n x (short icon, UTF label)], shown in a HistoryPanel; 95 [UTF text] when there is none to
 * show; 96 [UTF label] an achievement the local player has just reached, which rises over it.
 */
public final class History {
    public static final byte LIST = 94, NONE = 95, REACHED = 96;

    public static void handle(Packet packet) throws IOException {
        DataInputStream in = packet.data;
        switch (packet.type) {
            // Icon and label are read in pairs, so the two arrays stay the same length and
            // index-aligned.
            case LIST: {
                // The count is one unsigned byte, so a list holds at most 255 achievements.
                short[] icons = new short[in.readUnsignedByte()];
                String[] labels = new String[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    icons[i] = in.readShort();
                    labels[i] = in.readUTF();
                }
                Display3.overlay = new HistoryPanel(icons, labels);
                break;
            }
            case NONE:
                Display3.showAlert(in.readUTF());
                break;
            case REACHED: {
                Character player = GameMidlet.player;
                // The text starts at the player's head: its position raised by the sprite height.
                Display3.showFloatingText(GameStrings.achievementsLabel + ": " + in.readUTF(), player.posX, player.posY - player.spriteHeight, 0, -1);
                break;
            }
        }
    }
}
