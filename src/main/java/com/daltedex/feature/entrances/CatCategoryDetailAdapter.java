/*
 * Shows category-detail rows in a RecyclerView, handling ad rows itself and passing every other
 * row to the CatListAdapter logic. An ad row shows the ad's title and rounded image, hides the
 * play count and shows an ad badge. Each bind posts a sticky EXPOSE event on CatPlayRxBus, and
 * each image tap posts a CLICK event before calling the item listener.
 */
package com.daltedex.feature.entrances;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.daltedex.dialer.base.advertisement.util.GlideRoundTransform;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.feature.model.HomeDataModel;
import com.daltedex.feature.usage.CatPlayRxBus;
import com.daltedex.feature.usage.CategoryAdBus;
import com.daltedex.module_feature.R;

import java.util.List;

public class CatCategoryDetailAdapter extends CatListAdapter {

    public CatCategoryDetailAdapter(List<HomeDataModel.HomeData.Data> dataList) {
        super(dataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this layout, so it must hold the ViewHolder views for both ad and normal
        // rows.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cp_categroy_detail_item_cat_audio, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeDataModel.HomeData.Data data = dataList.get(position);
        // A row flagged isAD but with no ad object falls through to the normal binding.
        if (data.isAD && data.ad != null) {
            if (holder instanceof ViewHolder) {
                final ViewHolder holderCatList = (ViewHolder) holder;
                holderCatList.tvName.setText(data.ad.getTitle());
                holderCatList.llPlayCount.setVisibility(View.GONE);
                holderCatList.tvAd.setVisibility(View.VISIBLE);
                holderCatList.llAdBg.setBackgroundResource(R.drawable.cp_shape_bottom_radius);
                // The same drawable is shown while loading and on failure. The image is
                // centre-cropped and then rounded with radius 6, and the source image is kept in
                // the disk cache.
                Glide.with(holderCatList.ivBg.getContext()).load(data.ad.getImageUrl())
                        .placeholder(R.drawable.cp_shape_default_loading_bg)
                        .error(R.drawable.cp_shape_default_loading_bg)
                        .transform(new BitmapTransformation[]{new CenterCrop(BaseUtil.getAppContext()), new GlideRoundTransform(BaseUtil.getAppContext(), 6)})
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .into(holderCatList.ivBg);

                // Posted on every bind, so a row scrolled back into view is reported again.
                CatPlayRxBus.getIns().postStickyEvent(
                        new CategoryAdBus(CategoryAdBus.TYPE.EXPOSE, data.ad, holderCatList.ivBg));
                holderCatList.ivBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CatPlayRxBus.getIns().postStickyEvent(
                                new CategoryAdBus(CategoryAdBus.TYPE.CLICK, data.ad, holderCatList.ivBg));
                        if (onItemClickListener != null) {
                            // getAdapterPosition is read at tap time, so the position is current
                            // even if rows moved after binding. false marks the ad as never the
                            // current item.
                            onItemClickListener.onItemClick(holderCatList.getAdapterPosition(), data, false);
                        }
                    }
                });
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
