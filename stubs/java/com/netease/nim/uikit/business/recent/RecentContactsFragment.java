// Stand-in for the NetEase IM UIKit (not available here): the list of sessions that have messages,
// latest first, reloaded on every resume; a tap goes to the callback's onItemClick.
package com.netease.nim.uikit.business.recent;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows recent sessions as plain text rows, each a title line over the last message, and reloads
 * them only in onResume; unlike the UIKit fragment, which listens for recent-contact changes, it
 * does not update while it is shown.
 */
public class RecentContactsFragment extends TFragment {
    private RecentContactsCallback callback;
    private final List<RecentContact> recents = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onItemClick(recents.get(position));
            }
        });
        TextView empty = new TextView(context);
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        list.setEmptyView(empty);
        root.addView(list);
        root.addView(empty);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        recents.clear();
        recents.addAll(NIMClient.getService(MsgService.class).queryRecentContacts());
        adapter.clear();
        for (RecentContact recent : recents) {
            adapter.add(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()) + "\n" + recent.getContent());
        }
        if (callback != null) {
            callback.onRecentContactsLoaded();
        }
    }
}
