/*
 * Adapts a list of ItemInfo into image thumbnail cells. An item with an empty title is a remote
 * note or notice image: its URL is built from the item's detail and position, a download starts
 * with a NoteImageSaveHandler as its callback, and the same URL is shown through the image loader.
 * An item with a non-empty title is a local file whose path is that title. In multi-select mode
 * each cell's mark shows the item's selected flag; otherwise the cell gets a delete icon and a
 * fixed height.
 */
package app.listeners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvevan.ClassUp.ClassUpApplication;
import com.evvevan.ClassUp.R;
import com.nostra13.universalimageloader.core.ImageLoader;


import java.util.ArrayList;
import java.util.LinkedList;

public class GalleryAdapter extends BaseAdapter {
    /**
     * The backing list; an item's position here is also its id and the index used in its image
     * URL.
     */
    public ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    public LayoutInflater inflater;
    public LinkedList<String> pendingFiles;

    public ImageLoader imageLoader;
    /**
     * The background reset in getView runs only when a cell is first inflated, so changing this
     * later affects only the steps done on each bind.
     */
    public boolean multiSelectMode = false;
    public int mode;


    public GalleryAdapter(Context c, ImageLoader imageLoader) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
    }

    /**
     * Static accessors give the fields to code that holds only the adapter.
     */
    public static ArrayList<ItemInfo> getItems(GalleryAdapter adapter) {
        return adapter.items;
    }

    public static LinkedList getPendingFiles(GalleryAdapter adapter) {
        return adapter.pendingFiles;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items are inserted before it.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;

        // Each cell is inflated once and then reused; the ViewHolder kept in its tag avoids
        // repeating findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();

            holder.image = (ImageView) convertView.findViewById(R.id.imgQueue);

            holder.selectedMark = (ImageView) convertView.findViewById(R.id.imgQueueMultiSelected);
            // The mark is always made visible; outside multi-select mode its background is cleared
            // when the cell is created.
            holder.selectedMark.setVisibility(View.VISIBLE);
            if (!multiSelectMode) {
                holder.selectedMark.setBackgroundResource(0);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind, because a recycled cell may now show a different position.
        holder.image.setTag(position);

        if (!multiSelectMode) {
            ClassUpApplication application = ClassUpApplication.getInstance();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            // The height is 60 density-independent pixels turned into pixels, for example 60 × 2.0
            // = 120; the cast drops any fraction.
            params.height = (int) (60 * application.density);
            holder.image.setLayoutParams(params);
            holder.selectedMark.setImageResource(R.drawable.ic_matrix_delete);
        }

        try {
            String imageUri = null;
            // An empty title marks a remote image, and a non-empty title is a local file path.
            if ("".equals(items.get(position).title)) {
                if(items.get(position).image == NoteKind.MyNoteType) {
                    // The first image has no index suffix; a later one uses position + 1, so
                    // position 2 with detail D gives D_noteImage_3.jpeg.
                    if(position == 0)
                        imageUri = "https://storage.example/newNoteImages/" + items.get(position).detail + "/" + items.get(position).detail + "_noteImage.jpeg";
                    else
                        imageUri = "https://storage.example/newNoteImages/" + items.get(position).detail + "/" + items.get(position).detail + "_noteImage_" + (position + 1) + ".jpeg";
                }
                else {
                    if(position == 0)
                        imageUri = "https://storage.example/newNoteImages/subjectNotices/" + items.get(position).detail + "/" + items.get(position).detail + "_noticeImage.jpeg";
                    else
                        imageUri = "https://storage.example/newNoteImages/subjectNotices/" + items.get(position).detail + "/" + items.get(position).detail + "_noticeImage_" + (position + 1) + ".jpeg";
                }

                // A download starts on every bind of a remote item, alongside displayImage with
                // the same URL.
                ImageDownloadHandler2 downloadHandler = new ImageDownloadHandler2(viewGroup.getContext(), imageUri, null, 0, position, null);
                downloadHandler.callback = new NoteImageSaveHandler(this);
                downloadHandler.load();

            } else {
                imageUri = "file://" + items.get(position).title;
            }

            imageLoader.displayImage(imageUri, holder.image, new ThumbnailLoadListener(this, holder));

            if (multiSelectMode) {
                holder.selectedMark.setSelected(items.get(position).selected);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Returns a new list in item order, or an empty list when nothing is selected.
     */
    public ArrayList<ItemInfo> getSelectedItems() {
        ArrayList<ItemInfo> selectedItems = new ArrayList<ItemInfo>();

        for (int i=0; i<items.size(); i++) {
            if (items.get(i).selected) {
                selectedItems.add(items.get(i));
            }
        }

        return selectedItems;
    }

    public void addItems(ArrayList<ItemInfo> newItems) {
        try {
            items.addAll(newItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even if addAll throws, for example on a null list, so the view redraws with
        // the items unchanged.
        notifyDataSetChanged();
    }


    public class ViewHolder {
        public ImageView image;
        public ImageView selectedMark;
    }


}
