/*
 * StubBank: part of the stand-in server (StubServer), not of the real server. It keeps a second
 * balance of each player, its CoinGame, beside its money, and a password, the first one the
 * player gives:
 * - a transfer: 119 [amount] moves the amount from the money to the CoinGame -> 119 [money,
 *   CoinGame], or a notice 121 [0, why not, title] when the money is short;
 * - a transfer with the password: 8 [form, amount, password], form 2 (the ATM's "Diri sendiri")
 *   moves the amount from the CoinGame back to the money -> 119, or 121 [0, ..] for a wrong
 *   password, an amount of 0 or less, or one above the CoinGame;
 * - a scratch card's top-up: 120 [form, serial, number] is billing and is never paid: every card
 *   is refused with a question 121 [1, the refusal and the support address, 0, its number];
 * - the yes to that question: 122 [0, number] -> the link 121 [2, the support address of that
 *   refusal] to open.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import stubs.StubServer.Payload;
import stubs.StubServer.Player;

final class StubBank {
    static final int TRANSFER = 119, NAMED = 8, TOP_UP = 120, CONFIRM = 122;
    static final int BALANCES = 119, NOTICE = 121, MESSAGE = 0, QUESTION = 1, LINK = 2;
    /** The ATM's form of a transfer back to the player's own money, and the support question's mode. */
    static final int SELF = 2, SUPPORT = 0;

    private static final class Account {
        int coinGame, refused;
        String password;
    }

    private final StubServer server;
    private final Map<Player, Account> accounts = new HashMap<>();

    StubBank(StubServer server) {
        this.server = server;
    }

    /** A request of this part (under the world lock); false when the request is not one. */
    boolean handle(Player p, int type, DataInputStream in) throws IOException {
        Account a = accounts.computeIfAbsent(p, k -> new Account());
        switch (type) {
            case TRANSFER: {
                int amount = in.readInt();
                if (amount <= 0 || amount > p.money) {
                    refuse(p, "Uang Anda " + p.money + " koin, tidak cukup untuk mentransfer " + amount + ".");
                } else {
                    move(p, a, -amount);
                }
                return true;
            }
            case NAMED: {
                int form = in.readByte(), amount = in.readByte();
                String password = in.readUTF();
                if (a.password == null) a.password = password;
                if (form != SELF) {
                    refuse(p, "Formulir " + form + " tidak dikenal.");
                } else if (!a.password.equals(password)) {
                    refuse(p, "Sandi salah.");
                } else if (amount <= 0 || amount > a.coinGame) {
                    refuse(p, "CoinGame Anda " + a.coinGame + " koin, tidak dapat mengambil " + amount + ".");
                } else {
                    move(p, a, amount);
                }
                return true;
            }
            case TOP_UP: {
                String form = in.readUTF(), serial = in.readUTF(), number = in.readUTF();
                a.refused++;
                p.send(NOTICE, new Payload().b(QUESTION).utf(form + ": kartu " + serial + " / " + number
                        + " belum dibayar, ditolak. Dukungan: " + support(p, a.refused)).b(SUPPORT).s(a.refused).bytes());
                return true;
            }
            case CONFIRM: {
                int mode = in.readByte(), number = in.readShort();
                if (mode == SUPPORT && number >= 1 && number <= a.refused) {
                    p.send(NOTICE, new Payload().b(LINK).utf(support(p, number)).bytes());
                } else {
                    refuse(p, "Tidak ada pertanyaan " + mode + "/" + number + ".");
                }
                return true;
            }
        }
        return false;
    }

    /** Moves money into the CoinGame (negative) or back out of it, and tells the player both. */
    private static void move(Player p, Account a, int toMoney) {
        p.money += toMoney;
        a.coinGame -= toMoney;
        p.send(BALANCES, new Payload().i(p.money).i(a.coinGame).bytes());
    }

    private static void refuse(Player p, String why) {
        p.send(NOTICE, new Payload().b(MESSAGE).utf(why).utf("ATM").bytes());
    }

    /** The support page of the stand-in's own web side for the player's refused card. */
    private String support(Player p, int number) {
        return "http://" + p.socket.getLocalAddress().getHostAddress() + ":" + server.listPort() + "/dukungan?kartu=" + number;
    }
}
