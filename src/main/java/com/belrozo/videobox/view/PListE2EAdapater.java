/*
 * Builds the participant list for an end-to-end encrypted meeting, adding a section for users who
 * have left. The rows come from three sources: the waiting list in the parent adapter, the
 * in-meeting items in mViewPListItems, and a LeftUserListAdapter. getCount lays them out in that
 * order, with optional label and search rows, and records each label's position in fields. getItem
 * and getView read those fields back to map a row position to an item or a label. Callers keep the
 * sections consistent: adding an in-meeting or waiting user removes their entry from the left
 * list, and a user who leaves is removed from the in-meeting or excluded list.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;

import java.util.List;

import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class PListE2EAdapater extends PListAdapter {
    private static final String TAG = "PListE2EAdapater";
    public static final int LEFT_COUNT_LIMIT = 4;

    private int mLeftMeetingLabelPos = -1;
    private int mInMeetingLabelPos = -1;
    private LeftUserListAdapter mLeftUserListAdapter;
    /**
     * Header count shown by the in-meeting label when no search is active; it is set only through
     * refreshLabelCount.
     */
    private int e2eCount = 0;
    /**
     * Used only to detect changes in refreshLabelCount; getCount and getItem declare a local of
     * the same name that hides this field.
     */
    private int waitingCount = 0;
    /**
     * Handler built with the no-argument constructor, so it posts to the looper of the thread that
     * created the adapter; refreshRunnable runs there.
     */
    private Handler mHandler = new Handler();

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            notifyDataSetChanged();
        }
    };

    public PListE2EAdapater(Context context, PListView panelUsers) {
        super(context, panelUsers);

        // Most methods below use mLeftUserListAdapter without a null check, so it must be created
        // here before any list call.
        mLeftUserListAdapter = new LeftUserListAdapter(context);
    }

    private View getInMeetingListLabelView(Context context, View itemView, ViewGroup parent) {
        // create view if needed
        if (itemView == null || !"InMeetingListLabelView".equals(itemView.getTag())) {
            itemView = View.inflate(context, R.layout.zm_plist_cate_label, null);
            itemView.setTag("InMeetingListLabelView");
        }
        final TextView txtLabel = (TextView) itemView.findViewById(R.id.txtLabel);
        final TextView btnAdmitAll = (TextView) itemView.findViewById(R.id.btn_admit_all);
        btnAdmitAll.setVisibility(View.GONE);
        // While searching, the header counts the filtered rows in mViewPListItems rather than the
        // e2eCount total.
        txtLabel.setText(context.getString(R.string.zm_e2e_plist_in_meeting_label_171869, isInSearchProgress ? mViewPListItems.size() : e2eCount));
        return itemView;
    }

    private View getLeftMeetingListLabelView(Context context, View itemView, ViewGroup parent) {
        // create view if needed
        if (itemView == null || !"LeftUserListLabelView".equals(itemView.getTag())) {
            itemView = View.inflate(context, R.layout.zm_plist_cate_label, null);
            itemView.setTag("LeftUserListLabelView");
        }
        final TextView txtLabel = (TextView) itemView.findViewById(R.id.txtLabel);
        final TextView btnAdmitAll = (TextView) itemView.findViewById(R.id.btn_admit_all);
        btnAdmitAll.setVisibility(View.GONE);
        txtLabel.setText(
                context.getString(R.string.zm_e2e_plist_left_meeting_label_171869));
        return itemView;
    }

    private void sortLeftList() {
        if (mLeftUserListAdapter != null) {
            mLeftUserListAdapter.sort();
        }
    }

    /**
     * The flag passed to updateItem is true only when the user is in KbCrypto, is not a failover
     * user, has no live user with the same unique id, and their screen name contains the key. A
     * left user is then removed from the visible list, or else from the excluded list, and the
     * left list is re-sorted.
     */
    public void addLeftUserItem(CmmUser user, String getScreenName) {
        CmmUserList userList = ConfMgr.getInstance().getUserList();
        if (userList != null) {
            boolean noNormalUserExist = false;

            if (user.isUserInKbCrypto() && !user.isFailoverUser()) {
                CmmUser cmmUser = userList.getUserByUniqueUserId(user.getUniqueUserID());
                if (cmmUser == null) {
                    noNormalUserExist = true;
                }
            }

            boolean containsKeyInScreenName = user.containsKeyInScreenName(getScreenName);
            mLeftUserListAdapter.updateItem(user, noNormalUserExist && containsKeyInScreenName);
        }

        int index = findViewPListItemByUuid(user.getUniqueUserID());
        if (index >= 0) {
            removePlistItemFromView(index, user.getNodeId());
        } else {
            index = findExcludePListItemByUuid(user.getUniqueUserID());
            if (index >= 0) {
                mExcludeViewItems.remove(index);
            }
        }
        sortLeftList();
    }

    /**
     * Adds the items directly, with no dedupe or sort in this method.
     */
    public void addLeftUserItems(List<LeftUserListItem> users) {
        mLeftUserListAdapter.addItems(users);
    }


    @Override
    public void addViewPlistItems(List<PListItem> items) {

        // Keeps only items whose user still exists, is in KbCrypto and has auth status 3; every
        // other item is skipped without notice.
        for (PListItem item : items) {
            if (item == null) {
                continue;
            }
            CmmUser userById = ConfMgr.getInstance().getUserById(item.userId);
            if (userById == null) {
                continue;
            }
            if (!userById.isUserInKbCrypto()) {
                continue;
            }
            if (userById.getUserAuthStatus() != 3) {
                continue;
            }
            mViewPListItems.add(item);
        }
    }

    @Override
    public void addWaitItems(List<WaitingListItem> items) {

        super.addWaitItems(items);
    }

    @Override
    public void clear() {
        super.clear();
        mLeftUserListAdapter.clear();
    }

    /**
     * 设置搜索过滤字符串，触发过滤
     *
     * @param filter
     */
    @Override
    public void filter(String filter) {
        // The same filter string goes to the left list so that both sections narrow together.
        super.filter(filter);
        mLeftUserListAdapter.filter(filter);
    }

    @Override
    public int getCount() {
        // Recomputes every label position on each call, so getItem and getView, which call this
        // first, always see current positions.
        int viewCount = mViewPListItems.size();
        int waitingCount = mWaitingAdapter.getCount();
        int leftCount = mLeftUserListAdapter.getCount();

        int start = 0;
        if (waitingCount > 0) {
            // The on-hold label is the first row, followed by the waiting rows.
            mOnHoldLabelPos = start++;
        } else {
            mOnHoldLabelPos = -1;
        }
        start += waitingCount;

        // The in-meeting label appears only when another section exists. During a search it also
        // needs at least one matching row.
        if ((waitingCount <= 0) && (leftCount <= 0)) {
            mInMeetingLabelPos = -1;
        } else if (isInSearchProgress) {
            if (viewCount <= 0) {
                mInMeetingLabelPos = -1;
            } else {
                mInMeetingLabelPos = start++;
            }
        } else {
            mInMeetingLabelPos = start++;
        }
        // The search row appears only outside a search and with more than 7 in-meeting rows.
        // Example, with 2 waiting, 10 in meeting and 3 left, not searching: on-hold at 0, waiting
        // at 1-2, in-meeting label at 3, search at 4, in-meeting rows at 5-14, left label at 15,
        // left rows at 16-18, count 19.
        if (!isInSearchProgress && viewCount > 7) {
            mPListSeachPos = start++;
        } else {
            mPListSeachPos = -1;
        }
        start += viewCount;

        if (leftCount > 0) {
            mLeftMeetingLabelPos = start++;
            start += leftCount;
        } else {
            mLeftMeetingLabelPos = -1;
        }

        return start;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }

        // Label rows return their own position as an Integer, which getView then matches against
        // the position fields.
        if (position == mOnHoldLabelPos || position == mPListLabelPos
                || position == mPListSeachPos || position == mLeftMeetingLabelPos
                || position == mInMeetingLabelPos) {
            return position;
        }

        int viewCount = mViewPListItems.size();
        int waitingCount = mWaitingAdapter.getCount();
        int leftCount = mLeftUserListAdapter.getCount();

        // Each present label shifts the index by one. Tracing position 16 from the getCount
        // example with mPListLabelPos negative: 16-1=15, 15-2=13, 13-2=11, 11-10=1, 1-1=0, giving
        // left item 0.
        final int OFFSET = 1;  // 1 个 Label
        int start = position;
        if (mOnHoldLabelPos >= 0) {
            start -= OFFSET;
        }
        if (waitingCount > 0 && start < waitingCount) {
            return mWaitingAdapter.getItem(start);
        }
        start -= waitingCount;
        if (mPListLabelPos >= 0) {
            start -= OFFSET;
        }
        if (mPListSeachPos >= 0) {
            start -= OFFSET;
        }
        if (mInMeetingLabelPos >= 0) {
            start -= OFFSET;
        }
        if (start < viewCount) {
            return mViewPListItems.get(start);
        }
        start -= viewCount;
        if (mLeftMeetingLabelPos >= 0) {
            start -= OFFSET;
        }
        if (start < leftCount) {
            return mLeftUserListAdapter.getItem(start);
        }
        // Positions that fall past every section also come back as an Integer, so getView finds no
        // match and returns null.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Labels and out-of-range positions give id 0. Rows use the userId of the item.
        Object item = getItem(position);
        if (item == null) {
            return 0;
        }

        if (item instanceof PListItem) {
            return ((PListItem) item).userId;
        }
        if (item instanceof WaitingListItem) {
            return ((WaitingListItem) item).userId;
        }
        if (item instanceof LeftUserListItem) {
            return ((LeftUserListItem) item).userId;
        }
        return 0;
    }

    /**
     * The interval grows with the total of in-meeting, waiting and left rows. Below 120 it is 12,
     * above 500 it is 120, and from 120 to 500 inclusive it is 60; for example 300 users give 60.
     */
    public int getRefreshMilliseconds() {
        int userCount = mViewPListItems.size();
        if (mWaitingAdapter != null) {
            userCount += mWaitingAdapter.getCount();
        }
        if (mLeftUserListAdapter != null) {
            userCount += mLeftUserListAdapter.getCount();
        }
        if (userCount < 120) {
            return 12;
        } else if (userCount > 500) {
            return 120;
        } else {
            return 60;
        }
    }

    @Override
    public View getView(final int nPos, View convertView, ViewGroup parent) {
        Object item = getItem(nPos);

        if (item == null) {
            return null;
        }

        // Each row kind gets the count that ConfDataHelper keeps for its e2eId and uses it to draw
        // its view.
        if (item instanceof PListItem) {
            ConfDataHelper confDataHelper = ConfDataHelper.getInstance();
            PListItem panelistItem = (PListItem) item;
            int orderInE2EIdMap = confDataHelper.getCountFromE2EIdMap(panelistItem.e2eId);
            return panelistItem.getView(mContext, convertView, orderInE2EIdMap);
        } else if (item instanceof WaitingListItem) {
            ConfDataHelper confDataHelper = ConfDataHelper.getInstance();
            WaitingListItem waitingListItem = (WaitingListItem) item;
            int orderInE2EIdMap = confDataHelper.getCountFromE2EIdMap(waitingListItem.e2eId);
            return waitingListItem.getView(mContext, convertView, orderInE2EIdMap);
        } else if (item instanceof LeftUserListItem) {
            ConfDataHelper confDataHelper = ConfDataHelper.getInstance();
            LeftUserListItem waitingListItem = (LeftUserListItem) item;
            int orderInE2EIdMap = confDataHelper.getCountFromE2EIdMap(waitingListItem.e2eId);
            return waitingListItem.getView(mContext, convertView, orderInE2EIdMap);
        } else if (nPos == mOnHoldLabelPos) {
            return getOnHoldLabelView(mContext, convertView, parent);
        } else if (nPos == mPListSeachPos) {
            return getSearchDummyView(mContext, convertView, parent);
        } else if (nPos == mInMeetingLabelPos) {
            return getInMeetingListLabelView(mContext, convertView, parent);
        } else if (nPos == mLeftMeetingLabelPos) {
            return getLeftMeetingListLabelView(mContext, convertView, parent);
        }
        return null;
    }

    public boolean hasUser(CmmUser user) {
        // The key joins the conference user id with the device id, the same form stored as e2eId
        // on the items. The check scans the list in linear time.
        String uuid = user.getConfUserID() + user.getUserDeviceId();
        if (ZmStringUtils.isEmptyOrNull(uuid)) {
            return false;
        }
        for (int i = 0; i < mViewPListItems.size(); i++) {
            if (TextUtils.equals(uuid, mViewPListItems.get(i).e2eId)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUserInWaiting(CmmUser user) {
        return mWaitingAdapter.hasUser(user);
    }


    /**
     * Does nothing when both counts are unchanged. Otherwise any pending refresh is cancelled and
     * one is posted after 60 ms, so bursts of updates cause a single notifyDataSetChanged.
     */
    public void refreshLabelCount(int e2eCount, int waitingCount) {
        if (this.e2eCount == e2eCount
                && this.waitingCount == waitingCount) {
            return;
        }
        this.e2eCount = e2eCount;
        this.waitingCount = waitingCount;
        mHandler.removeCallbacks(refreshRunnable);
        mHandler.postDelayed(refreshRunnable, 60);
    }

    public void removeItem(long userId, boolean isCsMode, String getScreenName) {
        // After the parent removes the row, the user's entry in the left list is updated if the
        // user list still knows them as a left user. The flag uses the same rule as
        // addLeftUserItem.
        super.removeItem(userId, isCsMode);
        CmmUserList userList = ConfMgr.getInstance().getUserList();
        if (userList != null) {
            CmmUser leftUser = userList.getLeftUserById(userId);
            if (leftUser != null) {
                boolean noNormalUserExist = false;

                if (leftUser.isUserInKbCrypto() && !leftUser.isFailoverUser()) {
                    CmmUser cmmUser = userList.getUserByUniqueUserId(leftUser.getUniqueUserID());
                    if (cmmUser == null) {
                        noNormalUserExist = true;
                    }
                }

                boolean containsKeyInScreenName = leftUser.containsKeyInScreenName(getScreenName);
                mLeftUserListAdapter.updateItem(leftUser, noNormalUserExist && containsKeyInScreenName);
            }
        }
    }

    @Override
    public void sortAll() {
        // Panelists are sorted first, then the left section, which is sorted separately.
        sortPanelist();
        sortLeftList();
    }

    @Override
    protected void updatePlistItem(CmmUser user, PListItem item, int status) {

        item.setSelected(false);

        boolean isCSMode = user.inSilentMode();

        // Items with userId 0 are found by unique user id, all others by userId.
        int index = item.userId == 0 ? findViewPListItemByUuid(item.uniqueUserId) : findViewPListItem(item.userId);
        if (index >= 0) {
            // Silent mode or status 1 always removes the row. The row is kept and replaced only
            // when auth status is 3 and the user is in KbCrypto.
            if (isCSMode || status == 1) {
                removePlistItemFromView(index, item.userId);
            } else if (user.getUserAuthStatus() == 3 && user.isUserInKbCrypto()) {
                mViewPListItems.set(index, item);
            } else {
                removePlistItemFromView(index, item.userId);
            }
        } else {
            // For a user not shown, the excluded list gets the same rules: it is updated in place
            // or dropped.
            index = findExcludePListItemByUuid(item.uniqueUserId);

            if (index >= 0) {
                if (isCSMode || status == 1) {
                    mExcludeViewItems.remove(index);
                } else {
                    if (user.getUserAuthStatus() == 3 && user.isUserInKbCrypto()) {
                        updatePlistExcludeViewItem(index, item);
                    } else {
                        mExcludeViewItems.remove(index);
                    }
                }
            } else {
                // A user new to both lists is added only when they pass every check. They are then
                // removed from the left list when some shown item, including the one just added,
                // has an e2eId equal to their key.
                if (!isCSMode && status != 1 && user.getUserAuthStatus() == 3 && user.isUserInKbCrypto()) {
                    mViewPListItems.add(item);
                    if (hasUser(user)) {
                        mLeftUserListAdapter.removeItem(item.e2eId);
                    }
                }
            }
        }
    }

    @Override
    protected void updateWaitingItem(CmmUser user, int status) {
        // Once the parent has placed the user in the waiting list, the user's left-list entry is
        // removed using the same key built from conference id and device id.
        super.updateWaitingItem(user, status);
        if (hasUserInWaiting(user)) {
            String uuid = user.getConfUserID() + user.getUserDeviceId();
            mLeftUserListAdapter.removeItem(uuid);
        }
    }
}
