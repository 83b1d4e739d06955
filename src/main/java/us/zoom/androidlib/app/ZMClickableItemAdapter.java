/*
 * Keeps clickable items keyed by their tag and refreshes or queries their visibility as a group.
 * Lookups never return null: an empty or unknown tag yields a shared placeholder that is never
 * visible and ignores clicks.
 */
package us.zoom.androidlib.app;

import android.view.View;

import java.util.HashMap;
import java.util.Iterator;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ZMClickableItemAdapter
{
  private static final String TAG = ZMClickableItemAdapter.class.getName();
  private ZMBaseClickableItem emptyItem = new ZMBaseClickableItem(TAG)
  {
    public boolean checkVisibility()
    {
      return false;
    }

    public void onClick(View paramView)
    {
    }
  };
  private HashMap<String, ZMBaseClickableItem> data = new HashMap();

  public void add(ZMBaseClickableItem paramZMBaseClickableItem)
  {
    if (paramZMBaseClickableItem == null) {
      return;
    }
    // An item whose tag is already present replaces the earlier one.
    this.data.put(paramZMBaseClickableItem.getTag(), paramZMBaseClickableItem);
  }

  public ZMBaseClickableItem get(String paramString)
  {
    if (ZmStringUtils.isEmptyOrNull(paramString)) {
      return this.emptyItem;
    }
    ZMBaseClickableItem localZMBaseClickableItem = (ZMBaseClickableItem)this.data.get(paramString);
    if (localZMBaseClickableItem == null) {
      return this.emptyItem;
    }
    return localZMBaseClickableItem;
  }

  /**
   * Only asks each item's checkVisibility; unlike refreshVisibility, it stores nothing and changes
   * no view.
   */
  public boolean hasVisibleItem() {
    Iterator localIterator = this.data.values().iterator();
    while (localIterator.hasNext())
    {
      ZMBaseClickableItem localZMBaseClickableItem = (ZMBaseClickableItem)localIterator.next();
      if ((localZMBaseClickableItem != null) && (localZMBaseClickableItem.checkVisibility())) {
        return true;
      }
    }
    return false;
  }

  public boolean isEmpty()
  {
    return this.data.isEmpty();
  }

  /**
   * Every item is refreshed even after a visible one is found, because the refresh comes before
   * the check. The result is true if any item ended up visible: one shown and one hidden item give
   * true.
   */
  public boolean refreshVisibility() {
    boolean bool = false;
    Iterator localIterator = this.data.values().iterator();
    while (localIterator.hasNext()) {
      ZMBaseClickableItem localZMBaseClickableItem = (ZMBaseClickableItem)localIterator.next();
      if (localZMBaseClickableItem != null)
      {
        localZMBaseClickableItem.refreshVisibility();
        if ((bool) || (localZMBaseClickableItem.isVisible()))
          bool = true;
      }
    }
    return bool;
  }

  public void remove(ZMBaseClickableItem paramZMBaseClickableItem)
  {
    if (paramZMBaseClickableItem == null) {
      return;
    }
    // Removes whatever item is stored under this item's tag, even if it is a different instance.
    this.data.remove(paramZMBaseClickableItem.getTag());
  }

  public void removeAll()
  {
    this.data.clear();
  }
}
