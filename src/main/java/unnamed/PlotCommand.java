package unnamed;

/**
 * Command handler for plot events.
 */
final class PlotCommand implements Screen {
    /** Affected chat manager. */
    private ChatManager chat;
    /** Source plot. */
    private final GardenPlot plot;

    PlotCommand(ChatManager chat, GardenPlot plot) {
        this.chat = chat;
        this.plot = plot;
    }

    public final void execute() {
        ChatManager.handlePlot(chat, plot);
    }
}
