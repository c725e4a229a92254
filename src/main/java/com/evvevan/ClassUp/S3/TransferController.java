package com.evvevan.ClassUp.S3;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import app.s3.S3ClientProvider;

/**
 * Uploads an image file of the app to the bucket: a type's images go under
 * "<type>Images/<local_id>/" with the file's own name (a space's header pictures: spaceImages, the
 * folder the space screens read them back from).
 */
public class TransferController {

    public static void upload(Context context, Uri uri, String type, String localId) {
        File file = new File(uri.getPath());
        new S3ClientProvider().getTransferUtility(context)
                .upload(Constants.BUCKET_NAME + "/" + type + "Images/" + localId, file.getName(), file);
    }
}
