/*
 * RecyclerView adapter that shows audio items as cards with a cover image, a title and a formatted
 * play count, and tracks one selected item in currentPos. The selected card gets a highlight
 * background and a looping Lottie animation, and every other card has both cleared. A tap on the
 * cover records the tapped position and reports it to the listener, together with whether that
 * item was already selected. The tap itself redraws nothing. Callers then use refreshSelectUI,
 * resetCurrentPos or refreshFinishAnim. These post integer payloads, so the partial
 * onBindViewHolder touches only the selection UI and does not reload the image and text.
 */
package com.daltedex.feature.entrances;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.daltedex.module_feature.R;

import java.util.List;

public class CatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept by reference and not copied, so the item count and the bound data follow
     * whatever this list holds at each call.
     */
    public List<HomeDataModel.HomeData.Data>  dataList;
    /**
     * Payload flags passed to notifyItemChanged. The three-argument onBindViewHolder reads them to
     * redraw only the selection state, or only to stop the animation.
     */
    private static final int TYPE_SELECT_CHANGE_UI = 0x1;
    private static final int TYPE_FINISH_ANIM = 0x2;

    /**
     * Adapter position of the selected item, or -1 when nothing is selected. refreshItemUI
     * compares each bound position with it.
     */
    private int currentPos = -1;

    public CatListAdapter( List<HomeDataModel.HomeData.Data> dataList) {
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.cp_item_cat_audio, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final HomeDataModel.HomeData.Data  data = dataList.get(position);
        if (holder instanceof ViewHolder) {
            final ViewHolder holderCatList = (ViewHolder)holder;
            holderCatList.tvPlay.setTypeface(TouchPalTypeface.ICON4_V6);
            // Selection state is set on every full bind, so a recycled holder loses any highlight
            // or animation left from the item it showed before.
            refreshItemUI(position, holderCatList);
            holderCatList.tvName.setText(data.title);
            // number2text shortens large counts, for example 123456 becomes "12.3万".
            String playCountStr = number2text(data.playCount);
            holderCatList.tvPlayCount.setText(playCountStr);
            // The cover is center-cropped and then given rounded corners of 6. The same drawable
            // serves as placeholder and error image, and dontAnimate skips Glide's fade-in.
            Glide.with(holderCatList.ivBg.getContext()).load(data.imgUrl)
                                                          .placeholder(R.drawable.cp_shape_default_loading_bg)
                                                          .error(R.drawable.cp_shape_default_loading_bg)
                                                          .transform(new BitmapTransformation[]{
                                                                  new CenterCrop(BaseUtil.getAppContext()),
                                                                  new GlideRoundTransform(
                                                                          BaseUtil
                                                                                  .getAppContext(),
                                                                          6)
                                                          })
                                                          .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                          .dontAnimate().into(holderCatList.ivBg);

            holderCatList.ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // stays correct after items move. isSameItem compares it with the selection
                    // before that is overwritten; tapping item 2 twice gives false and then true.
                    boolean isSameItem = (currentPos == holderCatList.getAdapterPosition());
                    // currentPos changes before the listener runs, so the listener already sees
                    // the new selection.
                    currentPos = holderCatList.getAdapterPosition();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(currentPos, data, isSameItem);
                    }
                }
            });

            // Each bound card is shown in its non-ad form: play count visible, ad label hidden and
            // the ad background cleared.
            holderCatList.llPlayCount.setVisibility(View.VISIBLE);
            holderCatList.tvAd.setVisibility(View.GONE);
            holderCatList.llAdBg.setBackground(null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is checked,
        // and anything other than the two Integer flags leaves the item as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ViewHolder viewHolder = (ViewHolder)holder;
            if (payloads.get(0) instanceof Integer) {
                int flag = (Integer)payloads.get(0);
                if (flag == TYPE_SELECT_CHANGE_UI) {
                    refreshItemUI(position, viewHolder);
                } else if (flag == TYPE_FINISH_ANIM) {
                    finishItemAnim(viewHolder);
                }
            }
        }
    }

    private void finishItemAnim(ViewHolder holder) {
        // Stops and hides the animation but keeps currentPos and the highlight background, so the
        // item stays selected.
        holder.animationView.cancelAnimation();
        holder.animationView.setVisibility(View.GONE);
    }

    private void refreshItemUI(int position, ViewHolder holder) {
        // The selected position gets the highlight drawable and a looping Lottie animation loaded
        // from the given asset path. Any other position has both removed, which matters because
        // holders are reused for other items.
        if (currentPos == position) {
            holder.rlShape.setBackgroundResource(R.drawable.cp_shape_add_image_bg);
            holder.animationView.setVisibility(View.VISIBLE);
            LottieAnimUtils.startLottieAnim(holder.animationView, "lottie_animations/play_sound", true);
        } else {
            holder.rlShape.setBackground(null);
            holder.animationView.cancelAnimation();
            holder.animationView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivBg;
        TextView tvPlay;
        RelativeLayout rlShape;
        TextView tvName;
        TextView tvPlayCount;
        LottieAnimationView animationView;
        LinearLayout llPlayCount;
        TextView tvAd;
        LinearLayout llAdBg;


        ViewHolder(View view) {
            super(view);
            ivBg = (ImageView)view.findViewById(R.id.iv_item_bg);
            tvPlay = (TextView)view.findViewById(R.id.tv_item_play);
            rlShape = (RelativeLayout)view.findViewById(R.id.rl_item_shape);
            tvName = (TextView)view.findViewById(R.id.tv_item_name);
            tvPlayCount = (TextView)view.findViewById(R.id.tv_item_play_count);
            animationView = (LottieAnimationView)view.findViewById(R.id.lav_play);
            llPlayCount = (LinearLayout)view.findViewById(R.id.ll_play_count);
            tvAd = (TextView)view.findViewById(R.id.tv_ad);
            llAdBg = (LinearLayout)view.findViewById(R.id.ll_ad_bg);
        }
    }

    public void resetCurrentPos() {
        if (dataList != null && dataList.size() == 0) return;
        // The old position is kept, so only that one item is rebound with the selection payload,
        // which turns off its highlight and animation.
        int oldPos = currentPos;
        currentPos = -1;
        notifyItemChanged(oldPos, TYPE_SELECT_CHANGE_UI);
    }

    public void refreshFinishAnim(){
        if (dataList != null && dataList.size() == 0) return;
        // Acts only while an item is selected, and the selection itself is not cleared.
        if (currentPos >= 0) {
            notifyItemChanged(currentPos, TYPE_FINISH_ANIM);
        }
    }

    public void refreshSelectUI() {
        if (dataList != null && dataList.size() == 0) return;

        // Rebinds every item with the selection payload, because the previously selected position
        // is not stored once a click overwrites currentPos.
        for (int i = 0; i < getItemCount(); i++) {
            notifyItemChanged(i, TYPE_SELECT_CHANGE_UI);
        }
    }

    public interface OnItemClickListener {
        /**
         * isSameItem tells whether the clicked item was already the selected one.
         */
        void onItemClick(int pos, HomeDataModel.HomeData.Data  data, boolean isSameItem);
    }

    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Counts above 10000 are shown in units of 万 (ten thousand) with one truncated decimal. For
     * 123456, 123456 / 10000 = 12 and 3456 / 1000 = 3, giving "12.3万". 10000 itself and smaller
     * counts are printed as plain digits.
     */
    private String number2text(int number) {
        String text = "";
        if (number > 10000) {
            text = number / 10000 + "." + String.valueOf(number % 10000 / 1000).substring(0, 1) + "万";
        } else {
            text = "" + number;
        }
        return text;
    }
}
