/*
 * Feeds a ViewPager with movie banners that repeat: getCount reports 1000 pages, and each page
 * index wraps into the list with position % size. Each page inflates the image tile layout, loads
 * the thumbnail as a bitmap that becomes the ImageView background, and opens the detail screen on
 * tap. isViewFromObject and destroyItem cast the page object to RelativeLayout, so the tile
 * layout's root must be one.
 */
package com.fenrino.tubemoviesmate.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrino.tubemoviesmate.R;
import com.fenrino.tubemoviesmate.activity.BaseActivity;
import com.fenrino.tubemoviesmate.activity.MovieDetailActivity;
import com.fenrino.tubemoviesmate.pojo.Movie;

import java.util.ArrayList;

public class FeaturedViewPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<Movie> featuredList;
    private String videoType;
    LayoutInflater layoutInflater;
    private String language;


    public FeaturedViewPagerAdapter(Context context, ArrayList<Movie> featuredList, String videoType) {
        this.context = context;
        this.featuredList = featuredList;
        this.videoType = videoType;

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view returned by instantiateItem, so an identity check matches a page
        // to its view.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = layoutInflater.inflate(R.layout.image_tile, container, false);

        final ImageView imageView = itemView
                .findViewById(R.id.image_tile);
        // Wraps the pager position into the list; for example, with 4 movies, page 9 shows item 1.
        final Movie item = featuredList.get(position % featuredList.size());
        try {
            // asBitmap with a SimpleTarget hands over the decoded bitmap, which is set as the
            // background rather than the image source. Exceptions from starting the load are
            // ignored.
            Glide.with(context).load(item.getBigThumbnail())
                    .asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    BitmapDrawable bd = new BitmapDrawable(context.getResources(), resource);
                    imageView.setBackground(bd);
                }
            });
        }catch (Exception e){

        }

        // The page view is added to the container before it is returned.
        container.addView(itemView);
        imageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             // Works out the same index again at click time and
                                             // sends only "movie_id", which holds the movie's URL,
                                             // not its id.
                                             Movie item = featuredList.get(position % featuredList.size());
                                             Intent intent = new Intent(context, MovieDetailActivity.class);
                                             intent.putExtra("movie_id", item.getMovieUrl());
                                             context.startActivity(intent);
                                             ((BaseActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                         }
                                     }
        );

        TextView mTxtMovieName = itemView.findViewById(R.id.movie_name);
        mTxtMovieName.setText(item.getMovieName());

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added for this page.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // A fixed page count. With 4 movies, each one appears 250 times as the user swipes.
        return 1000;
    }
}
