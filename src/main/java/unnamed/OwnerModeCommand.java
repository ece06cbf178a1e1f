package unnamed;

/**
 * Command that sets mode 1 on a chat manager.
 */
final class OwnerModeCommand implements Screen {
    /** Chat manager this command operates on. */
    private ChatManager chat;

    OwnerModeCommand(ChatManager chat) {
        this.chat = chat;
    }

    public final void execute() {
        ChatManager.setFarmMode(chat, (byte) 1, ChatManager.ownId);
    }
}
