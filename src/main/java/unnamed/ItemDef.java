/*
 * Plain item record with public fields, plus a linear lookup that returns the first ItemDef in a
 * Vector whose id matches, or null.
 */
package unnamed;

import java.util.Vector;

public final class ItemDef {
  public short id;
  
  public byte type;
  
  public int value;
  
  public String label = "";
  
  public int[] counters = new int[2];
  
  public short level;

  /**
   * Every element is cast to ItemDef, so a Vector holding any other type throws
   * ClassCastException; an empty Vector returns null.
   */
  public static ItemDef findById(Vector list, int id) {
    for (int i = 0, n = list.size(); i < n; i++) {
      ItemDef item = (ItemDef)list.elementAt(i);
      if (item.id == id)
        return item; 
    } 
    return null;
  }
}
