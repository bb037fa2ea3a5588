/*
 * Shows a swipeable series of full-page images picked by the "brand" string extra, where tapping
 * an image moves to the next page and tapping on the last page closes the activity. onCreate
 * inflates nine page layouts, keeps a brand-dependent number of them in viewList, sets each page's
 * image and gives PointView the page count. The adapter serves the pages from viewList. Both the
 * page-change listener and onClick keep PointView's current index in step with the pager. onClick
 * tests brand in the same order as onCreate, so its last-index limits match the page counts set
 * there.
 */
package com.valvitix.fanggeaitetxl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvitix.fanggeaitetxl.R;
import com.valvitix.fanggeaitetxl.ui.widget.PointView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {
    /**
     * Pages served by the adapter, in order; its size is the page count and does not change after
     * onCreate returns.
     */
    private List<View> viewList;
    private ViewPager mViewPager;
    private PointView pointView;
    /**
     * Replaced by the "brand" extra, which is null when the extra is absent; onCreate checks for
     * that before any contains call.
     */
    private String brand = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Intent intent = getIntent();
        mViewPager = (ViewPager)findViewById(R.id.main_viewpager);
        pointView = (PointView)findViewById(R.id.point_view);
        if (intent != null) brand = intent.getStringExtra("brand");
        LayoutInflater inflater = getLayoutInflater();
        // Each page is inflated with no parent so the adapter can attach it to the pager's
        // container later.
        View view1 = inflater.inflate(R.layout.guide_layout1,null);
        View view2 = inflater.inflate(R.layout.guide_layout2,null);
        View view3 = inflater.inflate(R.layout.guide_layout3,null);
        View view4 = inflater.inflate(R.layout.guide_layout4,null);
        View view5 = inflater.inflate(R.layout.guide_layout5,null);
        View view6 = inflater.inflate(R.layout.guide_layout6,null);
        View view7 = inflater.inflate(R.layout.guide_layout7,null);
        View view8 = inflater.inflate(R.layout.guide_layout8,null);
        View view9 = inflater.inflate(R.layout.guide_layout9,null);
        // The first three pages are kept for every brand; the branches below append more pages.
        viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        ImageView imageView1 = (ImageView) view1.findViewById(R.id.img_layout);
        ImageView imageView2 = (ImageView) view2.findViewById(R.id.img_layout);
        ImageView imageView3 = (ImageView) view3.findViewById(R.id.img_layout);
        ImageView imageView4 = (ImageView) view4.findViewById(R.id.img_layout);
        ImageView imageView5 = (ImageView) view5.findViewById(R.id.img_layout);
        ImageView imageView6 = (ImageView) view6.findViewById(R.id.img_layout);
        ImageView imageView7 = (ImageView) view7.findViewById(R.id.img_layout);
        ImageView imageView8 = (ImageView) view8.findViewById(R.id.img_layout);
        ImageView imageView9 = (ImageView) view9.findViewById(R.id.img_layout);
        // Each of the nine images uses this activity as its click listener, including images on
        // pages that are never added to viewList.
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        imageView7.setOnClickListener(this);
        imageView8.setOnClickListener(this);
        imageView9.setOnClickListener(this);
        // The listeners are already set, but finishing and returning here prevents the contains
        // calls below from throwing on null.
        if (brand == null){
            Log.e("GuideActivity","brand is null!");
            this.finish();
            return;
        }
        // The first matching substring wins, so a brand containing both "xiaomi" and "vivo" gets
        // nine pages; onClick tests brand in this same order.
        if (brand.contains("xiaomi")) {
            viewList.add(view4);
            viewList.add(view5);
            viewList.add(view6);
            viewList.add(view7);
            viewList.add(view8);
            viewList.add(view9);
            imageView1.setImageResource(R.drawable.x1);
            imageView2.setImageResource(R.drawable.x2);
            imageView3.setImageResource(R.drawable.x3);
            imageView4.setImageResource(R.drawable.x4);
            imageView5.setImageResource(R.drawable.x5);
            imageView6.setImageResource(R.drawable.x6);
            imageView7.setImageResource(R.drawable.x7);
            imageView8.setImageResource(R.drawable.x8);
            imageView9.setImageResource(R.drawable.x9);
            // The total equals the pages in viewList: 3 shared plus 6 added gives 9.
            pointView.set_Total(9);
        }
        else if (brand.contains("vivo")) {
            viewList.add(view4);
            viewList.add(view5);
            viewList.add(view6);
            imageView1.setImageResource(R.drawable.v1);
            imageView2.setImageResource(R.drawable.v2);
            imageView3.setImageResource(R.drawable.v3);
            imageView4.setImageResource(R.drawable.v4);
            imageView5.setImageResource(R.drawable.v5);
            imageView6.setImageResource(R.drawable.v6);
            pointView.set_Total(6);
        }
        else if (brand.contains("samsung")) {
            // This branch adds no pages, so only the three shared pages are shown.
            imageView1.setImageResource(R.drawable.s1);
            imageView2.setImageResource(R.drawable.s2);
            imageView3.setImageResource(R.drawable.s3);
            pointView.set_Total(3);
        }
        else if (brand.contains("oppo")) {
            viewList.add(view4);
            viewList.add(view5);
            viewList.add(view6);
            viewList.add(view7);
            viewList.add(view8);
            imageView1.setImageResource(R.drawable.o1);
            imageView2.setImageResource(R.drawable.o2);
            imageView3.setImageResource(R.drawable.o3);
            imageView4.setImageResource(R.drawable.x4);
            imageView5.setImageResource(R.drawable.o5);
            imageView6.setImageResource(R.drawable.o6);
            imageView7.setImageResource(R.drawable.o7);
            imageView8.setImageResource(R.drawable.o8);
            pointView.set_Total(8);
        }
        else if (brand.toLowerCase().contains("hw")) {
            viewList.add(view4);
            viewList.add(view5);
            viewList.add(view6);
            viewList.add(view7);
            imageView1.setImageResource(R.drawable.h1);
            imageView2.setImageResource(R.drawable.h2);
            imageView3.setImageResource(R.drawable.h3);
            imageView4.setImageResource(R.drawable.h4);
            imageView5.setImageResource(R.drawable.h5);
            imageView6.setImageResource(R.drawable.h6);
            imageView7.setImageResource(R.drawable.h7);
            pointView.set_Total(7);
        }
        else if (brand.contains("other")){
            this.finish();
        }
        // The adapter uses each page view as its own key, so isViewFromObject is an identity
        // check.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // destroyItem removes the same view instance that this method adds, so each page
                // view has at most one parent at a time.
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step when the user swipes rather than taps.
                pointView.set_current(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Zero-based index of the visible page.
        int i = mViewPager.getCurrentItem();
        // If brand matches none of these tests, a tap does nothing.
        if (brand.contains("xiaomi")){
            // 8 is the last index of the nine pages: on page 3, ++i moves the pager to 4; on page
            // 8, the activity finishes.
            if (i<8){
                mViewPager.setCurrentItem(++i);
                // setCurrentItem also fires onPageSelected when the page changes, so the indicator
                // is set twice with the same index.
                pointView.set_current(i);
            }else {
                this.finish();
            }
        }else if (brand.contains("vivo")){
            // 5 is the last index of the six pages.
            if (i<5){
                mViewPager.setCurrentItem(++i);
                pointView.set_current(i);
            }else {
                this.finish();
            }
        }else if (brand.contains("samsung")){
            // 2 is the last index of the three pages.
            if (i<2){
                mViewPager.setCurrentItem(++i);
                pointView.set_current(i);
            }else {
                this.finish();
            }
        }else if (brand.contains("oppo")){
            // 7 is the last index of the eight pages.
            if (i<7){
                mViewPager.setCurrentItem(++i);
                pointView.set_current(i);
            }else {
                this.finish();
            }
        }else if (brand.toLowerCase().contains("hw")){
            // 6 is the last index of the 7 pages.
            if (i<6){
                mViewPager.setCurrentItem(++i);
                pointView.set_current(i);
            }else {
                this.finish();
            }
        }
    }
}
