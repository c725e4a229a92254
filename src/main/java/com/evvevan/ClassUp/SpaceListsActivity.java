/*
 * Shows the spaces the user can pick and opens the note editor for the chosen one. onCreate builds
 * the spaces list: a fixed personal entry first, then each main_type 0 space read from the
 * application singleton. The inner adapter reads that same list by position. Each row shows either
 * an image URI or a color gradient. A tap starts writeNoteActivity and passes a space id only for
 * main_type 0 spaces.
 */
package com.evvevan.ClassUp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedList;

public class SpaceListsActivity extends AppCompatActivity {
    private ListView spaceLists;
    /**
     * Shared by onCreate, the click listener and the adapter; its order is the row order.
     */
    private LinkedList<Space> spaces;
    private spaceCustomAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_lists);
        final ClassUpApplication singleton = ClassUpApplication.getInstance();

        spaces = new LinkedList<>();
        Space personal = new Space(getString(R.string.Personal), 1); // 개인 스페이스
        spaces.add(personal);
        // The database read runs before mySpaces is looped over, so the loop sees the stored
        // spaces.
        singleton.readSpaceFromDatabase();
        for(Space sp : singleton.mySpaces) {
            // Spaces of any other main_type are left out, so the list holds only the personal
            // entry plus main_type 0 spaces.
            if(sp.main_type == 0) {
                spaces.add(sp);
            }
        }
        mAdapter = new spaceCustomAdapter(this);
        spaceLists = (ListView)findViewById(R.id.spaceLists);
        spaceLists.setAdapter(mAdapter);
        spaceLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position is used directly as an index into spaces. This works because the adapter
                // serves spaces in the same order and the list has no header rows.
                Space space = spaces.get(position);
                Intent intent = new Intent(SpaceListsActivity.this, writeNoteActivity.class);
                if(space.main_type == 0) { // 사용자 스페이스
                    Bundle bundle = new Bundle();
                    bundle.putString("space_id", space.default_id);
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            }
        });

    }

    public void backBtnPressed(View v) {
        finish();
    }

    /**
     * Holds no data of its own and reads the outer spaces field directly.
     */
    public class spaceCustomAdapter extends BaseAdapter {
        Context mCfx;

        public spaceCustomAdapter(Context cfx) {
            mCfx = cfx;
        }

        @Override
        public int getCount() {
            return spaces.size();
        }

        @Override
        public Object getItem(int i) {
            return spaces.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so an id follows its row only while the list order
            // stays the same.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A null convertView means no row is free for reuse, so a new one is inflated and its
            // holder is stored as the tag. A reused row gets its holder back from that tag.
            if(convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mCfx);
                convertView = inflater.inflate(R.layout.space_data_row, viewGroup, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // These two views are hidden on every call, so reused rows never show them in this
            // list.
            viewHolder.createSpaceLayout.setVisibility(View.GONE);
            viewHolder.iconImage.setVisibility(View.GONE);
            Space space = spaces.get(position);


            // uri stays null only in the gradient branch. Types 1 to 4 pick a bundled drawable
            // through a res: URI built from its resource id. Otherwise, is_pic 1 selects a remote
            // JPEG.
            Uri uri = null;
            if(space.main_type == 1) {
                uri = (new Uri.Builder())
                        .scheme("res")
                        .path(String.valueOf(R.drawable.ic_space_personal))
                        .build();
            } else if(space.main_type == 2) {
                uri = (new Uri.Builder())
                        .scheme("res")
                        .path(String.valueOf(R.drawable.ic_space_campus))
                        .build();
            }

            else if(space.main_type == 3) {
                uri = (new Uri.Builder())
                        .scheme("res")
                        .path(String.valueOf(R.drawable.ic_space_region))
                        .build();
            }

            else if(space.main_type == 4) {
                uri = (new Uri.Builder())
                        .scheme("res")
                        .path(String.valueOf(R.drawable.ic_space_fanletter))
                        .build();
            } else if(space.is_pic == 1) {
                // The remote path ends in local_id and image_key; for example, local_id 7 with
                // image_key abc gives .../7/abc.jpeg.
                String url = "https://s3-us-west-2.amazonaws.com/classup/spaceImages/" + space.local_id + "/" + space.image_key + ".jpeg";
                uri = Uri.parse(url);
            } else {
                // With no image, space.color indexes both gradient arrays, so it must lie within
                // their bounds. The gradient runs from the start color at the bottom to the end
                // color at the top.
                viewHolder.spaceImage.setVisibility(View.GONE);
                viewHolder.colorLayout.setVisibility(View.VISIBLE);
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{ClassUpApplication.gradientStartColors[space.color],
                        ClassUpApplication.gradientEndColors[space.color]});
                gd.setCornerRadius(0f);
                viewHolder.spaceColor.setBackground(gd);
            }

            // Rows are reused, so both branches set the visibility of spaceImage and colorLayout;
            // otherwise a row that last showed a gradient could keep it, or the other way round.
            if(uri != null) {
                viewHolder.spaceImage.setVisibility(View.VISIBLE);
                viewHolder.colorLayout.setVisibility(View.INVISIBLE);
                viewHolder.spaceImage.setImageURI(uri);
            }

            viewHolder.spaceName.setText(space.name);

            return  convertView;
        }
    }

    /**
     * Keeps one row's views so they are looked up only when the row is first inflated. The fields
     * are package-private so the generated binding class can assign them.
     */
    static class ViewHolder {
        @BindView(R.id.createSpaceLayout) RelativeLayout createSpaceLayout;
        @BindView(R.id.spaceLayout) RelativeLayout spaceLayout;
        @BindView(R.id.colorLayout) RelativeLayout colorLayout;

        @BindView(R.id.spaceImage) SimpleDraweeView spaceImage;
        @BindView(R.id.spaceColor) View spaceColor;

        @BindView(R.id.iconImage) ImageView iconImage;
        @BindView(R.id.spaceName) TextView spaceName;

        public ViewHolder(View view) {
            // ButterKnife finds SpaceListsActivity$ViewHolder_ViewBinding for this class and runs
            // its constructor, which fills every field or throws if an id is missing.
            ButterKnife.bind(this, view);
        }
    }


}
