/*
 * Copies a string list into a new ArrayList; null input gives an empty list, so callers never get
 * null.
 */
package us.zoom.common.util;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils
{
  public static ArrayList<String> copyStrings(List<String> paramList)
  {
    ArrayList<String> localArrayList = new ArrayList<>();
    if (paramList == null) {
      return localArrayList;
    }
    localArrayList.addAll(paramList);
    return localArrayList;
  }
}
