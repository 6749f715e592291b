package com.lannemex.yasuo.holder;

import android.view.View;
import android.widget.ImageView;

import com.lannemex.yasuo.R;
import com.thl.recycleviewutils.RecyclerDataHolder;

/**
 * A tile that shows its icon; the icon id is also the data the tap reports.
 */
public class MenuDataHolder extends RecyclerDataHolder<Integer> {

    public MenuDataHolder(int icon) {
        super(icon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_menu;
    }

    @Override
    public void onBindView(View itemView, int position, boolean checked) {
        ((ImageView) itemView.findViewById(R.id.iv_icon)).setImageResource(getData());
        reportClicks(itemView, position);
    }
}
