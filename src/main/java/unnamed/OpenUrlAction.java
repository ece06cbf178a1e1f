/*
 * Action that passes its stored URL to GameMidlet.openUrl when executed.
 */
package unnamed;

import main.GameMidlet;

final class OpenUrlAction implements Screen {    
	
    private final String url;

    OpenUrlAction(String url) {
        this.url = url;
    }

    public final void execute() {
        GameMidlet.openUrl(url);

    }

}
