/*
 * A base for input fields with a history drop-down. A subclass supplies the SharedPreUtil key.
 * setAnchorView makes a click on a separate view re-read the stored list, show the record names in
 * a ListPopupWindow under that view and, on a pick, dismiss the popup and pass the matching record
 * to onRecordPicked.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.EldaLio.user.LoginUser;
import com.EldaLio.utils.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框加保存记录的下拉框：点锚点 View 时在其下方列出 SharedPreUtil 中 recordKey 的记录，选中一条交给 onRecordPicked
 */
abstract class RecordPopupEditText extends EditText {

    private final String recordKey;

    RecordPopupEditText(Context context, AttributeSet attrs, String recordKey) {
        super(context, attrs);
        this.recordKey = recordKey;
    }

    /**
     * Replaces any click listener already set on the anchor view.
     */
    public void setAnchorView(final View anchor) {
        anchor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecords(anchor);
            }
        });
    }

    /**
     * Receives the record at the clicked position, taken from the same list that filled the popup.
     */
    abstract void onRecordPicked(LoginUser record);

    private void showRecords(View anchor) {
        // The stored object is cast unchecked to a list of LoginUser; a null or empty result shows
        // nothing.
        final List<LoginUser> records = (List<LoginUser>) SharedPreUtil.readObject(getContext(), recordKey);
        if (records == null || records.isEmpty()) return;
        // The names keep the same order as records, so an adapter position maps straight onto
        // records.get(position).
        List<String> names = new ArrayList<>();
        for (LoginUser record : records) {
            names.add(record.getName());
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setAnchorView(anchor);
        // 与输入框所在的一行同宽
        popup.setWidth(((View) anchor.getParent()).getWidth());
        // Modal, so the popup takes touches until it is dismissed.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback, so the callback runs after it has
                // closed.
                popup.dismiss();
                onRecordPicked(records.get(position));
            }
        });
        popup.show();
    }
}
