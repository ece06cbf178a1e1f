/*
 * Plain holder for a server's name, path and key strings, with no behavior.
 */
package unnamed;

public final class ServerEntry {

     public String name;

     public String path;

     public String key;
}
