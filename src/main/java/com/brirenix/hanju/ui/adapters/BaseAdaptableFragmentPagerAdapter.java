/*
 * Pager adapter whose list of titled fragments can change at runtime, so it runs the fragment
 * transactions itself. During one pager update, instantiateItem and destroyItem queue add, attach
 * and detach steps on a shared transaction, and finishUpdate commits that transaction at once.
 * setPrimaryItem moves menu visibility and the user-visible hint to the page on screen.
 * getItemPosition returns a fragment's current index, or POSITION_NONE once it is gone, so
 * notifyDataSetChanged drops removed pages. The fragment titled with the detail_bbs string can be
 * parked in a holding list and put back later at a remembered index.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.model.bean.FragmentWithTitle;
import com.brirenix.hanju.tv_library.AppPref;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class BaseAdaptableFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<FragmentWithTitle> mFragments = new ArrayList<>();
    /**
     * Holding list for fragments taken off the pager; recoverTopicFragment always takes from its
     * front.
     */
    private List<FragmentWithTitle> mTempFragments = new ArrayList<>();

    /**
     * Pending transaction shared by the calls of one pager update; finishUpdate and removeFragment
     * reset it to null after committing.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    private FragmentManager mFragmentManager;

    private ViewGroup mContainer;
    /**
     * -1 means no index has been recorded; removeTopicFragment sets it to the index the topic
     * fragment had.
     */
    private int mTopicFragmentPosition = -1;

    public BaseAdaptableFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
    }

    /**
     * Matches by instance identity and then looks up that entry's index. A fragment no longer in
     * the list yields POSITION_NONE, which tells the pager to destroy its page.
     */
    private int getFragmentPosition(Object object) {
        for (FragmentWithTitle ft : mFragments) {
            if (ft.getFragment() == object) {
                return mFragments.indexOf(ft);
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than creating one, so the same fragment is reused
        // each time its page comes back.
        return mFragments.get(position).getFragment();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager with its tag, so a later instantiateItem
        // reattaches it instead of adding it again.
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs the queued steps synchronously and still commits if the activity state has
            // already been saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return getFragmentPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        mContainer = container;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // getItemId defaults to the position, so the tag follows the position: container id 100 at
        // position 2 gives "android:switcher:100:2".
        long id = getItemId(position);
        String name = makeFragmentName(container.getId(), id);
        Fragment fragment = getItem(position);
        // A fragment without a tag has never been added, so it is added under the generated tag; a
        // tagged one was only detached, so it is reattached.
        if (TextUtils.isEmpty(fragment.getTag())) {
            mCurTransaction.add(container.getId(), fragment, name);
        } else {
            mCurTransaction.attach(fragment);
        }

        // Pages other than the current primary start with their menu and visible hint off;
        // setPrimaryItem turns them on later.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // This acts only when the page changes. Swiping from page 0 to page 1 turns off page 0's
        // menu and hint and turns on page 1's.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    public void addFragment(FragmentWithTitle item){
        mFragments.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * Puts a fragment straight into the holding list without showing it; recoverTopicFragment can
     * later move it into the pager.
     */
    public void addTempFragment(FragmentWithTitle item) {
        mTempFragments.add(item);
        this.notifyDataSetChanged();
    }

    /**
     * The removal is committed and executed before the entry leaves the list. Any attach or detach
     * steps already queued on the shared transaction are committed along with it. An index out of
     * range throws at get before anything is committed.
     */
    public void removeFragment (int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.remove(mFragments.get(position).getFragment());
        mCurTransaction.commit();
        mCurTransaction = null;
        mFragmentManager.executePendingTransactions();
        mFragments.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes every fragment from the manager in a single transaction and runs it at once, then
     * empties the list.
     */
    public void removeAll() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        for (int i = 0; i < mFragments.size(); ++i) {
            Fragment fragment = mFragments.get(i).getFragment();
            transaction.remove(fragment);
        }
        transaction.commit();
        mFragmentManager.executePendingTransactions();
        mFragments.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the first fragment whose title matches the detail_bbs string, ignoring case, parks it
     * in the holding list and records its index. If no title matches, nothing moves, but the pager
     * is still refreshed.
     */
    public void removeTopicFragment() {
        for (int i = 0; i < mFragments.size(); i ++) {
            if (mFragments.get(i).getTitle().equalsIgnoreCase(LitePalApplication.getContext().getString(R.string.detail_bbs))) {
                mTempFragments.add(mFragments.get(i));
                mFragments.remove(i);
                mTopicFragmentPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reinserts the first parked fragment at the recorded index. When none was recorded, it uses 2
     * if the classic_series_style preference is on and 1 otherwise. The index is not reset
     * afterward, and it must not exceed the current fragment count or add throws.
     */
    public void recoverTopicFragment() {
        if (mTempFragments.size() != 0) {
            if (mTopicFragmentPosition == -1) {
                boolean isClassicStyle = AppPref.getBoolean("classic_series_style", false);
                if (isClassicStyle) {
                    mTopicFragmentPosition = 2;
                } else {
                    mTopicFragmentPosition = 1;
                }
            }
            mFragments.add(mTopicFragmentPosition, mTempFragments.get(0));
            mTempFragments.remove(0);
        }
        notifyDataSetChanged();
    }
}
