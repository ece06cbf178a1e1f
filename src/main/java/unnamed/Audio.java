package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Reader of the .av resource packs. A pack is an int count, then per entry a UTF name, an int
 * length and that many bytes. load opens a pack, loadImage decodes one of its entries and
 * release closes it again. Each thread has its own open pack: the map's loading and a screen's
 * class setup may overlap.
 */
public final class Audio {
    private static final Hashtable packs = new Hashtable();

    public static void load(String resource) {
        Hashtable entries = new Hashtable();
        // The new map replaces this thread's old pack before the resource is opened. A missing or
        // broken pack therefore leaves loadImage returning null for the old names.
        packs.put(Thread.currentThread(), entries);
        InputStream in = Audio.class.getResourceAsStream(resource);
        if (in == null) {
            return;
        }
        try {
            DataInputStream data = new DataInputStream(in);
            int count = data.readInt();
            for (int i = 0; i < count; i++) {
                String name = data.readUTF();
                byte[] bytes = new byte[data.readInt()];
                data.readFully(bytes);
                entries.put(name, bytes);
            }
            data.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The named image of the open pack, or null when it has none. */
    public static Image loadImage(String name) {
        Hashtable entries = (Hashtable) packs.get(Thread.currentThread());
        byte[] bytes = entries == null ? null : (byte[]) entries.get(name);
        return bytes == null ? null : Image.createImage(bytes, 0, bytes.length);
    }

    public static void release() {
        // Only the thread that called load can release its pack.
        packs.remove(Thread.currentThread());
    }
}
