package unnamed;

/**
 * The yes of the lucky dial's order: opens the wheel over the map with the dial's bet.
 */
final class OrderItemCommand implements Screen {
    private final short bet;

    OrderItemCommand(short bet) {
        this.bet = bet;
    }

    public final void execute() {
        // The wheel opens over the main screen, which is the world map before any map arrives.
        SpinWheelScreen.getInstance().open(Network.getMainScreen(), bet);
    }
}
