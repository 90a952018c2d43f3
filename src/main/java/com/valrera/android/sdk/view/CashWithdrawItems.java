/*
 * A horizontal row of TextViews, one per withdraw item, each tagged with its item so that a click
 * maps back to it. The only state is selectedItem: setItems resets it, item clicks toggle it, and
 * getSelectedItem reads it.
 */
package com.valrera.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrera.android.xsbusi.module.WithdrawItemV3;

import java.util.List;

/**
 * The withdraw items of the loaded config, one "<balance>元" each. A tap selects an item, a
 * second tap on it clears the choice; either way the handler is told.
 */
public class CashWithdrawItems extends LinearLayout {
    private static final int COLOR_ITEM = Color.parseColor("#FFFFFF");
    private static final int COLOR_ITEM_SELECTED = Color.parseColor("#FFD180");

    private final ActionHandler actionHandler;
    private WithdrawItemV3 selectedItem;

    public interface ActionHandler {
        void showItemTip(WithdrawItemV3 item);
    }

    public CashWithdrawItems(Context context, ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;
    }

    public void setItems(List<WithdrawItemV3> items) {
        removeAllViews();
        // The old views are removed, so a choice kept from them would point at an item that is no
        // longer shown.
        selectedItem = null;
        if (items == null) {
            return;
        }
        for (final WithdrawItemV3 item : items) {
            TextView itemView = new TextView(getContext());
            itemView.setText(item.balance + "元");
            itemView.setTextColor(Color.parseColor("#333333"));
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(0, 24, 0, 24);
            itemView.setBackgroundColor(COLOR_ITEM);
            itemView.setTag(item);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected item again clears it; clicking another item moves the
                    // selection.
                    selectedItem = selectedItem == item ? null : item;
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        // Tags are compared by identity with the selected item, so at most one
                        // view is highlighted, and none once the choice is cleared.
                        child.setSelected(child.getTag() == selectedItem);
                        child.setBackgroundColor(child.isSelected() ? COLOR_ITEM_SELECTED : COLOR_ITEM);
                    }
                    // The handler receives null when the choice was cleared.
                    actionHandler.showItemTip(selectedItem);
                }
            });
            // Zero width with weight 1 splits the row evenly: with three items, each gets a third
            // of the width.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(4, 4, 4, 4);
            addView(itemView, params);
        }
    }

    public WithdrawItemV3 getSelectedItem() {
        return selectedItem;
    }
}
