/*
 * Overlay grid of nine preset money amounts laid out three per row. Keys 2, 4, 6 and 8 or a
 * pointer tap move the selection, select opens a confirmation bound to a ConfirmTransferAction,
 * and close clears Display3.overlay. initLayout fills the sprite, layout, amounts and soft keys,
 * so it must run before paint or input. Each call to initLayout also installs the screen as the
 * overlay. Static accessors expose the selection and amounts to other classes.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TransferScreen extends BaseSprite
{
    public static TransferScreen instance;
    private SpriteLoader buttonSprite;
    private int[] amounts;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int cellHeight;
    private int cellWidth;
    private int selected;

    /**
     * Static accessor to the selected index (0..8) of the given screen.
     */
    static int getSelected(TransferScreen instance)
    {
        return instance.selected;
    }

    public static TransferScreen getInstance()
    {
        if (instance == null)
        {
            instance = new TransferScreen();
        }

        return instance;
    }

    static int[] getAmounts(TransferScreen instance)
    {
        return instance.amounts;
    }

    @Override
    public final void handleAction(int actionId, int param)
    {
        switch (actionId)
        {
            case 0:
                Display3.showConfirm("Apakah Anda yakin ingin mentransfer uang?", new ConfirmTransferAction(this));
                break;

            case 1:
                Display3.overlay = null;
                break;
        }
    }

    @Override
    public final void paint(Graphics g)
    {
        Display3.currentScreen.drawBackground(g);
        Display3.drawOverlay(g);
        Display3.optionGrid.drawBox(g, panelX, panelY, panelWidth, panelHeight);
        g.translate(panelX, panelY);

        // Cell index maps to column index % 3 and row index / 3, so index 4 is centred at (1.5 *
        // cellWidth, 1.5 * cellHeight) inside the panel.
        for (int index = 0; index < amounts.length; ++index)
        {
            buttonSprite.draw(
                selected == index ? 1 : 0,
                cellWidth / 2 + index % 3 * cellWidth,
                cellHeight / 2 + index / 3 * cellHeight,
                0, 3, g);

            Display3.textRenderer.drawText(
                g, (new StringBuffer(String.valueOf(amounts[index]))).toString(),
                index % 3 * cellWidth + cellWidth / 2,
                index / 3 * cellHeight + cellHeight / 2 - Dimens.labelOffset / 2, 2);
        }

        Display3.drawOverlay(g);
        PopupOverlay.drawSoftKeys(g, leftKey, null, rightKey);
    }

    @Override
    public final void update() {}

    @Override
    public final void handleInput()
    {
        super.handleInput();

        // Keys 2 and 8 move a row (plus or minus 3) and keys 4 and 6 a column (plus or minus 1);
        // each move is checked against the 3-by-3 edge, so selected stays within 0..8.
        if (Display3.isKeyPressed(2))
        {
            if (selected / 3 > 0)
            {
                selected -= 3;
            }
        }
        else if (Display3.isKeyPressed(4))
        {
            if (selected % 3 > 0)
            {
                --selected;
            }
        }
        else if (Display3.isKeyPressed(6))
        {
            if (selected % 3 < 2)
            {
                ++selected;
            }
        }
        else if (Display3.isKeyPressed(8) && selected / 3 < 2)
        {
            selected += 3;
        }

        if (Display3.pointerPressed)
        {
            for (int index = 0; index < amounts.length; ++index)
            {
                // Hit test in screen coordinates, so the panel origin is added to the cell offset.
                if (Display3.contains(panelX + index % 3 * cellWidth, panelY + index / 3 * cellHeight, cellWidth, cellHeight))
                {
                    // The press is consumed so later handlers don't act on the same tap.
                    Display3.pointerPressed = false;
                    selected = index;
                    break;
                }
            }
        }
    }

    public final void initLayout()
    {
        // Layout is built only once; later calls just show the overlay again.
        if (buttonSprite == null)
        {
            try
            {
                buttonSprite = new SpriteLoader(
                    Image.createImage((new StringBuffer(String.valueOf(GameStrings.qualityPath()))).append("/button.png").toString()),
                    Dimens.scale == 2 ? 112 : 52, Dimens.scale * 16);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }

            // Panel is three button tiles wide and high plus Dimens.scale * 30 and * 60 of
            // padding, centred on screen; each cell is a third of it.
            panelWidth = buttonSprite.tileWidth * 3 + Dimens.scale * 30;
            panelHeight = buttonSprite.tileHeight * 3 + Dimens.scale * 60;
            panelX = (Display3.screenWidth - panelWidth) / 2;
            panelY = (Display3.screenHeight - panelHeight) / 2;
            cellHeight = panelHeight / 3;
            cellWidth = panelWidth / 3;
            amounts = new int[]
            {
                100, 1000, 10000, 50000, 100000, 500000, 1000000, 5000000, 10000000
            };
            leftKey = new ActionItem(GameStrings.selectLabel, 0, this);
            rightKey = new ActionItem(GameStrings.closeLabel, 1, this);
        }

        // Installing the screen as Display3.overlay shows it; close (action 1) removes it by
        // setting the overlay to null.
        Display3.overlay = this;
    }
}
