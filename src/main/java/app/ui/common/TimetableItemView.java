/*
 * Builds and lays out one timetable card for a ScheduleNote: start and end times in opposite
 * corners, a type icon at the bottom, a new-note marker at the top, and up to three centered text
 * lines. The constructor creates all seven children with generated ids and fills them from the
 * note and stored preferences. Callers choose visible lines and times with setViewType and
 * setTimeVisibility, and must supply the width through setSize before measuring, because onMeasure
 * gives the text lines that exact width. onLayout places each child from measured sizes, mirroring
 * horizontal positions for right-to-left layouts.
 */
package app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;

import app.listeners.FileUtils;
import app.listeners.ScheduleNote;

public class TimetableItemView extends RelativeLayout {
    /**
     * Card size from setSize; width sets the text lines' measured width in onMeasure, and width
     * and height bound the clip in onDraw.
     */
    public int width;
    public int height;
    public Context context;

    /**
     * Inset in pixels from every card edge, 2dp scaled by app density: at density 2.0 it is 4 px.
     * onLayout also uses it as slack when deciding whether extra lines fit.
     */
    public int margin;
    /**
     * Child ids from FileUtils.generateViewId, set once in the constructor; every other method
     * finds the children through them with findViewById.
     */
    public int startTimeViewId;
    public int endTimeViewId;
    public int titleViewId;
    public int secondLineViewId;
    public int thirdLineViewId;
    public int iconViewId;
    public int newNoteIconId;
    public int layoutDirection = 0;

    public TimetableItemView(Context context, ScheduleNote note) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        this.context = context;
        // Below API 17, Configuration has no layout direction, so the field stays 0, which equals
        // View.LAYOUT_DIRECTION_LTR; it is read only here at construction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            layoutDirection = context.getResources().getConfiguration().getLayoutDirection();

        ClassUpApplication app = ClassUpApplication.getInstance();

        this.margin = (int) (2.0f * app.density);

        startTimeViewId = FileUtils.generateViewId();
        endTimeViewId = FileUtils.generateViewId();
        titleViewId = FileUtils.generateViewId();
        secondLineViewId = FileUtils.generateViewId();
        thirdLineViewId = FileUtils.generateViewId();
        iconViewId = FileUtils.generateViewId();
        newNoteIconId = FileUtils.generateViewId();

        // addView order only sets drawing order, later children drawn over earlier ones, because
        // onLayout positions every child itself.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_class_new_note);
        imageView.setId(newNoteIconId);
        addView(imageView);

        // Preference keys use text48 when set and fall back to noteId.
        String lookupKey = note.text48;
        if (lookupKey == null) {
            lookupKey = note.noteId;
        }

        String saTime = app.prefs.getString("SA:" + lookupKey, "0000000000000");
        String lastViewedTime = app.prefs.getString("Last:" + lookupKey, "0000000000000");

        // Stored values must be plain decimal numbers, or Long.parseLong throws
        // NumberFormatException and construction fails. When neither key exists both defaults are
        // equal, so the marker stays hidden.
        long saTimeL = Long.parseLong(saTime);
        long lastViewedTimeL = Long.parseLong(lastViewedTime);

        // the new-note icon shows only while the "SA:" time is later than the "Last:" time
        if(saTimeL > lastViewedTimeL)
            imageView.setVisibility(VISIBLE);
        else
            imageView.setVisibility(GONE);

        ImageView imageView2 = new ImageView(context);
        // The type icon is resolved by name at runtime, sti_ followed by num4; getIdentifier
        // returns 0 when no such drawable exists in this package.
        String imageName = "sti_" + note.num4;
        int imgRcsId = getResources().getIdentifier(imageName, "drawable", this.context.getPackageName());
        imageView2.setImageResource(imgRcsId);
        imageView2.setId(iconViewId);

        addView(imageView2);

        TextView startTimeText = new TextView(context);
        startTimeText.setId(startTimeViewId);
        // Time labels use a fixed 8sp size that setTextSize does not change.
        startTimeText.setTextSize(8);
        startTimeText.setIncludeFontPadding(false);
        startTimeText.setBackgroundColor(Color.TRANSPARENT);

        addView(startTimeText);

        TextView endTimeText = new TextView(context);
        endTimeText.setId(endTimeViewId);
        endTimeText.setTextSize(8);
        endTimeText.setIncludeFontPadding(false);
        endTimeText.setBackgroundColor(Color.TRANSPARENT);

        addView(endTimeText);

        String startTimeStr = FileUtils.formatTime(context, note.startTime, "HH:mm",  -1, 3);
        String endTimeStr = FileUtils.formatTime(context, note.endTime, "HH:mm", -1, 3);

        startTimeText.setText(startTimeStr);
        endTimeText.setText(endTimeStr);

        TextView titleText = new TextView(context);
        titleText.setId(titleViewId);
        // Content lines wrap to at most two lines each and are centered; their widths are fixed in
        // onMeasure.
        titleText.setMaxLines(2);
        titleText.setSingleLine(false);
        titleText.setGravity(Gravity.CENTER);
        titleText.setIncludeFontPadding(false);
        titleText.setBackgroundColor(Color.TRANSPARENT);

        addView(titleText);

        TextView secondText = new TextView(context);
        secondText.setId(secondLineViewId);

        secondText.setMaxLines(2);
        secondText.setSingleLine(false);
        secondText.setGravity(Gravity.CENTER);
        secondText.setIncludeFontPadding(false);
        secondText.setBackgroundColor(Color.TRANSPARENT);

        addView(secondText);

        TextView thirdText = new TextView(context);
        thirdText.setId(thirdLineViewId);

        thirdText.setMaxLines(2);
        thirdText.setSingleLine(false);
        thirdText.setGravity(Gravity.CENTER);
        thirdText.setIncludeFontPadding(false);
        thirdText.setBackgroundColor(Color.TRANSPARENT);

        addView(thirdText);

        // Notes with id -1 or -2 show only the title: the other two lines get no text and are
        // hidden here, and if setViewType later makes them visible, onLayout treats their empty
        // text as zero size.
        if ("-1".equals(note.noteId) || "-2".equals(note.noteId)) {
            titleText.setText(note.title);
            secondText.setVisibility(GONE);
            thirdText.setVisibility(GONE);
        }
        else {
            titleText.setText(note.title);
            secondText.setText(note.tag);
            thirdText.setText(note.subject_id);
        }
    }

    /**
     * A value of 1 shows the time and any other value hides it with GONE; onLayout places only
     * visible times and reserves vertical space just for them.
     */
    public void setTimeVisibility(int isStartTimeHidden, int isEndTimeHidden) {
        TextView startTimeText = (TextView) findViewById(startTimeViewId);
        TextView endTimeText = (TextView) findViewById(endTimeViewId);

        if (isStartTimeHidden == 1)
            startTimeText.setVisibility(VISIBLE);
        else
            startTimeText.setVisibility(GONE);

        if (isEndTimeHidden == 1)
            endTimeText.setVisibility(VISIBLE);
        else
            endTimeText.setVisibility(GONE);
    }

    /**
     * Call before the card is measured; this only stores the values and does not request a new
     * layout.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        canvas.restore();

        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        // Clips to the card area from setSize, with the origin at this view's top-left.
        canvas.clipRect(rect);

        canvas.save();
        canvas.restore();
    }

    /**
     * Runs RelativeLayout's layout first, then repositions the children from the sizes set in
     * onMeasure, so RelativeLayout rules play no part in the final placement.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Card size in this view's own coordinates; children are placed relative to its top-left.
        int cardWidth = right - left;
        int cardHeight = bottom - top;

        TextView startTimeText = (TextView) findViewById(startTimeViewId);
        TextView endTimeText = (TextView) findViewById(endTimeViewId);
        TextView titleText = (TextView) findViewById(titleViewId);
        TextView secondText = (TextView) findViewById(secondLineViewId);
        TextView thirdText = (TextView) findViewById(thirdLineViewId);
        ImageView imageView2 = (ImageView) findViewById(iconViewId);
        ImageView newNoteImage = (ImageView) findViewById(newNoteIconId);

        int w, h, x, y;

        // New-note marker: top-right corner, top-left in right-to-left layouts.
        w = newNoteImage.getMeasuredWidth();
        h = newNoteImage.getMeasuredHeight();
        x = cardWidth-margin-w;
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
            x = margin;
        y = margin;
        newNoteImage.layout(x, y, x+w, y+h);

        // Type icon: bottom-left, bottom-right in right-to-left layouts.
        w = imageView2.getMeasuredWidth();
        h = imageView2.getMeasuredHeight();
        x = margin;
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
            x = cardWidth-w-margin;
        y = cardHeight-h-margin;
        imageView2.layout(x, y, x+w, y+h);

        // Start time: top-left (top-right in right-to-left), on the same side as the type icon and
        // opposite the new-note marker.
        if (startTimeText.getVisibility() == VISIBLE) {
            w = startTimeText.getMeasuredWidth();
            h = startTimeText.getMeasuredHeight();
            x = margin;
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                x = cardWidth-w-margin;
            y = margin;
            startTimeText.layout(x, y, x+w, y+h);
        }

        if (endTimeText.getVisibility() == VISIBLE) {
            w = endTimeText.getMeasuredWidth();
            h = endTimeText.getMeasuredHeight();
            // End time: bottom-right (bottom-left in right-to-left), opposite the type icon.
            x = cardWidth-w-margin;
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                x = margin;
            y = cardHeight-h-margin;
            endTimeText.layout(x, y, x + w, y + h);
        }

        // Four layouts, chosen by which of the second and third lines are visible: title only,
        // title with second, title with third, or all three. setViewType types 1, 0, 2 and any
        // other value lead to these branches in that order; the branches differ only in how many
        // line heights are stacked below the title.
        if(((secondText.getVisibility() == GONE) && (thirdText.getVisibility() == GONE))) {
            w = titleText.getMeasuredWidth();
            h = titleText.getMeasuredHeight();
            x = (cardWidth - w)/2;

            // y centers the title in the space between visible time labels, and y2 is the height
            // of that space. Example: cardHeight 100, start time 12 tall and shown, end hidden,
            // title 30 tall: y = 12 + (100 - 12 - 30) / 2 = 41 and y2 = 88.
            int y0, y2;
            if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == GONE) {
                //start time, end time double hidden
                y0 = 0;
                y = (cardHeight-h)/2;
                y2 = cardHeight;
            }
            else if (startTimeText.getVisibility() == VISIBLE && endTimeText.getVisibility() == GONE) {
                //only end time hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - h) / 2;
                y2 = cardHeight - startTimeText.getMeasuredHeight();
            }
            else if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == VISIBLE) {
                //only start time hidden
                y0 = 0;
                y = (cardHeight-endTimeText.getMeasuredHeight()-h)/2;
                y2 = cardHeight-endTimeText.getMeasuredHeight();
            }
            else {
                //start time, end time not hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - endTimeText.getMeasuredHeight() - h)/2;
                y2 = cardHeight-(startTimeText.getMeasuredHeight()+endTimeText.getMeasuredHeight());
            }

            // Clamp to the top edge, then keep the title from overlapping a visible start time.
            if(y<0)
                y = 0;

            if ((y <= startTimeText.getMeasuredHeight()) && (startTimeText.getVisibility() == VISIBLE)) {
                y = startTimeText.getMeasuredHeight();
            }

            // When the title is taller than the free space, it is centered on the whole card
            // instead, ignoring the time labels. Example: cardHeight 40, both times 12 tall, title
            // 30: y2 = 16 < 30, so y = (40 - 30) / 2 = 5.
            if (h > y2) {
                y = (cardHeight-h)/2;
            }

            titleText.layout(x, y, x+w, y+h);
        }
        else if((secondText.getVisibility() == VISIBLE) && (thirdText.getVisibility() == GONE)) {
            w = titleText.getMeasuredWidth();
            h = titleText.getMeasuredHeight();
            int w2 = secondText.getMeasuredWidth();
            int h2 = secondText.getMeasuredHeight();
            // A line with empty text counts as zero size, so it takes no space in the centering
            // and lays out as an empty box.
            if(secondText.getText().toString().length() == 0){
                w2 = 0;
                h2 = 0;
            }
            x = (cardWidth-w)/2;
            // Each line is centered horizontally on its own measured width.
            int x2 = (cardWidth - w2)/2;

            // The title and second line are centered as one block of height h + h2.
            int y0, y2;
            if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == GONE) {
                //start time, end time double hidden
                y0 = 0;
                y = (cardHeight-h-h2)/2;
                y2 = cardHeight;
            }
            else if (startTimeText.getVisibility() == VISIBLE && endTimeText.getVisibility() == GONE) {
                //only end time hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - h - h2)/2;
                y2 = cardHeight-startTimeText.getMeasuredHeight();
            }
            else if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == VISIBLE) {
                //only start time hidden
                y0 = 0;
                y = (cardHeight-endTimeText.getMeasuredHeight()-h-h2)/2;
                y2 = cardHeight-endTimeText.getMeasuredHeight();
            }
            else {
                //start time, end time not hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - endTimeText.getMeasuredHeight() - h - h2)/2;
                y2 = cardHeight-(startTimeText.getMeasuredHeight()+endTimeText.getMeasuredHeight());
            }

            // y3, the second line's top, is taken before the adjustments below and is updated only
            // when the title is pushed under the start time; the other two adjustments move the
            // title alone.
            int y3 = y+h;

            if (y < 0)
                y = 0;

            if ((y <= startTimeText.getMeasuredHeight()) && (startTimeText.getVisibility() == VISIBLE)) {
                y = startTimeText.getMeasuredHeight();
                y3 = y + h;
            }

            if (h > y2) {
                y = (cardHeight-h)/2;
            }

            titleText.layout(x, y, x+w, y+h);

            // The second line is placed only if it fits below the title within y2, allowing one
            // margin of overflow; otherwise it gets a zero-size box at the origin. Example: y2 88,
            // title 30, margin 4: h2 up to 62 fits.
            if (h2 <= (y2 - h + margin))
                secondText.layout(x2, y3, x2+w2, y3+h2);
            else
                secondText.layout(0, 0, 0, 0);
        }
        else if((secondText.getVisibility() == GONE) && (thirdText.getVisibility() == VISIBLE)) {
            // Same stacking as the previous branch, with the third line in place of the second.
            w = titleText.getMeasuredWidth();
            h = titleText.getMeasuredHeight();
            int w2 = thirdText.getMeasuredWidth();
            int h2 = thirdText.getMeasuredHeight();
            if(thirdText.getText().toString().length() == 0){
                w2 = 0;
                h2 = 0;
            }
            x = (cardWidth-w)/2;
            int x2 = (cardWidth - w2)/2;

            int y0, y2;
            if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == GONE) {
                //start time, end time double hidden
                y0 = 0;
                y = (cardHeight-h-h2)/2;
                y2 = cardHeight;
            }
            else if (startTimeText.getVisibility() == VISIBLE && endTimeText.getVisibility() == GONE) {
                //only end time hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - h - h2)/2;
                y2 = cardHeight-startTimeText.getMeasuredHeight();
            }
            else if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == VISIBLE) {
                //only start time hidden
                y0 = 0;
                y = (cardHeight-endTimeText.getMeasuredHeight()-h-h2)/2;
                y2 = cardHeight-endTimeText.getMeasuredHeight();
            }
            else {
                //start time, end time not hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - endTimeText.getMeasuredHeight() - h - h2)/2;
                y2 = cardHeight-(startTimeText.getMeasuredHeight()+endTimeText.getMeasuredHeight());
            }

            int y3 = y+h;

            if(y < 0)
                y = 0;

            if ((y <= startTimeText.getMeasuredHeight()) && (startTimeText.getVisibility() == VISIBLE)) {
                y = startTimeText.getMeasuredHeight();
                y3 = y + h;
            }

            if (h > y2) {
                y = (cardHeight-h)/2;
            }

            titleText.layout(x, y, x+w, y+h);

            // Same fit test as for the second line in the previous branch.
            if (h2 <= (y2 - h + margin))
                thirdText.layout(x2, y3, x2+w2, y3+h2);
            else
                thirdText.layout(0, 0, 0, 0);
        }
        else {
            // Title, second and third lines are centered as one block of height h + h2 + h3.
            w = titleText.getMeasuredWidth();
            h = titleText.getMeasuredHeight();
            int w2 = secondText.getMeasuredWidth();
            int h2 = secondText.getMeasuredHeight();
            int w3 = thirdText.getMeasuredWidth();
            int h3 = thirdText.getMeasuredHeight();
            if(secondText.getText().toString().length() == 0){
                w2 = 0;
                h2 = 0;
            }
            if(thirdText.getText().toString().length() == 0){
                w3 = 0;
                h3 = 0;
            }
            x = (cardWidth-w)/2;
            int x2 = (cardWidth - w2)/2;
            int x3 = (cardWidth - w3)/2;

            int y0, y2;
            if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == GONE) {
                //start time, end time double hidden
                y0 = 0;
                y = (cardHeight-h-h2-h3)/2;
                y2 = cardHeight;
            }
            else if (startTimeText.getVisibility() == VISIBLE && endTimeText.getVisibility() == GONE) {
                //only end time hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - h - h2 - h3)/2;
                y2 = cardHeight-startTimeText.getMeasuredHeight();
            }
            else if (startTimeText.getVisibility() == GONE && endTimeText.getVisibility() == VISIBLE) {
                //only start time hidden
                y0 = 0;
                y = (cardHeight-endTimeText.getMeasuredHeight()-h-h2-h3)/2;
                y2 = cardHeight-endTimeText.getMeasuredHeight();
            }
            else {
                //start time, end time not hidden
                y0 = startTimeText.getMeasuredHeight();
                y = y0 + (cardHeight - startTimeText.getMeasuredHeight() - endTimeText.getMeasuredHeight() - h - h2 - h3)/2;
                y2 = cardHeight-(startTimeText.getMeasuredHeight()+endTimeText.getMeasuredHeight());
            }

            // y3 and y4 are the tops of the second and third lines, stacked directly under the
            // title.
            int y3 = y + h;
            int y4 = y3+h2;

            if(y<0)
                y = 0;

            if ((y <= startTimeText.getMeasuredHeight()) && (startTimeText.getVisibility() == VISIBLE)) {
                y = startTimeText.getMeasuredHeight();
                y3 = y + h;
                y4 = y3 + h2;
            }

            if (h > y2)
                y = (cardHeight-h)/2;

            titleText.layout(x, y, x+w, y+h);

            if (h2 <= (y2-h+margin))
                secondText.layout(x2, y3, x2+w2, y3+h2);
            else
                secondText.layout(0, 0, 0, 0);

            // The third line must fit under both the title and the second line: h3 <= y2 - (h +
            // h2) + margin. Example: y2 88, h 30, h2 20, margin 4: h3 up to 42 fits.
            if (h3 <= (y2-(h+h2)+margin))
                thirdText.layout(x3, y4, x3+w3, y4+h3);
            else
                thirdText.layout(0, 0, 0, 0);
        }
    }

    /**
     * Lets RelativeLayout measure this view and its children first, then remeasures the content
     * lines and icons with fixed specs that onLayout reads; the time labels keep the sizes from
     * that first pass.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ClassUpApplication app = ClassUpApplication.getInstance();

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Unspecified height lets each text line report its full wrapped height, capped at two
        // lines by setMaxLines.
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        TextView titleText = (TextView) findViewById(titleViewId);
        TextView secondText = (TextView) findViewById(secondLineViewId);
        TextView thirdText = (TextView) findViewById(thirdLineViewId);

        ImageView imageView2 = (ImageView) findViewById(iconViewId);
        ImageView newNoteImage = (ImageView) findViewById(newNoteIconId);

        // The new-note marker is 8dp square, e.g. 16 px at density 2.0; the int cast truncates
        // fractional pixels.
        int measureSpec = MeasureSpec.makeMeasureSpec((int) (app.density*8), MeasureSpec.EXACTLY);
        newNoteImage.measure(measureSpec, measureSpec);

        titleText.measure(widthSpec, heightSpec);
        secondText.measure(widthSpec, heightSpec);
        thirdText.measure(widthSpec, heightSpec);

        // The type icon is 21dp square: at density 1.5 it is 31 px after truncating 31.5.
        int measureSpec2 = MeasureSpec.makeMeasureSpec((int) (app.density*21.0f), MeasureSpec.EXACTLY);
        imageView2.measure(measureSpec2, measureSpec2);
    }

    /**
     * Applies to the time labels and the three content lines; the icons are unaffected.
     */
    public void setTextColor(int color) {
        TextView startTimeText = (TextView) findViewById(startTimeViewId);
        TextView endTimeText = (TextView) findViewById(endTimeViewId);
        TextView titleText = (TextView) findViewById(titleViewId);
        TextView secondText = (TextView) findViewById(secondLineViewId);
        TextView thirdText = (TextView) findViewById(thirdLineViewId);

        startTimeText.setTextColor(color);
        endTimeText.setTextColor(color);
        titleText.setTextColor(color);
        secondText.setTextColor(color);
        thirdText.setTextColor(color);
    }

    /**
     * Only the content lines change, while time labels keep 8sp; the value is in sp, TextView's
     * default unit.
     */
    public void setTextSize(int textSize) {
        TextView titleText = (TextView) findViewById(titleViewId);
        TextView secondText = (TextView) findViewById(secondLineViewId);
        TextView thirdText = (TextView) findViewById(thirdLineViewId);

        titleText.setTextSize(textSize);
        secondText.setTextSize(textSize);
        thirdText.setTextSize(textSize);
    }

    /**
     * The title stays visible in every type. 0: title and second line; 1: title only; 2: title and
     * third; any other value: all three. Each type selects the matching onLayout branch.
     */
    public void setViewType(int viewType) {
        TextView titleText = (TextView) findViewById(titleViewId);
        TextView secondText = (TextView) findViewById(secondLineViewId);
        TextView thirdText = (TextView) findViewById(thirdLineViewId);

        if(viewType == 0) {
            titleText.setVisibility(VISIBLE);
            secondText.setVisibility(VISIBLE);
            thirdText.setVisibility(GONE);
        }
        else if(viewType == 1) {
            titleText.setVisibility(VISIBLE);
            secondText.setVisibility(GONE);
            thirdText.setVisibility(GONE);
        }
        else if(viewType == 2) {
            //(3 line) 1st, 3rd line
            titleText.setVisibility(VISIBLE);
            secondText.setVisibility(GONE);
            thirdText.setVisibility(VISIBLE);
        }
        else {
            titleText.setVisibility(VISIBLE);
            secondText.setVisibility(VISIBLE);
            thirdText.setVisibility(VISIBLE);
        }
    }

}
