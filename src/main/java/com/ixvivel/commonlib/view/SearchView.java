/*
 * A full-width search bar that inflates a header layout with a keyword field and a search control,
 * then reports both to one registered listener. The constructors build no children, so initView
 * must run before anything is shown or handled. Each edit sends the trimmed text to onKeyChange,
 * and a click sends it to onSearch. Both paths store that text in mSearchKey, which getSearchKey
 * returns.
 */
package com.ixvivel.commonlib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.listener.NoDoubleClickListener;

/**
 * ClassName: SearchView
 * Description: 带关键字输入框和搜索按钮的搜索栏
 */

public class SearchView extends LinearLayout implements TextWatcher{
    private Context mContext;
    private EditText mKeyWordEdt;
    private View mSearchText;
    /**
     * The last trimmed keyword sent to the listener; it stays empty until a listener exists and an
     * edit or search click happens.
     */
    private String mSearchKey = "";

    private OnSearchClickListener mSearchClickListener;
    public void setOnSearchClickListener(OnSearchClickListener listener){
        mSearchClickListener = listener;
    }
    public interface OnSearchClickListener{
        void onSearch(String searchStr);
        void onKeyChange(String searchStr);
    }
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call once only, because each call inflates and adds another header. A false isAuthorised
     * hides the search control with GONE, and the keyword field stays usable either way.
     */
    public void initView(Context context,boolean isAuthorised){
        mContext = context;

        // With a null parent, the sizing is set by layoutParams below: full width and content
        // height.
        View headView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_search_header,null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        headView.setLayoutParams(layoutParams);

        mKeyWordEdt = (EditText) headView.findViewById(R.id.mKeyWordEdt);
        mSearchText = headView.findViewById(R.id.mSeachTv);

        addView(headView);

        mKeyWordEdt.addTextChangedListener(this);
        mSearchText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without a listener, a click neither reaches anyone nor updates mSearchKey.
                if (mSearchClickListener != null){
                    mSearchKey = mKeyWordEdt.getText().toString().trim();
                    mSearchClickListener.onSearch(mSearchKey);
                }
            }
        });
        if (isAuthorised){
            mSearchText.setVisibility(VISIBLE);
        }else{
            mSearchText.setVisibility(GONE);
        }
    }
    public String getSearchKey(){
        return mSearchKey;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so typing "  ab " reports "ab" to onKeyChange.
        if (mSearchClickListener != null){
            mSearchKey = mKeyWordEdt.getText().toString().trim();
            mSearchClickListener.onKeyChange(mSearchKey);
        }
    }
}
