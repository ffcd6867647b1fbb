/*
 * Shows the rc_subconversationlist layout and adds no behaviour of its own, so everything on
 * screen comes from that layout.
 */
package com.hj.librongcloud.component;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.hj.librongcloud.R;

public class SubConversationListActivtiy extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rc_subconversationlist);
	}
}
