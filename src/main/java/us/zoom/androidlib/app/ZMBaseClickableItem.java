/*
 * Base for a clickable view whose visibility a subclass decides. init finds the view by id inside
 * a parent and makes this object its click and long-click listener. refreshVisibility asks
 * checkVisibility and shows or hides the view to match. The activity is held only weakly, so
 * getActivity and getSupportFragmentManager can return null once it is gone.
 */
package us.zoom.androidlib.app;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.utils.ZmStringUtils;

public abstract class ZMBaseClickableItem
  implements View.OnClickListener, View.OnLongClickListener
{
  private String mTag;
  private WeakReference<FragmentActivity> mRefActivity;
  private View mView;
  private boolean mVisible;

  public ZMBaseClickableItem(String paramString)
  {
    this.mTag = ZmStringUtils.safeString(paramString);
  }

  public abstract boolean checkVisibility();

  public FragmentActivity getActivity()
  {
    if (this.mRefActivity == null) {
      return null;
    }
    return (FragmentActivity)this.mRefActivity.get();
  }

  public FragmentManager getSupportFragmentManager() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return null;
    }
    return activity.getSupportFragmentManager();
  }

  public String getTag()
  {
    return this.mTag;
  }

  public View getView() {
    return this.mView;
  }

  /**
   * Does nothing when the activity or parent is null. If no child has the id, the activity is
   * still kept but no listeners are attached.
   */
  public void init(FragmentActivity paramActivity, View paramView, int paramInt)
  {
    if ((paramActivity == null) || (paramView == null)) {
      return;
    }
    this.mRefActivity = new WeakReference(paramActivity);
    this.mView = paramView.findViewById(paramInt);
    if (this.mView != null)
    {
      this.mView.setOnClickListener(this);
      this.mView.setOnLongClickListener(this);
    }
  }

  public boolean isVisible()
  {
    return this.mVisible;
  }

  /**
   * Returning false leaves the long click unconsumed.
   */
  public boolean onLongClick(View paramView) {
    return false;
  }

  /**
   * GONE rather than INVISIBLE, so a hidden item takes no layout space.
   */
  public void refreshVisibility() {
    this.mVisible = checkVisibility();
    if (this.mView != null)
      this.mView.setVisibility(this.mVisible ? View.VISIBLE : View.GONE);
  }
}
