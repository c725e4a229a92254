/*
 * A RelativeLayout that inflates intro_btn and styles its three text views in code: a single-line
 * name at the top, a one-line grey intro below it cut off with an ellipsis, and a centered bold
 * "No Intro" label. Both intro views start GONE, so only the name shows until other code changes
 * their visibility. Each constructor sets inflater before calling initView, which needs it.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class introButton extends RelativeLayout {
    public LayoutInflater inflater;
    public TextView nameView;
    public TextView introContentView;
    public TextView noIntroView;
    
    public introButton(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        initView(context);
    }
    public introButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initView(context);
    }
    
    public introButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        initView(context);
    }
    
    public void initView(Context context) {
        ClassUpApplication.getInstance();
        
        // Inflated with no parent, so the root's XML layout params are not applied; the params set
        // below and addView define the layout instead.
        View myView = inflater.inflate(R.layout.intro_btn, null);
        
        // The name spans the width, is sized to its text and is pinned to the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, 0, 0, 0);
        
        nameView = (TextView) myView.findViewById(R.id.name);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        // Opaque near-black in ARGB; the grey below is opaque too.
        nameView.setTextColor(0xff0a0a0a);
        nameView.setTextSize(16.0f);
        nameView.setLayoutParams(params);
        
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Places the intro under the view with id name, filling the remaining space.
        params2.addRule(RelativeLayout.BELOW, R.id.name);
        params2.setMargins(0, 0, 0, 0);
        
        introContentView = (TextView) myView.findViewById(R.id.intro_content);
        introContentView.setTextColor(0xff969696);
        introContentView.setTextSize(13.0f);
        
        introContentView.setGravity(Gravity.CENTER_VERTICAL);
        introContentView.setSingleLine(true);

        
        introContentView.setLayoutParams(params2);
        
        // Long intros end in an ellipsis because the view is single-line.
        introContentView.setEllipsize(TextUtils.TruncateAt.END);
        
        introContentView.setVisibility(GONE);
        
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        noIntroView = (TextView) myView.findViewById(R.id.noIntro);
        noIntroView.setTextColor(0xff969696);
        noIntroView.setPadding(0, 0, 0, 0);
        // The label text is a literal here, not a string resource.
        noIntroView.setText("No Intro");
        noIntroView.setTextSize(20.0f);
        noIntroView.setTypeface(null, Typeface.BOLD);
        noIntroView.setLayoutParams(params3);
        noIntroView.setVisibility(GONE);
        
        // The inflated root fills this view and is centered in it.
        RelativeLayout.LayoutParams overalllayoutparam = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        overalllayoutparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        myView.setLayoutParams(overalllayoutparam);
        
        
        addView(myView);
        
    }
}
