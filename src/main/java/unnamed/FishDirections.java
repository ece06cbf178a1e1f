/*
 * Pairs five direction names with byte codes 0 to 4, each code equal to its name's index in
 * directionNames.
 */
package unnamed;

public final class FishDirections {
   public static String[] directionNames = new String[]{"FishHandler_DOWN", "FishHandler_RIGHT", "FishHandler_UP", "FishHandler_LEFT", "NOT_FOUND"};
   public static byte[] directionCodes;

   static {
      byte[] codes;
      (codes = new byte[5])[1] = 1;
      codes[2] = 2;
      codes[3] = 3;
      codes[4] = 4;
      directionCodes = codes;
   }
}
