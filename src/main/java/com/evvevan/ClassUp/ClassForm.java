/*
 * Builds one vertically stacked input block entirely in code, without XML, sizing everything from
 * the application's density. The block has three parts: a thin grey divider, a row with a day
 * label and two equal-width time buttons, and a row with a text field between an invisible spacer
 * label and a delete button. The constructor only creates and places the views. It sets no day
 * text and no click listeners, so whoever creates the block must fill dayText and attach handlers
 * through the package-visible fields.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One editable row of class-time input. Every size is multiplied by density and truncated to
 * int. With density 1.5, the 1-unit divider is 1 pixel tall and a 36-unit row is 54 pixels.
 */
public class ClassForm extends LinearLayout {
    TextView dayText;
    Button startTime;
    Button endTime;
    EditText classRoom;
    TextView tempText;
    Button deleteBtn;

    public ClassForm(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        // Every size below is this object's density times a unit count, truncated to int.
        ClassUpApplication applicationSingleton = ClassUpApplication.getInstance();

        // The divider is 1 unit tall with 12 units above and 8 below. At density 2 that is 2
        // pixels tall, with 24 pixels above and 16 below.
        LinearLayout.LayoutParams form = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(1*applicationSingleton.density));
        form.setMargins(0,(int)(12*applicationSingleton.density),0,(int)(8*applicationSingleton.density));
        View v1 = new View(context);
        v1.setBackgroundColor(0xffe6e6e6);
        v1.setLayoutParams(form);
        this.addView(v1);

        // This first content row is fixed at 36 units and holds the day label and the two time
        // buttons, with 12 units of gap below.
        LinearLayout.LayoutParams form1 = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(36*applicationSingleton.density));
        form1.setMargins(0,0,0,(int)(12*applicationSingleton.density));
        LinearLayout ll1 = new LinearLayout(context);
        ll1.setOrientation(LinearLayout.HORIZONTAL);
        ll1.setLayoutParams(form1);
        this.addView(ll1);

        // With WRAP_CONTENT width, the label's text decides how far right the time buttons start,
        // plus a 12-unit right margin.
        LinearLayout.LayoutParams form1dayText = new LayoutParams(LayoutParams.WRAP_CONTENT,(int)(36*applicationSingleton.density));
        form1dayText.setMargins(0,0,(int)(12*applicationSingleton.density ),0);
        dayText = new TextView(context);
        dayText.setTextColor(0xff646464);
        dayText.setPadding(0,(int)(3 * applicationSingleton.density),0,0);
        dayText.setTextSize(15);
        dayText.setTypeface(null, Typeface.BOLD);
        dayText.setLayoutParams(form1dayText);
        ll1.addView(dayText);

        LinearLayout.LayoutParams form1time = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LinearLayout ll2 = new LinearLayout(context);
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setLayoutParams(form1time);
        ll1.addView(ll2);

        // Width 0 with weight 1.0 splits ll2's width evenly between the two buttons. The same
        // params object f is set on both, so editing it changes both buttons.
        LinearLayout.LayoutParams f = new LayoutParams(0,(int)(36*applicationSingleton.density), 1.0f);
        f.setMargins(0,0,0,(int)(-5*applicationSingleton.density));

        startTime = new Button(context);
        startTime.setText(R.string.TableStartTime);
        startTime.setTextColor(0xff646464);
        startTime.setLayoutParams(f);
        ll2.addView(startTime);

        endTime = new Button(context);
        endTime.setText(R.string.TableEndTime);
        endTime.setTextColor(0xff646464);
        endTime.setLayoutParams(f);
        ll2.addView(endTime);

        LayoutParams form2 = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(36*applicationSingleton.density));
        RelativeLayout rl1 = new RelativeLayout(context);
        rl1.setLayoutParams(form2);
        this.addView(rl1);

        // This second row is a RelativeLayout so the text field can stretch between a left anchor
        // and a right anchor.
        RelativeLayout.LayoutParams tempTextParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,(int)(36 * applicationSingleton.density));
        tempTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tempTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tempTextParam.setMargins(0,0,(int)(12*applicationSingleton.density),0);
        tempText = new TextView(context);
        tempText.setPadding(0,0,0,(int)(3 * applicationSingleton.density));
        tempText.setTextSize(15);
        // An alpha of 0 makes any text here fully transparent, but the view still takes width.
        // Styled like dayText and given the same text, it pushes classRoom to the same offset as
        // the time buttons.
        tempText.setTextColor(0x00000000);
        tempText.setTypeface(null, Typeface.BOLD);
        tempText.setLayoutParams(tempTextParam);
        // IDs 1 and 2 are the anchors named in the RIGHT_OF and LEFT_OF rules below. They must
        // stay distinct within rl1 and match those rules.
        tempText.setId(1);
        rl1.addView(tempText);


        // The delete button is a fixed 28-unit square, pinned right and centred in the 36-unit
        // row, keeping 12 units clear of the text field.
        RelativeLayout.LayoutParams delBtnParam = new RelativeLayout.LayoutParams((int)(28*applicationSingleton.density),(int)(28*applicationSingleton.density));
        delBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
        delBtnParam.setMargins((int)(12*applicationSingleton.density),0,0,(int)(3*applicationSingleton.density));
        deleteBtn = new Button(context);
        deleteBtn.setLayoutParams(delBtnParam);
        deleteBtn.setId(2);
        deleteBtn.setBackgroundResource(R.drawable.bt_class_chat_event_delete);
        rl1.addView(deleteBtn);

        // Although the width is MATCH_PARENT, the two rules clip the field to the space between
        // tempText (id 1) and deleteBtn (id 2).
        RelativeLayout.LayoutParams form2studyText = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(36*applicationSingleton.density));
        form2studyText.addRule(RelativeLayout.LEFT_OF, 2);
        form2studyText.addRule(RelativeLayout.RIGHT_OF, 1);
        classRoom = new EditText(context);
        classRoom.setLayoutParams(form2studyText);
        classRoom.setTextSize(12);
        classRoom.setSingleLine(true);
        classRoom.setHint(R.string.PleaseInputProfName);
        rl1.addView(classRoom);
    }
}
