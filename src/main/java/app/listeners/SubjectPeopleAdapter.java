/*
 * Supplies rows for a list of subject members, each with a profile picture, a name and an action
 * button. Rows reuse inflated views through a holder kept in the view tag. Every call rebinds the
 * image, name, alignment and button listener to the item at that position.
 */
package app.listeners;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evvevan.ClassUp.R;

import java.util.LinkedList;

public class SubjectPeopleAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public LinkedList<NoteItem> items;
    public String subjectId;
    public Context context;

    public SubjectPeopleAdapter(Context c, LinkedList<NoteItem> list, String subjectId) {
        context = c;
        inflater = LayoutInflater.from(c);
        items = list;

        this.subjectId = subjectId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not asked for any position.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        // Only a new row inflates the layout and looks up its children; a recycled row takes them
        // from its tag.
        if(convertView == null){
            mholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.subject_people_data_row, parent, false);

            mholder.section = (LinearLayout) convertView.findViewById(R.id.section);
            mholder.userName = (TextView) convertView.findViewById(R.id.userName);
            mholder.profileImage = (SimpleDraweeView) convertView.findViewById(R.id.profileImage);
            mholder.actionButton = (ImageButton) convertView.findViewById(R.id.lBtn);
            convertView.setTag(mholder);
        }
        else{
            mholder = (ViewHolder)convertView.getTag();
        }

        // The section header is hidden on every row.
        mholder.section.setVisibility(View.GONE);

        final NoteItem nitem = items.get(position);

        mholder.profileImage.setVisibility(View.GONE);
        String profileURL;
        // If sortOrder is 1 or userId is not 1, the picture comes from a storage path built from
        // receiverId and profileId; receiverId 42 with profileId "7" gives profile_7.jpeg under
        // folder 42. If userId is 1, the picture comes from a Graph API URL built from profileId.
        if (nitem.sortOrder == 1) {
            mholder.profileImage.setVisibility(View.VISIBLE);
            profileURL = new StringBuilder(256).append("https://s3-us-west-2.amazonaws.com/app-bucket/profileImages/")
                    .append(nitem.receiverId).append("/profile_")
                    .append(nitem.profileId).append(".jpeg").toString();
            mholder.profileImage.setImageURI(Uri.parse(profileURL));
        }
        else if (nitem.userId != 1) {
            mholder.profileImage.setVisibility(View.VISIBLE);
            profileURL = new StringBuilder(256).append("https://s3-us-west-2.amazonaws.com/app-bucket/profileImages/")
                    .append(nitem.receiverId).append("/profile_")
                    .append(nitem.profileId).append(".jpeg").toString();
            mholder.profileImage.setImageURI(Uri.parse(profileURL));
        } else {
            mholder.profileImage.setVisibility(View.VISIBLE);
            profileURL = new StringBuilder(256).append("http://graph.facebook.com/")
                    .append(nitem.profileId).append("/picture?type=normal").toString();
            mholder.profileImage.setImageURI(Uri.parse(profileURL));
        }

        mholder.userName.setText(nitem.userName);
        //RTL 적용
        if((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)){
            if(AppUtils.isRtl()) {
                mholder.userName.setGravity(Gravity.END);
            }else{
                mholder.userName.setGravity(Gravity.START);
            }

        }

        // A new listener is set on every bind, because a recycled button would otherwise keep its
        // previous item's listener.
        mholder.actionButton.setOnClickListener(new IntroduceClickListener(this, nitem));

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder{
        public LinearLayout section;
        public TextView userName;
        public SimpleDraweeView profileImage;
        public ImageButton actionButton;
    }
}
