package dalveza.drawermanager;

import java.util.ArrayList;
import java.util.Collection;

public class DMUtils
{
  /**
   * Convert the array of GUIDs passed in to upper case.
   *
   * @param input a string array of GUIDs
   * @return the same string array, with any lowercase letters upper-cased
   */
  public static String[] uppercaseGuids(String[] input)
  {
    // The array is converted in place, so the caller's array is modified and returned.
    String[] output = input;
    boolean convert = false;
    if (null != input) {
      // Look for lowercase characters.
      for (String in : input) {
        // A null element throws NullPointerException here; a null input array is returned
        // unchanged.
        // One lowercase letter anywhere is enough to convert the whole input; break stops scanning
        // that string only.
        for (int index = 0; index < in.length(); index++) {
          char ch = in.charAt(index);
          if (Character.isLowerCase(ch)) {
            DMLog.warn("Found a lowercase letter in a GUID - will convert to uppercase, but to avoid this overhead\n" +
                "clients should only send in uppercase GUID strings.");
            convert = true;
            break;
          }
        }
      }
    }

    if (convert) {
      for (int index = 0; index < output.length; index++) {
        output[index] = output[index].toUpperCase();
      }
    }

    return output;
  }

  /**
   * The overloaded method for use with Collections of Strings.  Convert the
   * GUIDs passed in to upper case.
   *
   * @param input a Collection of GUIDs
   * @return the same Collection if no lowercase letters were found, otherwise
   *         a new Collection with the GUIDs upper-cased
   */
  public static Collection<String> uppercaseGuids(Collection<String> input)
  {
    // When nothing is lowercase the caller gets back the same collection instance.
    Collection<String> output = input;
    boolean convert = false;
    if (null != input) {
      // Look for lowercase characters.
      for (String in : input) {
        for (int index = 0; index < in.length(); index++) {
          char ch = in.charAt(index);
          if (Character.isLowerCase(ch)) {
            DMLog.warn("Found a lowercase letter in a GUID - will convert to uppercase, but to avoid this overhead\n" +
                "clients should only send in uppercase GUID strings.");
            convert = true;
            break;
          }
        }
      }
    }

    if (convert) {
      // Unlike the array overload, a new ArrayList is built, so the input collection is left
      // untouched and ordering follows its iterator.
      output = new ArrayList<String>();
      for (String in : input) {
        output.add(in.toUpperCase());
      }
    }

    return output;
  }
}
