/*
 * Feeds a ViewPager with a plain, centred text page per string resource id. Each TextView is built
 * on demand, added to the container and returned as the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package belbevel.tifo.v2.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * League pager: one page per string id, showing that league's name.
 */
public class PagerTextAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<Integer> strings;

    public PagerTextAdapter(Context context, ArrayList<Integer> strings) {
        this.context = context;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The value is in sp, the default unit of setTextSize(float).
        textView.setTextSize(20);
        textView.setText(strings.get(position));
        container.addView(textView);
        return textView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
