// Stand-in for RongCloud IMKit 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of one type, taken from the hosting activity's intent data:
 * rong://<package>/subconversationlist?type=<type>. A row opens its conversation.
 */
public class SubConversationListFragment extends Fragment {

    private final List<Conversation> conversations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        Uri data = getActivity().getIntent().getData();
        final String type = data == null ? null : data.getQueryParameter("type");

        ListView listView = new ListView(context);
        final ArrayAdapter<Conversation> adapter = new ArrayAdapter<Conversation>(context,
                android.R.layout.simple_list_item_1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // Rows show only the target id, not the names, portraits, last message or unread
                // counts that IMKit's list shows.
                view.setText(getItem(position).getTargetId());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = conversations.get(position);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()
                        + "/conversation/" + c.getConversationType().getName() + "?targetId="
                        + Uri.encode(c.getTargetId()) + "&title=" + Uri.encode(c.getTargetId()))));
            }
        });

        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                conversations.clear();
                for (Conversation c : list) {
                    if (c.getConversationType().getName().equalsIgnoreCase(type)) {
                        conversations.add(c);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return listView;
    }
}
