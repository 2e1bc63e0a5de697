/*
 * Feeds a ViewPager with one fragment per drawable id in the given list, each showing that picture
 * scaled to fit. The list is kept by reference, so any change to it must be followed by
 * notifyDataSetChanged. The id travels in the fragment's argument Bundle, so a fragment that the
 * state adapter discards and later recreates still knows its image.
 */
package belbevel.tifo.v2.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Team pager: one page per picture id, in the order of the list.
 */
public class PagerImageAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Integer> images;

    public PagerImageAdapter(FragmentManager fm, ArrayList<Integer> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(images.get(position));
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public static class ImageFragment extends Fragment {

        private static final String ARG_IMAGE = "image";

        /**
         * Use this factory rather than the constructor: onCreateView reads the id from the
         * arguments and fails without them.
         */
        static ImageFragment newInstance(int imageResId) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_IMAGE, imageResId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(getArguments().getInt(ARG_IMAGE));
            return imageView;
        }
    }
}
