/*
 * Search history lives in shared preferences under "history" as one string. It is loaded into a
 * list that backs the history adapter. Picking a history row, or pressing Done with non-empty
 * text, finishes with that term. Typed terms are first appended to the stored string, so they
 * appear in history on the next visit. Clearing history empties both the stored string and the
 * in-memory list, then refreshes the adapter.
 */
package com.sollerio.PileSmartMi.activity.smarthelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.PileSmartMi.R;
import com.sollerio.PileSmartMi.adapter.HistoryAdapter;
import com.sollerio.PileSmartMi.bean.SearchHistoryBean;
import com.nate.customlibrary.baseui.BaseActivity;
import com.nate.customlibrary.utils.SPUtils;
import com.nate.customlibrary.view.FixRowListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Picks a search term, either from history or typed in, and returns it to the caller as the "key"
 * extra with RESULT_OK.
 */
public class SmartHelperSearchActivity extends BaseActivity {

    @ViewInject(R.id.input_et)
    EditText input_et ;
    @ViewInject(R.id.history_lv)
    FixRowListView history_lv ;
    private HistoryAdapter mHistoryAdapter ;

    /**
     * Shared with mHistoryAdapter, so changes here show after notifyDataSetChanged.
     */
    private List<String> mSearchHistoryBeanList = new ArrayList<>() ;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_smart_helper_search;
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
        // History is stored as one "~"-separated string
        String historys = (String) SPUtils.get(getApplicationContext(),"history","") ;
        if (!TextUtils.isEmpty(historys)){
            // Every stored term ends with "~", so "a~b~" yields "a" and "b". Empty pieces, for
            // example from a leading "~", are skipped below.
            String [] datas = historys.split("~") ;
            for (int i = 0 ;i< datas.length;i++){
                if (!TextUtils.isEmpty(datas[i])){
                    mSearchHistoryBeanList.add(datas[i]) ;
                }
            }
        }

        mHistoryAdapter = new HistoryAdapter(this, R.layout.item_search, mSearchHistoryBeanList);
        history_lv.setAdapter(mHistoryAdapter);
       history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Bundle bundle = new Bundle() ;
               // Returns the stored text as is, without adding it to history again.
               bundle.putString("key",mSearchHistoryBeanList.get(position));
               Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
           }
       });
       input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only the Done action is handled. It returns true even for empty input, so the key
               // press is consumed and the screen stays open. Other actions return false to keep
               // their default handling.
               if (actionId == EditorInfo.IME_ACTION_DONE) {
                   if (!TextUtils.isEmpty(input_et.getText().toString())){
                       SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
                       searchHistoryBean.setKey(input_et.getText().toString());

                       // The stored string is read again rather than rebuilt from the list, so it
                       // holds exactly what was saved, including any duplicates.
                       String historys = (String) SPUtils.get(getApplicationContext(),"history","") ;
                       // Appends the term plus "~", keeping the trailing-separator format.
                       // Searching "x" twice stores "x~x~" and lists x twice.
                       SPUtils.put(getApplicationContext(),"history",historys + input_et.getText().toString() + "~");
                       Bundle bundle = new Bundle() ;
                       bundle.putString("key",input_et.getText().toString());
                       Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                       finish();
                   }
                   return true;
               }
               return false;
           }
       });
    }

    @Event({R.id.cancel_tv,R.id.delete_history_ll})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.delete_history_ll:
                // The stored string and the list are both cleared, so the screen and the next load
                // agree.
                SPUtils.put(getApplicationContext(),"history","");
                mSearchHistoryBeanList.clear();
                mHistoryAdapter.notifyDataSetChanged();
                break;
        }
    }
}
