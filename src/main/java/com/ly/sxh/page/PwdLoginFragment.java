/*
 * Holds the account and password fields of a login form and returns their trimmed text to the code
 * that owns the fragment. The fields are bound in onCreateView, so getAccount and getPwd work only
 * after the view exists.
 */
package com.ly.sxh.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ly.sxh.R;

public class PwdLoginFragment extends Fragment {
    private EditText mEditTextAccount;
    private EditText mEditTextPwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pwd_login,container,false);
        initView(view);
        return view;
    }

    private void initView(View view){
        mEditTextAccount= (EditText) view.findViewById(R.id.account);
        mEditTextPwd= (EditText) view.findViewById(R.id.password);
    }

    public String getAccount(){
        // Leading and trailing whitespace is removed, so " abc " returns "abc".
        return mEditTextAccount.getText().toString().trim();
    }

    public String getPwd(){
        // The password is trimmed the same way, so spaces at either end are dropped.
        return mEditTextPwd.getText().toString().trim();
    }
}
