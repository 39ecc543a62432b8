/*
 * Pager adapter whose items are themselves the page views. instantiateItem moves a view out of any
 * parent it already has into the pager and remembers that parent. destroyItem puts the view back
 * there, so a view can live elsewhere while it is not shown as a page.
 */
package com.dorratia.core.frame.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FramePagerAdapter extends PagerAdapter
{
    private Map<View, ViewGroup> mViewAndParent = new HashMap<View, ViewGroup>();

    private List<?> mList;

    public FramePagerAdapter(List<?> list)
    {
        mList = list;
    }

    public Object getItem(int position)
    {
        return mList.get(position);
    }

    public View getView(int position)
    {
        return ((View) getItem(position));
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity check holds because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View v = (View) object;

        container.removeView(v);
        // Give the view back to the parent it was taken from
        if (mViewAndParent.containsKey(v))
        {
            // addView without an index appends, so a returned view lands last among the parent's
            // children rather than at its earlier place.
            mViewAndParent.get(v).addView(v);
            mViewAndParent.remove(v);
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View v = getView(position);
        if (v.getParent() != null)
        {
            if (v.getParent() instanceof ViewGroup)
            {
                ViewGroup parent = (ViewGroup) v.getParent();
                parent.removeView(v);
                mViewAndParent.put(v, parent);
            }
        }

        container.addView(v);

        return v;
    }

    /**
     * Empty implementations of all three callbacks, so subclasses override only those they need.
     */
    public static abstract class OnSimplePageChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageSelected(int arg0)
        {
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    }
}
