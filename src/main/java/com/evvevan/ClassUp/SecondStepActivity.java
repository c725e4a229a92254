package com.evvevan.ClassUp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import app.listeners.AppUtils;
import app.listeners.BaseActivity;
import app.listeners.PrivacyPolicySpan;
import app.listeners.TermsSpan;
import app.listeners.TextSubmitListener;

/**
 * <pre>
 * SecondStepActivity
 *
 * 회원가입 두 번째 단계 (비밀번호, 이름 입력) 액티비티입니다.
 * </pre>
 */
public class SecondStepActivity extends BaseActivity {
    /**
     * 사용자 이름 입력칸
     */
    public EditText etUsername;
    /**
     * 계정 약관 텍스트 뷰
     */
    public TextView agreeText;
    /**
     * 사용자 계정 비밀번호 텍스트 뷰
     */
    public EditText etPassword;
    /**
     * 위쪽 컬러 뷰
     */
    public View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_step);
        // Binding fills the view fields, which stay null until it runs, so it must come before any
        // use of backView, agreeText or etUsername below.
        ButterKnife.bind(this);

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ClassUpApplication.fallbackColors[65], ClassUpApplication.highlightColors[65]});
        gradientDrawable.setCornerRadius(0f);
        backView.setBackgroundDrawable(gradientDrawable);

        // 약관 및 개인정보 보호정책 부분에 링크 적용
        String sentence = getString(R.string.AgreeInfo);
        SpannableString spanText = new SpannableString(sentence);
        TermsSpan termsSpan = new TermsSpan(this);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);

        ClassUpApplication app = ClassUpApplication.getInstance();

        // indexOf gives -1 when a phrase is missing from AgreeInfo, and setSpan then throws. The
        // catch below shows the text without that link. A phrase found at 12 with length 5 spans
        // characters 12 to 17, end exclusive.
        int TermsPos = spanText.toString().indexOf(getString(R.string.Attributed_Terms));
        int PrivacyPolicyPos = spanText.toString().indexOf(getString(R.string.Attributed_Policy));
        
        int TermsPosLength = getString(R.string.Attributed_Terms).length();
        int PrivacyPolicyPosLength = getString(R.string.Attributed_Policy).length();

        if(app.language == null){
            AppUtils.loadLanguage(this);
        }

        try {
            spanText.setSpan(termsSpan, TermsPos, TermsPos + TermsPosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // If the terms span was set and this one throws, the terms link is kept.
            spanText.setSpan(privacyPolicySpan, PrivacyPolicyPos, PrivacyPolicyPos + PrivacyPolicyPosLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (IndexOutOfBoundsException e){
            // 문구를 찾지 못한 경우 링크 없이 표시
        }

        agreeText.setText(spanText);
        // Without a movement method the spans do not react to taps. The transparent highlight
        // hides the tap background.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setHighlightColor(Color.TRANSPARENT);

        etUsername.setOnEditorActionListener(new TextSubmitListener(this));
    }

    /**
     * 이전으로 버튼을 눌렀을 때 호출되는 메소드입니다.
     * @param sender the source of the event. (Unused in this method)
     */
    public void backBtnPressed(View sender) {
        finish();
    }

    /**
     * 다음 버튼이 눌렸을 때 호출되는 메소드입니다.
     * 다음 화면으로 이동 합니다.
     * @param sender the source of the event. (Unused in this method)
     */
    public void nextBtnPressed(View sender){
        String password = etPassword.getText().toString();
        ClassUpApplication app;

        // Length counts raw characters, so spaces count. Passwords under 6 characters stop here
        // before the name is checked.
        if(password.length() < 6){
            Toast.makeText(this, getString(R.string.PasswordLength), Toast.LENGTH_SHORT).show();
            return;
        }

        String username = etUsername.getText().toString();
        if(username.length() == 0){
            Toast.makeText(this, getString(R.string.InputUsername), Toast.LENGTH_SHORT).show();
            return;
        }

        app = ClassUpApplication.getInstance();
        app.prefsEditor.remove("password");
        app.prefsEditor.putString("facebook", "NO");
        app.prefsEditor.putString("name", username);
        app.prefsEditor.putString("profileId", "0");
        // commit writes synchronously, so these values are stored before the next screen starts.
        app.prefsEditor.commit();

        Intent profileIntent = new Intent(this, userSchoolActivity.class);
        profileIntent.putExtra("password", password);
        startActivity(profileIntent);
    }

}
