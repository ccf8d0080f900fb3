/*
 * Shows a paging screen with exactly two pages, each inflated from the same edit container layout
 * and separated by a 10 dp margin converted to pixels.
 */
package com.melvoza.camera;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ihongqiqu.util.DisplayUtils;

public class EditPhotoPagerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private EditPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo_pager);

        pagerAdapter = new EditPagerAdapter();
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(DisplayUtils.dpToPx(this, 10F));
    }

    /**
     * instantiateItem returns the inflated page itself as the page key, which is why
     * isViewFromObject compares by identity.
     */
    private class EditPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = getLayoutInflater().inflate(R.layout.layout_edit_container, null);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeViewAt(position);
        }

        @Override
        public int getCount() {
            // The count is fixed and the adapter holds no data, so both pages start out identical.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

}
