/*
 * Drives a fragment pager whose page count and titles come from the title array given to the
 * constructor. Position 0 builds a JsjdFragment and position 1 a GlryFragment. Both receive the
 * same argument bundle: the item and library ids, the safety strings, the modify flag and the work
 * team list.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.cloudaqjc.bean.AqjdDetailBean;
import com.ixvivel.cloudaqjc.fragment.GlryFragment;
import com.ixvivel.cloudaqjc.fragment.JsjdFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignatureFormAdapter extends FragmentPagerAdapter {
    private String libId;
    private String safeName;
    private String safeNote;
    private String pertinence;
    private String twoBarCode;
    /**
     * Replaced by the constructor's list, which getItem passes through putSerializable after a
     * cast, so the list must be a Serializable implementation such as ArrayList.
     */
    private List<AqjdDetailBean.DataBean.SafeWorkTeamBean> mSafeWorkList = new ArrayList<>();
    private String isModify;
    /**
     * These arrays hold the titles and ids given to this adapter's constructor.
     */
    private String[] mTitleArr = new String[]{};
    private String[] mIdArr = new String[]{};
    /**
     * Sent to the fragments under the key "itemId", while libId goes under the key "id".
     */
    private String mItemId;

    public SignatureFormAdapter(FragmentManager fm, String[] mTitleArr, String[] mIdArr, String id, String libId, String safeName,
                                String safeNote,String pertinence, String twoBarCode, List<AqjdDetailBean.DataBean.SafeWorkTeamBean> dataBeans, String isModify) {
        super(fm);
        this.mTitleArr = mTitleArr;
        this.mIdArr = mIdArr;
        this.mItemId = id;
        this.libId = libId;
        this.safeName = safeName;
        this.safeNote = safeNote;
        this.pertinence = pertinence;
        this.twoBarCode = twoBarCode;
        this.mSafeWorkList = dataBeans;
        this.isModify = isModify;
    }





    @Override
    public Fragment getItem(int position) {
        // getCount follows the title array, but only positions 0 and 1 create a fragment, so that
        // array must hold at most two titles for setArguments to receive a fragment.
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        if (position == 0) {
            fragment = new JsjdFragment();
        } else if (position == 1) {
            fragment = new GlryFragment();
        }
        // The empty-string prefix turns a null field into the text "null" rather than a missing
        // extra, so fragments see "null" when a value was not supplied.
        bundle.putString("id", "" + libId);
        bundle.putString("safeName", "" + safeName);
        bundle.putString("safeNote", "" + safeNote);
        bundle.putString("pertinence", "" + pertinence);
        bundle.putString("twoBarCode", "" + twoBarCode);
        bundle.putString("itemId", "" + mItemId);
        bundle.putString("isModify", "" + isModify);
        bundle.putSerializable("workTeam", (Serializable) mSafeWorkList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getCount returns the same length, so for every position the pager asks for, the modulo
        // leaves the index unchanged; for example, position 1 with two titles gives index 1.
        return mTitleArr[position % mTitleArr.length];
    }


    @Override
    public int getCount() {
        return mTitleArr.length;
    }

}
