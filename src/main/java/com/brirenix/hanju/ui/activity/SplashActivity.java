/*
 * Runs a first-launch guide: a swipeable pager of four full-screen images, each on its own
 * background colour, above a row of dot indicators that follow the current page. The constructor
 * builds the two circle drawables shared by every dot. onCreate builds the dot row first and the
 * pager second, then writes the "is_first_login" preference as false. Page changes recolour the
 * dots, and the pager's last-page callback opens HanjuHomeActivity and finishes this screen.
 */
package com.brirenix.hanju.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.util.drawable.CircleDrawableFactory;
import com.brirenix.hanju.tv_library.AppPref;
import com.brirenix.hanju.tv_library.common.MultiWindowUtil;
import com.brirenix.hanju.tv_library.view.SplashViewPager;
import com.bsy.hz.R;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseHJFragmentActivity {

    private SplashViewPager mViewPager;
    private LinearLayout mContainer;

    /**
     * The length of mImageIds sets both the number of pages and the number of dots.
     * mBackgroundColors is indexed with the same i, so it needs at least as many entries.
     */
    private int[] mImageIds = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3, R.mipmap.guide4};
    private int[] mBackgroundColors = {R.color.guide_1_color, R.color.guide_2_color, R.color.guide_3_color, R.color.guide_4_color};
    private List<ImageView> mImageViewList;

    /**
     * Built once and reused by every dot; setCircleIndex only swaps which dot gets which drawable.
     */
    private final GradientDrawable mBlackCircle;
    private final GradientDrawable mGrayCircle;

    public SplashActivity() {
        mBlackCircle = CircleDrawableFactory.createCircle(Color.BLACK, R.dimen.px40_750);
        mGrayCircle = CircleDrawableFactory.createCircle(0xff999999, R.dimen.px40_750);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getViews();
        setViews();
        // The flag is written as soon as the guide appears, so leaving before the last page still
        // stores false.
        AppPref.putBoolean("is_first_login", false);
    }

    private void getViews() {
        mViewPager = (SplashViewPager) findViewById(R.id.splash_viewpager);
        mContainer = (LinearLayout) findViewById(R.id.container);
    }


    private void setViews() {
        initContainer();
        initViewPager();
    }

    private void initContainer() {

        int width = MultiWindowUtil.getScreenWidth(MyApplication.getInstance());
        // The dot size scales 15px against a 720px-wide base. For example, a 1080px screen gives
        // 15*1080/720 = 22. Multiplying before dividing keeps integer math from truncating to 0.
        int cWidth = 15 * width / 720;
        for (int id : mImageIds) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cWidth, cWidth);
            // These margins are raw pixels and are not scaled with the screen width as the dot
            // size is.
            params.leftMargin = 3;
            params.rightMargin = 3;
            imageView.setLayoutParams(params);
            mContainer.addView(imageView);
        }
        // Page 0 shows first, so its dot starts black. This call must come after the loop, because
        // setCircleIndex reads the dots back as children by index.
        setCircleIndex(0);
    }

    private void initImageList() {
        // 4 is only the starting capacity; the loop adds one view per entry in mImageIds.
        mImageViewList = new ArrayList<ImageView>(4);
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(mImageIds[i]);
            // getColor turns the colour resource id into an actual colour value, which is what
            // setBackgroundColor takes.
            imageView.setBackgroundColor(getResources().getColor(mBackgroundColors[i]));
            mImageViewList.add(imageView);
        }
    }

    private void initViewPager() {
        initImageList();
        // initImageList must run before the adapter is set, because getCount reads
        // mImageViewList.size().
        mViewPager.setAdapter(new ImagePagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCircleIndex(position);
            }
        });

        // When SplashViewPager invokes this callback, the guide hands off to the home screen and
        // this activity finishes.
        mViewPager.setLastPageCallback(() -> {
            startActiAndFinish(HanjuHomeActivity.class);
        });

    }

    private void setCircleIndex(int index) {
        for (int i = 0; i < mImageIds.length; i++) {
            // This assumes mContainer's first children are exactly the dots added in
            // initContainer, in that order. Any other child placed ahead of them would shift the
            // indices.
            View circle = mContainer.getChildAt(i);
            circle.setBackgroundDrawable(i == index ? mBlackCircle : mGrayCircle);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in mImageViewList, so instantiateItem can
            // attach the same ImageView again when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent, so re-adding a cached ImageView depends on
            // destroyItem having removed it first.
            container.addView(mImageViewList.get(position));
            return mImageViewList.get(position);
        }
    }

}
