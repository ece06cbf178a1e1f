package unnamed;

/**
 * Yes to the transfer's question: 119 [amount] moves the amount chosen on the grid from the
 * player's money to its CoinGame.
 */
final class ConfirmTransferAction extends PacketWriter implements Screen {
    static final byte TRANSFER = 119;
    private final TransferScreen screen;

    ConfirmTransferAction(TransferScreen screen) {
        this.screen = screen;
    }

    public final void execute() {
        open(TRANSFER);
        // The selected index must lie within the amounts array, or this throws instead of writing
        // the amount.
        writeInt(TransferScreen.getAmounts(screen)[TransferScreen.getSelected(screen)]);
        close();
    }
}
