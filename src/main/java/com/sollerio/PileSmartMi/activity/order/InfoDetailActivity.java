/*
 * Shows one question's title and content from the launch extras and can return edited content to
 * the caller. The "type" extra "3" limits typing to numbers, and "isRecord" makes the screen
 * read-only with no save button. save writes the edited text back into the same extras under
 * "content" and returns RESULT_OK with the launching intent. The caller therefore gets every
 * original extra back along with the new content.
 */
package com.sollerio.PileSmartMi.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.activity.base.BaseActivitySimpleHeader;
import com.nate.customlibrary.baseui.BaseActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InfoDetailActivity extends BaseActivitySimpleHeader {
	
	@ViewInject(R.id.info_title)
	TextView titleText;
	@ViewInject(R.id.info_content)
	EditText contentText;
	@ViewInject(R.id.load_save)
	Button saveButton;
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_info_detail;
	}

	@Override
	protected boolean isBindEventBus() {
		return false;
	}


	@Override
	protected void getBundleExtras(Bundle extras) {

	}


	@Override
	protected boolean isCustomPendingTransition() {
		return false;
	}

	@Override
	protected TransitionMode getCustomPendingTransitionType() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		setTitle("问题详情");
		Bundle bundle = getIntent().getExtras();
		titleText.setText((bundle.getString("title")));
		contentText.setText(bundle.getString("content"));
		boolean isRecord = bundle.getBoolean("isRecord");


		// A type of "3" switches the keyboard and input to plain digits.
		if (bundle.getString("type").equals("3")){
			contentText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// Read-only mode: hides save and removes the cursor and focus, so the field cannot be
		// edited or open a keyboard.
		if (isRecord){
			saveButton.setVisibility(View.GONE);
			contentText.setCursorVisible(false);
			contentText.setFocusable(false);
			contentText.setFocusableInTouchMode(false);
		}
	}
	
	@Event(R.id.load_save)
	private void save(View v){

		// Reuses the launching intent and its extras, so keys such as title and type come back to
		// the caller unchanged and only content is replaced.
		Intent intent = getIntent();
		Bundle bundle = getIntent().getExtras();
		bundle.putString("content", contentText.getText().toString());
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	
	

}
