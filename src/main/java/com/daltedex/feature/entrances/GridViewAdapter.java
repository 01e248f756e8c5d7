/*
 * BaseAdapter that fills a grid with the same audio cards as the list version: cover image, title
 * and play count, with one selected position held in currentPos. getView reuses recycled views
 * through a tag-stored holder and applies the selection highlight and Lottie animation on each
 * call. A tap stores the tapped position and notifies the listener with whether it was already
 * selected. resetCurrentPos redraws the whole grid through notifyDataSetChanged. refreshFinishAnim
 * instead reaches into the grid's child view to stop the animation directly.
 */
package com.daltedex.feature.entrances;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.daltedex.dialer.base.advertisement.util.GlideRoundTransform;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.feature.widget.NoScrollGridView;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_feature.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private List<HomeDataModel.HomeData.Data> dataList;
    private Context                     context;
    /**
     * Position of the selected item, or -1 for none, compared against each position as getView
     * runs.
     */
    private int                         currentPos = -1;

    public GridViewAdapter(List<HomeDataModel.HomeData.Data> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override public int getCount() {
        return dataList.size();
    }

    @Override public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override public long getItemId(int position) {
        // Item ids are simply positions, so they are not stable if the list changes.
        return position;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // With no recycled view, the layout is inflated once and its child views are stored in a
        // holder set as the tag. Later calls read the tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.cp_item_cat_audio, parent, false);
            holder = new ViewHolder();
            holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_item_bg);
            holder.tvPlay = (TextView) convertView.findViewById(R.id.tv_item_play);
            holder.rlShape = (RelativeLayout) convertView.findViewById(R.id.rl_item_shape);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.tvPlayCount = (TextView) convertView.findViewById(R.id.tv_item_play_count);
            holder.animationView = (LottieAnimationView) convertView.findViewById(R.id.lav_play);
            holder.llPlayCount = (LinearLayout) convertView.findViewById(R.id.ll_play_count);
            holder.tvAd = (TextView) convertView.findViewById(R.id.tv_ad);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        final HomeDataModel.HomeData.Data  data = dataList.get(position);
        holder.tvPlay.setTypeface(TouchPalTypeface.ICON4_V6);
        // Runs for recycled views too, so a reused view drops the highlight or animation of the
        // item it showed before.
        refreshItemUI(position,holder);
        holder.tvName.setText(data.title);
        String playCountStr = number2text(data.playCount);
        holder.tvPlayCount.setText(playCountStr);
        // The cover is center-cropped, then given corners of radius 6. The same drawable shows
        // while loading and on error.
        Glide.with(holder.ivBg.getContext()).load(data.imgUrl)
                .placeholder(R.drawable.cp_shape_default_loading_bg)
                .error(R.drawable.cp_shape_default_loading_bg)
                .transform( new BitmapTransformation[]{new CenterCrop(BaseUtil.getAppContext()), new GlideRoundTransform(BaseUtil.getAppContext(),6)})
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate().into(holder.ivBg);
        // A new listener replaces the old one on every getView, so a recycled view always reports
        // the position it currently shows.
        holder.ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured in this getView call. isSameItem is true only
                // when the same cell is tapped twice in a row.
                boolean isSameItem =(currentPos == position);
                currentPos = position;
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(currentPos,data,isSameItem);
                }
            }
        });

        holder.llPlayCount.setVisibility(View.VISIBLE);
        holder.tvAd.setVisibility(View.GONE);

        return convertView;
    }


    private void refreshItemUI(int position, ViewHolder holder) {
        if (currentPos == position) {
            holder.rlShape.setBackgroundResource(R.drawable.cp_shape_add_image_bg);
            holder.animationView.setVisibility(View.VISIBLE);
            LottieAnimUtils.startLottieAnim(holder.animationView,"lottie_animations/play_sound",true);
        } else {
            holder.rlShape.setBackground(null);
            holder.animationView.cancelAnimation();
            holder.animationView.setVisibility(View.GONE);
        }
    }


    public class ViewHolder {
        ImageView             ivBg;
        TextView              tvPlay;
        RelativeLayout        rlShape;
        TextView              tvName;
        TextView              tvPlayCount;
        LottieAnimationView   animationView;
        LinearLayout          llPlayCount;
        TextView              tvAd;
    }

    public void resetCurrentPos() {
        if (dataList != null && dataList.size() == 0) return;
        currentPos = -1;
        // notifyDataSetChanged makes the grid call getView again for its items, and refreshItemUI
        // then clears the highlight everywhere.
        notifyDataSetChanged();
    }

    public void refreshFinishAnim(NoScrollGridView gridView){
        if (dataList != null && dataList.size() == 0) return;

        if (currentPos >= 0) {
            // currentPos is used directly as the child index in the grid. The holder comes from
            // the tag set in getView, and only the animation is stopped, so the highlight and
            // selection remain.
            View view = gridView.getChildAt(currentPos);

            if( view.getTag() instanceof ViewHolder){
                ViewHolder holder= (ViewHolder)view.getTag();
                if( holder != null ){
                    if(holder.animationView != null) {
                        holder.animationView.cancelAnimation();
                        holder.animationView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private String number2text(int number) {
        String text = "";
        // Above 10000 the count is shown in 万 with one truncated decimal, for example 25000 gives
        // 2 and 5000 / 1000 = 5, so "2.5万". Smaller counts stay plain digits.
        if (number > 10000) {
            text = number / 10000 + "." + String.valueOf(number % 10000 / 1000).substring(0, 1) + "万";
        } else {
            text = "" + number;
        }
        return text;
    }

    /**
     * isSameItem tells whether the tapped cell was already the selected one.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, HomeDataModel.HomeData.Data  data, boolean isSameItem);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
