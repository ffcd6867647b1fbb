/*
 * Hosts a RongIM conversation screen under a custom toolbar whose title comes from the launching
 * Uri. Toolbar back, home and system back presses all close the screen, but the embedded
 * conversation fragment gets the first chance to handle system back.
 */
package com.hj.librongcloud.component;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.hj.librongcloud.R;

import io.rong.imkit.InputBar;
import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;

public class ConversationActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rc_activity_conversation);
		Toolbar toolBar = findViewById(R.id.base_tool_bar);
		setSupportActionBar(toolBar);
		TextView titleTv = toolBar.findViewById(R.id.title);
		// The activity must be started with an Intent that carries a data Uri, and the text of its
		// title query parameter becomes the toolbar title; for example, ?title=Support shows
		// Support.
		titleTv.setText(getIntent().getData().getQueryParameter("title"));

		// The built-in logo, up arrow and title are hidden, so only the custom title view and back
		// button show.
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		findViewById(R.id.rc_action_bar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	/**
	 * Switches the conversation input bar to the switchable container style and collapses the
	 * extension panel; it reads the fragment's view, so it works only after that fragment has been
	 * created.
	 */
	private void setInputLayout() {
		ConversationFragment conversationFragment = (ConversationFragment)
				getSupportFragmentManager().findFragmentById(R.id.conversation);
		RongExtension rongExtension = conversationFragment.getView().findViewById(R.id.rc_extension);
		rongExtension.setInputBarStyle(InputBar.Style.STYLE_SWITCH_CONTAINER);
		rongExtension.collapseExtension();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		boolean result = false;

		switch (id) {
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		ConversationFragment conversationFragment  = (ConversationFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversation);
		// The fragment returns true when it handled the press itself, so the activity finishes
		// only when it returns false.
		if (!conversationFragment.onBackPressed()) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
